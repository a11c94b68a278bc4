package flipboard.util;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import java.util.List;

/**
 * Sheet filter that keeps a target only when its package is absent from val$excludedPackages. An
 * empty list keeps every target.
 */
final class SocialHelper$8 implements IntentPickerSheetView.Filter {
    final List val$excludedPackages;

    SocialHelper$8(List list) {
        this.val$excludedPackages = list;
    }

    @Override
    public final boolean include(IntentPickerSheetView.ActivityInfo activityInfo) {
        return !this.val$excludedPackages.contains(activityInfo.componentName.getPackageName());
    }
}
