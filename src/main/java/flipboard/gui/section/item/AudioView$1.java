/*
 * Main-thread end of the blurred-background load started in AudioView.setItem. A non-null drawable
 * becomes the item's background. A null one, from a failed blur, leaves the placeholder color. A
 * load error is only logged.
 */
package flipboard.gui.section.item;

import android.graphics.drawable.Drawable;

import flipboard.toolbox.rx.ObserverAdapter;

class AudioView$1 extends ObserverAdapter {
    final AudioView audioView;

    AudioView$1(final AudioView audioView) {
        super();
        this.audioView = audioView;
    }

    @Override
    public void onNext(Object o) {
        Drawable drawable = (Drawable) o;
        if (drawable != null) {
            audioView.setBackgroundDrawable(drawable);
        }
    }

    @Override
    public void onError(Throwable throwable) {
        AudioView.log.error("onDownloadFailed, no bitmap to blur with.");
    }
}
