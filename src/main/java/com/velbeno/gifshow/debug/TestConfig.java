/*
 * Stores developer test switches in a private SharedPreferences file named TEST_CONFIG and exposes
 * them as static getters and setters, alongside fixed lists of candidate hosts and push vendors.
 * Each setter writes one key, and each getter reads it with a default of false, an empty string or
 * null. routeConfig combines several of these switches to tell the networking layer, per route
 * type, which host to use, whether to use plain HTTP and which SSL socket factory to apply. Some
 * getters are also gated by isTestEnvironment, so their stored values have no effect outside test
 * builds and channels.
 */
package com.velbeno.gifshow.debug;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.velbeno.gifshow.MainApplication;
import com.velbeno.router.RouteType;
import com.velbeno.router.ssl.RouteSslConfig;
import com.velbeno.router.ssl.SslSocketFactories;
import com.velbeno.utility.config.AppFlags;

import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLSocketFactory;

public final class TestConfig {
    /**
     * The first entry of each of the three host lists is the literal text "null", not a null
     * reference.
     */
    public static final List<String> testApiHosts;
    public static final List<String> devNodeHosts;
    public static final List<String> fanstopHosts;
    public static final List<String> pushVendors;

    private static SharedPreferences testPrefs;

    static {
        testApiHosts = new ArrayList<>();
        testApiHosts.add("null");
        testApiHosts.add("api01.example");
        testApiHosts.add("api02.example");
        testApiHosts.add("api03.example");
        testApiHosts.add("api04.example");
        testApiHosts.add("api05.example");
        testApiHosts.add("api06.example");
        testApiHosts.add("api07.example");
        testApiHosts.add("api08.example");

        testApiHosts.add("api09.example");
        testApiHosts.add("api10.example");
        testApiHosts.add("api11.example");
        testApiHosts.add("api12.example");
        testApiHosts.add("api13.example");
        testApiHosts.add("api14.example");
        testApiHosts.add("api15.example");
        testApiHosts.add("api16.example");
        testApiHosts.add("api17.example");
        testApiHosts.add("api17.example");
        testApiHosts.add("api18.example");
        testApiHosts.add("api19.example");
        testApiHosts.add("api20.example");
        testApiHosts.add("api21.example");
        testApiHosts.add("api22.example");
        testApiHosts.add("api23.example");

        devNodeHosts = new ArrayList<>();
        devNodeHosts.add("null");
        devNodeHosts.add("node01.example");
        devNodeHosts.add("node02.example");
        devNodeHosts.add("node03.example");

        fanstopHosts = new ArrayList<>();
        fanstopHosts.add("null");
        fanstopHosts.add("promo-test.example");

        pushVendors = new ArrayList<>();
        pushVendors.add("firebase");
        pushVendors.add("xiaomi");
        pushVendors.add("jiguang");
        pushVendors.add("firebase");
        pushVendors.add("meizu");
        pushVendors.add("huawei");

        // Opened once during static initialization, so MainApplication.getInstance() must be ready
        // before any TestConfig member is first touched. Every getter and setter then shares this
        // instance.
        testPrefs = MainApplication.getInstance().getSharedPreferences("TEST_CONFIG", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    public static boolean isLiveDebug() {
        return testPrefs.getBoolean("live_debug", false);
    }

    /**
     * The setters use apply, which saves to disk asynchronously. A getter called right afterwards
     * in the same process already sees the new value in memory.
     */
    public static void setLiveDebug(boolean isLiveDebug) {
        testPrefs.edit().putBoolean("live_debug", isLiveDebug).apply();
    }

    public static void setTestIdc(String host) {
        testPrefs.edit().putString("test_idc", host).apply();
    }

    public static String getWebIdc() {
        return testPrefs.getString("web_idc", "");
    }

    public static void setWebIdc(String host) {
        testPrefs.edit().putString("web_idc", host).apply();
    }

    /**
     * An empty string means no test host is set. routeConfig checks this emptiness when deciding
     * plain HTTP and the SSL factory.
     */
    public static String getTestIdc() {
        return testPrefs.getString("test_idc", "");
    }

    public static void setUploadTestIdc(String host) {
        testPrefs.edit().putString("upload_test_idc", host).apply();
    }

    public static String getUploadTestIdc() {
        return testPrefs.getString("upload_test_idc", "");
    }

    /** Whether the test hosts (test_idc, upload_test_idc) speak plain HTTP, as a local server does. */
    public static void setTestIdcPlainHttp(boolean plainHttp) {
        testPrefs.edit().putBoolean("test_idc_plain_http", plainHttp).apply();
    }

    public static boolean isTestIdcPlainHttp() {
        return testPrefs.getBoolean("test_idc_plain_http", false);
    }

    public static void setAbtestProb(float prob) {
        TestConfig.testPrefs.edit().putFloat("abtest_prob", prob).apply();
    }

    public static void setTestChannel(String channel) {
        testPrefs.edit().putString("test_channel", channel).apply();
    }

    public static String getTestChannel() {
        return testPrefs.getString("test_channel", null);
    }

    public static void setUseKsplayer(boolean b) {
        testPrefs.edit().putBoolean("use_ksplayer", b).apply();
    }

    public static boolean isUseKsplayer() {
        return testPrefs.getBoolean("use_ksplayer", false);
    }

    public static boolean isHardwareEncodeLive() {
        // Needs both the stored flag and API level 18 (JELLY_BEAN_MR2) or newer, so on an older
        // device this reads false even when the flag is enabled.
        return testPrefs.getBoolean("EnableHardwareEncodeLive", false)
                && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2;
    }

    public static void setEnableHardwareEncodeLive(boolean enableHardwareEncodeLive) {
        testPrefs.edit().putBoolean("EnableHardwareEncodeLive", enableHardwareEncodeLive).apply();
    }

    public static void setEnableTestPay(boolean enableTestPay) {
        testPrefs.edit().putBoolean("enable_test_pay", enableTestPay).apply();
    }

    public static boolean isEnableTestPay() {
        return testPrefs.getBoolean("enable_test_pay", false);
    }

    public static void setEnableTestGift(boolean value) {
        testPrefs.edit().putBoolean("enable_test_gift", value).apply();
    }

    public static boolean isEnableTestGift() {
        return testPrefs.getBoolean("enable_test_gift", false);
    }

    public static void setEnableProtoDebugLog(boolean enable) {
        testPrefs.edit().putBoolean("enable_proto_debug_log", enable).apply();
    }

    public static boolean isEnableProtoDebugLog() {
        return testPrefs.getBoolean("enable_proto_debug_log", false);
    }

    public static void setEnableDebugFeedback(boolean enable) {
        testPrefs.edit().putBoolean("enable_debug_feedback", enable).apply();
    }

    public static boolean isEnableDebugFeedback() {
        return testPrefs.getBoolean("enable_debug_feedback", false);
    }

    public static void setEnableDebugLog(boolean enable) {
        testPrefs.edit().putBoolean("enable_debug_log", enable).apply();
    }

    public static boolean isEnableDebugLog() {
        return testPrefs.getBoolean("enable_debug_log", false);
    }

    public static void setEnableLiveChat(boolean enable) {
        testPrefs.edit().putBoolean("key_enable_live_chat", enable).apply();
    }

    public static boolean isEnableLiveChat() {
        return testPrefs.getBoolean("key_enable_live_chat", false);
    }

    public static void setEnableViewUri(boolean enable) {
        testPrefs.edit().putBoolean("key_enable_view_uri", enable).apply();
    }

    public static boolean isEnableViewUri() {
        return testPrefs.getBoolean("key_enable_view_uri", false);
    }

    public static void setEnableShowRecordFps(boolean enable) {
        testPrefs.edit().putBoolean("key_enable_show_record_fps", enable).apply();
    }

    public static boolean isEnableShowRecordFps() {
        return testPrefs.getBoolean("key_enable_show_record_fps", false);
    }

    public static void setEnableVideoInfo(boolean enable) {
        testPrefs.edit().putBoolean("key_enable_video_info", enable).apply();
    }

    public static boolean isEnableVideoInfo() {
        return testPrefs.getBoolean("key_enable_video_info", false);
    }

    /**
     * Sets the reset marker and turns off the proto debug log switch. It also empties both
     * test_idc and upload_test_idc, each through its own apply call. The web and webapp hosts and
     * the plain-HTTP flag are left as they were.
     */
    public static void resetDebugServer() {
        testPrefs.edit().putBoolean("key_rest_debug_server", true).apply();
        setEnableProtoDebugLog(false);
        setTestIdc("");
        setUploadTestIdc("");
    }

    public static boolean isRestDebugServer() {
        return testPrefs.getBoolean("key_rest_debug_server", false);
    }

    public static boolean isEnableQrCode() {
        return testPrefs.getBoolean("enable_qr_code", false);
    }

    public static void setEnableQrCode(boolean enable) {
        testPrefs.edit()
                .putBoolean("enable_qr_code", enable)
                .apply();
    }

    public static boolean isEnableAdvEditV2() {
        // Outside a test environment this returns false regardless of the stored value.
        if (!TestConfig.isTestEnvironment()) {
            return false;
        }
        return testPrefs.getBoolean("enable_advedit_v2", false);
    }

    public static void setEnableAdvEditV2(boolean enable) {
        // Uses commit, which writes synchronously and blocks the caller, unlike the apply used by
        // the other setters here.
        testPrefs.edit()
                .putBoolean("enable_advedit_v2", enable)
                .commit();
    }

    public static boolean isUseHardwareEncode() {
        if (!TestConfig.isTestEnvironment()) {
            return false;
        }

        return testPrefs.getBoolean("use_hardware_encode", false);
    }

    public static void setUseHardwareEncode(boolean useHardwareEncode) {
        testPrefs.edit().putBoolean("use_hardware_encode", useHardwareEncode).apply();
    }

    public static void setLivePerformanceTest(boolean hasPerformanceTest) {
        testPrefs.edit().putBoolean("live_performance_test", hasPerformanceTest).apply();
    }

    public static boolean isLivePerformanceTest() {
        return testPrefs.getBoolean("live_performance_test", false);
    }

    public static boolean isTestEnvironment() {
        // True for debug builds, when a non-empty test channel has been stored, or when the app
        // channel equals test, test_google_play or auto_test, ignoring case.
        return AppFlags.debug
                || !TextUtils.isEmpty(TestConfig.getTestChannel())
                || MainApplication.channel.equalsIgnoreCase("test")
                || MainApplication.channel.equalsIgnoreCase("test_google_play")
                || MainApplication.channel.equalsIgnoreCase("auto_test");
    }

    public static void setLocaleConfig(String localeConfig) {
        testPrefs.edit().putString("key_locale_config", localeConfig).apply();
    }

    public static String getLocaleConfig() {
        return testPrefs.getString("key_locale_config", null);
    }

    public static void setForceHttpsUseTestApi(boolean enable) {
        testPrefs.edit().putBoolean("force_https_use_test_api", enable).apply();
    }

    public static boolean isForceHttpsUseTestApi() {
        return testPrefs.getBoolean("force_https_use_test_api", false);
    }

    public static void setWebappIdc(String host) {
        testPrefs.edit().putString("webapp_idc", host).apply();
    }

    public static String getWebappIdc() {
        return testPrefs.getString("webapp_idc", "");
    }

    /**
     * Per-route overrides built from the stored switches. API, LIVE and HTTPS share test_idc and
     * are handled identically in all three methods.
     */
    public static final RouteSslConfig routeConfig = new RouteSslConfig() {
        @Override
        public String getHost(RouteType type) {
            // Returns an empty string for unset hosts, and for PAY and PAY_CHECK when test pay is
            // off. Route types not listed give null.
            switch (type) {
                case API:
                case LIVE:
                case HTTPS:
                    return getTestIdc();
                case UPLOAD:
                    return getUploadTestIdc();
                case ULOG:
                    // With proto debug logging on, ULOG goes to a fixed host whatever test_idc
                    // holds.
                    return isEnableProtoDebugLog() ? "api02.example" : getTestIdc();
                case PAY:
                    return isEnableTestPay() ? "pay-test.example" : "";
                case PAY_CHECK:
                    return isEnableTestPay() ? getTestIdc() : "";
                default:
                    return null;
            }
        }

        @Override
        public boolean isPlainHttp(RouteType type) {
            switch (type) {
                case API:
                case LIVE:
                case HTTPS:
                    // Plain HTTP needs both the switch and a non-empty host. For example, with the
                    // switch on and test_idc empty, API still gets false.
                    return isTestIdcPlainHttp() && !TextUtils.isEmpty(getTestIdc());
                case UPLOAD:
                    return isTestIdcPlainHttp() && !TextUtils.isEmpty(getUploadTestIdc());
                case ULOG:
                    // ULOG uses plain HTTP only when it is routed to test_idc, that is, when proto
                    // debug logging is off.
                    return !isEnableProtoDebugLog() && isTestIdcPlainHttp() && !TextUtils.isEmpty(getTestIdc());
                case PAY_CHECK:
                    // PAY_CHECK follows the test pay switch alone, independent of the plain-HTTP
                    // flag.
                    return isEnableTestPay();
                default:
                    return false;
            }
        }

        @Override
        public SSLSocketFactory getSslFactory(RouteType type) {
            switch (type) {
                case PAY:
                    // PAY gets the system-trust factory only when test pay is on, whatever
                    // test_idc holds.
                    return isEnableTestPay() ? SslSocketFactories.createSystemTrustSocketFactory() : null;
                default:
                    // Every other route gets the system-trust factory only when test_idc is set
                    // and getHost returns a non-empty host for that route. For example, UPLOAD
                    // with test_idc set but upload_test_idc empty gets null. ULOG with proto debug
                    // logging on resolves to its fixed host, so it gets the factory whenever
                    // test_idc is set.
                    return TextUtils.isEmpty(getTestIdc()) || TextUtils.isEmpty(getHost(type)) ? null : SslSocketFactories.createSystemTrustSocketFactory();
            }
        }
    };
}
