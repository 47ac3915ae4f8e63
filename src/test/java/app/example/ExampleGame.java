/*
 * Test activity acting as the game: on create, it points SdkConfig at the server URL from its
 * intent and starts the SDK with itself as listener. Each callback is recorded as text in heard,
 * which the tests compare, and a null user from onLogin starts a login at once.
 */
package app.example;

import app.config.*;
import app.core.*;
import app.login.*;
import app.login.model.*;

import android.app.*;
import android.os.*;

import com.m3839.union.fcm.internal.*;

import java.util.*;

/* The example game */
public class ExampleGame extends Activity implements UnionFcmSdk.Listener {
    public final List<String> heard = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SdkConfig.serverUrl = getIntent().getStringExtra("server");
        SdkCore.Holder.INSTANCE.init(this, this);
    }

    @Override
    public void onResult(int code, String message) {
        hear("onResult " + code + " " + message);
    }

    @Override
    public void onLogin(UserInfo userInfo) {
        hear("onLogin " + userInfo);
        if (userInfo == null) {
            LoginManager.InstanceHolder.instance.loginAndNotify(this, this);
        }
    }

    void hear(String call) {
        System.out.println("heard " + call);
        heard.add(call);
    }
}
