/*
 * Receives the bitmap load result. On success it sets the bitmap, starts the show animation, then
 * runs a second load of the same URL with that bitmap as placeholder. On an error or the timeout
 * it shows a toast and finishes the activity.
 */
package flipboard.activities;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.Load;
import flipboard.util.Load$CompleteLoader;

class ImagePopupActivity$3 extends ObserverAdapter {
    final FLMediaView imageView;
    final ImagePopupActivity activity;

    @Override
    public void onNext(Object obj) {
        Bitmap result = (Bitmap) obj;
        this.imageView.setBitmap(result);
        this.activity.popupContainer.show();
        // Using the first bitmap as the placeholder keeps the image visible while the second load
        // runs.
        Load$CompleteLoader load = Load.createLoader(this.imageView.getContext()).placeholder(new BitmapDrawable(this.activity.getResources(), result)).prepare().load(this.activity.imageUrl);
        if (load.shouldLoad()) {
            load.into(this.imageView);
        }
    }

    @Override
    public void onError(Throwable t) {
        this.activity.getToast().show(R.drawable.close_x, this.activity.getString(R.string.activity_load_error));
        this.activity.finish();
    }

    ImagePopupActivity$3(ImagePopupActivity imagePopupActivity, FLMediaView fLMediaView) {
        this.activity = imagePopupActivity;
        this.imageView = fLMediaView;
    }
}
