package flipboard.util;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import java.util.List;

/**
 * Sheet filter that keeps a target only when its package is absent from excludedPackages. An
 * empty list keeps every target.
 */
final class SocialHelper$8 implements IntentPickerSheetView.Filter {
    final List excludedPackages;

    SocialHelper$8(List list) {
        this.excludedPackages = list;
    }

    @Override
    public final boolean include(IntentPickerSheetView.ActivityInfo activityInfo) {
        return !this.excludedPackages.contains(activityInfo.componentName.getPackageName());
    }
}
