/*
 * Builds and shows the contributor education bottom sheet. It inflates the layout, wires a pager
 * of four indicator slots to its strip, dims the activity content behind the sheet, and records in
 * shared preferences that the education was seen. It runs on the main thread after
 * EducationUtil.showEducation's one-second delay. The original background is captured before
 * dimming and handed to EducationUtil$1$2, which restores it when the sheet hides.
 */
package flipboard.util;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.PagerIndicatorStrip;
import flipboard.gui.hints.ContributeEducationPagerAdapter;
import flipboard.service.FlipboardManager;

import rx.functions.Action1;

final class EducationUtil$1 implements Action1<Object> {
    final FlipboardActivity activity;

    EducationUtil$1(FlipboardActivity flipboardActivity) {
        this.activity = flipboardActivity;
    }

    @Override
    public final void call(Object obj) {
        LayoutInflater inflater = this.activity.getLayoutInflater();
        View education = inflater.inflate(R.layout.contribution_education, this.activity.bottomSheet, false);
        ViewPager pager = (ViewPager) education.findViewById(R.id.contribute_education_pager);
        pager.setAdapter(new ContributeEducationPagerAdapter(this.activity));
        // The height comes from a dimension resource.
        pager.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, this.activity.getResources().getDimensionPixelSize(R.dimen.contribute_education_screen_height)));
        PagerIndicatorStrip pageIndicator = (PagerIndicatorStrip) education.findViewById(R.id.contribute_education_pager_indicator);
        // The same count of 4 sizes the seen array below; changing one without the other lets
        // onPageSelected index past the array or leave flags unused.
        pageIndicator.setIndicatorCount(4);
        ViewPager.OnPageChangeListener onPageChangeListener = new EducationUtil$1$1(this, pageIndicator, new boolean[4]);
        pager.addOnPageChangeListener(onPageChangeListener);
        // Adding a ViewPager listener does not fire it for the current page, so page 0 is selected
        // by hand to set the indicator and log its view.
        onPageChangeListener.onPageSelected(0);
        this.activity.bottomSheet.setPeekSheetTranslation(0.0f);
        this.activity.bottomSheet.showWithSheetView(education);
        // Saved here, before it is replaced on the next line.
        Drawable background = this.activity.getContentView().getBackground();
        this.activity.getContentView().setBackgroundDrawable(new ColorDrawable(this.activity.getResources().getColor(R.color.transparent_black_level_75)));
        this.activity.bottomSheet.addOnSheetStateChangeListener(new EducationUtil$1$2(this, background));
        // Written as soon as the sheet is shown, so shouldShowEducation returns false from then on
        // unless the always-show preference is set.
        FlipboardManager.instance.sharedPreferences.edit().putBoolean("has_seen_contributor_education", true).apply();
    }
}
