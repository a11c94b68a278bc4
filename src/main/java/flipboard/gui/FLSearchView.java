/*
 * Text edits and setSearchQuery lead to startSearch, which records the query in currentQuery,
 * shows a loading row and asks FLSearchManager for categorized results, with this view as the
 * observer. onCategories parks the categories in pendingCategories, and onComplete passes them to
 * the UI thread, where buildRows turns them into header, result, topic and collapsed rows for the
 * adapter. Every callback checks its query against currentQuery, so once the field is cleared or
 * detachListeners runs, later answers change nothing. onItemClick either opens a section or
 * expands a collapsed row in place.
 */
package flipboard.gui;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.service.FLSearchManager;
import flipboard.service.Flap$SearchObserver;
import flipboard.service.Flap$SearchType;
import flipboard.service.FlipboardManager;
import flipboard.util.ActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Search screen of tablets: a search field over a list of results grouped by category. Searching
 * starts once the typing pauses. Each category shows its first few results, and a row that shows
 * the rest when tapped; the topics of a category share one row. Tapping a result opens it.
 */
public class FLSearchView extends LinearLayout implements Flap$SearchObserver, AdapterView.OnItemClickListener {
    /** Pause after the last keystroke before a search starts. */
    private static final long SEARCH_DELAY_MILLIS = 300;
    /** Results shown per category before the rest is collapsed. */
    private static final int VISIBLE_RESULTS = 3;
    /**
     * Bundle key under which saveState keeps the field's text for restoreState.
     */
    private static final String STATE_QUERY = "search_view_query";

    private final FLSearchEditText searchField;
    private final ListView listView;
    private final SearchListAdapter adapter;
    private final FLSearchManager searchManager = new FLSearchManager();
    /** The query of the search in flight; results of older searches are dropped. */
    private volatile String currentQuery;
    /**
     * Categories from onCategories waiting for onComplete of the same query, which reads them once
     * and resets this to null.
     */
    private List<SearchResultCategory> pendingCategories;

    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // The text is read when the delay ends, so a field emptied in the meantime starts no
            // search.
            String query = searchField.getText().toString().trim();
            if (query.length() > 0) {
                startSearch(query);
            }
        }
    };

    private final FLTextWatcherAdapter queryWatcher = new FLTextWatcherAdapter() {
        @Override
        public void afterTextChanged(Editable s) {
            // Each edit cancels the pending search and restarts the delay, so typing "cat" quickly
            // fires one search for "cat", 300 ms after the last keystroke.
            removeCallbacks(searchRunnable);
            if (s.toString().trim().length() == 0) {
                // With currentQuery null, any answer still arriving for the old query fails its
                // check, so the emptied list stays empty.
                currentQuery = null;
                adapter.clear();
            } else {
                postDelayed(searchRunnable, SEARCH_DELAY_MILLIS);
            }
        }
    };

    public FLSearchView(Context context) {
        this(context, null);
    }

    public FLSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        searchField = new FLSearchEditText(context);
        searchField.setSingleLine(true);
        addView(searchField, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        listView = new ListView(context);
        adapter = new SearchListAdapter(context);
        // Topic chips carry their SearchResultItem as the view tag, and tapping one opens that
        // section just as tapping a result row does.
        adapter.topicClickListener = new OnClickListener() {
            @Override
            public void onClick(View topic) {
                SearchResultItem item = (SearchResultItem) topic.getTag();
                ActivityUtil.openSectionById(getContext(), item.remoteid, item.title, item.service, item.imageURL, "search");
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Height 0 with weight 1 lets the list take all the height the search field leaves.
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        searchField.addTextChangedListener(queryWatcher);
    }

    public void setSearchQuery(String query) {
        searchField.setText(query);
        searchField.setSelection(searchField.getText().length());
        // setText has just fired queryWatcher, which posted a delayed search; removing it avoids a
        // second search for the text that is searched right away below.
        removeCallbacks(searchRunnable);
        if (query != null && query.trim().length() > 0) {
            startSearch(query.trim());
        }
    }

    /**
     * Puts the cursor in the search field and opens the keyboard.
     */
    public void onSearchClicked() {
        searchField.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchField, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Empties the field and the results. Returns false when there was nothing to clear.
     */
    public boolean clearSearch() {
        if (searchField.getText().length() == 0) {
            return false;
        }
        // The watcher fired by this setText also cancels any pending search and clears
        // currentQuery, so late answers are dropped.
        searchField.setText("");
        adapter.clear();
        return true;
    }

    public void saveState(Bundle outState) {
        outState.putString(STATE_QUERY, searchField.getText().toString());
    }

    public void restoreState(Bundle savedState) {
        String query = savedState.getString(STATE_QUERY);
        // An empty or missing saved query restores nothing and leaves the field as it is.
        if (query != null && query.length() > 0) {
            setSearchQuery(query);
        }
    }

    /**
     * Stops listening to the field and the list; results still on the way are dropped.
     */
    public void detachListeners() {
        searchField.removeTextChangedListener(queryWatcher);
        removeCallbacks(searchRunnable);
        listView.setOnItemClickListener(null);
        currentQuery = null;
    }

    private void startSearch(String query) {
        // Set before the request, so callbacks for this query pass the currentQuery checks and
        // those for any earlier query fail them.
        currentQuery = query;
        adapter.clear();
        SearchResultItem loading = new SearchResultItem();
        loading.feedType = SearchResultItem.FEED_TYPE_LOADING;
        adapter.addItem(loading);
        // Answers come back through onCategories, onComplete and onError of this view.
        searchManager.search(query, Flap$SearchType.MEDIUM2, this, null, 0);
    }

    @Override
    public void onCategories(String query, List<SearchResultCategory> categories) {
        // Categories for a superseded query are ignored; for the current query the latest call
        // wins.
        if (query.equals(currentQuery)) {
            pendingCategories = categories;
        }
    }

    @Override
    public void onComplete(final String query, long startTime) {
        if (!query.equals(currentQuery)) {
            return;
        }
        // The runnable keeps its own reference, and resetting the field leaves it free for the
        // next search.
        final List<SearchResultCategory> categories = pendingCategories;
        pendingCategories = null;
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checked again on the UI thread, as a new query may have started between posting
                // and running; clear also removes the loading row.
                if (query.equals(currentQuery)) {
                    adapter.clear();
                    if (categories != null) {
                        adapter.addItems(buildRows(categories));
                    }
                }
            }
        });
    }

    @Override
    public void onError(Throwable t, final String query, long startTime) {
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An error only removes the loading row, leaving the list empty, and only when it
                // belongs to the current query.
                if (query.equals(currentQuery)) {
                    adapter.clear();
                }
            }
        });
    }

    @Override
    public void onItem(String query, SearchResultItem item) {
        // Category searches answer with onCategories only.
    }

    @Override
    public void onMoreResults(String query, List<SearchResultCategory> categories, String moreKey, long startTime) {
        // No "see more" pages are asked for.
    }

    private List<SearchResultItem> buildRows(List<SearchResultCategory> categories) {
        List<SearchResultItem> rows = new ArrayList<>();
        for (SearchResultCategory category : categories) {
            List<SearchResultItem> results = category.searchResultItems;
            // A category with null or no results gets no header either.
            if (results == null || results.isEmpty()) {
                continue;
            }
            SearchResultItem header = new SearchResultItem();
            header.feedType = SearchResultItem.FEED_TYPE_HEADER_SUB;
            header.title = category.category;
            rows.add(header);
            // The first result decides: when it is a topic, the whole category goes into the topic
            // row, whatever the other items are.
            if (SearchResultItem.FEED_TYPE_TOPIC.equalsIgnoreCase(results.get(0).feedType)) {
                // All topics of the category go into one row of chips.
                SearchResultItem topics = new SearchResultItem();
                topics.feedType = SearchResultItem.FEED_TYPE_TOPIC;
                topics.topicList = results;
                rows.add(topics);
            } else if (results.size() > VISIBLE_RESULTS + 1) {
                rows.addAll(results.subList(0, VISIBLE_RESULTS));
                // The hidden results are copied out of the subList view into a list of their own.
                rows.add(new FLSearchView$CollapsedItemList(this, new ArrayList<>(results.subList(VISIBLE_RESULTS, results.size()))));
            } else {
                rows.addAll(results);
            }
        }
        return rows;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SearchResultItem item = (SearchResultItem) adapter.getItem(position);
        if (item instanceof FLSearchView$CollapsedItemList) {
            // The hidden results are inserted one by one from the index the collapsed row held, so
            // they take its place in their original order.
            int index = adapter.removeItem(item);
            List<SearchResultItem> hidden = ((FLSearchView$CollapsedItemList) item).hiddenItems;
            for (int i = 0; i < hidden.size(); i++) {
                adapter.insertItem(index + i, hidden.get(i));
            }
        } else if (item.remoteid != null) {
            ActivityUtil.openSectionById(getContext(), item.remoteid, item.title, item.service, item.imageURL, "search");
        }
    }
}
