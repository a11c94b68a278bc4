/*
 * Wires GiftCover's fields to the views of its inflated gift_cover layout and reads two
 * dimensions. ButterKnife's findRequiredView throws when an id is absent, and castView throws when
 * the view does not match the field type. A layout change that drops or retypes a view therefore
 * fails here at bind time rather than later in measure or setItem.
 */
package flipboard.gui.section.cover;

import flipboard.app.R;
import android.content.res.Resources;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;

public class GiftCover$$ViewBinder<T extends GiftCover> implements ViewBinder {
  @Override
  public final Unbinder bind(Finder finder, Object object, Object source) {
    GiftCover target = (GiftCover) object;
    // The unbinder is created first and returned, so a caller can later null out these same
    // fields.
    GiftCover$$ViewBinder$InnerUnbinder unbinder = new GiftCover$$ViewBinder$InnerUnbinder<>(target);
    target.coverImageView = (FLMediaView) finder.castView((View) finder.findRequiredView(source, R.id.cover, "field 'coverImageView'"), R.id.cover, "field 'coverImageView'");
    target.logoView = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.logo, "field 'logoView'"), R.id.logo, "field 'logoView'");
    target.giftTopicView1 = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.gift_topic_1, "field 'giftTopicView1'"), R.id.gift_topic_1, "field 'giftTopicView1'");
    target.giftTopicView2 = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.gift_topic_2, "field 'giftTopicView2'"), R.id.gift_topic_2, "field 'giftTopicView2'");
    target.giftTopicView3 = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.gift_topic_3, "field 'giftTopicView3'"), R.id.gift_topic_3, "field 'giftTopicView3'");
    target.ribbon = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.ribbon, "field 'ribbon'"), R.id.ribbon, "field 'ribbon'");
    target.titleTextView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'titleTextView'"), R.id.title, "field 'titleTextView'");
    target.descriptionTextView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.description, "field 'descriptionTextView'"), R.id.description, "field 'descriptionTextView'");
    // No cast is needed because the field is a plain View; setItem shows or hides this container
    // as a whole.
    target.senderAttributionView = (View) finder.findRequiredView(source, R.id.sender_attribution, "field 'senderAttributionView'");
    target.senderName = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.sender_name, "field 'senderName'"), R.id.sender_name, "field 'senderName'");
    target.senderAvatar = (ImageView) finder.castView((View) finder.findRequiredView(source, R.id.sender_avatar, "field 'senderAvatar'"), R.id.sender_avatar, "field 'senderAvatar'");
    target.tos = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.tos, "field 'tos'"), R.id.tos, "field 'tos'");
    // Dimensions come from the source's resources, so they follow the device configuration at bind
    // time.
    Resources res = finder.getContext(source).getResources();
    // gapWidth spaces the topic labels in onLayout, both horizontally and between topic lines.
    target.gapWidth = res.getDimensionPixelSize(R.dimen.gift_cover_gap);
    target.extraSpacing = res.getDimensionPixelSize(R.dimen.page_padding);
    return unbinder;
  }
}
