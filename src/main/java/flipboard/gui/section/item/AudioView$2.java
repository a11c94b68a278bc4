/*
 * Turns the image just loaded into the item's image view into a darkened, blurred background
 * drawable. It runs on the computation scheduler inside the chain built in AudioView.setItem and
 * passes its result on to AudioView$1.
 */
package flipboard.gui.section.item;

import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import flipboard.app.R;
import flipboard.gui.section.ItemDisplayUtil;

import rx.functions.Func1;

class AudioView$2 implements Func1<Object, Drawable> {
    final AudioView audioView;

    AudioView$2(final AudioView audioView) {
        super();
        this.audioView = audioView;
    }

    @Override
    public Drawable call(Object loadedView) {
        // The argument is not used. The drawable is read back from the regular image view it was
        // loaded into and drawn at its intrinsic size into a new bitmap.
        Drawable drawable = audioView.imageView.getRegularImageView().getDrawable();
        Bitmap finalSrc = Bitmap.createBitmap(
                drawable.getIntrinsicWidth(),
                drawable.getIntrinsicHeight(),
                Bitmap.Config.ARGB_8888);
        android.graphics.Canvas canvas = new android.graphics.Canvas(finalSrc);
        drawable.draw(canvas);
        Bitmap bitmap = ItemDisplayUtil.blurBitmap(audioView.getContext(), finalSrc);
        // A null blur result is passed on as null, which AudioView$1 ignores.
        if (bitmap != null) {
            drawable = new BitmapDrawable(audioView.getResources(), bitmap);
            drawable.setColorFilter(audioView.getResources().getColor(
                    R.color.white_27), PorterDuff.Mode.DARKEN);
            return drawable;
        }
        return null;
    }
}
