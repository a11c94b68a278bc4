package flipboard.gui.firstrun;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import flipboard.gui.FLMediaView;
import flipboard.model.Magazine;

/**
 * One magazine tile of the first-run picker: the cover image under a mask, the title, and a check
 * mark shown while the tile is selected. TopicPickerMagazineRow binds it to a magazine.
 */
public class TopicPickerMagazineTile extends FrameLayout {
    FLMediaView backgroundImageView;
    View backgroundImageMaskView;
    TextView titleView;
    View checkedView;
    int tileBackgroundColor;
    int defaultColor;

    Magazine magazine;

    /**
     * The four-argument FrameLayout constructor exists only from API 21.
     */
    @TargetApi(21)
    public TopicPickerMagazineTile(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public TopicPickerMagazineTile(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TopicPickerMagazineTile(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TopicPickerMagazineTile(Context context) {
        super(context);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ButterKnife.bind(this);
        checkedView.setVisibility(isSelected() ? VISIBLE : GONE);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // setSelected can run during construction, before the views are bound.
        if (checkedView != null) {
            checkedView.setVisibility(selected ? VISIBLE : GONE);
        }
    }
}
