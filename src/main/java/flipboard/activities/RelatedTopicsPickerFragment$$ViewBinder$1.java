/*
 * Handles a debounced click on the exit-search button: it hides the soft keyboard for the search
 * bar's window, then leaves search mode on the bound fragment.
 */
package flipboard.activities;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import butterknife.internal.DebouncingOnClickListener;

class RelatedTopicsPickerFragment$$ViewBinder$1 extends DebouncingOnClickListener {
  final RelatedTopicsPickerFragment$$ViewBinder binder;
  final RelatedTopicsPickerFragment target;

  RelatedTopicsPickerFragment$$ViewBinder$1(RelatedTopicsPickerFragment$$ViewBinder binder, RelatedTopicsPickerFragment target) {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public final void doClick(View view) {
    RelatedTopicsPickerFragment fragment = this.target;
    // The keyboard is closed before exitSearch clears the text and restores the original list.
    InputMethodManager inputManager = (InputMethodManager)view.getContext().getSystemService("input_method");
    inputManager.hideSoftInputFromWindow(fragment.searchBar.getWindowToken(), 0);
    fragment.exitSearch();
  }
}
