/*
 * Assembles the Packet sent for one command. It holds a fresh timestamp, the payload keyed by
 * command id, and a fixed header. It also holds the application info, cached after the first call,
 * and body fields copied from the current RequestConfig. Device identifiers and numeric fields
 * parsed from the config's raw bytes are added as well. The config field must be assigned before
 * buildPacket runs, because every call dereferences it.
 */
package com.tencent.turingfd.sdk.mfa;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.tencent.could.component.common.eventreport.utils.DeviceUtils;

import java.util.HashMap;

public class RequestBuilder {
    public static final String syncLock;
    /**
     * Created when the class loads, with config still unset.
     */
    public static RequestBuilder instance;
    /**
     * A null config makes buildPacket throw a NullPointerException at the buildToken call.
     */
    public RequestConfig config;
    /**
     * Filled on the first buildPacket call and reused by later calls on the same builder.
     */
    public AppInfo appInfo = null;

    static {
        String value = Strings.get(Strings.BUILDER_STRING_ID);
        syncLock = value;
        instance = new RequestBuilder();
    }

    public final Packet buildPacket(int commandId, byte[] payload, String extraInfo) {
        Context context;
        Packet packet = new Packet();
        packet.timestamp = System.currentTimeMillis();
        HashMap<Integer, byte[]> payloads = new HashMap<>();
        payloads.put(commandId, payload);
        packet.payloads = payloads;
        packet.flag = 0;
        PacketHeader packetHeader = new PacketHeader();
        packetHeader.id = 56;
        packetHeader.idText = "56";
        packetHeader.appKey = "YOUR_APP_KEY";
        packetHeader.sdkVersion = String.valueOf(DeviceUtils.sdkVersion);
        packetHeader.platform = 2;
        packet.header = packetHeader;
        // Package name and version are read only once per builder, not on every packet.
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
                // Any failure keeps the defaults, giving a version of "0.0.0,0"; otherwise, for
                // example, name "1.2.3" with code 45 gives "1.2.3,45".
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName2, PackageManager.GET_SIGNATURES);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
            } catch (Throwable unused) {
            }
            appInfo.version = String.format("%s,%d", versionName, versionCode);
        }
        packet.appInfo = this.appInfo;
        PacketBody packetBody = new PacketBody();
        // The token is rebuilt from the config on every call rather than cached.
        packetBody.token = this.config.buildToken();
        RequestConfig requestConfig = this.config;
        packetBody.scene = requestConfig.scene;
        packetBody.channel = requestConfig.channel;
        packetBody.account = requestConfig.account;
        packetBody.appId = requestConfig.appId;
        packetBody.extra = requestConfig.extra;
        packet.body = packetBody;
        HashMap<Integer, String> deviceFields = new HashMap<>();
        synchronized (DeviceUtils.class) {
            context = DeviceUtils.appContext;
        }
        DeviceProfile profile = DeviceCollector.collect(context);
        // The collector's result must be a DeviceInfo, or this cast throws ClassCastException.
        DeviceInfo deviceInfo = (DeviceInfo) profile;
        String primaryId = deviceInfo.primaryId;
        if (primaryId == null) {
            primaryId = "";
        }
        // Device keys 1, 2, 3 and 6 get an empty string in place of null.
        deviceFields.put(1, primaryId);
        String deviceId = DeviceUtils.getDeviceId(context);
        if (deviceId == null) {
            deviceId = "";
        }
        deviceFields.put(2, deviceId);
        RequestConfig requestConfig2 = this.config;
        String extraField = requestConfig2.extraInfo;
        // TextUtils.isEmpty treats null and "" alike, so both become an empty string.
        if (TextUtils.isEmpty(requestConfig2.extraInfo)) {
            extraField = "";
        }
        if (extraField == null) {
            extraField = "";
        }
        deviceFields.put(6, extraField);
        // Unlike the other keys, key 4 stores the caller's extraInfo unchanged, even when it is
        // null.
        deviceFields.put(4, extraInfo);
        String secondaryId = deviceInfo.secondaryId;
        deviceFields.put(3, secondaryId != null ? secondaryId : "");
        packet.deviceFields = deviceFields;
        HashMap<Integer, String> configFields = new HashMap<>();
        byte[] rawConfig = this.config.rawConfig;
        HashMap<String, String> fields = PacketUtil.parseFields(rawConfig);
        for (String key : fields.keySet()) {
            try {
                // Keys that are not decimal integers are dropped because the parse exception is
                // swallowed.
                configFields.put(Integer.valueOf(key), fields.get(key));
            } catch (Throwable unused) {
            }
        }
        // These two entries are written after the loop, so they replace any parsed fields that
        // also had keys 2 or 3.
        configFields.put(2, PacketUtil.getField(this.config.rawConfig, "602"));
        configFields.put(3, PacketUtil.getField(this.config.rawConfig, "702"));
        packet.configFields = configFields;
        return packet;
    }
}
