/*
 * Checks RequestBuilder.buildPacket against a Robolectric application whose package version,
 * ANDROID_ID, phone permission and device id are set through shadows. setUp gives the shared
 * RequestBuilder.instance a fresh RequestConfig before each test, because that static instance
 * keeps its config between tests. One test checks every field of a full packet. The other checks
 * that a missing raw config and a null third argument leave the matching fields null.
 */
package com.tencent.turingfd.sdk.mfa;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tencent.could.component.common.eventreport.utils.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class RequestBuilderTest {
    private RequestConfig config;

    @Before
    public void setUp() {
        DeviceUtils.appContext = RuntimeEnvironment.getApplication();
        config = new RequestConfig();
        config.scene = "login";
        config.channel = "store";
        config.account = "user-1";
        config.appId = "app-9";
        config.extra = "x";
        config.extraInfo = "info";
        RequestBuilder.instance.config = config;
    }

    @Test
    public void buildsAWholePacket() {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.versionName = "1.2.3";
        info.versionCode = 45;
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-id");
        // The permission is granted so that DeviceUtils.getDeviceId can return the device id
        // instead of null.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("device-id");
        // Keys 1, 602 and 702 are expected as config fields 1, 2 and 3. The number 7 under 702
        // comes back as the text "7", and the value of "name" is expected in no field.
        config.rawConfig = "{\"1\":\"one\",\"2\":\"two\",\"602\":\"six\",\"702\":7,\"name\":\"n\"}".getBytes(StandardCharsets.UTF_8);
        // This is cleared so the packet's app info is built from the version set above, not one
        // left on the shared instance.
        RequestBuilder.instance.appInfo = null;
        byte[] payload = {9, 8};

        Packet packet = RequestBuilder.instance.buildPacket(12, payload, "passed");

        assertArrayEquals(payload, packet.payloads.get(12));
        assertEquals(56, packet.header.id);
        assertEquals("56", packet.header.idText);
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), packet.header.sdkVersion);
        assertEquals(2, packet.header.platform);
        assertEquals(app.getPackageName(), packet.appInfo.packageName);
        // The version name and code are joined by a comma: 1.2.3 and 45 give "1.2.3,45".
        assertEquals("1.2.3,45", packet.appInfo.version);
        assertEquals("login", packet.body.scene);
        assertEquals("store", packet.body.channel);
        assertEquals("user-1", packet.body.account);
        assertEquals("app-9", packet.body.appId);
        assertEquals("x", packet.body.extra);
        assertNotNull(packet.body.token);
        assertFalse(packet.body.token.isEmpty());
        assertEquals("android-id", packet.deviceFields.get(1));
        assertEquals("device-id", packet.deviceFields.get(2));
        assertEquals(Build.FINGERPRINT, packet.deviceFields.get(3));
        // Device field 4 carries the third argument of buildPacket.
        assertEquals("passed", packet.deviceFields.get(4));
        assertEquals("info", packet.deviceFields.get(6));
        assertEquals("one", packet.configFields.get(1));
        assertEquals("six", packet.configFields.get(2));
        assertEquals("7", packet.configFields.get(3));
        assertFalse(packet.configFields.containsValue("n"));
    }

    @Test
    public void buildsWithoutRawConfig() {
        // rawConfig is null here because setUp made a new config, and the payload is empty.
        Packet packet = RequestBuilder.instance.buildPacket(1, new byte[0], null);
        assertNull(packet.configFields.get(2));
        assertNull(packet.configFields.get(3));
        assertNull(packet.deviceFields.get(4));
    }
}
