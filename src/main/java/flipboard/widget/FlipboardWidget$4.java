/*
 * Error fallback for the image zip: any failure, including the timeout, yields two null bitmaps,
 * so placeholder images are shown.
 */
package flipboard.widget;

import android.graphics.Bitmap;

import rx.functions.Func1;

class FlipboardWidget$4 implements Func1<Throwable, Bitmap[]> {

	final FlipboardWidget widget;

	FlipboardWidget$4(FlipboardWidget widget) {
		this.widget = widget;
	}

	public Bitmap[] call(Throwable throwable) {
		return new Bitmap[] { null, null };
	}
}
