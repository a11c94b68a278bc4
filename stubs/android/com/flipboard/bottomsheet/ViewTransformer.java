// Stand-in for the maker's bottom sheet library: transforms the content behind a sheet as the sheet moves.
package com.flipboard.bottomsheet;

import android.view.View;

public interface ViewTransformer {

    /**
     * Called on every change of the sheet translation (the visible height of the sheet, from 0 to
     * maxTranslation) with the layout's content view.
     */
    void transformView(float translation, float maxTranslation, BottomSheetLayout parent, View view);

    /** The alpha (0 to 1) of the dim laid over the content, when the layout dims its content. */
    float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent);
}
