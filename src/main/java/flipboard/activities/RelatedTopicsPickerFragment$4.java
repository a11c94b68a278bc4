package flipboard.activities;

import flipboard.gui.firstrun.RelatedTopicsPickerCloud$OnSelectedTopicsChangedListener;

class RelatedTopicsPickerFragment$4
  implements RelatedTopicsPickerCloud$OnSelectedTopicsChangedListener
{
  final RelatedTopicsPickerFragment fragment;

  RelatedTopicsPickerFragment$4(RelatedTopicsPickerFragment fragment)
  {
    this.fragment = fragment;
  }
  
  @Override
  public final void onSelectedTopicsChanged()
  {
    // Every selection change relabels the done button and reruns its slide animation.
    fragment.updateDoneButton();
  }
}
