/*
 * Ignores the incoming value and emits the target ImageView instead, so the stream downstream
 * yields the view.
 */
package flipboard.util;

import android.widget.ImageView;

import rx.functions.Func1;

class Load$CompleteLoader$7 implements Func1 {
    final Load$CompleteLoader loader;
    final ImageView view;

    Load$CompleteLoader$7(Load$CompleteLoader loader, ImageView view) {
        this.loader = loader;
        this.view = view;
    }

    @Override
    public Object call(Object o) {
        return view;
    }
}
