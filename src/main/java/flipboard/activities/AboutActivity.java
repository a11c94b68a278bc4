package flipboard.activities;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.util.ActivityUtil;
import flipboard.util.FlipboardUtil;

public class AboutActivity extends FlipboardActivity {
    FLTextView flipboardVersion;
    FLTextView flipboardCopyright;
    FLTextView buildDate;
    FLTextView udid;
    FLTextView userId;
    private int tapCount;
    private float touchDownX;
    private float touchDownY;

    @Override
    public final String getScreenName() {
        return "about";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All view setup is skipped when the activity is already finishing after super.onCreate.
        if (!isFinishing()) {
            setContentView(R.layout.activity_about);
            ButterKnife.bind(this);

            flipboardVersion.setText(Format.format("%s %s", getString(R.string.about_app_version_prefix), FlipboardApplication.getAppVersion()));
            flipboardCopyright.setText(Format.format("%s", getString(R.string.about_copyright)));
            StringBuilder build = new StringBuilder();
            // Produces a line such as build time, 1234, release; extraBuildInfo is appended as a
            // fourth part only when it is set.
            build.append(AndroidUtil.getBuildTime(this)).append(", ").append(FlipboardApplication.getBuildNumber()).append(", ").append("release");
            if (flipboardManager.extraBuildInfo != null) {
                build.append(", ").append(flipboardManager.extraBuildInfo);
            }
            buildDate.setText(build.toString());

            udid.setText(flipboardManager.udid);

            final User user = flipboardManager.user;
            final String uid = user != null ? user.uid : null;
            // The row needs both the showUserId flag and a signed-in user with a uid; otherwise it
            // is hidden entirely.
            if (flipboardManager.showUserId && uid != null) {
                userId.setText("UID - " + uid);
                userId.setOnClickListener(new AboutActivity$1(this, uid));
            } else {
                userId.setVisibility(View.GONE);
            }
        }
    }

    public void openTermsOfUse(View x) {
        String url = flipboardManager.getConfig().TermsOfUseURLString;
        if (url != null) {
            FlipboardUtil.openUrl(this, url);
        }
    }

    public void openPrivacy(View x) {
        String url = flipboardManager.getConfig().PrivacyPolicyURLString;
        if (url != null) {
            FlipboardUtil.openUrl(this, url);
        }
    }

    public void openLicenses(View x) {
        ActivityUtil.openLicenses(this, "about");
    }

    // Hidden gesture: swipe down, then swipe right twice, to open the about page
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
        case MotionEvent.ACTION_DOWN:
            // Each new stroke raises tapCount. The first stroke still reaches the views through
            // the final return, while later strokes are swallowed because tapCount is above 1.
            tapCount++;
            touchDownX = ev.getX();
            touchDownY = ev.getY();
            break;

        case MotionEvent.ACTION_UP:
            // Stroke one must move down by more than 400 px with under 50 px of sideways drift,
            // for example down at y 100 and up at y 600. It is passed on, and tapCount stays 1.
            if (tapCount == 1 && Math.abs(ev.getX() - touchDownX) < 50 && ev.getY() > touchDownY + 400) {
                return super.dispatchTouchEvent(ev);
            }
            // Stroke two must move right by more than 100 px with under 50 px of vertical drift;
            // it is consumed, and tapCount stays 2.
            if (tapCount == 2 && Math.abs(ev.getY() - touchDownY) < 50 && ev.getX() > touchDownX + 100) {
                return true;
            }
            if (tapCount == 3 && Math.abs(ev.getY() - touchDownY) < 50 && ev.getX() > touchDownX + 100) {
                FlipboardUtil.openUrl(this, "http://short.example/about-android", null);
            }
            // A third stroke or a failed later stroke resets the count and is consumed, so it
            // never reaches the views.
            if (tapCount > 1) {
                tapCount = 0;
                return true;
            }
            tapCount = 0;
            break;
        }
        return tapCount > 1 || super.dispatchTouchEvent(ev);
    }
}
