/*
 * Joins its parts with single spaces and logs the line under the tag SdkLog, at debug or error
 * level.
 */
package app.common;

import android.text.*;
import android.util.*;

public class SdkLog {
    public static void debug(String... parts) {
        Log.d("SdkLog", TextUtils.join(" ", parts));
    }

    public static void error(String... parts) {
        Log.e("SdkLog", TextUtils.join(" ", parts));
    }
}
