/* Stand-in for the maker's widget, which can't be had. */
package com.m3839.sdk.common.widget.richtext;

import android.content.*;
import android.util.*;
import android.widget.*;

public class LineSpaceExtraTextView extends TextView {
    public LineSpaceExtraTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCustomText(CharSequence text) {
        int end = text.length();
        while (end > 0 && text.charAt(end - 1) == '\n') {
            end--;
        }
        setText(text.subSequence(0, end));
    }
}
