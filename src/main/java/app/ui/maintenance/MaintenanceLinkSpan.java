/*
 * Draws linked text in the given color with underlining turned off, so links read as colored text
 * only.
 */
package app.ui.maintenance;

import android.text.TextPaint;
import android.text.style.ForegroundColorSpan;

public class MaintenanceLinkSpan extends ForegroundColorSpan {
    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        ds.setUnderlineText(false); // 去掉下划线

    }

    public MaintenanceLinkSpan(MaintenanceDialog dialog, int color) {
        super(color);
    }
}
