/*
 * Shows a maintenance notice built from HTML passed in the arguments, with links that open through
 * SdkUtils. Its single button dismisses the dialog, reports 1102 to the SDK listener and exits the
 * game. setupContent reads maintenanceContent and contentView, so readArguments and bindViews must
 * have run before it.
 */
package app.ui.maintenance;

import app.core.SdkCore;
import app.core.callback.SdkListener;
import app.ui.base.BaseDialogFragment;
import app.util.SdkUtils;
import app.widget.link.ClickableLinkMovementMethod;
import app.widget.link.HtmlTagHandler;

import android.graphics.Color;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.m3839.sdk.common.widget.richtext.LineSpaceExtraTextView;
import com.m3839.union.fcm.internal.UnionFcmSdk;

/* 维护中 */
public class MaintenanceDialog extends BaseDialogFragment {

    @Override
    public String getLayoutName() {
        return "hykb_init_maintenance_dialog_fragment";
    }

    public LineSpaceExtraTextView contentView;
    public Button negativeButton;

    public String maintenanceContent;

    @Override
    public void readArguments() {
        // Needs an arguments bundle. The "maintenance_content" value is parsed as HTML later.
        maintenanceContent = getArguments().getString("maintenance_content");
    }

    @Override
    public void bindViews(View view) {
        contentView = view.findViewById(SdkUtils.getViewId(getActivity(), "tv_maintenance_content"));
        negativeButton = view.findViewById(SdkUtils.getViewId(getActivity(), "dlg_btn_negative"));
        // A transparent highlight hides the selection color that appears when a link is pressed.
        contentView.setHighlightColor(Color.TRANSPARENT);
    }

    @Override
    public void setupContent() {
        // When the content is empty or missing, the text view keeps its layout text.
        if (!TextUtils.isEmpty(maintenanceContent)){
            ClickableLinkMovementMethod movementMethod = new ClickableLinkMovementMethod();
            contentView.setMovementMethod(movementMethod);
            //add a listener
            ClickableLinkMovementMethod.OnLinkClickListener listener =
                    new ClickableLinkMovementMethod.OnLinkClickListener() {
                @Override
                public boolean onClick(TextView tv, String url) {
                    // Every link tap is reported as handled, but only values that pass
                    // SdkUtils.isUrl are opened.
                    if (SdkUtils.isUrl(url)) {
                        SdkUtils.openUrl(tv.getContext(), url);
                        return true;
                    }
                    return true;
                }
            };
            // the shared instance must not hold a listener
            if (movementMethod == ClickableLinkMovementMethod.instance) {
                throw new UnsupportedOperationException("Setting a click listener on the instance returned by getInstance() is not supported to avoid memory leaks. Please use newInstance() or any of the linkify() methods instead.");
            }
            movementMethod.onLinkClickListener = listener;
            movementMethod.attach(contentView);
            // Each URL span from the parsed HTML gets a MaintenanceLinkSpan over the same range to
            // recolor it. The original URL spans are kept.
            Spanned spanned = Html.fromHtml(maintenanceContent, null, new HtmlTagHandler());
            SpannableStringBuilder ssb = new SpannableStringBuilder(spanned);
            URLSpan[] urlSpans = ssb.getSpans(0, spanned.length(), URLSpan.class);
            int textColor = Color.parseColor("#23c268");
            for (URLSpan urlSpan : urlSpans) {
                int start = ssb.getSpanStart(urlSpan);
                int end = ssb.getSpanEnd(urlSpan);
                // SPAN_EXCLUSIVE_INCLUSIVE also extends the color to text inserted right at the
                // end of a link.
                ssb.setSpan(new MaintenanceLinkSpan(this, textColor), start, end,
                        Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            }

            contentView.setCustomText(ssb);
            // Set again after the text is replaced, so link taps go to the listener attached
            // above.
            contentView.setMovementMethod(movementMethod);

        }
    }

    @Override
    public void bindListeners() {
        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is dismissed first, then the listener is told if one is registered,
                // and then the game exits.
                dismissAllowingStateLoss();
                SdkListener listener = SdkCore.Holder.INSTANCE.listener;
                if (listener != null) {
                    ((UnionFcmSdk.Listener) listener).onResult(1102, "退出游戏");
                }
                SdkUtils.exitGame(getActivity());
            }
        });
    }
}
