package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * Cover image that slowly pans from side to side, slightly zoomed so that no edge shows. Posting
 * a PanningImageView$1 starts the pan; cancelling contentView's animation stops it.
 */
public class PanningImageView extends ImageView {
    /** How far the image is zoomed while panning. */
    static final float PAN_SCALE = 1.2f;
    /** The time of one sweep from one side to the other. */
    static final long PAN_DURATION_MILLIS = 20000;

    /** The view that is moved; this view itself. */
    public final View contentView = this;
    /** True while a pan runs. */
    public boolean panning;

    public PanningImageView(Context context) {
        super(context);
    }

    public PanningImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PanningImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
