/*
 * Lets a list check a row by passing every Checkable call through to the checkable child it holds,
 * so the row and that child always agree on the checked state.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

/**
 * LinearLayout that a list can check: the checked state is kept by its checkable child.
 */
public class CheckableLinearLayout extends LinearLayout implements Checkable {
    /**
     * All three Checkable methods use it, so it must be set before a list checks the row.
     */
    Checkable checkable;

    public CheckableLinearLayout(Context context) {
        super(context);
    }

    public CheckableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Runs after the children are inflated, so the views it binds exist by now.
        ButterKnife.bind(this);
    }

    @Override
    public void setChecked(boolean checked) {
        checkable.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        return checkable.isChecked();
    }

    @Override
    public void toggle() {
        checkable.toggle();
    }
}
