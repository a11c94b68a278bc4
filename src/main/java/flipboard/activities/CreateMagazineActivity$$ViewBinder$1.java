/*
 * Handles taps on the next button, which drives the whole creation flow from one listener. A user
 * who needs a Flipboard account gets a login prompt instead. Once a magazine is published, the
 * same button acts as done and closes the screen. Otherwise the form is frozen into a read-only
 * display, a progress dialog is prepared, and a create request is sent; its observer,
 * CreateMagazineActivity$10, reports the result back to the activity.
 */
package flipboard.activities;

import android.text.InputType;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.service.Flap$CreateMagazineRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section$MagazineVisibility;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.util.ActivityUtil;
import flipboard.util.SocialHelper;

class CreateMagazineActivity$$ViewBinder$1 extends DebouncingOnClickListener {
    final CreateMagazineActivity$$ViewBinder binder;
    final CreateMagazineActivity activity;

    CreateMagazineActivity$$ViewBinder$1(CreateMagazineActivity$$ViewBinder binder, CreateMagazineActivity activity) {
        super();
        this.binder = binder;
        this.activity = activity;
    }

    @Override
    public final void doClick(View p) {
        CreateMagazineActivity activity = this.activity;
        if (FlipboardManager.instance.user.needsFlipboardAccount()) {
            SocialHelper.showLoginPrompt(activity, "magazine_create");
        } else {
            // isPublishedDone is set by CreateMagazineActivity$10$2 after a successful create, so
            // a second tap lands here rather than creating another magazine.
            if (activity.isPublishedDone) {
                if (activity.getIntent().getBooleanExtra("in_education_flow", false)) {
                    ActivityUtil.openNewMagazineEducation(activity, "group_edu");
                }
                activity.finish();
            } else {
                // The title sent to the server keeps the case the user typed; only the text shown
                // on the next lines is uppercased.
                String title = activity.editTitle.getText().toString().trim();
                String description = JavaUtil.trim(activity.editDescription.getText().toString());
                activity.editTextsContainer.setPadding(0, AndroidUtil.dpToPx(activity, 20), 0, 0);
                // OR-ing the flag keeps the field's existing input class while turning off
                // suggestions for the now-static text.
                activity.editTitle.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | activity.editTitle.getInputType());
                activity.editTitle.setText(title.toUpperCase());
                activity.editTitle.setEnabled(false);
                activity.editTitle.setBackgroundDrawable(null);
                activity.editTitle.setGravity(Gravity.CENTER_HORIZONTAL);
                activity.editTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26f);
                activity.editTitle.setTextColor(activity.getResources().getColor(R.color.gray_very_dark));
                // An empty or null description hides the field entirely instead of leaving a blank
                // styled box.
                if (TextUtils.isEmpty(description)) {
                    activity.editDescription.setVisibility(View.GONE);
                } else {
                    activity.editDescription.setEnabled(false);
                    activity.editDescription.setBackgroundDrawable(null);
                    activity.editDescription.setGravity(Gravity.CENTER_HORIZONTAL);
                    activity.editDescription.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | activity.editDescription.getInputType());
                    activity.editDescription.setTextColor(activity.getResources().getColor(R.color.gray_dark));
                    activity.editDescription.setTypeface(FlipboardManager.instance.regularTypeface);
                    activity.editDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
                    activity.editDescription.setPadding(0, 0, 0, 0);
                }
                FLProgressDialogFragment progressFragment = new FLProgressDialogFragment();
                progressFragment.setMessage(R.string.progress_creating_magazine);
                progressFragment.listener = new CreateMagazineActivity$8(activity);
                // The dismiss runnable is queued 500 ms ahead; the observer's dismissProgress
                // removes it from the queue once the request finishes.
                CreateMagazineActivity$9 dismissRunnable = new CreateMagazineActivity$9(activity, progressFragment);
                FlipboardManager.instance.postDelayed(500L, dismissRunnable);
                CreateMagazineActivity$10 observer = new CreateMagazineActivity$10(activity, dismissRunnable, progressFragment);
                // A checked switch means a public magazine. onCreate forces the switch off when
                // the user's loaded flag is set, which yields a private one.
                Section$MagazineVisibility visibility = activity.discoverabilityToggle.isChecked() ? Section$MagazineVisibility.publicMagazine : Section$MagazineVisibility.privateMagazine;
                FlipboardManager manager = activity.flipboardManager;
                User user = activity.flipboardManager.user;
                Flap$CreateMagazineRequest request = new Flap$CreateMagazineRequest(manager, user);
                request.createMagazine(title, description, visibility, observer);
            }
        }
    }
}
