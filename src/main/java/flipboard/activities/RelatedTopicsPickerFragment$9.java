package flipboard.activities;

class RelatedTopicsPickerFragment$9
  implements Runnable
{
  final RelatedTopicsPickerFragment fragment;

  RelatedTopicsPickerFragment$9(RelatedTopicsPickerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public void run()
  {
    // When search is cleared, all cloud rows are hidden on the UI thread.
    fragment.cloud.hideAll();
  }
}
