/*
 * Shows the contributors of one magazine section in a searchable list and lets users who can edit
 * the section invite people and remove contributors. The section id arrives in the arguments and
 * is resolved in onCreate; onCreateView binds the views and fills the adapter from that section. A
 * removal first lives only in pendingContributor, with the row already gone from the list, until
 * onPause sends it and $6 handles the result.
 */
package flipboard.activities;

import android.os.Bundle;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.Commentary;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ShareHelper;

public class MagazineContributorsFragment extends FlipboardFragment {
    /**
     * Only the section id travels in the arguments; onCreate looks the section up again among the
     * current user's sections.
     */
    public static MagazineContributorsFragment newInstance(String sectionId) {
        MagazineContributorsFragment fragment = new MagazineContributorsFragment();

        Bundle args = new Bundle();
        args.putString("extra_section_id", sectionId);
        fragment.setArguments(args);

        return fragment;
    }

    ListView contributorsListView;
    FLToolbar toolbar;

    MagazineContributorsFragment$ContributorsAdapter adapter;

    Section section;
    /**
     * Whether the current user may change the section; it gates the invite entry and the
     * long-press removal.
     */
    boolean editable;
    /**
     * The contributor removed from the list but not yet sent; null when nothing waits.
     */
    Commentary pendingContributor;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        String sectionId = getArguments().getString("extra_section_id");
        section = FlipboardManager.instance.user.findSection(sectionId);
        // The id must name a section the current user has, since section is read here and later
        // without a null check.
        editable = section.canEdit(FlipboardManager.instance.user);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.magazine_contributors_activity, container, false);
        ButterKnife.bind(this, view);
        toolbar.setTitle(R.string.section_contributors_list_title);
        adapter = new MagazineContributorsFragment$ContributorsAdapter(this);
        adapter.loadSection(section);
        contributorsListView.setAdapter(adapter);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((FlipboardActivity) getActivity()).setSupportActionBar(toolbar);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing sends any removal still waiting.
        commitPendingRemoval();
    }

    // Sends the pending contributor removal for this section.
    final void commitPendingRemoval() {
        if (pendingContributor != null) {
            final Commentary commentary = pendingContributor;
            // The field is cleared before the request, so a later pause cannot send the same
            // removal again.
            pendingContributor = null;
            section.removeContributor(section.tocSection.magazineTarget, commentary, new MagazineContributorsFragment$6(this));
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.activity_magazine_contributors, menu);
        if (!editable) {
            menu.removeItem(R.id.menu_invite);
        }

        // Search appears only with ten or more visible rows; with two headers and the owner
        // counted, that means at least seven contributors.
        if (adapter.getCount() < 10) {
            menu.removeItem(R.id.menu_search);
        } else {
            final MenuItem searchItem = menu.findItem(R.id.menu_search);
            final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
            searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    adapter.getFilter().filter(newText);
                    return true;
                }
            });
            searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (!hasFocus) {
                        MenuItemCompat.expandActionView(searchItem);
                        // When the search field loses focus, the action view stays expanded and
                        // the query is set to empty and submitted, which reruns the filter and
                        // brings back every row.
                        searchView.setQuery("", true);
                    }
                }
            });
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case R.id.menu_invite:
            FlipboardActivity activity = (FlipboardActivity) getActivity();
            // The invite entry exists only when the section is editable.
            ShareHelper.shareSection(activity, section, true, "magazine_contributors");
            break;
        }
        return super.onOptionsItemSelected(item);
    }
}
