/*
 * Debounced click handler for the get-started button: it opens the create-magazine flow from the
 * hosting activity, then after one second dismisses that activity's bottom sheet on the main
 * thread.
 */
package flipboard.gui.hints;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.activities.FlipboardActivity;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.ActivityUtil;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

class ContributorGetStartedView$$ViewBinder$1 extends DebouncingOnClickListener {
  final ContributorGetStartedView$$ViewBinder binder;
  final ContributorGetStartedView view;

  ContributorGetStartedView$$ViewBinder$1(ContributorGetStartedView$$ViewBinder binder, ContributorGetStartedView view) {
    this.binder = binder;
    this.view = view;
  }

  @Override
  public final void doClick(View clickedView) {
    ContributorGetStartedView view = this.view;
    // The view's context must be the activity itself; any other context type makes this cast fail.
    FlipboardActivity flipboardActivity = (FlipboardActivity) view.getContext();
    ActivityUtil.openCreateMagazine(flipboardActivity, "group_edu", true);
    // The subscription exists only to start the timer; the dismissal runs in the doOnNext action,
    // with the tick value ignored.
    Observable.timer(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(new ContributorGetStartedView$1(view, flipboardActivity))
        .subscribe(new ObserverAdapter());
  }
}
