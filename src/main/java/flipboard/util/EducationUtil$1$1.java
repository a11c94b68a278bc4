/*
 * Page-change listener for the contributor education pager. It keeps the indicator strip in step
 * with the selected page and logs a "group_edu" display usage event the first time each page is
 * shown. The seen array is supplied by EducationUtil$1 and holds one flag per page.
 */
package flipboard.util;

import android.support.v4.view.ViewPager;

import flipboard.gui.PagerIndicatorStrip;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;

class EducationUtil$1$1 implements ViewPager.OnPageChangeListener {
    final EducationUtil$1 parent;
    final PagerIndicatorStrip strip;
    final boolean[] seen;

    EducationUtil$1$1(EducationUtil$1 parent, PagerIndicatorStrip pagerIndicatorStrip, boolean[] seen) {
        this.parent = parent;
        this.strip = pagerIndicatorStrip;
        this.seen = seen;
    }

    @Override
    public final void onPageScrolled(int i, float f, int i2) {
    }

    @Override
    public final void onPageSelected(int i) {
        this.strip.setSelectedIndex(i);
        // Example: selecting page 2 twice logs one event with page_num 2. An index past the end of
        // seen would throw.
        if (!this.seen[i]) {
            this.seen[i] = true;
            UsageEvent create = UsageEvent.create(UsageEvent.EventAction.display, UsageEvent.EventCategory.general);
            create.set(UsageEvent.CommonEventData.type, "group_edu");
            create.set(UsageEvent.CommonEventData.page_num, Integer.valueOf(i));
            create.submit();
        }
    }

    @Override
    public final void onPageScrollStateChanged(int i) {
    }
}
