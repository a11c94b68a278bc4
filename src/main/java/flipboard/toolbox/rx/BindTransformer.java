/*
 * Builds RxLifecycle transformers that stop an Observable when its activity or fragment reports
 * DESTROY, or when a view is detached from its window.
 */
package flipboard.toolbox.rx;

import android.view.View;

import com.trello.rxlifecycle.ActivityEvent;
import com.trello.rxlifecycle.FragmentEvent;
import com.trello.rxlifecycle.RxLifecycle;

import rx.Observable;

public class BindTransformer {
    /**
     * Apply with compose(); emissions stop once activity.lifecycle() emits DESTROY.
     */
    public static <T> Observable.Transformer<T, T> bindActivity(LifecycleActivity activity) {
        return RxLifecycle.bindUntilEvent(activity.lifecycle(), ActivityEvent.DESTROY);
    }

    public static <T> Observable.Transformer<T, T> bindFragment(LifecycleFragment fragment) {
        return RxLifecycle.bindUntilEvent(fragment.lifecycle(), FragmentEvent.DESTROY);
    }

    public static <T> Observable.Transformer<T, T> bindView(View view) {
        return RxLifecycle.bindView(view);
    }
}
