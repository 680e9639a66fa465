/*
 * Robolectric shadows for the static methods of UMGameAgent and MobclickAgent, so the real methods
 * do not run. Each call appends one line naming the method and its arguments to the shared calls
 * list, in call order. The tests read and clear that list directly. A call made on any thread
 * other than the main looper's gets a marker appended, which lets the tests tell calls posted to
 * the UI thread from direct ones.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.os.Looper;

import com.umeng.analytics.MobclickAgent;
import com.umeng.analytics.game.UMGameAgent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the analytics calls with their values, marking any that do not arrive on the UI thread. */
public class UmengShadows {

    /**
     * Shared static state: it outlives each test and is cleared by AppActivityTest before
     * comparing.
     */
    static final List<String> calls = new ArrayList<String>();

    static void record(String call) {
        // Under Robolectric the main looper runs on the test thread, so only calls from other
        // threads, such as fromLua's, get the suffix.
        calls.add(Looper.getMainLooper().isCurrentThread() ? call : call + " (off the UI thread)");
    }

    @Implements(UMGameAgent.class)
    public static class GameAgent {
        @Implementation protected static void init(Context context) { record("init"); }
        @Implementation protected static void startLevel(String level) { record("startLevel " + level); }
        @Implementation protected static void failLevel(String level) { record("failLevel " + level); }
        @Implementation protected static void finishLevel(String level) { record("finishLevel " + level); }
        /**
         * Arguments are joined with single spaces and doubles print with a decimal part, so pay(6,
         * 60, 1) gives "pay 6.0 60.0 1".
         */
        @Implementation protected static void pay(double money, double coin, int source) {
            record("pay " + money + " " + coin + " " + source);
        }
        @Implementation protected static void pay(double money, String item, int number, double price, int source) {
            record("pay " + money + " " + item + " " + number + " " + price + " " + source);
        }
        @Implementation protected static void buy(String item, int number, double price) {
            record("buy " + item + " " + number + " " + price);
        }
        @Implementation protected static void use(String item, int number, double price) {
            record("use " + item + " " + number + " " + price);
        }
        @Implementation protected static void bonus(double coin, int trigger) { record("bonus " + coin + " " + trigger); }
        @Implementation protected static void bonus(String item, int num, double price, int trigger) {
            record("bonus " + item + " " + num + " " + price + " " + trigger);
        }
    }

    @Implements(MobclickAgent.class)
    public static class Agent {
        @Implementation protected static void setDebugMode(boolean debug) { record("setDebugMode " + debug); }
        @Implementation protected static void setSessionContinueMillis(long millis) {
            record("setSessionContinueMillis " + millis);
        }
        /**
         * The context is ignored; only the event name is kept.
         */
        @Implementation protected static void onPause(Context context) { record("onPause"); }
        @Implementation protected static void onResume(Context context) { record("onResume"); }
    }
}
