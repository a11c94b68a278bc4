/*
 * Builds a centered vertical prompt in code: create makes the view with its padding, then adds a
 * title, a subtitle and a button in that order. The view listens to its own button and, on each
 * tap, opens account creation with the navFrom string it was built with.
 */
package flipboard.gui;

import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ActivityUtil;

/**
 * Prompt asking a signed-out reader to create an account to get e-mail: a title, a line of text
 * and a button that opens account creation.
 */
public class EmailSubscriptionView extends LinearLayout implements View.OnClickListener {
    private final FlipboardActivity activity;
    private final String navFrom;

    /**
     * Sets only the layout; the text rows and the button are added by create.
     */
    EmailSubscriptionView(FlipboardActivity activity, String navFrom) {
        super(activity);
        this.activity = activity;
        this.navFrom = navFrom;
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        int padding = AndroidUtil.dpToPx(activity, 24);
        setPadding(padding, padding, padding, padding);
    }

    /**
     * navFrom is passed on to account creation for its usage events.
     */
    public static EmailSubscriptionView create(FlipboardActivity activity, String title, String subtitle, String navFrom) {
        EmailSubscriptionView view = new EmailSubscriptionView(activity, navFrom);
        FLTextView titleView = new FLTextView(activity);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
        titleView.setTextColor(activity.getResources().getColor(R.color.text_primary));
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        view.addView(titleView);
        FLTextView subtitleView = new FLTextView(activity);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        subtitleView.setTextColor(activity.getResources().getColor(R.color.text_secondary));
        subtitleView.setGravity(Gravity.CENTER);
        subtitleView.setText(subtitle);
        int gap = AndroidUtil.dpToPx(activity, 12);
        // 12dp above and below the subtitle spaces it from the title and the button.
        subtitleView.setPadding(0, gap, 0, gap);
        view.addView(subtitleView);
        FLButton button = new FLButton(activity);
        button.setText(R.string.create_account);
        // The prompt itself is the listener, so its onClick runs for this button.
        button.setOnClickListener(view);
        view.addView(button);
        return view;
    }

    @Override
    public void onClick(View v) {
        ActivityUtil.openCreateAccount(activity, navFrom);
    }
}
