/*
 * Switches the screen to its published state on the UI thread after a magazine is created. The
 * next button becomes done, the switch row and toolbar disappear, and the invite views slide up
 * and fade in one after another. In the education flow, an invite hint anchored to the
 * invite-people text joins the animation first.
 */
package flipboard.activities;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.hints.EducationHintView;
import flipboard.toolbox.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

class CreateMagazineActivity$10$2 implements Runnable {
    final CreateMagazineActivity$10 owner;

    CreateMagazineActivity$10$2(CreateMagazineActivity$10 owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        CreateMagazineActivity activity = owner.activity;
        // From here a tap on the next button finishes the activity instead of creating again.
        activity.isPublishedDone = true;
        activity.nextButton.setText(R.string.done);
        activity.discoverabilityContainer.setVisibility(View.GONE);
        activity.toolbar.setVisibility(View.GONE);
        List animatingViews;
        if (activity.getIntent().getBooleanExtra("in_education_flow", false)) {
            View educationView = activity.getLayoutInflater().inflate(R.layout.hint_view, null);
            ((FLTextView) educationView.findViewById(R.id.hint_view_title)).setText(R.string.education_hint_invite_title);
            ((FLTextView) educationView.findViewById(R.id.hint_view_body)).setText(R.string.education_hint_invite_body);
            activity.educationHintView = new EducationHintView(activity);
            activity.educationHintView.show(activity, activity.invitePeopleText, educationView);
            // The list is copied so adding the hint does not change the activity's inviteViews.
            animatingViews = new ArrayList(activity.inviteViews);
            animatingViews.add(0, activity.educationHintView);
        } else {
            animatingViews = activity.inviteViews;
        }
        for (int i = 0; i < animatingViews.size(); i++) {
            View view = (View) animatingViews.get(i);
            view.setAlpha(0f);
            // Each view starts shifted down by the screen height less its top. With a 1920 px
            // screen and a top of 400, it starts 1520 px lower, rises to 0 and overshoots
            // slightly.
            view.setTranslationY(AndroidUtil.getScreenHeight() - view.getTop());
            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(
                    ObjectAnimator.ofFloat(view, View.TRANSLATION_Y, new float[]{AndroidUtil.getScreenHeight() - view.getTop(), 0f}),
                    ObjectAnimator.ofFloat(view, View.ALPHA, new float[]{0f, 1f}));
            animatorSet.setDuration(500);
            animatorSet.setInterpolator(new OvershootInterpolator(0.4f));
            animatorSet.addListener(new CreateMagazineActivity$11(activity, view));
            // Staggered start: index 0 plays at once, and index 3 waits 300 ms.
            animatorSet.setStartDelay(i * 100);
            animatorSet.start();
        }
    }
}
