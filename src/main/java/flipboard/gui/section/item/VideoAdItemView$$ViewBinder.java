/*
 * Wires the child views of a VideoAdItemView to its package-visible fields. bind looks up each
 * view by resource id in source through the finder, casts it to the field's type and assigns it.
 * It then returns an unbinder holding the same target, so those fields can be cleared later. The
 * quoted field names are passed along only to describe a missing or mistyped view.
 */
package flipboard.gui.section.item;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLFlippableVideoView;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;

public class VideoAdItemView$$ViewBinder<T extends VideoAdItemView> implements ViewBinder<T> {
  @Override
  public final Unbinder bind(Finder finder, T target, Object source) {
    // The unbinder is created before any lookup but is returned only after all ten fields are
    // assigned; if a required view is absent or has the wrong type, the call fails and no unbinder
    // reaches the caller.
    VideoAdItemView$$ViewBinder$InnerUnbinder unbinder = new VideoAdItemView$$ViewBinder$InnerUnbinder(target);
    target.promotedLabel = ((FLTextView) finder.castView(finder.findRequiredView(source, R.id.promoted_label, "field 'promotedLabel'"), R.id.promoted_label, "field 'promotedLabel'"));
    target.videoFrame = ((FrameLayout) finder.castView(finder.findRequiredView(source, R.id.video_frame, "field 'videoFrame'"), R.id.video_frame, "field 'videoFrame'"));
    target.videoText = ((LinearLayout) finder.castView(finder.findRequiredView(source, R.id.video_text, "field 'videoText'"), R.id.video_text, "field 'videoText'"));
    target.playButton = ((ImageView) finder.castView(finder.findRequiredView(source, R.id.play_icon, "field 'playButton'"), R.id.play_icon, "field 'playButton'"));
    target.videoView = ((FLFlippableVideoView) finder.castView(finder.findRequiredView(source, R.id.video_view, "field 'videoView'"), R.id.video_view, "field 'videoView'"));
    target.progressBar = ((ProgressBar) finder.castView(finder.findRequiredView(source, R.id.progress, "field 'progressBar'"), R.id.progress, "field 'progressBar'"));
    target.fallbackImage = ((FLMediaView) finder.castView(finder.findRequiredView(source, R.id.fallback_image, "field 'fallbackImage'"), R.id.fallback_image, "field 'fallbackImage'"));
    target.title = ((FLTextView) finder.castView(finder.findRequiredView(source, R.id.video_title, "field 'title'"), R.id.video_title, "field 'title'"));
    target.description = ((FLTextView) finder.castView(finder.findRequiredView(source, R.id.video_description, "field 'description'"), R.id.video_description, "field 'description'"));
    target.callToActionView = ((FLTextView) finder.castView(finder.findRequiredView(source, R.id.video_cta, "field 'callToActionView'"), R.id.video_cta, "field 'callToActionView'"));
    return unbinder;
  }
}
