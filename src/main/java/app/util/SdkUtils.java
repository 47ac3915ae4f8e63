/*
 * Static helpers for the SDK: storage in one private preferences file, resource ids looked up by
 * name, a once-a-day login gate, a one-second double-click guard, a version check on the login
 * app, and a blocking form POST that parses a JSON reply. post is the SDK's network path, and
 * SdkCore and LoginApi call it from background threads.
 */
package app.util;

import app.common.*;
import app.config.*;
import app.login.model.*;

import android.app.*;
import android.content.*;
import android.content.pm.PackageManager;
import android.net.*;
import android.text.format.*;
import android.webkit.*;

import org.json.*;

import java.net.*;
import java.util.*;

public class SdkUtils {
    public static long lastClickTime;

    public static String getPrefsName() {
        return "hykb_sdk";
    }

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(getPrefsName(), Context.MODE_PRIVATE);
    }

    public static void saveNick(Context context, String nick) {
        // commit writes synchronously and returns after the write, as do the other writers here.
        prefs(context).edit().putString("nick", nick).commit();
    }

    public static void saveAccount(Context context, String account) {
        prefs(context).edit().putString("account", account).commit();
    }

    public static String getAccount(Context context) {
        return prefs(context).getString("account", "");
    }

    public static String serializeAccount(UserInfo userInfo) {
        // For example, userId 1, account ada and password secret give 1|ada|secret.
        return userInfo.userId + "|" + userInfo.account + "|" + userInfo.password;
    }

    public static void saveLoginTime(Context context, long seconds) {
        prefs(context).edit().putLong("loginTime", seconds).commit();
    }

    public static void clearUser(Context context) {
        // antiDay is kept, so a day blocked by the play-time limit stays blocked after the user is
        // cleared.
        prefs(context).edit().remove("nick").remove("accessToken").remove("account").remove("loginTime").commit();
    }

    public static String today() {
        // Eight digits, year then month then day, in the device's time zone.
        return DateFormat.format("yyyyMMdd", System.currentTimeMillis()).toString();
    }

    public static boolean isLoginAllowed(Context context) {
        // Login is refused only when antiDay equals today. A missing or older day allows it, so
        // the block ends at the next local date.
        return !today().equals(prefs(context).getString("antiDay", ""));
    }

    public static boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // The result is true when called within 1000 ms of the previous call, e.g. calls at 5000
        // and 5600 ms give false then true. Every call moves lastClickTime, and the value is
        // shared by the whole process.
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }

    public static boolean isAppVersionAtLeast(Context context, long versionCode) {
        try {
            // A login app that is not installed counts as too old.
            return context.getPackageManager().getPackageInfo(SdkConfig.loginAppPackage, 0).versionCode >= versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getViewId(Context context, String name) {
        // getIdentifier returns 0 when no resource of that name and type exists in the app's
        // package.
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static int getDrawableId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return context.getResources().getIdentifier(name, "layout", context.getPackageName());
    }

    public static boolean isUrl(String url) {
        return URLUtil.isNetworkUrl(url);
    }

    public static void openUrl(Context context, String url) {
        // NEW_TASK lets a context that is not an activity start the viewer.
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    public static void exitGame(Activity activity) {
        activity.finish();
    }

    public static JSONObject post(String path, JSONObject params) {
        try {
            StringBuilder form = new StringBuilder();
            for (Iterator<String> keys = params.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // Each top-level key and its optString value become key=value& in UTF-8 form
                // encoding, e.g. {"a":"x y"} gives a=x+y&. Nested objects are sent as their JSON
                // text.
                form.append(URLEncoder.encode(key, "UTF-8")).append('=')
                        .append(URLEncoder.encode(params.optString(key), "UTF-8")).append('&');
            }
            URLConnection connection = new URL(SdkConfig.serverUrl + path).openConnection();
            // On an HTTP connection, setDoOutput turns the default GET into a POST, and writing
            // the body sends it before the reply is read.
            connection.setDoOutput(true);
            connection.getOutputStream().write(form.toString().getBytes("UTF-8"));
            // The \A delimiter makes next() return the whole reply as one token; an empty or
            // non-JSON body throws and ends in null.
            return new JSONObject(new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A").next());
        } catch (Exception e) {
            // Any failure, whether connection, HTTP error status or parsing, is logged and
            // returned as null, which callers treat as a failed request.
            SdkLog.error("post", path, e.toString());
            return null;
        }
    }
}
