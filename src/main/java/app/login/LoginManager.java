/*
 * Runs the SDK's user sign-in as one shared instance. login() checks the host activity, whether
 * login is allowed, repeated taps and SDK initialization, then opens either a native login
 * fragment or a web login dialog, chosen by the installed app version. The account check runs in
 * loginWithAccount() or autoLogin() through LoginApi.checkLogin. On success it saves the session,
 * binds the user for anti-addiction tracking and dismisses open dialogs on the main thread. The
 * activity, callback and current user are shared fields that login() or autoLogin() must set
 * before the check callbacks read them. A banned account is logged out and shown a tip dialog.
 */
package app.login;

import app.antiaddiction.AntiAddictionManager;
import app.antiaddiction.AntiTipDialog;
import app.common.MainHandler;
import app.common.SdkLog;
import app.config.SdkConfig;
import app.core.SdkCore;
import app.core.callback.SdkListener;
import app.login.api.LoginApi;
import app.login.callback.LoginCallback;
import app.login.model.BanTip;
import app.login.model.UserInfo;
import app.login.ui.BannedTipDialog;
import app.login.ui.LoginFragment;
import app.login.ui.WebLoginDialog;
import app.util.SdkUtils;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.m3839.union.fcm.internal.UnionFcmSdk;

import java.lang.ref.WeakReference;

import org.json.JSONException;

/**
 * 用来处理用户登录的类
 */
public class LoginManager {
    /**
     * Id of the last user who passed the check. It is compared with the next user to decide
     * whether anti-addiction state belongs to another account and must be cleared.
     */
    public String lastUserId;
    /**
     * The current user. It is set before the server check, reset to null on failure, exception or
     * logout, and handed to the login callback.
     */
    public UserInfo   userInfo;
    /**
     * Activity saved by login() or autoLogin(). The check callbacks later use it for the
     * application context, preferences and dialogs.
     */
    public Activity activity;
    public WebLoginDialog webDialog;
    /**
     * Held weakly so the process-wide manager does not keep dismissed dialog fragments alive.
     */
    public WeakReference<DialogFragment> webDialogRef;
    public WeakReference<DialogFragment> loginDialogRef;

    /**
     * Ban tip dialog last found or created by showTip(). A later successful login dismisses it.
     */
    public BannedTipDialog tipDialog;

    /**
     * Private, so the only instance is the one in InstanceHolder.
     */
    private LoginManager() {
    }

    /**
     * Receives results through notifyCallback(). Each login() call that passes the early checks
     * replaces it.
     */
    public LoginCallback loginCallback;

    /**
     * 单例模式
     */
    public static class InstanceHolder {
        /**
         * Created when InstanceHolder is first used. Class initialization runs once, so every
         * caller gets the same object.
         */
        public static final LoginManager instance = new LoginManager();
    }

    /**
     * Returns null both when no dialog was registered and when the registered one has been
     * collected.
     */
    public DialogFragment getLoginDialog() {
        if (loginDialogRef != null && loginDialogRef.get() != null) {
            return loginDialogRef.get();
        }
        return null;
    }

    public void setLoginDialog(DialogFragment dialog) {
        loginDialogRef = new WeakReference<DialogFragment>(dialog);
    }

    public void setWebDialog(DialogFragment dialog) {
        webDialogRef = new WeakReference<DialogFragment>(dialog);
    }

    public void dismissWebDialog() {
        if (webDialogRef != null && webDialogRef.get() != null) {
            webDialogRef.get().dismiss();
        }
    }

    public void login(Activity activity, LoginCallback callback) {

        // This guard applies only when a callback exists. It reports -1000 at once, with no user.
        if (activity == null && callback != null) {
            SdkLog.debug("activity == null");
            callback.onResult(false, -1000, null);
            return;

        }

        // When login is not allowed, the anti-addiction tip is shown and 1009 is reported before
        // any field is stored.
        if (!SdkUtils.isLoginAllowed(activity)) {
            AntiTipDialog.newInstance()
                    .show(activity.getFragmentManager(), "com.hykb.sdk:anti.tip");
            callback.onResult(false, 1009, null);

            return;
        }

        // Repeated taps are dropped with no callback, and the earlier request keeps its stored
        // callback.
        if (SdkUtils.isFastDoubleClick()) {
            SdkLog.debug("isFastDoubleClick == true");
            return;
        }
        // Stored only after the early checks, so a rejected call leaves the previous activity and
        // callback in place.
        this.activity = activity;
        this.loginCallback = callback;
        //是否初始化成功
        boolean isInitOk = SdkCore.Holder.INSTANCE.initialized.get() && SdkCore.Holder.INSTANCE.listener != null;
        // Initialization needs both the initialized flag and a registered listener. If either is
        // missing, the callback just stored receives -2.
        if (!isInitOk ){
            SdkLog.debug("isInitOk == false");
            notifyCallback(false, -2);
            return;
        }

        // Apps at version 237 or later use the native login fragment. Older ones fall back to the
        // web dialog.
        boolean loginAppSupported = SdkUtils.isAppVersionAtLeast(activity, 237L);
        if (loginAppSupported) {

            FragmentManager fragmentManager = activity.getFragmentManager();

            // The tag lets an existing fragment be reused. A new one is added only when none is
            // found; otherwise its login is restarted. commitAllowingStateLoss lets the add run
            // even after the activity has saved its state.
            LoginFragment loginDialog =
                    (LoginFragment) fragmentManager.findFragmentByTag("com.hykb.sdk:login");
            if (loginDialog == null) {
                fragmentManager.beginTransaction().add(new LoginFragment(), "com.hykb.sdk:login")
                        .commitAllowingStateLoss();
            } else {
                loginDialog.startLogin();
            }
        } else {
            showWebLogin(activity);

        }
    }

    /**
     * Does nothing when no callback is stored. It always passes the current userInfo, which is
     * null after a failure.
     */
    public void notifyCallback(boolean isSuccess, int loginCode) {
        if(loginCallback != null)
            loginCallback.onResult(isSuccess,loginCode,userInfo);


    }

    /**
     * Clears memory only. Stored preferences remain until SdkUtils.clearUser runs.
     */
    public void clearUser() {

        userInfo= null;
        lastUserId = null;
    }


    /**
     * 登录
     * @param activity activity
     *  @param callback 登录回调接口
     */
    public void loginAndNotify(Activity activity,final SdkListener callback) {
        // Wraps the listener. On success the listener gets code 100 and any ban tip still shown is
        // dismissed. Failures are not passed on.
        login(activity, new LoginCallback() {
            @Override
            public void onResult(boolean isSuccess, int loginCode, UserInfo userInfo) {

                if(isSuccess && callback != null){
                    ((UnionFcmSdk.Listener) callback).onResult(100,"Login Success");
                }
                if(isSuccess && tipDialog != null){
                    tipDialog.dismissAllowingStateLoss();

                }
            }
        });
    }


    // 校验登录信息，成功后保存
    public void loginWithAccount(final String userId, final String nick, final String account, String password) {
        // Set before the request so the API and the callbacks share one object. The success path
        // reads its accessToken.
        userInfo = new UserInfo(userId, nick, account, password);
        SdkLog.debug("Login", userInfo.toString());
        try {

            LoginApi.checkLogin(SdkConfig.params, userInfo, new LoginApi.Callback() {
                @Override
                public void onSuccess() {
                    // Stored data is cleared first so nothing of the previous account remains.
                    // Then the nick, access token, serialized account and login time in seconds
                    // are written, the token with a synchronous commit().
                    SdkUtils.clearUser(activity.getApplicationContext());
                    SdkUtils.saveNick(activity.getApplicationContext(),nick);
                    Context context = activity.getApplicationContext();
                    SharedPreferences sp = context.getSharedPreferences(SdkUtils.getPrefsName(),
                            Context.MODE_PRIVATE);
                    sp.edit().putString("accessToken", userInfo.accessToken).commit();
                    SdkUtils.saveAccount(activity.getApplicationContext(),SdkUtils.serializeAccount(userInfo));
                    SdkUtils.saveLoginTime(activity.getApplicationContext(),System.currentTimeMillis() / 1000L);

                    // The caller hears of success before the anti-addiction state is updated.
                    notifyCallback(true, 100);
                    // Anti-addiction data is cleared only when a different user follows an earlier
                    // one. For example, with lastUserId "a" and a new user "b" it is cleared; with
                    // an empty lastUserId or the same id it is kept.
                    if (!TextUtils.isEmpty(lastUserId) && !TextUtils.equals(lastUserId, userInfo.userId)) {
                        AntiAddictionManager.Holder.INSTANCE.clear();
                    }


                    AntiAddictionManager.Holder.INSTANCE.onLogin();

                    SdkLog.debug(new StringBuilder("lastUserId = ").append(lastUserId)
                                    .append(", current userid = ")
                                    .append(userInfo.userId).toString());
                    AntiAddictionManager.Holder.INSTANCE.bindUser(activity, userInfo);
                    // Updated only after binding, so the comparison above always sees the previous
                    // user.
                    lastUserId = userInfo.userId;
                    // Posted to the main handler so the dismissals run on the UI thread, whatever
                    // thread onSuccess runs on.
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tipDialog != null) {
                                tipDialog.dismissAllowingStateLoss();
                            }
                            if (getLoginDialog() != null) {
                                getLoginDialog().dismiss();
                            }
                        }
                    });
                }

                //调用失败处理
                @Override
                public void onFailure(int errCode, String errMsg) {
                    userInfo = null;

                    notifyCallback(false, 2001);
                   SdkLog.error("Login", errMsg);
                }

                @Override
                public void onBanned(int errCode, BanTip tip) {
                    // A banned account is logged out and its stored data cleared before the tip is
                    // shown. The login callback is not called on this path.
                    logout(activity);
                    showTip(activity, tip);
                }
            });
        } catch (JSONException e) {
            // A JSON error while building the request is reported like a failed check, with code
            // 2001 and no user.
            e.printStackTrace();
            userInfo = null;
            notifyCallback(false, 2001);
        }
    }


    public void showTip(Activity context, BanTip tip) {
        // Looks the dialog up by tag first, so a tip already on screen is updated in place instead
        // of stacked.
        tipDialog =
                (BannedTipDialog) context.getFragmentManager().findFragmentByTag("com.hykb.sdk:tip.banned");
        if (tipDialog != null) {
            tipDialog.tip = tip;
            // The found dialog's views are written directly, so its views must already be bound.
            if (tipDialog.tip != null) {
                tipDialog.contentView.setText(tipDialog.tip.content);
                tipDialog.confirmButton.setText(tipDialog.tip.confirmText);
                // With extra text, both buttons show and the confirm button gets the left-button
                // background. Without it, the extra button is hidden and the confirm button gets
                // the single-button background.
                if (!TextUtils.isEmpty(tipDialog.tip.extraText)) {
                    tipDialog.extraButton.setText(tipDialog.tip.extraText);
                    tipDialog.extraButton.setVisibility(View.VISIBLE);
                    tipDialog.confirmButton.setBackgroundResource(
                            SdkUtils.getDrawableId(tipDialog.getActivity(),
                                    "hykb_bg_default_dialog_left_btn"));
                } else {
                    tipDialog.extraButton.setVisibility(View.GONE);
                    tipDialog.confirmButton.setBackgroundResource(
                            SdkUtils.getDrawableId(tipDialog.getActivity(),
                                    "hykb_bg_default_dialog_single_btn"));
                }
            }
            // 点击事件
            tipDialog.confirmButton.setOnClickListener(new BannedTipDialog.ConfirmClickListener(tipDialog));
            tipDialog.extraButton.setOnClickListener(new BannedTipDialog.ExtraClickListener(tipDialog));
        } else {
            // A new dialog receives the tip through its arguments bundle under "tip".
            tipDialog = new BannedTipDialog();
            Bundle bundle = new Bundle();

            bundle.putParcelable("tip", tip);
            tipDialog.setArguments(bundle);
            tipDialog.show(context.getFragmentManager(), "com.hykb.sdk:tip.banned");
        }
    }

    public synchronized void showWebLogin(Activity context) {

        // Only dialogs registered through setWebDialog are seen by this guard.
        if (webDialogRef != null && webDialogRef.get() != null) {
            return;
        }
        webDialog = new WebLoginDialog();
        webDialog.show(context.getFragmentManager(), "com.hykb.sdk:login.web");
    }

    /**
     * 登出
     * @param activity 清缓存要
     */
    public void logout(Activity activity) {
        // Anti-addiction state is cleared only when a user is in memory. Stored user data is
        // cleared in every case.
        if (userInfo != null) {
            AntiAddictionManager.Holder.INSTANCE.clear();
            userInfo = null;
        }
        SdkUtils.clearUser(activity);
    }


    /**
     * 自动登录
     * @param activity 读取sharedPreferences要
     */
    public void autoLogin(Activity activity, final SdkListener callback) {
        // Stored so the check callbacks and the logout on ban use this activity.
        this.activity = activity;

        SharedPreferences sp = activity.getApplicationContext()
                .getSharedPreferences(SdkUtils.getPrefsName(), Context.MODE_PRIVATE);
        String nick = sp.getString("nick", "");

        String account = SdkUtils.getAccount(activity.getApplicationContext());
        // The stored account splits on '|' into id, account and password. For example, "u1|acc|pw"
        // gives UserInfo("u1", nick, "acc", "pw"). Fewer than three parts leave userInfo as it
        // was.
        String[] split = account.split("\\|");
        if (split != null && split.length > 2) {
            userInfo = new UserInfo(split[0], nick, split[1], split[2]);
        }
        // With no user, the listener gets onLogin(null) and no request is sent.
        if (userInfo == null) {
            ((UnionFcmSdk.Listener) callback).onLogin(null);
            return ;
        }

        try {

            LoginApi.checkLogin(SdkConfig.params, userInfo, new LoginApi.Callback() {
                @Override
                public void onSuccess() {
                    ((UnionFcmSdk.Listener) callback).onLogin(userInfo);
                    SdkLog.debug("Login", userInfo.toString());
                    // Same rule as in loginWithAccount: state is cleared only when a different
                    // user follows an earlier one.
                    if (!TextUtils.isEmpty(lastUserId) && !TextUtils.equals(lastUserId, userInfo.userId)) {
                        AntiAddictionManager.Holder.INSTANCE.clear();
                    }
                    AntiAddictionManager.Holder.INSTANCE.bindUser(activity,userInfo);
                    lastUserId = userInfo.userId;
                    MainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (tipDialog != null) {
                                tipDialog.dismissAllowingStateLoss();
                            }
                            if (getLoginDialog() != null) {
                                getLoginDialog().dismiss();
                            }
                        }
                    });
                }

                //调用失败处理
                @Override
                public void onFailure(int errCode, String errMsg) {
                    // Failure drops the user and reports null to the listener.
                    userInfo = null;
                    ((UnionFcmSdk.Listener) callback).onLogin(null);
                    SdkLog.error("Login", errMsg);
                }

                @Override
                public void onBanned(int errCode, BanTip tip) {
                    logout(activity);
                    showTip(activity, tip);
                }
            });
        } catch (JSONException e) {
            // A JSON error is reported the same way as a failed check.
            e.printStackTrace();
            userInfo = null;
            ((UnionFcmSdk.Listener) callback).onLogin(null);
        }
    }
}
