/*
 * Ban notice dialog. It reads a BanTip from its arguments, binds a text view and two buttons by
 * resource name, and hands the filling-in to LoginManager.showTip. The two nested listeners hold
 * the dialog: one dismisses it and finishes the activity, the other starts a fresh login with the
 * listener SdkCore keeps.
 */
package app.login.ui;

import app.core.*;
import app.login.*;
import app.login.model.*;
import app.ui.base.*;
import app.util.*;

import android.view.*;
import android.widget.*;

public class BannedTipDialog extends BaseDialogFragment {
    public BanTip tip;
    public TextView contentView;
    public Button confirmButton;
    public Button extraButton;

    @Override
    public String getLayoutName() {
        return "hykb_banned_tip_dialog";
    }

    @Override
    public void readArguments() {
        // This runs from onCreateView, so arguments holding a BanTip under "tip" must be set
        // before the dialog is shown.
        tip = getArguments().getParcelable("tip");
    }

    @Override
    public void bindViews(View view) {
        contentView = view.findViewById(SdkUtils.getViewId(getActivity(), "tv_tip_content"));
        confirmButton = view.findViewById(SdkUtils.getViewId(getActivity(), "btn_tip_confirm"));
        extraButton = view.findViewById(SdkUtils.getViewId(getActivity(), "btn_tip_extra"));
    }

    // showTip 找到本对话框并填写
    @Override
    public void setupContent() {
        LoginManager.InstanceHolder.instance.showTip(getActivity(), tip);
    }

    public static class ConfirmClickListener implements View.OnClickListener {
        public BannedTipDialog dialog;

        public ConfirmClickListener(BannedTipDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            dialog.dismissAllowingStateLoss();
            SdkUtils.exitGame(dialog.getActivity());
        }
    }

    public static class ExtraClickListener implements View.OnClickListener {
        public BannedTipDialog dialog;

        public ExtraClickListener(BannedTipDialog dialog) {
            this.dialog = dialog;
        }

        @Override
        public void onClick(View view) {
            // The listener is null if SdkCore.init never ran. This click does not dismiss the
            // dialog itself.
            LoginManager.InstanceHolder.instance.loginAndNotify(dialog.getActivity(), SdkCore.Holder.INSTANCE.listener);
        }
    }
}
