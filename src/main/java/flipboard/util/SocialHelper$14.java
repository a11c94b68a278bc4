package flipboard.util;

import android.animation.ArgbEvaluator;
import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.ViewTransformer;

import java.util.List;

/**
 * Animates the view behind the bottomSheet as the sheet rises. Progress p moves it toward (startX,
 * startY), shrinks it from scale 1 toward endScale, fades layersToDisable out and blends the sheet
 * background from 0 to color.
 */
final class SocialHelper$14 implements ViewTransformer {
    final int color;
    final float endScale;
    final ArgbEvaluator evaluator;
    final List layersToDisable;
    final float startX;
    final float startY;
    final View view;

    SocialHelper$14(View view, float f, float f2, float f3, List list, ArgbEvaluator argbEvaluator, int i) {
        this.view = view;
        this.startX = f;
        this.startY = f2;
        this.endScale = f3;
        this.layersToDisable = list;
        this.evaluator = argbEvaluator;
        this.color = i;
    }

    @Override
    public final void transformView(float heightOfSheet, float hiddenHeight, BottomSheetLayout bottomSheetLayout, View view) {
        // p is capped at 1, so heights past hiddenHeight hold the end state; with endScale 0.8 and
        // p 0.5 the scale is 1 - 0.2 * 0.5 = 0.9.
        float p = Math.min(heightOfSheet / hiddenHeight, 1.0f);
        this.view.setTranslationX(this.startX * p);
        this.view.setTranslationY(this.startY * p);
        this.view.setScaleX(1.0f - ((1.0f - this.endScale) * p));
        this.view.setScaleY(1.0f - ((1.0f - this.endScale) * p));
        for (View v : (List<View>) this.layersToDisable) {
            v.setAlpha(1.0f - p);
        }
        bottomSheetLayout.setBackgroundColor((Integer) this.evaluator.evaluate(p, 0, this.color));
    }

    @Override
    public final float getDimAlpha(float heightOfSheet, float hiddenHeight, float peekHeight, BottomSheetLayout bottomSheetLayout) {
        // Dimming starts only above peekHeight and reaches 0.7 when heightOfSheet equals the
        // layout's height; peek 400, layout 1200 and height 800 give 400 / 800 * 0.7 = 0.35.
        return (Math.max(heightOfSheet - peekHeight, 0.0f) / (bottomSheetLayout.getHeight() - peekHeight)) * 0.7f;
    }
}
