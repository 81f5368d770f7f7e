/*
 * Drives the app's SDK pieces (cornerstone flags, native ad list, interstitial config and display,
 * device report) and checks what they write to shared preferences, what they log, and what they
 * ask of the local HTTP server on port 10316. serve writes a response body into
 * target/stub-server, requests reads requests.log from the same directory filtered by path prefix,
 * and joinSdkThreads waits for SDK threads before a test asserts. Request counts are taken before
 * and after each action, so entries left by earlier tests don't change the result. removeConfigs
 * runs after every test, so served bodies and ad fill don't leak into the next one.
 */
package talrevik.android.nightshift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;

import com.google.android.gms.ads.InterstitialAd;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

import braremex.interstitial.InterstitialAdManager;
import braremex.interstitial.InterstitialConfig;
import braremex.sageras.ads.AdFetcher;
import braremex.sageras.foundation.CornerstoneService;
import xyz.talmetec.android.DeviceRegistrar;

/** The SDK parts against the stand-in server that .ci/run starts on port 10316. */
public class SdkTest extends AppTest {

    /**
     * Directory shared with the server: each response body is written here as <name>.json, and
     * requests are read back from requests.log in it.
     */
    private static final File SERVER = new File("target/stub-server");
    /**
     * Every config name a test may serve; removeConfigs deletes each one so a later test finds no
     * body for it.
     */
    private static final String[] CONFIGS = {"get_cornerstone_config", "get_native_ads", "get_interstitial_config"};

    @After
    public void removeConfigs() {
        // File.delete returns false for a missing file rather than throwing, so tests that served
        // nothing clean up the same way.
        for (String name : CONFIGS) new File(SERVER, name + ".json").delete();
        // Fill is static on the ad class, so without this reset the next test would get filled
        // ads.
        InterstitialAd.setFill(false);
    }

    private static void serve(String name, String json) throws Exception {
        // Replaces any earlier body with the same name.
        Files.write(new File(SERVER, name + ".json").toPath(), json.getBytes(StandardCharsets.UTF_8));
    }

    private static List<String> requests(String path) throws Exception {
        List<String> found = new ArrayList<>();
        File log = new File(SERVER, "requests.log");
        // No log yet means no request has been made, so an empty list is returned rather than a
        // read error.
        if (!log.exists()) return found;
        for (String line : Files.readAllLines(log.toPath())) {
            // Prefix match keeps the query string in the returned line, e.g.
            // "/ezad/get_cornerstone_config?package_name=...", which lets tests check the
            // parameters.
            if (line.startsWith(path)) found.add(line);
        }
        return found;
    }

    /** Waits for the SDK's fetch threads to end. */
    private static void joinSdkThreads() throws InterruptedException {
        // Selection is by the thread object's own class name, so only Thread subclasses declared
        // in a braremex package are joined, each for at most 10 seconds.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("braremex.")) thread.join(10000);
        }
        Host.idle();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 200 times at 50 ms (about 10 seconds), then evaluates once more so a timeout
        // fails the assertion.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) Thread.sleep(50);
        assertTrue(condition.getAsBoolean());
    }

    private SharedPreferences sageras() {
        // The SDK's flags and disable times are read from this file in mode 0 (MODE_PRIVATE).
        return app.getSharedPreferences("sageras_settings", 0);
    }

    @Test
    public void cornerstoneStoresTheFlagsAndTurnsExpiredDisablesBackOn() throws Exception {
        serve("get_cornerstone_config", "{\"boost_remote_enable\":true,\"charge_remote_enable\":false,"
                + "\"boost_force\":1000,\"charge_force\":3600000}");
        // Both disable times are 60000 ms old, which is past boost_force (1000 ms) but inside
        // charge_force (3600000 ms), so only boost should be switched back on.
        long disabled = System.currentTimeMillis() - 60000;
        sageras().edit().putLong("boost_last_disable_time", disabled).putLong("charge_last_disable_time", disabled).commit();
        int before = requests("/ezad/get_cornerstone_config").size();
        startHost();
        joinSdkThreads();
        List<String> asked = requests("/ezad/get_cornerstone_config");
        assertEquals(before + 1, asked.size());
        // The request carries the app's package name and version as query parameters.
        assertTrue(asked.get(before).endsWith("?package_name=talrevik.android.nightshift.ex&package_version=1"));
        assertTrue(sageras().getBoolean("boost_remote_enable", false));
        assertFalse(sageras().getBoolean("charge_remote_enable", true));
        // Boost's window has passed: it is enabled again and its disable time is reset to 0.
        assertTrue(sageras().getBoolean("boost_enable", false));
        assertEquals(0, sageras().getLong("boost_last_disable_time", -1));
        // Charge is still inside its window: no enable flag is written and its old disable time
        // stays.
        assertFalse(sageras().contains("charge_enable"));
        assertEquals(disabled, sageras().getLong("charge_last_disable_time", -1));
    }

    @Test
    public void withoutACornerstoneConfigNothingChanges() throws Exception {
        startHost();
        joinSdkThreads();
        // Nothing is served for cornerstone, so the SDK logs a null config and writes no
        // preference at all.
        assertTrue(logged("cornerstone", "cornerstoneConfig is NULL"));
        assertTrue(sageras().getAll().isEmpty());
    }

    @Test
    public void adListIsStoredOnlyWithAnAd() throws Exception {
        // An empty ads array must not be stored.
        serve("get_native_ads", "{\"ads\":[]}");
        AdFetcher.fetch(app);
        joinSdkThreads();
        assertNull(app.getSharedPreferences("sageras", 0).getString("ezad_result", null));
        // One ad, even an empty object, is enough, and the body is stored exactly as received.
        serve("get_native_ads", "{\"ads\":[{}]}");
        AdFetcher.fetch(app);
        joinSdkThreads();
        assertEquals("{\"ads\":[{}]}", app.getSharedPreferences("sageras", 0).getString("ezad_result", null));
    }

    @Test
    public void interstitialConfigIsFetchedStoredAndLoaded() throws Exception {
        String config = "{\"enable\":true,\"max_count\":3,\"interval\":1000,\"ad_unit_id\":\"unit\"}";
        serve("get_interstitial_config", config);
        startHost();
        joinSdkThreads();
        // The config is stored as the raw JSON string, and load parses it back into fields.
        assertEquals(config, app.getSharedPreferences("interstitial_settings", 0).getString("interstitial_config", null));
        InterstitialConfig loaded = InterstitialConfig.load(app);
        assertTrue(loaded.enabled);
        assertEquals(3, loaded.maxCount);
        assertEquals(1000, loaded.intervalMs);
        assertEquals("unit", loaded.adUnitId);
    }

    @Test
    public void interstitialConfigFallsBackToTheDefault() throws Exception {
        // A non-JSON body: the fetch must neither crash a thread nor enable interstitials.
        serve("get_interstitial_config", "<html>error</html>");
        List<Throwable> crashes = new ArrayList<>();
        // Collects exceptions thrown on SDK threads, which would otherwise escape the test
        // unnoticed.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        startHost();
        joinSdkThreads();
        Thread.setDefaultUncaughtExceptionHandler(null);
        assertTrue(crashes.isEmpty());
        assertFalse(InterstitialConfig.load(app).enabled);
        // A corrupt stored config makes load fall back to its defaults: disabled, at most 2, and
        // an interval of 6 hours (21600000 ms).
        app.getSharedPreferences("interstitial_settings", 0).edit().putString("interstitial_config", "{not json").commit();
        InterstitialConfig config = InterstitialConfig.load(app);
        assertFalse(config.enabled);
        assertEquals(2, config.maxCount);
        assertEquals(6 * 3600 * 1000L, config.intervalMs);
    }

    private int todayCount() {
        // The counter key ends with today's date as yyyy-MM-dd, so each calendar day counts
        // separately.
        String key = "today_show_count" + new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        return app.getSharedPreferences("interstitial_settings", 0).getInt(key, 0);
    }

    @Test
    public void anEnabledInterstitialIsShownAndCountedFromTheService() {
        // The config is stored before start, so the service can show the ad without waiting for a
        // fetch.
        app.getSharedPreferences("interstitial_settings", 0).edit()
                .putString("interstitial_config", "{\"enable\":true,\"max_count\":2,\"interval\":1000}").commit();
        InterstitialAd.setFill(true);
        startHost();
        assertEquals(1, todayCount());
        assertTrue(app.getSharedPreferences("interstitial_settings", 0).getLong("last_show_ad_time", 0) > 0);
    }

    @Test
    public void interstitialLoadsOnlyAfterTheIntervalUnderTheMaximumWithTheScreenOn() {
        InterstitialAd.setFill(true);
        SharedPreferences settings = app.getSharedPreferences("interstitial_settings", 0);
        // Records a show just now, so the 60000 ms interval below has not yet passed.
        settings.edit().putLong("last_show_ad_time", System.currentTimeMillis()).commit();
        new InterstitialAdManager(app, 60000, 2, "unit").loadAd();
        Host.idle();
        assertEquals(0, todayCount());

        // An interval of 0 always passes, and three loads under a maximum of 2 count only twice.
        new InterstitialAdManager(app, 0, 2, "unit").loadAd();
        Host.idle();
        new InterstitialAdManager(app, 0, 2, "unit").loadAd();
        Host.idle();
        new InterstitialAdManager(app, 0, 2, "unit").loadAd();
        Host.idle();
        assertEquals(2, todayCount());

        // With the screen off, nothing is shown even though the maximum is raised to 3.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsScreenOn(false);
        new InterstitialAdManager(app, 0, 3, "unit").loadAd();
        Host.idle();
        assertEquals(2, todayCount());
    }

    private void reportDevice() throws Exception {
        // Starts the host only when the test has none yet, so a second call fires the alarm on the
        // same host.
        if (host == null) startHost();
        host.fireAlarms("action_register_device");
    }

    private static void awaitLog(String message) throws InterruptedException {
        await(() -> logged("analytics", message));
    }

    @Test
    public void deviceReportReachesTheHostOnceInTwoHours() throws Exception {
        // Makes the debug lines of the analytics tag visible to logged.
        ShadowLog.setLoggable("analytics", Log.DEBUG);
        DeviceRegistrar.saveHost(app, "http://localhost:10316");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2");
        // The referrer is broadcast before the report and sent URL-encoded: "=" becomes %3D, a
        // space %20 and "&" %26.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=a b&utm_medium=c"));
        int before = requests("/analytics").size();
        reportDevice();
        awaitLog("upload device");
        List<String> reports = requests("/analytics");
        assertEquals(before + 1, reports.size());
        assertEquals("/analytics?package_name=talrevik.android.nightshift.ex&package_version=1&android_id=a1b2"
                + "&os_version=35&fb=0&play=0&language=" + Locale.getDefault().getLanguage() + "&referrer=utm_source%3Da%20b%26utm_medium%3Dc",
                reports.get(before));

        // A second upload right after the first is refused with "too close, ignore." and makes no
        // new request.
        DeviceRegistrar.uploadDeviceInfo(app);
        host.runServices();
        awaitLog("too close, ignore.");
        assertEquals(before + 1, requests("/analytics").size());
    }

    @Test
    public void noDeviceReportWithoutAHostOrANetwork() throws Exception {
        ShadowLog.setLoggable("analytics", Log.DEBUG);
        int before = requests("/analytics").size();
        // With the stored host removed, the report still runs and logs but reaches no server.
        app.getSharedPreferences("knight_analytics", 0).edit().remove("host").commit();
        reportDevice();
        awaitLog("upload device");
        assertEquals(before, requests("/analytics").size());

        // With no active network the direct call logs the reason at once, and the alarm path then
        // logs it too.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DeviceRegistrar.uploadDeviceInfo(app);
        assertTrue(logged("analytics", "-doUploadDeviceInfo: network is not connected."));
        reportDevice();
        awaitLog("network is not connected");
    }
}
