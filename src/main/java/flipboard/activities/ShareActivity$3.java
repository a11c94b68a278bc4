package flipboard.activities;

import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.ViewTransformer;

/**
 * Fades the dark background in as the sheet rises over the preview image, and out as it falls.
 * The background itself is the dim, so the layout adds none.
 */
class ShareActivity$3 implements ViewTransformer {
    final ShareActivity activity;

    ShareActivity$3(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public final void transformView(float translation, float maxTranslation, BottomSheetLayout parent, View view) {
        activity.background.setAlpha(maxTranslation <= 0 ? 1.0f : Math.min(translation / maxTranslation, 1.0f));
    }

    @Override
    public final float getDimAlpha(float translation, float maxTranslation, float peekedTranslation, BottomSheetLayout parent) {
        return 0;
    }
}
