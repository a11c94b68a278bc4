/*
 * Maps the boolean answer of a permission request back to the upstream value when it is true, and
 * otherwise throws so the stream errors with the permission name.
 */
package flipboard.util;

import rx.functions.Func1;

class RxPermission$1$1$1 implements Func1 {
    final RxPermission$1$1 outer;
    final Object value;

    RxPermission$1$1$1(RxPermission$1$1 outer, Object obj) {
        this.outer = outer;
        this.value = obj;
    }

    @Override
    public Object call(Object granted) {
        if (((Boolean) granted).booleanValue()) {
            return this.value;
        }
        throw new RuntimeException("Permission not granted: " + this.outer.outer.permission);
    }
}
