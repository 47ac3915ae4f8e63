/*
 * Checks account credentials with the server. checkLogin copies the base params, adds the user's
 * id, account and password, posts them to /login on a new thread, and answers on the main thread
 * through exactly one callback method. On success it writes the access token and remaining seconds
 * into the same UserInfo the caller passed, so the caller sees them in onSuccess.
 */
package app.login.api;

import app.common.*;
import app.login.model.*;
import app.util.*;

import org.json.*;

public class LoginApi {

    public interface Callback {
        void onSuccess();

        void onFailure(int errCode, String errMsg);

        void onBanned(int errCode, BanTip tip);
    }

    public static void checkLogin(JSONObject params, final UserInfo userInfo, final Callback callback)
            throws JSONException {
        // Parsing a copy leaves the caller's params unchanged; the user fields replace any keys of
        // the same name.
        final JSONObject body = new JSONObject(params.toString()).put("userId", userInfo.userId)
                .put("account", userInfo.account).put("password", userInfo.password);
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = SdkUtils.post("/login", body);
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request gives a null result, which becomes code -1 and so ends
                        // in onFailure.
                        int code = result == null ? -1 : result.optInt("code");
                        if (code == 0) {
                            userInfo.accessToken = result.optString("accessToken");
                            // This is -1 when the field is missing, the value for which
                            // AntiAddictionManager schedules no timeout.
                            userInfo.remainTime = result.optLong("remainTime", -1);
                            callback.onSuccess();
                        } else if (code == 1003) {
                            JSONObject ban = result.optJSONObject("ban");
                            BanTip tip = new BanTip();
                            tip.content = ban.optString("content");
                            tip.confirmText = ban.optString("confirmText");
                            tip.extraText = ban.optString("extraText");
                            callback.onBanned(code, tip);
                        } else {
                            // The message is the whole reply as JSON text, or "null" when the
                            // request failed.
                            callback.onFailure(code, String.valueOf(result));
                        }
                    }
                });
            }
        }).start();
    }
}
