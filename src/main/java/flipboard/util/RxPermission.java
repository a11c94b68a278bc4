/*
 * Builds the transformer that holds back a stream's values until an activity permission is
 * granted.
 */
package flipboard.util;

import flipboard.activities.FlipboardActivity;

import rx.Observable;

public class RxPermission {

    public static <T> Observable.Transformer<T, T> requirePermission(FlipboardActivity activity, String permission) {
        return new RxPermission$1(activity, permission);
    }
}
