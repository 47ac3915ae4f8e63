/*
 * Adds a bullet for each opening li tag it is handed, on a new line unless the output is still
 * empty; closing tags and other tags add nothing.
 */
package app.widget.link;

import android.text.*;

import org.xml.sax.*;

public class HtmlTagHandler implements Html.TagHandler {
    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        if (opening && tag.equalsIgnoreCase("li")) {
            output.append(output.length() > 0 ? "\n• " : "• ");
        }
    }
}
