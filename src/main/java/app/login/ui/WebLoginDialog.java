/*
 * Shows the server's /web/login page in a WebView and exposes this object to the page's script as
 * "sdk". The page calls onLogin with the entered credentials, which go to
 * LoginManager.loginWithAccount on the main thread. setupContent registers the dialog with
 * LoginManager as both the web and the login dialog, and onDestroy clears the web-dialog
 * reference.
 */
package app.login.ui;

import app.common.*;
import app.config.*;
import app.login.*;
import app.ui.base.*;
import app.util.*;

import android.view.*;
import android.webkit.*;

public class WebLoginDialog extends BaseDialogFragment {
    public WebView webView;

    @Override
    public String getLayoutName() {
        return "hykb_login_web_dialog";
    }

    @Override
    public void bindViews(View view) {
        webView = view.findViewById(SdkUtils.getViewId(getActivity(), "web_view"));
    }

    @Override
    public void setupContent() {
        LoginManager.InstanceHolder.instance.setWebDialog(this);
        LoginManager.InstanceHolder.instance.setLoginDialog(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(this, "sdk");
        webView.loadUrl(SdkConfig.serverUrl + "/web/login");
    }

    @JavascriptInterface
    public void onLogin(final String userId, final String nick, final String account, final String password) {
        // Methods marked @JavascriptInterface are called on a WebView background thread, so the
        // login is posted to the main thread.
        MainHandler.post(new Runnable() {
            @Override
            public void run() {
                LoginManager.InstanceHolder.instance.loginWithAccount(userId, nick, account, password);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LoginManager.InstanceHolder.instance.setWebDialog(null);
    }
}
