package flipboard.util;

import rx.functions.Func1;

/**
 * Lets the captured value through unchanged when granted. A denial throws with the permission's
 * name.
 */
class RxPermission$1$1$1 implements Func1 {
    final /* synthetic */ RxPermission$1$1 this$1;
    final /* synthetic */ Object val$value;

    RxPermission$1$1$1(RxPermission$1$1 this$1, Object obj) {
        this.this$1 = this$1;
        this.val$value = obj;
    }

    @Override
    public Object call(Object granted) {
        if (((Boolean) granted).booleanValue()) {
            return this.val$value;
        }
        throw new RuntimeException("Permission not granted: " + this.this$1.this$0.val$permission);
    }
}
