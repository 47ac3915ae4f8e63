/* Stand-in for the maker's outer SDK, which can't be had: its Listener. */
package com.m3839.union.fcm.internal;

import app.core.callback.*;
import app.login.model.*;

public class UnionFcmSdk {
    public interface Listener extends SdkListener {
        void onResult(int code, String message);

        void onLogin(UserInfo userInfo);
    }
}
