package flipboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RelatedTopicsPickerFragment$5
  extends AnimatorListenerAdapter
{
  final RelatedTopicsPickerFragment fragment;

  RelatedTopicsPickerFragment$5(RelatedTopicsPickerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onAnimationStart(Animator animator)
  {
    // Made visible as the slide up begins, so the button is seen moving in.
    fragment.bottomDoneButton.setVisibility(View.VISIBLE);
  }
}
