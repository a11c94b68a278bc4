package flipboard.activities;

import flipboard.util.TOCBuilder;

class RelatedTopicsPickerFragment$7
  implements Runnable
{
  final RelatedTopicsPickerFragment fragment;

  RelatedTopicsPickerFragment$7(RelatedTopicsPickerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    // Builds the TOC for a guest returning from account creation with RESULT_OK.
    TOCBuilder.startBuilding((FlipboardActivity)fragment.getActivity());
  }
}
