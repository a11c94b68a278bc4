/*
 * Supplies four fixed pages for a contributor education pager. Each page inflates a
 * background-plus-card layout: page 0 shows bold action text as its background, pages 1 to 3 load
 * an image from a fixed URL, and each page sets its own description on the card's message view.
 * Pages are added on instantiation, removed on destroy, and the page view doubles as its key
 * object.
 */
package flipboard.gui.hints;

import flipboard.app.R;
import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.util.Load;

public class ContributeEducationPagerAdapter extends PagerAdapter {
    private final Context context;

    public ContributeEducationPagerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public final int getCount() {
        // Must match the cases in instantiateItem, which builds positions 0 to 3 and throws for
        // any other.
        return 4;
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the page view itself as the key.
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        EducationWithBackground v;
        LayoutInflater inflater = LayoutInflater.from(context);
        int descriptionId;

        switch (position) {
            case 0:
                v = (EducationWithBackground) inflater.inflate(R.layout.education_contributor_hint_01_background, container, false);
                FLTextView background = (FLTextView) v.background;
                background.setText(R.string.contributor_education_action);
                // Keeps the action text on unwrapped lines that may run past the view's width.
                background.setHorizontallyScrolling(true);
                background.setTypeface(Typeface.DEFAULT_BOLD);
                // No added spacing and 0.8 times the normal line height, packing lines closer
                // together.
                background.setLineSpacing(0, 0.8f);
                descriptionId = R.string.contributor_education_description_1;
                break;
            case 1:
                // Pages 1 to 3 share this layout and differ only in image and description.
                v = (EducationWithBackground) inflater.inflate(R.layout.education_contributor_hint_background, container, false);
                Load.createLoader(inflater.getContext())
                        .load("http://cdn.example/assets/group-edu/EDU-Whats-New-Group-Mags-Card02.jpg")
                        .into(((FLMediaView)v.background));
                descriptionId = R.string.contributor_education_description_2;
                break;
            case 2:
                v = (EducationWithBackground) inflater.inflate(R.layout.education_contributor_hint_background, container, false);
                Load.createLoader(inflater.getContext())
                        .load("http://cdn.example/assets/group-edu/EDU-Whats-New-Group-Mags-Card03.jpg")
                        .into(((FLMediaView)v.background));
                descriptionId = R.string.contributor_education_description_3;
                break;
            case 3:
                v = (EducationWithBackground) inflater.inflate(R.layout.education_contributor_hint_background, container, false);
                Load.createLoader(inflater.getContext())
                        .load("http://cdn.example/assets/group-edu/EDU-Whats-New-Group-Mags-Card04.jpg")
                        .into(((FLMediaView)v.background));
                descriptionId = R.string.contributor_education_description_4;
                break;
            default:
                throw new IllegalArgumentException("Trying to create view for non-existent position " + position);
        }

        // Both layouts must put a ContributorGetStartedView in the main slot, or this cast fails.
        ContributorGetStartedView getStarted = (ContributorGetStartedView) v.main;
        getStarted.message.setText(descriptionId);
        // PagerAdapter expects instantiateItem to add the page to the container itself.
        container.addView(v);
        return v;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }
}
