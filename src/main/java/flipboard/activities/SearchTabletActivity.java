/*
 * Hosts the tablet search screen as a drawer-style activity wrapped around one FLSearchView.
 * onCreate sets up the view and drawer, then handleIntent applies any search request from the
 * launch intent, and onNewIntent does the same for later intents. The search view's state is saved
 * and restored with the activity, and its listeners are detached on destroy.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import flipboard.app.R;

import flipboard.gui.FLSearchView;

public class SearchTabletActivity extends ContentDrawerActivity {

    protected FLSearchView searchView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_tablet_view);
        searchView = (FLSearchView) findViewById(R.id.global_search_view);

        setupDrawer();
        restoreDrawer(savedInstanceState);
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected final void onBackHandled() {
        overridePendingTransition(flipboard.app.R.anim.empty_animation, flipboard.app.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // Back first tries to clear the search; the drawer closes only when clearSearch returns
        // false.
        if (!searchView.clearSearch()) {
            finishDrawer();
        }
    }

    public void onClickOutside(View v) {
        finishDrawer();
    }

    @Override
    public final void finishDrawer() {
        finish();
        overridePendingTransition(R.anim.empty_animation, R.anim.fade_out);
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

    private void handleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        // Intents without a true search_requested flag leave the view as it is. With the flag, a
        // search_term fills the query; without a term, onSearchClicked is called instead.
        if (extras == null || !extras.getBoolean("search_requested")) {
            return;
        }
        String searchTerm = extras.getString("search_term");
        if (searchTerm != null) {
            searchView.setSearchQuery(searchTerm);
        } else {
            searchView.onSearchClicked();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        searchView.detachListeners();
    }

    @Override
    public final String getScreenName() {
        return "search_tablet";
    }
}
