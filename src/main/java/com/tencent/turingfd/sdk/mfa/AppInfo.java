package com.tencent.turingfd.sdk.mfa;

/**
 * The calling app's package name and "versionName,versionCode".
 */
public class AppInfo {
    public String packageName;
    public String version;
}
