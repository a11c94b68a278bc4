package flipboard.util;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.activities.ComposeActivity;
import flipboard.service.FlipboardManager;

import java.util.Comparator;

// Most-used share targets first; otherwise the compose activity is placed by showComposeFirst, then by label.
final class SocialHelper$6 implements Comparator {
    SocialHelper$6() {
    }

    @Override
    public final int compare(Object obj, Object obj2) {
        IntentPickerSheetView.ActivityInfo activityInfo = (IntentPickerSheetView.ActivityInfo) obj;
        IntentPickerSheetView.ActivityInfo activityInfo2 = (IntentPickerSheetView.ActivityInfo) obj2;
        // Counts are read from shared preferences, keyed per target. A target with no stored count
        // reads as 0.
        long shareUsage = FlipboardManager.instance.sharedPreferences.getInt(SocialHelper.getShareUsageKey(activityInfo), 0);
        long shareUsage2 = FlipboardManager.instance.sharedPreferences.getInt(SocialHelper.getShareUsageKey(activityInfo2), 0);
        boolean equals = activityInfo.componentName.getClassName().equals(ComposeActivity.class.getName());
        boolean equals2 = activityInfo2.componentName.getClassName().equals(ComposeActivity.class.getName());
        boolean z = FlipboardManager.showComposeFirst;
        // When the usage counts differ, the higher count sorts first.
        if (shareUsage != shareUsage2) {
            if (shareUsage > shareUsage2) {
                return -1;
            }
            return 1;
        } else if (equals && !equals2) {
            return z ? -1 : 1;
        } else {
            if (!equals && equals2) {
                return z ? 1 : -1;
            } else {
                // Remaining ties fall back to the natural ordering of the labels.
                return activityInfo.label.compareTo(activityInfo2.label);
            }
        }
    }
}
