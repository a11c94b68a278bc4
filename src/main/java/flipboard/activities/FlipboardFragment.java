/*
 * Base fragment that republishes its own lifecycle callbacks as an RxJava event stream and adds a
 * few shared behaviours for subclasses. Each framework callback pushes the matching FragmentEvent
 * into one BehaviorSubject, and lifecycle() hands out a read-only, buffered view of that subject.
 * Setup callbacks call super before emitting, while teardown callbacks emit before calling super.
 * It also tags every launched Intent, routes toolbar menu clicks to onOptionsItemSelected, and
 * tracks attachment in a public flag.
 */
package flipboard.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.trello.rxlifecycle.FragmentEvent;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.toolbox.rx.LifecycleFragment;

import rx.Observable;
import rx.internal.operators.OperatorAsObservable;
import rx.internal.operators.OperatorOnBackpressureBuffer;
import rx.subjects.BehaviorSubject;

/**
 * Base fragment class.
 *
 * Provides an `Observable<FragmentEvent>` accessible by the `lifecycle()` method that emits an item
 * whenever the fragment lifecycle changes.
 */
public class FlipboardFragment extends Fragment implements LifecycleFragment {
    /**
     * Set to false in onAttach(Context) and to true in onDetach, so outside code can check whether
     * the fragment has been detached.
     */
    public boolean detached;

    /**
     * A BehaviorSubject replays its latest event to each new subscriber, so a late subscriber
     * still learns the current stage (for example START) without waiting for the next callback.
     */
    private final BehaviorSubject<FragmentEvent> lifecycleSubject = BehaviorSubject.create();

    @Override
    public final Observable<FragmentEvent> lifecycle() {
        // Wrapping the subject with the as-observable operator stops callers from casting it back
        // and calling onNext. The backpressure buffer holds events for consumers that cannot keep
        // up, so no lifecycle event is dropped.
        return lifecycleSubject.lift(OperatorAsObservable.<FragmentEvent>instance()).lift(OperatorOnBackpressureBuffer.<FragmentEvent>instance());
    }

    @Override
    public void startActivity(Intent intent) {
        // The extra is added only when it is absent, so a value the caller set explicitly is kept.
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        if (!intent.hasExtra("launched_by_flipboard_activity")) {
            intent.putExtra("launched_by_flipboard_activity", true);
        }
        super.startActivityForResult(intent, requestCode);
    }

    /**
     * ATTACH is emitted from this Activity overload, while the detached flag is reset in the
     * Context overload further down.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        lifecycleSubject.onNext(FragmentEvent.ATTACH);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        lifecycleSubject.onNext(FragmentEvent.CREATE_VIEW);

        // forward toolbar menu clicks to the fragment's options menu
        if (hasOptionsMenu()) {
            // The fragment's own layout is searched first. If it has no toolbar, the host
            // activity's toolbar is used, which assumes the host is a FlipboardActivity.
            FLToolbar toolbar = (FLToolbar) view.findViewById(R.id.toolbar);
            if (toolbar == null) {
                toolbar = getFlipboardActivity().getToolbar();
            }
            if (toolbar != null) {
                toolbar.addMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        return onOptionsItemSelected(item);
                    }
                });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycleSubject.onNext(FragmentEvent.START);
    }

    @Override
    public void onStop() {
        // On teardown the event goes out before super runs, so subscribers can unsubscribe or
        // release resources while the fragment is still in its previous state.
        lifecycleSubject.onNext(FragmentEvent.STOP);
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY_VIEW);
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        lifecycleSubject.onNext(FragmentEvent.DESTROY);
        super.onDestroy();
        // Runs last, after DESTROY has been emitted and super.onDestroy has returned.
        FlipboardApplication.checkForLeaks(this);
    }

    @Override
    public void onAttach(Context activity) {
        detached = false;
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        detached = true;
        lifecycleSubject.onNext(FragmentEvent.DETACH);
        super.onDetach();
    }

    /**
     * The cast assumes the host activity is a FlipboardActivity and throws ClassCastException
     * otherwise. Before attachment getActivity() is null, so this returns null.
     */
    public final FlipboardActivity getFlipboardActivity() {
        return (FlipboardActivity)getActivity();
    }
}
