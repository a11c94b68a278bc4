package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FirstRunSection;
import flipboard.model.TopicInfo;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;
import flipboard.util.FirstLaunchHelper;
import flipboard.util.TOCBuilder;

import java.util.HashSet;
import java.util.Set;

class RelatedTopicsPickerFragment$$ViewBinder$2 extends DebouncingOnClickListener {
  final RelatedTopicsPickerFragment$$ViewBinder binder;
  final RelatedTopicsPickerFragment target;

  RelatedTopicsPickerFragment$$ViewBinder$2(RelatedTopicsPickerFragment$$ViewBinder binder, RelatedTopicsPickerFragment target) {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public final void doClick(View view) {
    RelatedTopicsPickerFragment fragment = this.target;
    // Marks Done for the fragment's hidePage, which logs it as success and then stops further
    // usage logging; showPage clears it again.
    fragment.doneRequested = true;
    Set<FirstRunSection> set = new HashSet<>();

    // Record each section's position so that the order of the cloud is kept
    int i = 0;
    for (FirstRunSection section : FlipboardManager.instance.firstRunSections)
    {
      section.position = String.valueOf(i);
      set.add(section);
      i++;
    }
    // Counting continues from the sections. With 3 sections and 2 picked topics, the positions are
    // "0" to "2" and then "3" and "4". The HashSet keeps no order, so the position strings are
    // what carry it.
    for (TopicInfo topicInfo : fragment.cloud.getSelectedTopics().values())
    {
      FirstRunSection frs = new FirstRunSection();
      frs.title = topicInfo.title;
      frs.remoteid = topicInfo.remoteid;
      frs.position = String.valueOf(i);
      frs.feedType = topicInfo.feedType;
      set.add(frs);
      i++;
    }
    FlipboardManager.instance.firstRunSections = set;
    if (!FlipboardApplication.instance.isAfterBuildTime())
    {
      FirstLaunchHelper.showDateDialog((FlipboardActivity)fragment.getActivity());
    }
    else if (FlipboardManager.instance.skipAccountCreation)
    {
      ((FlipboardActivity)fragment.getActivity()).newProgressDialogParams().setMessage(R.string.building_toc_progress).show();
      TOCBuilder.startBuilding((FlipboardActivity)fragment.getActivity());
    }
    else
    {
      // Request code 7737 is the one the fragment's onActivityResult checks for.
      fragment.startActivityForResult(ActivityUtil.createAccountIntent((FlipboardActivity)fragment.getActivity(), true, null, fragment.navFrom), 7737);
    }
  }
}
