/*
 * Builds the flat row list for the mute screen from the activity's user state. Each of three
 * sections is added only when its source is non-empty: a header and one row per muted source
 * domain, a header and the sorted muted authors, and a header and the authors muted for cover
 * stories. getView inflates a layout chosen by the item's type and attaches a click listener to
 * each check box. The domains, authors and coverStoriesAuthors lists are kept so that
 * MuteActivity.onPause can read the muted and changed flags on each row and send the results.
 */
package flipboard.activities;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextIntf;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.ConfigService;
import flipboard.model.UserState;
import flipboard.toolbox.Format;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MuteActivity$MuteListAdapter extends ArrayAdapter<Object> {
    final MuteActivity activity;
    /**
     * Starts empty, so onPause can loop over it without a null check. authors and
     * coverStoriesAuthors stay null when their section is not built, and onPause checks them for
     * null.
     */
    List<MuteActivity$MuteListAdapter$Domain> domains = new ArrayList<>();
    List<MuteActivity$MuteListAdapter$Author> authors;
    List<MuteActivity$MuteListAdapter$Author> coverStoriesAuthors;

    MuteActivity$MuteListAdapter(MuteActivity activity1) {
        // The resource and text view ids are 0 because getView is overridden, so the
        // ArrayAdapter's own inflation is never used.
        super(activity1, 0, 0);
        activity = activity1;
        // The order of the add calls sets the row order: domains first, then names, then cover
        // stories.
        if (!activity1.state.data.mutedSourceDomains.isEmpty()) {
            add(new MuteActivity$MuteListAdapter$Header(this, activity1.getString(R.string.muted_source_domains)));
            for (String s : activity1.state.data.mutedSourceDomains) {
                MuteActivity$MuteListAdapter$Domain domain1 = new MuteActivity$MuteListAdapter$Domain(this, s);
                domains.add(domain1);
                add(domain1);
            }
        }
        if (activity1.state.data.mutedAuthors.size() > 0) {
            add(new MuteActivity$MuteListAdapter$Header(this, activity1.getString(R.string.muted_names)));
            // The header has to be added before this call, because loadAuthors appends the author
            // rows to this adapter itself.
            authors = loadAuthors(activity1.state.data.mutedAuthors);
        }
        // Only the cover stories section identifier is read here. Map.get returns null when the
        // key is absent, and the null check covers that case.
        List<UserState.MutedAuthor> mutedAuthors = activity1.state.data.mutedAuthorsForSectionIdentifiers.get("auth/flipboard/coverstories");
        if (mutedAuthors != null && mutedAuthors.size() > 0) {
            add(new MuteActivity$MuteListAdapter$Header(this, Format.format(activity1.getString(R.string.mute_topics), activity1.getString(R.string.cover_stories))));
            coverStoriesAuthors = loadAuthors(mutedAuthors);
        }
    }

    /**
     * Wraps each muted author in a row, sorts the rows, appends them to the adapter after the last
     * header and returns them. For example, three entries with one bad element give two rows in
     * both the adapter and the returned list.
     */
    private List<MuteActivity$MuteListAdapter$Author> loadAuthors(List<UserState.MutedAuthor> list) {
        List<MuteActivity$MuteListAdapter$Author> authorList = new ArrayList<>(list.size());
        // An index loop is used so the catch block can fetch list.get(i) again and serialize the
        // entry that failed.
        for (int i = 0, l = list.size(); i < l; i = i + 1) {
            try {
                // The assignment adds an implicit cast from the generic list. If an element is not
                // a MutedAuthor, this line throws the ClassCastException.
                UserState.MutedAuthor mutedAuthor = list.get(i);
                MuteActivity$MuteListAdapter$Author author = new MuteActivity$MuteListAdapter$Author(this, mutedAuthor);
                authorList.add(author);
            } catch (ClassCastException e) {
                // Entries that did not deserialize as muted authors are reported and skipped
                FlipboardUtil.reportError(new RuntimeException("Invalid muted author", e), FlipboardUtil$ErrorSeverity.WARNING, JsonSerializationWrapper.toJson(list.get(i)));
            }
        }

        // Sorting happens before the rows are added, so the on-screen order follows the comparator
        // in MuteActivity$MuteListAdapter$1.
        Collections.sort(authorList, new MuteActivity$MuteListAdapter$1(this));

        for (MuteActivity$MuteListAdapter$Author author : authorList) {
            add(author);
        }
        return authorList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so a fresh view is inflated on every call. An item that matches
        // none of the three types returns null.
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService("layout_inflater");
        final Object item = getItem(position);
        View itemView = null;
        if (item instanceof MuteActivity$MuteListAdapter$Header) {
            itemView = inflater.inflate(R.layout.account_item_header, parent, false);
            ((FLTextIntf) itemView.findViewById(R.id.account_item_header_name)).setText(((MuteActivity$MuteListAdapter$Header) item).title);
        } else if (item instanceof MuteActivity$MuteListAdapter$Author) {
            final MuteActivity$MuteListAdapter$Author mutedAuthor1 = (MuteActivity$MuteListAdapter$Author) item;
            itemView = inflater.inflate(R.layout.account_item, parent, false);
            ConfigService configService = activity.flipboardManager.getConfigService(mutedAuthor1.mutedAuthor.serviceName);
            FLMediaView iconView = (FLMediaView) itemView.findViewById(R.id.account_item_image);
            // The icon is loaded only when the layout has the image view and the service config
            // has a 64px icon URL.
            if (iconView != null && configService.icon64URL != null) {
                Load.createLoader(activity).load(configService.icon64URL).into(iconView);
            }
            ((FLTextIntf) itemView.findViewById(R.id.account_item_name)).setText(mutedAuthor1.getDisplayName());
            final CheckBox box = (CheckBox) itemView.findViewById(R.id.account_item_checkbox);
            // The box starts from the row's muted flag. onPause later reads this row's muted and
            // changed fields.
            box.setChecked(((MuteActivity$MuteListAdapter$Author) item).muted);
            box.setOnClickListener(new MuteActivity$MuteListAdapter$2(this, mutedAuthor1, box));
        } else if (item instanceof MuteActivity$MuteListAdapter$Domain) {
            final MuteActivity$MuteListAdapter$Domain mutedDomain = (MuteActivity$MuteListAdapter$Domain) item;
            itemView = inflater.inflate(R.layout.account_item, parent, false);
            ((FLMediaView) itemView.findViewById(R.id.account_item_image)).setVisibility(View.GONE);
            ((FLTextIntf) itemView.findViewById(R.id.account_item_name)).setText(mutedDomain.name);
            final CheckBox checkbox = (CheckBox) itemView.findViewById(R.id.account_item_checkbox);
            checkbox.setChecked(mutedDomain.muted);
            checkbox.setOnClickListener(new MuteActivity$MuteListAdapter$3(this, mutedDomain, checkbox));
        }
        return itemView;
    }

    @Override
    public boolean isEnabled(int position) {
        // Header and domain rows report as disabled, so only author rows respond as list items.
        // Domain check boxes still react through their own listener.
        return getItem(position) instanceof MuteActivity$MuteListAdapter$Author;
    }
}
