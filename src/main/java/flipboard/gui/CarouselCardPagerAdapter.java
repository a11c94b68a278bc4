/*
 * Supplies a ViewPager with one page per ConfigSection in the list it was given. instantiateItem
 * takes a pooled page view, or inflates and styles a new one, then fills it from the section at
 * that position and adds it to the container. destroyItem removes the page and returns it to the
 * pool. A page's holder travels with its view as the view tag, so styling is applied once at
 * inflation and reused views keep it. Tapping a page's image adds the section to the user's list
 * if it is not there yet and opens the section page.
 */
package flipboard.gui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.PagerAdapter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import flipboard.app.R;
import flipboard.model.ConfigSection;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.RecycleBin;
import flipboard.util.ActivityUtil;
import flipboard.util.Load;

import java.util.List;

/**
 * The adapter which powers the {@link android.support.v4.view.ViewPager}
 * for the ConfigSections within the carousel Card.
 *
 */

public class CarouselCardPagerAdapter extends PagerAdapter {
    private List<ConfigSection> sections;
    private LayoutInflater inflater;
    /**
     * Pool of detached page views; every page uses the single key
     * CarouselCardPagerAdapter$ViewHolder.class.
     */
    private RecycleBin<Class> viewRecycler;
    Context context;

    public CarouselCardPagerAdapter(Context context, List<ConfigSection> sections) {
        this.context = context;
        this.sections = sections;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The list is kept by reference, so getCount reads its size at each call rather than the
        // size at construction.
        this.viewRecycler = new RecycleBin<Class>(1, sections.size());
    }

    @Override
    public final int getCount() {
        return sections.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own root view, which instantiateItem returns.
        return view == object;
    }

    /**
     * Create and initialize the views for the carousel item specified by the argument position
     */
    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        View v = viewRecycler.obtain(CarouselCardPagerAdapter$ViewHolder.class, View.class);
        CarouselCardPagerAdapter$ViewHolder vh;
        // A null from the pool means nothing is available to reuse, so a fresh page is inflated
        // and styled.
        if (v == null) {
            // attachToRoot is false because the view is attached explicitly by addView at the end
            // of this method.
            v = inflater.inflate(R.layout.carousel_card_page, container, false);
            vh = new CarouselCardPagerAdapter$ViewHolder(v);

            // Text sizes, margins and typeface are set only here; a reused view keeps them because
            // its holder comes back through the tag.
            vh.subheadView.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, 16);
            vh.titleView.setTextSizeWithUnit(TypedValue.COMPLEX_UNIT_SP, 25);

            int margin = context.getResources().getDimensionPixelSize(R.dimen.carousel_card_title_margin);
            // 8 dp is converted to pixels for the title's top margin; the side margins come from
            // the dimension resource and the bottom margin is 0.
            int paddingTop = AndroidUtil.dpToPx(context, 8);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) vh.titleView.getLayoutParams();
            layoutParams.setMargins(margin, paddingTop, margin, 0);
            vh.titleView.setLayoutParams(layoutParams);
            vh.titleView.setTypeface(FlipboardManager.instance.titleTypeface);

            // we know we'll fill the card and we'll fill it with this
            vh.imageView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
            vh.imageView.getLayoutParams().height = ViewGroup.LayoutParams.MATCH_PARENT;

            // Storing the holder as the tag lets the reuse branch recover it without binding
            // again.
            v.setTag(vh);
        } else {
           vh = (CarouselCardPagerAdapter$ViewHolder) v.getTag();
        }

        // Everything from here runs for new and reused views alike, so each per-section value must
        // be set here and not in the inflation branch.
        final ConfigSection section = sections.get(position);
        vh.subheadView.setText(section.subhead);
        vh.titleView.setText(section.getTitle());
        // Either flag is enough: showAuthor false with showTitle true still shows the gradient,
        // and only both false hides it with GONE.
        boolean shouldShowText = section.brick.showAuthor || section.brick.showTitle;
        AndroidUtil.setVisibility(vh.gradientView, shouldShowText ? View.VISIBLE : View.GONE);

        // The load is issued on every bind, so a reused view is pointed at the current section's
        // image.
        Load.createLoader(context).prepare().load(section.brick.getImageURL()).placeholder(R.drawable.image_placeholder).into(vh.imageView);

        // When clicking on section, start a new Activity
        vh.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Create section object, if user does not already have section
                Section section1 = new Section(section);
                // The remote id of the built Section is both the duplicate-check key and the id
                // passed to the section page intent.
                String sectionId = section1.tocSection.remoteid;
                if (FlipboardManager.instance.user.findSection(sectionId) == null) {
                    // The section is added only when findSection returns null for its id, so
                    // repeated taps do not add it twice.
                    FlipboardManager.instance.user.addSection(section1, true, true, null);
                }

                // open the section
                Intent intent = ActivityUtil.createSectionPageIntent(context, sectionId, "spotlight");
                context.startActivity(intent);
            }
        });
        // set tag
        vh.imageView.setTag(section);

        // Added here and removed in destroyItem; the returned view is the key that
        // isViewFromObject compares.
        container.addView(v);
        return v;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The view goes back into the pool under the same key that instantiateItem obtains with,
        // so a later page can reuse it.
        viewRecycler.recycle(CarouselCardPagerAdapter$ViewHolder.class, object);
        container.removeView((View) object);
    }
}
