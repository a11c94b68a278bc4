/*
 * Click handler for the metrics bar in a section header. It declares which metric types it handles
 * and routes a click on each one to a screen about the section's owner, tagged with the "profile"
 * source.
 */
package flipboard.gui.section;

import android.content.Context;

import flipboard.gui.section.component.MetricBarComponent$OnMetricClickListener;
import flipboard.model.Metric;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

import java.util.Arrays;
import java.util.List;

class SectionHeaderView$1 implements MetricBarComponent$OnMetricClickListener {
    final SectionHeaderView view;

    final Section section;

    SectionHeaderView$1(SectionHeaderView view, Section section) {
        this.view = view;

        this.section = section;
    }

    @Override
    public final List<String> getMetricTypes() {
        // These are the metric types the handler accepts, and onMetricClick switches on the same
        // strings. Any other type reaches the default case and is ignored.
        return Arrays.asList("magazineCount", "follower", "favorite");
    }

    @Override
    public final void onMetricClick(Metric metric) {
        Section section = this.section;
        String type = metric.type;
        switch (type) {
            case "favorite":
                // The favorites and followers screens both need the table-of-contents user id. A
                // null section or a null user id makes the click do nothing.
                if (section != null) {
                    String userid = section.tocSection.userid;
                    if (userid != null) {
                        ActivityUtil.openLikes(view.getContext(), userid, "profile");
                    }
                }
                break;
            case "follower":
                if (section != null) {
                    String userid = section.tocSection.userid;
                    if (userid != null) {
                        Context context = view.getContext();
                        type = section.getTitle();
                        // metric.raw is the follower count, used for the list title.
                        int followerCount = metric.raw;
                        ActivityUtil.openFollowList(context, userid, type, followerCount, "profile");
                    }
                }
                break;
            case "magazineCount":
                // Section info is opened with the captured section as it is, and needs no user id.
                ActivityUtil.openSectionInfo(view.getContext(), this.section, "profile");
                break;
            default:
                break;
        }

    }
}
