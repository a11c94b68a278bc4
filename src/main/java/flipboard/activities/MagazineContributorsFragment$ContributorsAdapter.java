/*
 * Feeds the contributors list from a flat list of Commentary entries in which headers and person
 * rows are mixed and told apart by type. loadSection builds the full list in items, and
 * visibleItems holds the part shown; every position-based method reads visibleItems, and the
 * filter from getFilter rewrites it from items. Headers get their own view type and are disabled,
 * so only person rows respond.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.model.Commentary;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.List;

class MagazineContributorsFragment$ContributorsAdapter extends BaseAdapter implements Filterable {
    /**
     * Every entry in display order, including the two synthetic headers and the owner entry;
     * search reads from here.
     */
    final List<Commentary> items = new ArrayList<Commentary>();
    /**
     * The rows shown now: a copy of items after loadSection, or the filtered subset after a
     * search.
     */
    final List<Commentary> visibleItems = new ArrayList<Commentary>();

    final MagazineContributorsFragment fragment;

    MagazineContributorsFragment$ContributorsAdapter(MagazineContributorsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object getItem(int i) {
        return this.getCommentaryAt(i);
    }

    /**
     * Rebuilds both lists in a fixed order: owner header, owner entry, count header, then the
     * section's contributors. With three contributors the lists hold six entries, and positions 0
     * and 2 are headers.
     */
    public final void loadSection(Section section) {
        List<Commentary> contributors = section.contributors;
        this.visibleItems.clear();
        this.items.clear();

        Commentary headerCommentary = new Commentary();
        headerCommentary.type = "header";
        headerCommentary.authorDisplayName = FlipboardApplication.instance.getString(R.string.section_contributors_header_owner);
        this.items.add(headerCommentary);

        Commentary ownerCommentary = new Commentary();
        ownerCommentary.type = "owner";
        ownerCommentary.authorDisplayName = section.getAuthorName();
        FeedItem coverItem = section.coverItem;
        // The owner's image and username come from the cover item's primary item and stay unset
        // without one.
        if ((coverItem != null) && (coverItem.getPrimaryItem() != null)) {
            ownerCommentary.authorImage = coverItem.getPrimaryItem().authorImage;
            ownerCommentary.authorUsername = coverItem.getPrimaryItem().authorUsername;
        }
        this.items.add(ownerCommentary);


        Commentary numberContributorsItem = new Commentary();
        numberContributorsItem.type = "header";
        int numberOfContributors = contributors.size();
        // Exactly one contributor gets the singular header; zero or more than one pass the count
        // into the plural format string.
        if (numberOfContributors == 1) {
            numberContributorsItem.authorDisplayName = FlipboardApplication.instance.getString(R.string.section_contributors_section_header_single);
        } else {
            numberContributorsItem.authorDisplayName = Format.format(
                    FlipboardApplication.instance.getString(R.string.section_contributors_section_header_multi),
                    numberOfContributors);
        }
        this.items.add(numberContributorsItem);

        this.items.addAll(contributors);
        // Resetting visibleItems to the full list drops any earlier search result.
        this.visibleItems.addAll(this.items);
    }

    @Override
    public int getCount() {
        return this.visibleItems.size();
    }

    private Commentary getCommentaryAt(int position) {
        return this.visibleItems.get(position);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids shift when filtering moves rows.
        return i;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        Commentary commentary = this.getCommentaryAt(position);
        return ("header".equals(commentary.type)) ? 1 : 0;
    }

    @Override
    public boolean isEnabled(int position) {
        Commentary commentary = this.getCommentaryAt(position);
        return ("header".equals(commentary.type)) ? false : true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MagazineContributorsFragment$ContributorsAdapter$ContributorRow row;
        MagazineContributorsFragment$ContributorsAdapter$HeaderRow headerRow;
        Commentary commentary = this.getCommentaryAt(position);
        // A list view recycles convertView only within the same view type, so its tag holds the
        // matching holder.
        switch (this.getItemViewType(position)) {
            case 0:
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.author_row, null);
                    row = new MagazineContributorsFragment$ContributorsAdapter$ContributorRow(this, convertView);
                    convertView.setTag(row);
                } else {
                    row = (MagazineContributorsFragment$ContributorsAdapter$ContributorRow) convertView.getTag();
                }
                row.commentary = commentary;
                row.fullNameTextView.setText(commentary.authorDisplayName);
                row.usernameTextView.setText(commentary.authorUsername);
                // Resetting first keeps a recycled row from showing the previous contributor's
                // avatar while the new image or placeholder loads.
                row.avatarIconView.reset();
                Load.createLoader(row.adapter.fragment.getContext()).prepare().placeholder(R.drawable.avatar_default).load(commentary.authorImage).into(row.avatarIconView);
                // The follow button uses the first section link only; rows without links hide it
                // and it takes no space.
                if ((commentary.sectionLinks != null) && (!commentary.sectionLinks.isEmpty())){
                    row.followButton.setSectionLink(commentary.sectionLinks.get(0));
                    row.followButton.setVisibility(View.VISIBLE);
                }else{
                    row.followButton.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (convertView == null) {
                    convertView = View.inflate(parent.getContext(), R.layout.contributor_header_row, null);
                    headerRow = new MagazineContributorsFragment$ContributorsAdapter$HeaderRow(this, convertView);
                    convertView.setTag(headerRow);
                } else {
                    headerRow = (MagazineContributorsFragment$ContributorsAdapter$HeaderRow) convertView.getTag();
                }
                headerRow.headerTextView.setText(commentary.authorDisplayName);
        }
        return convertView;
    }

    @Override
    public Filter getFilter() {
        return new MagazineContributorsFragment$ContributorsAdapter$1(this);
    }

}
