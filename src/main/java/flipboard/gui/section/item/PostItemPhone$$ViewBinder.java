/*
 * Looks up each child view of a PostItemPhone's container by resource id, casts it to the field's
 * type and stores it on the target, then reads three dimension resources into the target's integer
 * fields. The returned unbinder later nulls the same view fields.
 */
package flipboard.gui.section.item;

import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLChameleonImageView;
import flipboard.gui.FLMediaViewGroup;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.TopicTagView;

public class PostItemPhone$$ViewBinder<T extends PostItemPhone> implements ViewBinder<T> {
  @Override public final Unbinder bind(final Finder finder, final T target, Object source) {
    Unbinder unbinder = new PostItemPhone$$ViewBinder$InnerUnbinder<>(target);

    View view;
    // findRequiredView fails when the id is absent from the source. The text names the field in
    // that error, and castView also uses it if the view has the wrong type.
    view = finder.findRequiredView(source, R.id.title, "field 'title'");
    target.title = (FLStaticTextView) finder.castView(view, R.id.title, "field 'title'");
    view = finder.findRequiredView(source, R.id.post_excerpt, "field 'excerpt'");
    target.excerpt = (FLStaticTextView) finder.castView(view, R.id.post_excerpt, "field 'excerpt'");
    view = finder.findRequiredView(source, R.id.image, "field 'image'");
    target.image = (FLMediaViewGroup) finder.castView(view, R.id.image, "field 'image'");
    view = finder.findRequiredView(source, R.id.post_image_attribution, "field 'imageAttribution'");
    target.imageAttribution = (FLStaticTextView) finder.castView(view, R.id.post_image_attribution, "field 'imageAttribution'");
    view = finder.findRequiredView(source, R.id.post_gradient, "field 'gradient'");
    // Plain View fields need no cast.
    target.gradient = view;
    view = finder.findRequiredView(source, R.id.post_gradient_top_half, "field 'gradientTopHalf'");
    target.gradientTopHalf = view;
    view = finder.findRequiredView(source, R.id.caret_wrapper, "field 'caretWrapper'");
    target.caretWrapper = view;
    view = finder.findRequiredView(source, R.id.post_caret_icon, "field 'caretIcon'");
    target.caretIcon = (FLChameleonImageView) finder.castView(view, R.id.post_caret_icon, "field 'caretIcon'");
    view = finder.findRequiredView(source, R.id.post_topic_tag, "field 'topicTagView'");
    target.topicTagView = (TopicTagView) finder.castView(view, R.id.post_topic_tag, "field 'topicTagView'");

    // These pixel sizes come from the same context as the views, so they match the device density.
    // PostItemPhone uses them as margin, tag spacing and top inset when it measures and lays out.
    Resources res = finder.getContext(source).getResources();
    target.margin = res.getDimensionPixelSize(R.dimen.item_padding);
    target.tagSpacing = res.getDimensionPixelSize(R.dimen.page_padding);
    target.topInset = res.getDimensionPixelSize(R.dimen.toolbar_inset);

    return unbinder;
  }
}
