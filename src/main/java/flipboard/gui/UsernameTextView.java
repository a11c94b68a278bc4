/*
 * Shows a verified badge after the username text when a verified type is set.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;

import flipboard.app.R;

public class UsernameTextView extends FLTextView {
    public UsernameTextView(Context context) {
        super(context);
    }

    public UsernameTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UsernameTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Any non-null value shows the same badge on the right; null passes 0, which removes it. The
     * padding is reset so no gap remains.
     */
    public void setVerifiedType(String verifiedType) {
        int drawableId = 0;
        if (verifiedType != null) {
            drawableId = R.drawable.verifiedcheckblue;
        }
        setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
        if (drawableId != 0) {
            setCompoundDrawablePadding(getResources().getDimensionPixelSize(R.dimen.small_padding));
        } else {
            setCompoundDrawablePadding(0);
        }
    }
}
