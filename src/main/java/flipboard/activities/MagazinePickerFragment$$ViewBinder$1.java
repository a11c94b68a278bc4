/*
 * Handles the picker's next button. It turns each selected magazine into a first-run section and
 * appends those sections to the shared first-run list. It then picks the next first-launch step
 * from isAfterBuildTime and skipAccountCreation on the shared singletons.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.FirstRunSection;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;
import flipboard.util.FirstLaunchHelper;
import flipboard.util.TOCBuilder;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class MagazinePickerFragment$$ViewBinder$1 extends DebouncingOnClickListener {
    final MagazinePickerFragment$$ViewBinder binder;
    final MagazinePickerFragment target;

    MagazinePickerFragment$$ViewBinder$1(MagazinePickerFragment$$ViewBinder binder, MagazinePickerFragment magazinePickerFragment) {
        this.binder = binder;
        this.target = magazinePickerFragment;
    }

    // Adds the selected magazines to the first run sections, then continues the first launch flow.
    @Override
    public final void doClick(View p0) {
        MagazinePickerFragment fragment = this.target;
        // hidePage reads this flag to report success and to stop later page usage events.
        fragment.nextTapped = true;
        // The progress dialog appears whenever account creation is skipped, before the branch
        // below is chosen.
        if (FlipboardManager.instance.skipAccountCreation) {
            ((FlipboardActivity) fragment.getActivity()).newProgressDialogParams().setMessage(R.string.building_toc_progress).show();
        }

        // New sections are numbered after the existing ones: with 3 existing sections and two
        // selected magazines, the positions become "3" and "4".
        int position = FlipboardManager.instance.firstRunSections.size();
        Set sections = new HashSet<>();
        Iterator<Magazine> iterator = this.target.selectedMagazines.values().iterator();

        while(iterator.hasNext()) {
            Magazine magazine = iterator.next();
            FirstRunSection section = new FirstRunSection();
            section.title = magazine.title;
            section.remoteid = magazine.remoteid;
            section.position = String.valueOf(position++);
            section.feedType = "magazine";
            sections.add(section);
        }

        FlipboardManager.instance.firstRunSections.addAll(sections);
        if (!FlipboardApplication.instance.isAfterBuildTime()) {
            FirstLaunchHelper.showDateDialog((FlipboardActivity)this.target.getActivity());
        } else if (FlipboardManager.instance.skipAccountCreation) {
            TOCBuilder.startBuilding((FlipboardActivity)this.target.getActivity());
        } else {
            // MagazinePickerFragment.onActivityResult checks this same request code, 7737, so the
            // account screen's result comes back to that method.
            Intent intent = ActivityUtil.createAccountIntent((FlipboardActivity)this.target.getActivity(), true, null, this.target.navFrom);
            this.target.startActivityForResult(intent, 7737);
        }

    }

}
