package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

/**
 * The app's entry: shows nothing and forwards to the first-launch screen of the flavor, or else to
 * the home screen, MainActivity on phones and TOCActivity on tablets and TV. The extras it was
 * started with (the reminder notification's, the widget's launch_from and sizes,
 * extra_start_page_index) go along.
 */
public class LaunchActivity extends Activity {
    /**
     * Tells the first-launch cover to wait for a shared link the install referrer may still be
     * lengthening (ReferredHandler.lengthenResponses).
     */
    public static final String EXTRA_FLIPIT_GIFT = "extra_flipit_gift";

    public static Intent createIntent(Context context) {
        return new Intent(context, LaunchActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent;
        if (FlipboardManager.instance.isFirstLaunch()) {
            intent = ActivityUtil.createFlavorIntent(this);
            intent.putExtra(EXTRA_FLIPIT_GIFT, true);
        } else {
            intent = new Intent(this, FlipboardApplication.instance.isPhoneMode() ? MainActivity.class : TOCActivity.class);
            // As with ActivityUtil's home intents, a home screen already in the task is reused.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        // The reminder notification's extras reach the cover, the widget's reach home.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            intent.putExtras(extras);
        }
        startActivity(intent);
        finish();
    }
}
