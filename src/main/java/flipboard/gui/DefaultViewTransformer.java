/*
 * Scales the view behind a bottom sheet down and shifts it as the sheet moves, and does nothing in
 * TV mode.
 */
package flipboard.gui;

import android.view.View;

import com.flipboard.bottomsheet.BaseViewTransformer;
import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.toolbox.AndroidUtil;

public class DefaultViewTransformer extends BaseViewTransformer {
    @Override
    public final void transformView(float startY, float endY, BottomSheetLayout sheetLayout, View view) {
        if (!FlipboardApplication.instance.tvMode) {
            // The ratio is capped at 1; with startY 300 and endY 600 it is 0.5, which gives
            // scaleFactor 1 - 0.5 + 0.45 = 0.95, and at a ratio of 1 the scale reaches 0.9.
            float velocityFactor = Math.min(startY / endY, 1.0f);
            float scaleFactor = 1.0f - velocityFactor + 0.9f * velocityFactor;
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            // The two rest positions, startY 0 or the sheet's full height, get background color 0;
            // any position in between gets the placeholder gray.
            if (startY == 0 || startY == sheetLayout.getHeight()) {
                sheetLayout.setBackgroundColor(0);
                AndroidUtil.setLayerType(view, 0);
            } else {
                sheetLayout.setBackgroundColor(view.getResources().getColor(R.color.placeholder_gray));
                AndroidUtil.setLayerType(view, 2);
            }
            // Moves the view up by half the height lost to scaling and down by up to 20 dp: height
            // 1000, scale 0.95, ratio 0.5 and density 2 give -25 + 20 = -5 px.
            float f = ((-(1.0f - scaleFactor) * ((float) view.getHeight())) / 2.0f) + (velocityFactor * 20.0f * view.getContext().getResources().getDisplayMetrics().density);
            view.setTranslationY(f);
        }
    }
}
