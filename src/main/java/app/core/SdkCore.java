/*
 * Starts the SDK. init keeps the listener on the singleton, sends SdkConfig.params to /init on a
 * new thread and handles the reply on the main thread, since that step shows dialogs. Maintenance
 * text in the reply stops start-up with a maintenance dialog; otherwise initialized is set and
 * auto-login runs with the activity and listener. BannedTipDialog's extra-button listener later
 * reads the stored listener.
 */
package app.core;

import app.common.*;
import app.config.*;
import app.core.callback.*;
import app.login.*;
import app.ui.maintenance.*;
import app.util.*;

import android.app.*;
import android.os.*;
import android.text.*;

import org.json.*;

import java.util.concurrent.atomic.*;

public class SdkCore {
    public final AtomicBoolean initialized = new AtomicBoolean(false);
    public SdkListener listener;

    public static class Holder {
        public static final SdkCore INSTANCE = new SdkCore();
    }

    public void init(final Activity activity, final SdkListener listener) {
        this.listener = listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final JSONObject result = SdkUtils.post("/init", SdkConfig.params);
                MainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request gives a null result, which is handled like an empty
                        // notice, so start-up goes on even when the server can't be reached.
                        String maintenance = result == null ? "" : result.optString("maintenance");
                        if (!TextUtils.isEmpty(maintenance)) {
                            MaintenanceDialog dialog = new MaintenanceDialog();
                            Bundle bundle = new Bundle();
                            bundle.putString("maintenance_content", maintenance);
                            dialog.setArguments(bundle);
                            dialog.show(activity.getFragmentManager(), "com.hykb.sdk:maintenance");
                            // Returning here leaves initialized false and skips auto-login.
                            return;
                        }
                        initialized.set(true);
                        LoginManager.InstanceHolder.instance.autoLogin(activity, listener);
                    }
                });
            }
        }).start();
    }
}
