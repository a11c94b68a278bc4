package flipboard.gui.discovery;

import android.os.Bundle;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.FLSearchView;

/**
 * Full-screen search opened from the search tab (DiscoveryFragment.startSearch). A non-empty
 * "key_search_text" is searched at once; without it the search field opens for typing. It appears
 * and leaves without animation, in place of the tab's search box.
 */
public class SearchActivity extends FlipboardActivity {

    FLSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_tablet_view);
        searchView = (FLSearchView) findViewById(R.id.global_search_view);
        if (savedInstanceState == null) {
            String searchText = getIntent().getStringExtra("key_search_text");
            if (searchText != null && !searchText.isEmpty()) {
                searchView.setSearchQuery(searchText);
            } else {
                searchView.onSearchClicked();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first clears an active search, then closes the screen.
        if (!searchView.clearSearch()) {
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        searchView.saveState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        searchView.restoreState(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchView.detachListeners();
    }

    @Override
    public String getScreenName() {
        return "search";
    }
}
