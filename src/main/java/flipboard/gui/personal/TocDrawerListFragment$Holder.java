/*
 * Per-row view cache, kept in a row view's tag so the row can be reused.
 */
package flipboard.gui.personal;

import android.widget.ImageView;

import flipboard.gui.FLTextView;

public class TocDrawerListFragment$Holder {
    FLTextView text;
    ImageView image;
}
