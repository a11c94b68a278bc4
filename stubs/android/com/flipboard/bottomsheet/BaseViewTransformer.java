// Stand-in for the maker's bottom sheet library: a ViewTransformer whose dim grows with the sheet.
package com.flipboard.bottomsheet;

public abstract class BaseViewTransformer implements ViewTransformer {

    private static final float MAX_DIM_ALPHA = 0.7f;

    @Override
    public float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent) {
        return maxTranslation <= 0 ? 0 : MAX_DIM_ALPHA * translation / maxTranslation;
    }
}
