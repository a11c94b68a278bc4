package flipboard.activities;

import flipboard.gui.FLSearchEditText$OnKeyBoardCloseListener;

class RelatedTopicsPickerFragment$3
  implements FLSearchEditText$OnKeyBoardCloseListener
{
  final RelatedTopicsPickerFragment fragment;

  RelatedTopicsPickerFragment$3(RelatedTopicsPickerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onKeyBoardClose()
  {
    // Closing the keyboard ends search only when the text is blank, and spaces alone count as
    // blank.
    if (fragment.searchBar.getText().toString().trim().length() == 0) {
      fragment.exitSearch();
    }
  }
}
