package flipboard.gui.section.item;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaViewGroup;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.TopicTagView;

/**
 * Finds each view in the container and sets the matching PostItemPhone field. findRequiredView
 * throws if a view is missing, so the layout must hold all nine.
 */
public class PostItemPhone$$ViewBinder<T extends PostItemPhone> implements ViewBinder<T> {
  @Override public final Unbinder bind(final Finder finder, final T target, Object source) {
    Unbinder unbinder = new PostItemPhone$$ViewBinder$InnerUnbinder<>(target);

    View view;
    view = finder.findRequiredView(source, 2131886151, "field 'title'");
    target.title = (FLStaticTextView) finder.castView(view, 2131886151, "field 'title'");
    view = finder.findRequiredView(source, 2131886795, "field 'excerpt'");
    target.excerpt = (FLStaticTextView) finder.castView(view, 2131886795, "field 'excerpt'");
    view = finder.findRequiredView(source, 2131886187, "field 'image'");
    target.image = (FLMediaViewGroup) finder.castView(view, 2131886187, "field 'image'");
    view = finder.findRequiredView(source, 2131886796, "field 'imageAttribution'");
    target.imageAttribution = (FLStaticTextView) finder.castView(view, 2131886796, "field 'imageAttribution'");
    view = finder.findRequiredView(source, 2131886776, "field 'gradient'");
    target.gradient = view;
    view = finder.findRequiredView(source, 2131886798, "field 'gradientTopHalf'");
    target.gradientTopHalf = view;
    view = finder.findRequiredView(source, 2131886330, "field 'caretWrapper'");
    target.caretWrapper = view;
    view = finder.findRequiredView(source, 2131886801, "field 'caretIcon'");
    target.caretIcon = (FLChameleonImageView) finder.castView(view, 2131886801, "field 'caretIcon'");
    view = finder.findRequiredView(source, 2131886799, "field 'topicTagView'");
    target.topicTagView = (TopicTagView) finder.castView(view, 2131886799, "field 'topicTagView'");

    // margin, tagSpacing and topInset are pixel sizes read by measureItem and layoutItem.
    Resources res = finder.getContext(source).getResources();
    target.margin = res.getDimensionPixelSize(2131755094);
    target.tagSpacing = res.getDimensionPixelSize(2131755092);
    target.topInset = res.getDimensionPixelSize(2131755061);

    return unbinder;
  }
}
