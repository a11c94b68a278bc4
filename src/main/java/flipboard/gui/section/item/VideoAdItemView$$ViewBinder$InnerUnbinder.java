/*
 * Releases the view references that the matching binder assigned on a VideoAdItemView, setting
 * each bound field to null and then dropping its own reference to that view.
 */
package flipboard.gui.section.item;

import butterknife.Unbinder;

/**
 * Simplest possible {@link Unbinder} implementation.
 */
public class VideoAdItemView$$ViewBinder$InnerUnbinder<T extends VideoAdItemView> implements Unbinder {
    private T target;

    protected VideoAdItemView$$ViewBinder$InnerUnbinder(T target) {
        this.target = target;
    }

    @Override
    public void unbind() {
        // A second call to unbind fails here, because the last step below clears target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.promotedLabel = null;
        target.videoFrame = null;
        target.videoText = null;
        target.playButton = null;
        target.videoView = null;
        target.progressBar = null;
        target.fallbackImage = null;
        target.title = null;
        target.description = null;
        target.callToActionView = null;
        target = null;
    }
}
