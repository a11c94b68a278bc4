// Stand-in for the maker's bottom sheet library: the listener told when a sheet has been dismissed.
package com.flipboard.bottomsheet;

public interface OnSheetDismissedListener {
    void onDismissed(BottomSheetLayout bottomSheetLayout);
}
