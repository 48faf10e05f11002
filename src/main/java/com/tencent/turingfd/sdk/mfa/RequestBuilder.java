package com.tencent.turingfd.sdk.mfa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tencent.could.component.common.eventreport.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Set;

/**
 * Assembles a Packet for one command from fixed header values, app info, the current config and
 * device identifiers.
 */
public class RequestBuilder {
    /**
     * Set once at class load, together with the shared instance.
     */
    public static final String syncLock;
    public static RequestBuilder instance;
    public RequestConfig config;
    public AppInfo appInfo = null;

    static {
        String value = Strings.get(Strings.BUILDER_STRING_ID);
        syncLock = value;
        instance = new RequestBuilder();
    }

    /**
     * config must be set before this is called; it is dereferenced without a check. extraInfo is
     * stored as given, even if null.
     */
    public final Packet buildPacket(int commandId, byte[] payload, String extraInfo) {
        Context context;
        Packet packet = new Packet();
        packet.timestamp = System.currentTimeMillis();
        HashMap hashMap = new HashMap();
        hashMap.put(Integer.valueOf(commandId), payload);
        packet.payloads = hashMap;
        packet.flag = 0;
        PacketHeader packetHeader = new PacketHeader();
        packetHeader.id = 56;
        packetHeader.idText = "56";
        packetHeader.appKey = "YOUR_APP_KEY";
        packetHeader.sdkVersion = String.valueOf(DeviceUtils.sdkVersion);
        packetHeader.platform = 2;
        packet.header = packetHeader;
        // App info is computed on the first call and reused afterwards.
        if (this.appInfo == null) {
            this.appInfo = new AppInfo();
            synchronized (DeviceUtils.class) {
                context = DeviceUtils.appContext;
            }
            AppInfo appInfo = this.appInfo;
            String packageName = context.getPackageName();
            if (packageName == null) {
                packageName = "";
            }
            appInfo.packageName = packageName;
            String packageName2 = context.getPackageName();
            String versionName = "0.0.0";
            int versionCode = 0;
            try {
                // If the lookup throws, the version falls back to "0.0.0" and 0.
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName2, 64);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } catch (Throwable unused) {
            }
            // For example, "1.2.3,45"; a null versionName gives "null,45".
            String format = String.format("%s,%d", new Object[]{versionName, Integer.valueOf(versionCode)});
            AppInfo appInfo2 = this.appInfo;
            appInfo2.version = format;
        }
        packet.appInfo = this.appInfo;
        PacketBody packetBody = new PacketBody();
        packetBody.token = this.config.buildToken();
        RequestConfig requestConfig = this.config;
        packetBody.scene = requestConfig.scene;
        packetBody.channel = requestConfig.channel;
        packetBody.account = requestConfig.account;
        packetBody.appId = requestConfig.appId;
        packetBody.extra = requestConfig.extra;
        packet.body = packetBody;
        HashMap hashMap2 = new HashMap();
        synchronized (DeviceUtils.class) {
            context = DeviceUtils.appContext;
        }
        DeviceProfile profile = DeviceCollector.collect(context);
        // This cast expects collect to return a DeviceInfo.
        DeviceInfo deviceInfo = (DeviceInfo) profile;
        String primaryId = deviceInfo.primaryId;
        if (primaryId == null) {
            primaryId = "";
        }
        // Keys 1, 2, 3 and 6 get "" in place of null; key 4 keeps extraInfo as passed.
        hashMap2.put(1, primaryId);
        String deviceId = DeviceUtils.getDeviceId(context);
        if (deviceId == null) {
            deviceId = "";
        }
        hashMap2.put(2, deviceId);
        RequestConfig requestConfig2 = this.config;
        String extraField = requestConfig2.extraInfo;
        if (TextUtils.isEmpty(requestConfig2.extraInfo)) {
            extraField = "";
        }
        if (extraField == null) {
            extraField = "";
        }
        hashMap2.put(6, extraField);
        hashMap2.put(4, extraInfo);
        String secondaryId = deviceInfo.secondaryId;
        hashMap2.put(3, secondaryId != null ? secondaryId : "");
        packet.deviceFields = hashMap2;
        HashMap hashMap3 = new HashMap();
        byte[] rawConfig = this.config.rawConfig;
        HashMap fields = (HashMap) PacketUtil.parseFields(rawConfig);
        for (String next : (Set<String>) fields.keySet()) {
            try {
                // Keys that do not parse as integers are skipped.
                hashMap3.put(Integer.valueOf(next).intValue(), fields.get(next));
            } catch (Throwable unused) {
            }
        }
        // Keys 2 and 3 are always overwritten, even if the parsed fields held them.
        hashMap3.put(2, PacketUtil.getField(this.config.rawConfig, "602"));
        hashMap3.put(3, PacketUtil.getField(this.config.rawConfig, "702"));
        packet.configFields = hashMap3;
        return packet;
    }
}
