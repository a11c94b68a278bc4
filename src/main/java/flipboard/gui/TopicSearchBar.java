package flipboard.gui;

import android.content.Context;
import android.text.Editable;
import android.util.AttributeSet;

import flipboard.model.SearchResultCategory;
import flipboard.model.SearchResultItem;
import flipboard.service.FLSearchManager;
import flipboard.service.Flap$SearchObserver;
import flipboard.service.Flap$SearchType;

import java.util.List;

/**
 * Search field of the topic pickers. Once the typing pauses it searches for the text and hands the
 * result categories to its observer; emptying the field clears the search. Observer calls come on
 * the request's thread.
 */
public class TopicSearchBar extends FLSearchEditText implements Flap$SearchObserver {
    /** Pause after the last keystroke before a search starts. */
    private static final long SEARCH_DELAY_MILLIS = 300;

    public interface SearchResultObserver {
        /** startTS is when the request started, in milliseconds since the epoch. */
        void onSearchResults(List<SearchResultCategory> categories, long startTS);

        void onSearchFailed(long startTS);

        void onSearchCleared();
    }

    private SearchResultObserver searchResultObserver;
    private final FLSearchManager searchManager = new FLSearchManager();
    /** The query of the search in flight; results of older searches are dropped. */
    private volatile String currentQuery;
    private List<SearchResultCategory> pendingCategories;
    private final Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            String query = getText().toString().trim();
            if (query.length() > 0) {
                currentQuery = query;
                searchManager.search(query, Flap$SearchType.MEDIUM2, TopicSearchBar.this, null, 0);
            }
        }
    };

    public TopicSearchBar(Context context) {
        super(context);
        init();
    }

    public TopicSearchBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopicSearchBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addTextChangedListener(new FLTextWatcherAdapter() {
            @Override
            public void afterTextChanged(Editable s) {
                removeCallbacks(searchRunnable);
                if (s.toString().trim().length() == 0) {
                    currentQuery = null;
                    if (searchResultObserver != null) {
                        searchResultObserver.onSearchCleared();
                    }
                } else {
                    postDelayed(searchRunnable, SEARCH_DELAY_MILLIS);
                }
            }
        });
    }

    public void setSearchResultObserver(SearchResultObserver observer) {
        searchResultObserver = observer;
    }

    @Override
    public void onCategories(String query, List<SearchResultCategory> categories) {
        if (query.equals(currentQuery)) {
            pendingCategories = categories;
        }
    }

    @Override
    public void onComplete(String query, long startTime) {
        if (!query.equals(currentQuery)) {
            return;
        }
        List<SearchResultCategory> categories = pendingCategories;
        pendingCategories = null;
        if (query.equals(currentQuery) && categories != null && searchResultObserver != null) {
            searchResultObserver.onSearchResults(categories, startTime);
        }
    }

    @Override
    public void onError(Throwable t, String query, long startTime) {
        if (query.equals(currentQuery) && searchResultObserver != null) {
            searchResultObserver.onSearchFailed(startTime);
        }
    }

    @Override
    public void onItem(String query, SearchResultItem item) {
        // Category searches answer with onCategories only.
    }

    @Override
    public void onMoreResults(String query, List<SearchResultCategory> categories, String moreKey, long startTime) {
        // No "see more" pages are asked for.
    }
}
