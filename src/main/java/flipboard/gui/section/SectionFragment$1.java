/*
 * Click handler that opens the subsection screen for the fragment's section, passing the section
 * key and table-of-contents remote id, then tints the anchor view and keeps it in the fragment's
 * toolbarButton. Nothing happens when subsections are not enabled for the section.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.View;

import flipboard.activities.SubsectionActivity;
import flipboard.app.R;

class SectionFragment$1 implements View.OnClickListener {
    final SectionFragment fragment;

    SectionFragment$1(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View anchor) {
        if (SubsectionActivity.isSubsectionEnabled(fragment.section.subsectionEnabled)) {
            if (anchor == null) {
                // With no anchor, the overflow menu button on the page at the current flip index
                // is used instead, because the tag and background steps below need a view.
                anchor = fragment.flipViews.getChildViewAt(fragment.flipViews.getCurrentViewIndex()).findViewById(R.id.header_overflow_menu_button);
            }
            Intent intent = new Intent(fragment.getActivity(), SubsectionActivity.class);
            intent.putExtra(SubsectionActivity.EXTRA_SECTION_KEY, fragment.section.sectionKey);
            intent.putExtra(SubsectionActivity.EXTRA_REMOTE_ID, fragment.section.tocSection.remoteid);
            // The result comes back to this fragment under request code 20023.
            fragment.startActivityForResult(intent, 20023);
            fragment.getActivity().overridePendingTransition(R.anim.section_enter, 0);
            String tag = (String) anchor.getTag();
            // An anchor tagged use_white_icons, case ignored, gets the normal masthead color; any
            // other or missing tag gets the pressed color.
            if (tag == null || !tag.equalsIgnoreCase("use_white_icons")) {
                anchor.setBackgroundResource(R.color.masthead_pressed);
            } else {
                anchor.setBackgroundResource(R.color.masthead_normal);
            }
            fragment.toolbarButton = anchor;
        }
    }
}
