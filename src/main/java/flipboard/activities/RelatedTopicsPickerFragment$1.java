package flipboard.activities;

import android.view.MotionEvent;
import android.view.View;

class RelatedTopicsPickerFragment$1
  implements View.OnTouchListener
{
  final RelatedTopicsPickerFragment fragment;

  RelatedTopicsPickerFragment$1(RelatedTopicsPickerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  /**
   * Touching the search bar while it is empty enters search: the cloud hides, the exit button
   * shows and the done button slides away. The touch is still passed to the search bar.
   */
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent)
  {
    // enter search state
    if (fragment.searchBar.getText().length() == 0)
    {
      fragment.cloud.hideAll();
      fragment.exitSearchButton.setVisibility(View.VISIBLE);
      fragment.searchActive = true;
      fragment.animateDoneButton();
    }
    return fragment.searchBar.onTouch(view, motionEvent);
  }
}
