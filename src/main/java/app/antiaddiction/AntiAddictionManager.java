/*
 * Enforces a play-time limit per login on the main thread. bindUser keeps the activity and
 * schedules timeUp after the user's remaining seconds; onLogin and clear cancel it, and clear also
 * drops the activity. When timeUp runs, it marks today as blocked in preferences, logs the user
 * out and shows the anti-addiction tip dialog.
 */
package app.antiaddiction;

import app.common.*;
import app.login.*;
import app.login.model.*;
import app.util.*;

import android.app.*;

public class AntiAddictionManager {
    public Activity activity;

    public static class Holder {
        public static final AntiAddictionManager INSTANCE = new AntiAddictionManager();
    }

    public final Runnable timeUp = new Runnable() {
        @Override
        public void run() {
            Activity context = activity;
            // SdkUtils.isLoginAllowed compares this stored day with today, so logins are refused
            // until the local date changes.
            SdkUtils.prefs(context).edit().putString("antiDay", SdkUtils.today()).commit();
            LoginManager.InstanceHolder.instance.logout(context);
            AntiTipDialog.newInstance().show(context.getFragmentManager(), "com.hykb.sdk:anti.tip");
        }
    };

    public void bindUser(Activity activity, UserInfo userInfo) {
        this.activity = activity;
        // A negative remainTime schedules nothing. That is the UserInfo default and what LoginApi
        // stores when the reply has none. Otherwise seconds become milliseconds, e.g. 5 gives
        // 5000.
        if (userInfo.remainTime >= 0) {
            MainHandler.postDelayed(timeUp, userInfo.remainTime * 1000);
        }
    }

    public void onLogin() {
        MainHandler.remove(timeUp);
    }

    public void clear() {
        MainHandler.remove(timeUp);
        activity = null;
    }
}
