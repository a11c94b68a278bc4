package flipboard.activities;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class RelatedTopicsPickerFragment$6
  extends AnimatorListenerAdapter
{
  final RelatedTopicsPickerFragment fragment;

  RelatedTopicsPickerFragment$6(RelatedTopicsPickerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void onAnimationEnd(Animator animator)
  {
    // Made gone only after the slide down ends, so it does not vanish mid-animation.
    fragment.bottomDoneButton.setVisibility(View.GONE);
  }
}
