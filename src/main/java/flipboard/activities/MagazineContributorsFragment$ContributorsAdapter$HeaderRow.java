/*
 * Gives a contributor list header row its text view, bound from the row's view by ButterKnife, and
 * keeps the adapter the row belongs to.
 */
package flipboard.activities;

import android.view.View;

import butterknife.ButterKnife;

import flipboard.gui.FLTextIntf;

/**
 * Holds the text view of a header row.
 */
class MagazineContributorsFragment$ContributorsAdapter$HeaderRow {
    FLTextIntf headerTextView;

    final MagazineContributorsFragment$ContributorsAdapter adapter;

    MagazineContributorsFragment$ContributorsAdapter$HeaderRow(MagazineContributorsFragment$ContributorsAdapter adapter, View view) {
        this.adapter = adapter;
        // Binding reads the view given here, so headerTextView stays null until this runs.
        ButterKnife.bind(this, view);
    }
}
