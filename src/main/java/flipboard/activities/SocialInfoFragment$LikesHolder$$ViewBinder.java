/*
 * Binds a like-row holder. It finds the container, avatar, author name and bottom text views and
 * wires the container's click to SocialInfoFragment$LikesHolder$$ViewBinder$1. It then reads the
 * placeholder drawable and the small avatar size from resources and returns an unbinder that keeps
 * the container so it can detach the listener later.
 */
package flipboard.activities;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;

public class SocialInfoFragment$LikesHolder$$ViewBinder<T extends SocialInfoFragment$LikesHolder> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    SocialInfoFragment$LikesHolder$$ViewBinder$InnerUnbinder<T> unbinder = new SocialInfoFragment$LikesHolder$$ViewBinder$InnerUnbinder<>(target);

    View containerView = finder.findRequiredView(source, R.id.content, "field 'container' and method 'onClick'");
    target.container = containerView;
    // The unbinder needs its own reference because unbind clears target.container before it
    // removes the listener.
    unbinder.containerView = containerView;
    containerView.setOnClickListener(new SocialInfoFragment$LikesHolder$$ViewBinder$1(this, target));
    target.avatar = (FLMediaView) finder.castView(finder.findRequiredView(source, R.id.avatar, "field 'avatar'"), R.id.avatar, "field 'avatar'");
    target.authorName = (FLTextView) finder.castView(finder.findRequiredView(source, R.id.author_name, "field 'authorName'"), R.id.author_name, "field 'authorName'");
    target.bottomText = (FLTextView) finder.castView(finder.findRequiredView(source, R.id.bottom_text, "field 'bottomText'"), R.id.bottom_text, "field 'bottomText'");

    Context context = finder.getContext(source);
    Resources resources = context.getResources();
    target.placeholder = Utils.getDrawable(resources, context.getTheme(), R.drawable.author_drawable_placeholder);
    // avatarSize is set here so that the LikesHolder constructor, which runs this binding first,
    // can size the avatar from it.
    target.avatarSize = resources.getDimensionPixelSize(R.dimen.avatar_size_small);

    return unbinder;
  }
}
