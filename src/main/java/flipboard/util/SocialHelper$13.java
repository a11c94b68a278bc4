/*
 * Undoes the sheet's visual setup once the bottomSheet is dismissed. It puts the view back as the
 * activity's content if something else replaced it, returns each view in layersToDisable to no
 * hardware layer and full opacity, and clears the sheet's background color. It then removes
 * itself, so it acts once per registration.
 */
package flipboard.util;

import android.view.View;

import com.flipboard.bottomsheet.BottomSheetLayout;
import com.flipboard.bottomsheet.OnSheetDismissedListener;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.AndroidUtil;

import java.util.List;

final class SocialHelper$13 implements OnSheetDismissedListener {
    final FlipboardActivity activity;
    final List layersToDisable;
    final View view;

    SocialHelper$13(FlipboardActivity flipboardActivity, View view, List list) {
        this.activity = flipboardActivity;
        this.view = view;
        this.layersToDisable = list;
    }

    @Override
    public final void onDismissed(BottomSheetLayout bottomSheetLayout) {
        // Compared by reference; the swap back happens only when the content view is a different
        // object from view.
        if (this.activity.getContentView() != this.view) {
            AndroidUtil.replaceView(this.view, this.activity.getContentView(), true);
        }
        for (View v : (List<View>) this.layersToDisable) {
            v.setLayerType(View.LAYER_TYPE_NONE, null);
            v.setAlpha(1.0f);
        }
        bottomSheetLayout.setBackgroundColor(0);
        bottomSheetLayout.removeOnSheetDismissedListener(this);
    }
}
