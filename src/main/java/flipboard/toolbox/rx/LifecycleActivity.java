/*
 * Exposes an activity's lifecycle events so bindActivity can end streams on DESTROY.
 */
package flipboard.toolbox.rx;

import com.trello.rxlifecycle.ActivityEvent;

import rx.Observable;

public interface LifecycleActivity {
    Observable<ActivityEvent> lifecycle();
}
