/*
 * Zip combiner that packs the main image and the avatar, in that order, into a two-element array
 * for FlipboardWidget$3.
 */
package flipboard.widget;

import android.graphics.Bitmap;

import rx.functions.Func2;

class FlipboardWidget$5 implements Func2<Bitmap, Bitmap, Bitmap[]> {

	final FlipboardWidget widget;

	FlipboardWidget$5(FlipboardWidget widget) {
		this.widget = widget;
	}

	public final Bitmap[] call(Bitmap bitmap1, Bitmap bitmap2) {
		return new Bitmap[] { bitmap1, bitmap2 };
	}
}
