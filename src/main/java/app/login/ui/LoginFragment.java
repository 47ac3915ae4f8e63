/*
 * Asks the login app for credentials: once created, it starts the app's LOGIN activity, and
 * onActivityResult passes the returned id, nick, account and password to
 * LoginManager.loginWithAccount. A result other than RESULT_OK, or one without data, reports
 * failure code 2001 instead.
 */
package app.login.ui;

import app.config.*;
import app.login.*;

import android.app.*;
import android.content.*;
import android.os.*;

public class LoginFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startLogin();
    }

    public void startLogin() {
        // The action is the configured package name followed by ".LOGIN", and setPackage delivers
        // the intent only to that app.
        startActivityForResult(new Intent(SdkConfig.loginAppPackage + ".LOGIN").setPackage(SdkConfig.loginAppPackage), 1);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // requestCode is not checked, so any result this fragment receives counts as the login
        // reply.
        if (resultCode == Activity.RESULT_OK && data != null) {
            LoginManager.InstanceHolder.instance.loginWithAccount(data.getStringExtra("userId"),
                    data.getStringExtra("nick"), data.getStringExtra("account"), data.getStringExtra("password"));
        } else {
            LoginManager.InstanceHolder.instance.notifyCallback(false, 2001);
        }
    }
}
