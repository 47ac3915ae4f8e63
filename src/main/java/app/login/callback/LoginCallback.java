/*
 * Receives one login result: whether it succeeded, a numeric code and the user.
 */
package app.login.callback;

import app.login.model.*;

public interface LoginCallback {
    void onResult(boolean isSuccess, int loginCode, UserInfo userInfo);
}
