/*
 * Shows a centred vertical prompt built in code: a title over a row of Not now and OK buttons,
 * both routed to this view's onClick. OK tries to open the app's own store listing through a
 * market URI built from the package name, and either button then makes the view invisible. Binding
 * an item with setItem makes the view visible again, so a reused view asks the question anew.
 */
package flipboard.gui.section.item;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

/**
 * Asks the user to rate the app: OK opens the app's page in the store, Not now puts the question
 * away.
 */
public class RateMeItemView extends LinearLayout implements SectionViewHolder, View.OnClickListener {
    private final Button rateButton;
    private final Button laterButton;
    private FeedItem item;

    public RateMeItemView(Context context) {
        this(context, null);
    }

    public RateMeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = AndroidUtil.dpToPx(context, 16);
        setPadding(padding, padding, padding, padding);
        TextView titleView = new TextView(context);
        titleView.setText(R.string.engage_rate_me_dialog_title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(HORIZONTAL);
        buttons.setGravity(Gravity.CENTER);
        // Not now is added first, so it sits left of OK in the row.
        laterButton = new Button(context);
        laterButton.setText(R.string.not_now_button);
        laterButton.setOnClickListener(this);
        buttons.addView(laterButton);
        rateButton = new Button(context);
        rateButton.setText(R.string.ok_button);
        rateButton.setOnClickListener(this);
        buttons.addView(rateButton);
        LayoutParams buttonsParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Only the button row gets a top margin, 16dp like the padding, to part it from the title.
        buttonsParams.topMargin = padding;
        addView(buttons, buttonsParams);
    }

    @Override
    public void onClick(View v) {
        if (v == rateButton) {
            Context context = getContext();
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            try {
                // On a device with no app for the market URI, the ActivityNotFoundException is
                // swallowed and the view still hides below.
                context.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // No store on this device.
            }
        }
        // Runs for both buttons; INVISIBLE rather than GONE keeps the view's space, so the page
        // around it does not shift.
        setVisibility(INVISIBLE);
    }

    @Override
    public void setItem(Section section, FeedItem item) {
        this.item = item;
        // Undoes an earlier INVISIBLE from a click on a previous binding.
        setVisibility(VISIBLE);
    }

    @Override
    public FeedItem getItem() {
        return item;
    }

    @Override
    public View getView() {
        return this;
    }
}
