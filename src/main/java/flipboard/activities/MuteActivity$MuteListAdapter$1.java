/*
 * Sorts author rows by display name, ignoring case, and places rows whose name is null after every
 * named row.
 */
package flipboard.activities;

import java.util.Comparator;

/**
 * Orders author rows by display name, ignoring case; rows without any name come last.
 */
class MuteActivity$MuteListAdapter$1 implements Comparator<MuteActivity$MuteListAdapter$Author> {
    final MuteActivity$MuteListAdapter adapter;

    MuteActivity$MuteListAdapter$1(MuteActivity$MuteListAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final int compare(MuteActivity$MuteListAdapter$Author lhs, MuteActivity$MuteListAdapter$Author rhs) {
        String left = lhs.getDisplayName();
        String right = rhs.getDisplayName();
        if (left == null || right == null) {
            // Both null gives 0; only left null gives 1, so left sorts after; only right null
            // gives -1.
            return left == null ? (right == null ? 0 : 1) : -1;
        }
        return left.compareToIgnoreCase(right);
    }
}
