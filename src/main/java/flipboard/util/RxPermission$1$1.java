/*
 * For each upstream value, asks the activity for the permission and maps the resulting boolean
 * stream back to that same value.
 */
package flipboard.util;

import rx.functions.Func1;

class RxPermission$1$1 implements Func1 {
    final RxPermission$1 outer;

    RxPermission$1$1(RxPermission$1 outer) {
        this.outer = outer;
    }

    @Override
    public Object call(Object value) {
        return this.outer.activity.requestPermission(this.outer.permission).map(new RxPermission$1$1$1(this, value));
    }
}
