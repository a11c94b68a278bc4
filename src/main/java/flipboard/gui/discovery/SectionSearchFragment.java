/*
 * Resolves its section from the remote id kept in its arguments, builds a search box over a list,
 * and reruns search on every text change, replacing the list's rows with the matches. Items with
 * children are searched through their children, not their own entry. Each row shows the item's
 * title, or its type when it has none. Tapping a row opens that item's detail screen for this
 * section.
 */
package flipboard.gui.discovery;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import flipboard.activities.FlipboardFragment;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Debug search over the items already loaded in one section: the list shows the items whose title
 * or text contains the typed words, and a tap opens the item.
 */
public class SectionSearchFragment extends FlipboardFragment {
    /**
     * newInstance stores the section's remote id under this key and onCreate reads it back, so
     * only the id travels with the fragment.
     */
    private static final String ARGUMENT_SECTION_ID = "argument_section_id";

    private Section section;
    private ArrayAdapter<SearchResult> adapter;

    public static SectionSearchFragment newInstance(Section section) {
        SectionSearchFragment fragment = new SectionSearchFragment();
        Bundle args = new Bundle();
        args.putString(ARGUMENT_SECTION_ID, section.getRemoteId());
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When this gives null, search lists nothing, so no row exists and the click handler below
        // never runs with a null section.
        section = FlipboardManager.instance.user.findSection(getArguments().getString(ARGUMENT_SECTION_ID));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        // Opaque and clickable, since it is stacked over the section.
        root.setBackgroundColor(Color.WHITE);
        root.setClickable(true);

        EditText searchBox = new EditText(context);
        searchBox.setSingleLine();
        searchBox.setHint("Search this section");
        root.addView(searchBox, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(context);
        // simple_list_item_1 shows each result's toString, which is its label.
        adapter = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's current results, which are the rows of the latest
                // search.
                FeedItem item = adapter.getItem(position).item;
                Intent intent = ActivityUtil.createDetailIntent(getActivity(), item.id, section.getRemoteId(), item.canRead, true, "section_search");
                startActivity(intent);
            }
        });
        // Height 0 with weight 1 lets the list take all the space left below the search box.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every keystroke rescans all of the section's items, with no delay and no
                // cancelling of an earlier pass.
                search(s.toString());
            }
        });
        // The empty query matches every item, so the list is full before anything is typed.
        search("");
        return root;
    }

    /**
     * Every word of the query must occur in the item's title or text, ignoring case; an empty
     * query lists all items. Items of a group are searched one by one.
     */
    void search(String query) {
        // Trimming first keeps split from producing a leading empty word. "  Apple pie " becomes
        // ["apple", "pie"]. A blank query becomes [""], and contains("") is true for any text.
        String[] words = query.trim().toLowerCase(Locale.getDefault()).split("\\s+");
        List<SearchResult> results = new ArrayList<>();
        if (section != null && section.items != null) {
            for (FeedItem item : section.items) {
                if (item.items != null && !item.items.isEmpty()) {
                    for (FeedItem child : item.items) {
                        addIfMatches(child, words, results);
                    }
                } else {
                    addIfMatches(item, words, results);
                }
            }
        }
        // clear followed by addAll replaces all rows. By default, ArrayAdapter tells the list
        // about each of these changes.
        adapter.clear();
        adapter.addAll(results);
    }

    private static void addIfMatches(FeedItem item, String[] words, List<SearchResult> results) {
        String title = item.getTitle();
        // The title and plain text are joined with a space, with null treated as empty. The result
        // is lowercased in the same locale as the query, so case is ignored. Title "Mars" and text
        // "Rover lands" give "mars rover lands", which matches the query "mars land".
        String text = ((title != null ? title : "") + " " + (item.getPlainText() != null ? item.getPlainText() : "")).toLowerCase(Locale.getDefault());
        for (String word : words) {
            // A single missing word rejects the item. Words may be found across the title and text
            // and inside longer words.
            if (!text.contains(word)) {
                return;
            }
        }
        // Falling back to item.type keeps untitled items in the list with some label.
        results.add(new SearchResult(item, title != null ? title : item.type));
    }

    /**
     * A matching item and the line shown for it.
     */
    private static class SearchResult {
        final FeedItem item;
        final String label;

        SearchResult(FeedItem item, String label) {
            this.item = item;
            this.label = label;
        }

        @Override
        public String toString() {
            return label;
        }
    }
}
