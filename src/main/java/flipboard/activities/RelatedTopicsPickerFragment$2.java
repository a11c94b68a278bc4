package flipboard.activities;

import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

class RelatedTopicsPickerFragment$2
  implements View.OnTouchListener
{
  final RelatedTopicsPickerFragment fragment;

  RelatedTopicsPickerFragment$2(RelatedTopicsPickerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public boolean onTouch(View view, MotionEvent motionEvent)
  {
    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN)
    {
      fragment.searchBar.clearFocus();
      // There is no activity once the fragment is detached, so hiding the keyboard and exiting are
      // skipped.
      if (fragment.getActivity() != null)
      {
        InputMethodManager inputManager = (InputMethodManager)fragment.getActivity().getSystemService("input_method");
        inputManager.hideSoftInputFromWindow(fragment.searchBar.getWindowToken(), 0);
        if (fragment.searchBar.getText().length() == 0) {
          fragment.exitSearch();
        }
      }
    }
    // Returning false lets the cloud still handle the touch itself.
    return false;
  }
}
