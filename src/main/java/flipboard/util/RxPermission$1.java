/*
 * A transformer that flat-maps each emitted value through a permission request, so values reach
 * downstream only after the activity reports the permission as granted.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;

import rx.Observable;

final class RxPermission$1 implements Observable.Transformer {
    final FlipboardActivity activity;
    final String permission;

    RxPermission$1(FlipboardActivity flipboardActivity, String str) {
        this.activity = flipboardActivity;
        this.permission = str;
    }

    @Override
    public final Object call(Object search) {
        return ((Observable) search).flatMap(new RxPermission$1$1(this));
    }
}
