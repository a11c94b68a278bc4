/*
 * Exposes a fragment's lifecycle events so bindFragment can end streams on DESTROY.
 */
package flipboard.toolbox.rx;

import com.trello.rxlifecycle.FragmentEvent;

import rx.Observable;

public interface LifecycleFragment {
    Observable<FragmentEvent> lifecycle();
}
