package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.model.Metric;
import flipboard.toolbox.AndroidUtil;

import java.util.List;

/**
 * A row of counters, each a value over its name, sharing the width evenly. A counter whose type
 * is one of the clickable types can be tapped; the click listener finds the Metric in the
 * counter's tag.
 */
public class MetricBar extends LinearLayout {
    private List<String> clickableMetricTypes;
    private View.OnClickListener clickListener;

    public MetricBar(Context context) {
        this(context, null);
    }

    public MetricBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The types of the counters that can be tapped; null for none.
     */
    public void setClickableMetricTypes(List<String> types) {
        clickableMetricTypes = types;
        for (int i = 0; i < getChildCount(); i++) {
            updateClickable(getChildAt(i));
        }
    }

    private void updateClickable(View cell) {
        Metric metric = (Metric) cell.getTag();
        if (clickableMetricTypes != null && clickableMetricTypes.contains(metric.type)) {
            cell.setOnClickListener(clickListener);
        } else {
            cell.setOnClickListener(null);
            cell.setClickable(false);
        }
    }

    public void addMetric(Metric metric, View.OnClickListener listener) {
        LinearLayout cell = new LinearLayout(getContext());
        cell.setOrientation(VERTICAL);
        cell.setGravity(Gravity.CENTER_HORIZONTAL);
        int padding = AndroidUtil.dpToPx(getContext(), 4);
        cell.setPadding(padding, padding, padding, padding);
        FLTextView valueView = new FLTextView(getContext());
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        valueView.setTextColor(getResources().getColor(R.color.text_primary));
        valueView.setText(metric.value);
        cell.addView(valueView);
        FLTextView nameView = new FLTextView(getContext());
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setTextColor(getResources().getColor(R.color.text_secondary));
        nameView.setText(metric.displayName != null ? metric.displayName.toUpperCase() : null);
        cell.addView(nameView);
        cell.setTag(metric);
        clickListener = listener;
        updateClickable(cell);
        addView(cell, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * Removes every counter.
     */
    public void clear() {
        removeAllViews();
    }
}
