/*
 * Debounced click handler for the invite view. It asks FlapClient for a link to the cover's
 * section, passes the result to CoverContributors$4 to share it, and ties the subscription to the
 * target view's lifetime.
 */
package flipboard.gui.section.cover;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.activities.FlipboardActivity;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;

class CoverContributors$$ViewBinder$1 extends DebouncingOnClickListener {
  final CoverContributors$$ViewBinder binder;
  final CoverContributors target;

  CoverContributors$$ViewBinder$1(CoverContributors$$ViewBinder binder, CoverContributors target) {
    this.binder = binder;
    this.target = target;
  }

  @Override
  public final void doClick(View view) {
    CoverContributors target = this.target;
    FlipboardActivity activity = (FlipboardActivity) target.getContext();
    // The share step sits in doOnNext, so it runs only when a link value arrives.
    FlapClient.createSectionLink(activity, target.section.tocSection.remoteid, target.section.getTitle(), target.section.tocSection.getImage(), true).doOnNext(new CoverContributors$4(target, activity)).compose(BindTransformer.bindView(target)).subscribe(new ObserverAdapter());
  }
}
