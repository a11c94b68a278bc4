/*
 * Decides whether to show the contributor education sheet and schedules it. shouldShowEducation
 * checks preferences, device mode and user statistics. showEducation waits one second, bound to
 * the activity, and then runs EducationUtil$1 on the main thread.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.model.UserStatistics;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.rx.BindTransformer;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class EducationUtil {
    /**
     * Order of precedence: the always-show preference forces true and skipEducation forces false.
     * Otherwise the result is true only in phone mode, when needsFlipboardAccount is false, when
     * the education was not seen, when both contribution counts are zero or less, and from the
     * second launch on. Example: launch count 1 gives false even if everything else holds.
     */
    public static boolean shouldShowEducation() {
        boolean shouldShowEducation;
        if (FlipboardManager.instance.sharedPreferences.getBoolean("pref_key_always_show_education_screen", false)) {
            shouldShowEducation = true;
        } else if (FlipboardManager.skipEducation) {
            shouldShowEducation = false;
        } else {
            final boolean hasSeenContributorEducation =
                    FlipboardManager.instance.sharedPreferences.getBoolean("has_seen_contributor_education", false);
            shouldShowEducation = false;
            if (FlipboardApplication.instance.isPhoneMode()
                    && !FlipboardManager.instance.user.needsFlipboardAccount() && !hasSeenContributorEducation) {
                final User user = FlipboardManager.instance.user;
                // A missing userState or statistics object makes the result false.
                final UserStatistics statistics = user.userState != null ? user.userState.statistics : null;
                shouldShowEducation = statistics != null
                        && statistics.contributed_magazine_count <= 0
                        && statistics.magazine_contributor_count <= 0
                        && !(FlipboardApplication.getLaunchCount() <= 1);
            }
        }
        return shouldShowEducation;
    }

    public static void showEducation(final FlipboardActivity activity) {
        // The timer emits once after one second on a background scheduler; observeOn moves the
        // view work to the main thread.
        Observable.timer(1L, TimeUnit.SECONDS)
            .compose(BindTransformer.bindActivity(activity))
            .observeOn(AndroidSchedulers.mainThread())
            .doOnNext(new EducationUtil$1(activity)).subscribe();
    }
}
