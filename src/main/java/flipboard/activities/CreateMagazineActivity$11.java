package flipboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 * Shows an invite view as its slide-in starts, and leaves it fully shown in place when the
 * animation ends or is cancelled.
 */
class CreateMagazineActivity$11 extends AnimatorListenerAdapter {
    final CreateMagazineActivity activity;
    final View view;

    CreateMagazineActivity$11(CreateMagazineActivity activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onAnimationEnd(Animator animation) {
        view.setAlpha(1f);
        view.setTranslationY(0f);
    }
}
