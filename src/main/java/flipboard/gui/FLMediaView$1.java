/*
 * Stops an animated image when a flip starts. On each event it reads the image view's current
 * drawable and stops it if it is Animatable, ignoring other drawables.
 */
package flipboard.gui;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import rx.functions.Action1;

class FLMediaView$1 implements Action1 {
   final FLMediaView mediaView;
   final ImageView imageView;

   FLMediaView$1(FLMediaView mediaView, ImageView imageView) {
      this.mediaView = mediaView;
      this.imageView = imageView;
   }

   @Override
   public void call(Object event) {
      Drawable drawable = this.imageView.getDrawable();
      if(drawable instanceof Animatable) {
         ((Animatable)drawable).stop();
      }

   }
}
