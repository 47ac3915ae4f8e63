/*
 * Lets one listener claim taps on links in TextViews. onTouchEvent maps the touch to a character
 * offset; on ACTION_UP over a URLSpan, it offers the first span's URL to onLinkClickListener. A
 * true answer consumes the event; otherwise LinkMovementMethod handles it as usual. The single
 * shared instance and its listener serve every attached view.
 */
package app.widget.link;

import android.text.*;
import android.text.method.*;
import android.text.style.*;
import android.view.*;
import android.widget.*;

public class ClickableLinkMovementMethod extends LinkMovementMethod {
    public static final ClickableLinkMovementMethod instance = new ClickableLinkMovementMethod();
    public OnLinkClickListener onLinkClickListener;

    public interface OnLinkClickListener {
        boolean onClick(TextView textView, String url);
    }

    public void attach(TextView textView) {
        textView.setMovementMethod(this);
    }

    @Override
    public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        Layout layout = widget.getLayout();
        // Padding is subtracted and scroll added to move the touch into layout coordinates, e.g. y
        // 40 with top padding 10 and no scroll looks up the line at 30.
        int line = layout.getLineForVertical((int) event.getY() - widget.getTotalPaddingTop() + widget.getScrollY());
        int offset = layout.getOffsetForHorizontal(line, event.getX() - widget.getTotalPaddingLeft() + widget.getScrollX());
        URLSpan[] links = buffer.getSpans(offset, offset, URLSpan.class);
        if (event.getAction() == MotionEvent.ACTION_UP && links.length > 0 && onLinkClickListener != null
                && onLinkClickListener.onClick(widget, links[0].getURL())) {
            return true;
        }
        return super.onTouchEvent(widget, buffer, event);
    }
}
