/*
 * Robolectric tests that launch AppActivity and check what it sends to the analytics agents, the
 * billing stub and the Lua bridge stub. UmengShadows catches analytics calls in a shared static
 * list. Lua answers are read back from the Android log. System properties set before launch switch
 * landscape and debug mode, so reset clears both the list and the properties after every test.
 * Calls the Lua scripts make go through fromLua, which runs them on a separate thread and then
 * drains the main looper.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.view.WindowManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {

    @After
    public void reset() {
        // calls is static and outlives each test, so it is emptied here; a property left set would
        // make the next launch landscape or debug.
        UmengShadows.calls.clear();
        System.clearProperty("cocos2dx.landscape");
        System.clearProperty("cocos2dx.debug");
    }

    private static AppActivity launch() {
        // setup drives the activity through create, start and resume, so the analytics calls of a
        // launch, ending in onResume, are recorded before this returns.
        return Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    // The Lua scripts call in from the engine's GL thread, not the UI thread.
    private static void fromLua(Runnable call) throws InterruptedException {
        // Drops what the launch recorded, so assertReported compares only the calls made by the
        // runnable.
        UmengShadows.calls.clear();
        Thread glThread = new Thread(call);
        glThread.start();
        // join makes every call in the runnable finish before the looper is idled, so their posted
        // work is there to be run.
        glThread.join();
        // Runs what was posted to the main looper; UmengShadows marks calls made off the UI
        // thread, so the plain names that assertReported expects show the calls were handed over
        // to it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object service(String name) {
        return RuntimeEnvironment.getApplication().getSystemService(name);
    }

    private static String lastLuaCall() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge");
        // The latest entry wins; with no entry under the tag, get(-1) throws and the test fails.
        return logs.get(logs.size() - 1).msg;
    }

    // Each event the Lua scripts report is followed by onPause and onResume.
    private static void assertReported(String... events) {
        List<String> expected = new ArrayList<String>();
        for (String event : events) {
            // For example assertReported("startLevel 1") expects exactly [startLevel 1, onPause,
            // onResume], in that order and with nothing else.
            expected.addAll(Arrays.asList(event, "onPause", "onResume"));
        }
        assertEquals(expected, UmengShadows.calls);
    }

    @Test
    public void launchStartsAnalyticsAndBillingAndSetsOrientation() {
        System.setProperty("cocos2dx.landscape", "true");
        AppActivity activity = launch();
        // The expected launch order: debug mode, init, a session continuation of 1 ms, then
        // onResume from the resume step of setup.
        assertEquals(Arrays.asList("setDebugMode true", "init", "setSessionContinueMillis 1", "onResume"),
                UmengShadows.calls);
        // onCreate sets the orientation only once billing has started
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, activity.getRequestedOrientation());

        System.clearProperty("cocos2dx.landscape");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, launch().getRequestedOrientation());
    }

    @Test
    public void debugModeKeepsScreenOnAndAsksForWifiOnlyWithoutNetwork() {
        System.setProperty("cocos2dx.debug", "true");
        ConnectivityManager connectivity = (ConnectivityManager) service(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is active, so this debug launch must show no dialog.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        AppActivity activity = launch();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        shadowOf(connectivity).setActiveNetworkInfo(null);
        launch();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Warning", shadowOf(dialog).getTitle().toString());
        assertEquals("Open Wifi for debuging...", shadowOf(dialog).getMessage().toString());
        assertFalse(shadowOf(dialog).isCancelable());
    }

    @Test
    public void pauseAndResumeAreReported() {
        var controller = Robolectric.buildActivity(AppActivity.class).setup();
        // Clears the calls of setup, so the list holds only this pause and resume.
        UmengShadows.calls.clear();
        controller.pause().resume();
        assertEquals(Arrays.asList("onPause", "onResume"), UmengShadows.calls);
    }

    @Test
    public void levelsAreReported() throws Exception {
        launch();
        fromLua(() -> {
            AppActivity.umengStartLevel("1");
            AppActivity.umengFailLevel("2");
            AppActivity.umengFinishLevel("3");
        });
        assertReported("startLevel 1", "failLevel 2", "finishLevel 3");
    }

    @Test
    public void cashPaymentsAreReported() throws Exception {
        launch();
        fromLua(() -> {
            AppActivity.umengPay(6f, 60f, 1);
            // The float arguments are recorded as doubles, so 6f and 12f appear as 6.0 and 12.0.
            AppActivity.umengPay(12f, "sword", 2, 6f, 3);
        });
        assertReported("pay 6.0 60.0 1", "pay 12.0 sword 2 6.0 3");
    }

    @Test
    public void virtualCurrencyAndItemsAreReported() throws Exception {
        launch();
        fromLua(() -> {
            AppActivity.umengBuy("sword", 1, 50f);
            AppActivity.umengUse("potion", 2, 5f);
            AppActivity.umengBonus(100f, 1);
            AppActivity.umengBonus("shield", 1, 30f, 2);
        });
        assertReported("buy sword 1 50.0", "use potion 2 5.0", "bonus 100.0 1", "bonus shield 1 30.0 2");
    }

    @Test
    public void mmPayAnswersTheLuaFunctionUnpaid() throws Exception {
        launch();
        // The Purchase stub answers every order with code 401, so Lua function 7 is expected to
        // get false.
        fromLua(() -> AppActivity.mmPay("30000000000001", 7));
        assertEquals("7 false", lastLuaCall());
    }

    @Test
    public void billingCodesForPaidAndRepeatedOrdersGiveTrue() {
        IAPListener listener = new IAPListener(launch());
        // The listener answers the Lua function whose id is in the static luaFunctionId, set
        // directly here without mmPay.
        AppActivity.luaFunctionId = 5;
        // Each of these three codes must give true and 1002 below gives false; an empty info map
        // is enough for both.
        for (int code : new int[] {1001, 102, 104}) {
            listener.onBillingFinish(code, new HashMap());
            assertEquals("5 true", lastLuaCall());
        }
        listener.onBillingFinish(1002, new HashMap());
        assertEquals("5 false", lastLuaCall());
    }

    @Test
    public void localIpAddressIsTheWifiIpRecordedAtLaunch() throws Exception {
        WifiInfo wifiInfo = ShadowWifiInfo.newInstance();
        // The Wi-Fi address is set before launch, since launch is when the activity is expected to
        // read it.
        shadowOf(wifiInfo).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) service(Context.WIFI_SERVICE)).setConnectionInfo(wifiInfo);
        launch();
        assertEquals("192.168.1.23", AppActivity.getLocalIpAddress());
    }

    @Test
    public void sdCardPathOnlyWhenMounted() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // getSDCardPath is static and works without a launch; a mounted card gives the external
        // storage path, an unmounted one null.
        assertEquals(Environment.getExternalStorageDirectory().getPath(), AppActivity.getSDCardPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        assertNull(AppActivity.getSDCardPath());
    }
}
