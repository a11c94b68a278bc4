package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.model.FeedSectionLink;
import flipboard.toolbox.AndroidUtil;

/**
 * A row with a title and a check mark. A tap toggles the check and tells the listener the row's
 * link and whether it was checked before the tap.
 */
public class ShowLessItemRow extends LinearLayout implements View.OnClickListener {

    public interface OnRowClickListener {
        void onRowClicked(FeedSectionLink link, boolean wasSelected);
    }

    private final FLTextView titleView;
    private final CheckBox checkBox;
    private FeedSectionLink item;
    private OnRowClickListener listener;

    public ShowLessItemRow(Context context) {
        this(context, null);
    }

    public ShowLessItemRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int horizontal = AndroidUtil.dpToPx(context, 16);
        int vertical = AndroidUtil.dpToPx(context, 8);
        setPadding(horizontal, vertical, horizontal, vertical);
        titleView = new FLTextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(getResources().getColor(R.color.text_primary));
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        checkBox = new CheckBox(context);
        // The row takes the taps; the box only shows the state.
        checkBox.setClickable(false);
        checkBox.setFocusable(false);
        addView(checkBox, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setOnClickListener(this);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setItem(FeedSectionLink item) {
        this.item = item;
    }

    public void setChecked(boolean checked) {
        checkBox.setChecked(checked);
    }

    public void setOnRowClickListener(OnRowClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The listener is told whether the row was selected before the tap: a tap on a checked row
        // takes its "less" back.
        boolean wasSelected = checkBox.isChecked();
        checkBox.setChecked(!wasSelected);
        if (listener != null) {
            listener.onRowClicked(item, wasSelected);
        }
    }
}
