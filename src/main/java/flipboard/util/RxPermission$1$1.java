package flipboard.util;

import rx.functions.Func1;

class RxPermission$1$1 implements Func1 {
    final /* synthetic */ RxPermission$1 this$0;

    RxPermission$1$1(RxPermission$1 this$0) {
        this.this$0 = this$0;
    }

    /**
     * A separate permission request is made for every incoming value, not once per subscription.
     */
    @Override
    public Object call(Object value) {
        return this.this$0.val$activity.requestPermission(this.this$0.val$permission).map(new RxPermission$1$1$1(this, value));
    }
}
