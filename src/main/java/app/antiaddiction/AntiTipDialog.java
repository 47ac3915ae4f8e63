/*
 * Tip dialog shown when play time runs out, built through BaseDialogFragment's inflate-then-bind
 * sequence, with its layout and button found by resource name. The one button dismisses it and
 * finishes the activity.
 */
package app.antiaddiction;

import app.ui.base.*;
import app.util.*;

import android.view.*;
import android.widget.*;

public class AntiTipDialog extends BaseDialogFragment {
    public Button exitButton;

    public static AntiTipDialog newInstance() {
        return new AntiTipDialog();
    }

    @Override
    public String getLayoutName() {
        return "hykb_anti_tip_dialog";
    }

    @Override
    public void bindViews(View view) {
        exitButton = view.findViewById(SdkUtils.getViewId(getActivity(), "btn_anti_exit"));
    }

    @Override
    public void bindListeners() {
        exitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // dismissAllowingStateLoss does not throw if the activity has already saved its
                // state.
                dismissAllowingStateLoss();
                SdkUtils.exitGame(getActivity());
            }
        });
    }
}
