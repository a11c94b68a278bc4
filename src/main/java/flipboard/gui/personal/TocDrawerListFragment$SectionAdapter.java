/*
 * List adapter for the drawer's people or topics list. setSections filters the user's sections by
 * the owning fragment's filter, sorts them by title and swaps them in. getView then builds or
 * reuses a row, binds a Holder to it and loads an avatar or tile image. The filter is read from
 * the fragment on every call, so onCreate must have set it before setSections or getView runs.
 */
package flipboard.gui.personal;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.model.ConfigBrick;
import flipboard.service.Section;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class TocDrawerListFragment$SectionAdapter extends BaseAdapter {
    /**
     * Starts empty so getCount is 0 before the first setSections; after that it is replaced as a
     * whole, never edited in place.
     */
    java.util.List<Section> sections = Collections.emptyList();
    final TocDrawerListFragment fragment;

    TocDrawerListFragment$SectionAdapter(TocDrawerListFragment tocDrawerListFragment) {
        this.fragment = tocDrawerListFragment;
    }

    @Override
    public int getCount() {
        return this.sections.size();
    }

    @Override
    public Section getItem(int position) {
        return getSection(position);
    }

    private Section getSection(int position) {
        return this.sections.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they change whenever the list is re-sorted.
        return (long) position;
    }

    public final void setSections(List<Section> from) {
        List<Section> sectionList = new ArrayList();
        // Both branches drop sections with a null title because the comparator calls getTitle on
        // each one; a filter other than PEOPLE or TOPICS throws.
        switch (this.fragment.filter) {
            case PEOPLE:
                for (Section s : from) {
                    // People keeps profile sections but excludes cover stories.
                    if (!s.isCoverStories() && s.isProfile() && s.getTitle() != null) {
                        sectionList.add(s);
                    }
                }
                break;
            case TOPICS:
                for (Section s : from) {
                    if (s.isTopic() && s.getTitle() != null) {
                        sectionList.add(s);
                    }
                }
                break;
            default:
                throw new IllegalStateException("Unknown filter: " + this.fragment.filter);
        }
        // The new list is sorted first and assigned afterwards, so getView never sees a half-built
        // list.
        Collections.sort(sectionList, new TocDrawerListFragment$SectionAdapter$1(this));
        this.sections = sectionList;
        notifyDataSetChanged();
    }

    @Override
    public int getViewTypeCount() {
        // One view type is enough because an adapter's filter does not change, so every row it
        // makes uses the same layout.
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View reusableView, ViewGroup parent) {
        TocDrawerListFragment$Holder holder;
        Section section = getSection(position);
        // New rows inflate the person layout for PEOPLE and the generic layout otherwise, and the
        // Holder is stored as the tag so a reused row skips the id lookups.
        if (reusableView == null) {
            View createdReusableView;
            LayoutInflater inflater = this.fragment.getActivity().getLayoutInflater();
            if (this.fragment.filter == TocDrawerListFragment$Filter.PEOPLE) {
                createdReusableView = inflater.inflate(R.layout.toc_drawer_list_item_person, parent, false);
            } else {
                createdReusableView = inflater.inflate(R.layout.toc_drawer_list_item, parent, false);
            }
            holder = new TocDrawerListFragment$Holder();
            createdReusableView.setTag(holder);
            ButterKnife.bind((Object) holder, createdReusableView);
            reusableView = createdReusableView;
        } else {
            holder = (TocDrawerListFragment$Holder) reusableView.getTag();
            // The recycled row's old image is cleared so it is not shown while the new one loads.
            holder.image.setImageDrawable(null);
        }
        holder.text.setText(section.getTitle());
        if (this.fragment.filter == TocDrawerListFragment$Filter.PEOPLE) {
            // People rows get a circle-cropped avatar with a placeholder shown while it loads;
            // when there is no avatar URL, only the placeholder is set.
            String avatarURL = section.tocSection.getImage();
            if (avatarURL != null) {
                Load.createLoader((FlipboardActivity) this.fragment.getActivity()).circleCrop().placeholder(R.drawable.contributor_avatar_placeholder).load(avatarURL).into(holder.image);
            } else {
                holder.image.setImageResource(R.drawable.contributor_avatar_placeholder);
            }
        } else {
            // Topic rows use the section's brick image and show gray when the brick or its URL is
            // missing or when the load falls back.
            ConfigBrick brick = section.tocSection.brick;
            if (brick == null || brick.getImageURL() == null) {
                holder.image.setImageResource(R.color.placeholder_gray);
            } else {
                Load.createLoader((FlipboardActivity) this.fragment.getActivity()).load(brick.getImageURL()).fallback(R.color.placeholder_gray).into(holder.image);
            }
        }
        return reusableView;
    }
}
