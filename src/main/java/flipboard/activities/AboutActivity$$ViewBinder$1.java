/*
 * Handles taps on the About screen's logo by opening the Helpshift help screen for the activity;
 * DebouncingOnClickListener drops repeated taps arriving in quick succession.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.util.HelpshiftHelper;

class AboutActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final AboutActivity$$ViewBinder binder;
  final AboutActivity activity;

  AboutActivity$$ViewBinder$1(AboutActivity$$ViewBinder binder, AboutActivity activity) {
    this.binder = binder;
    this.activity = activity;
  }

  @Override
  public final void doClick(View view) {
      HelpshiftHelper.showHelp(activity, null);
  }
}
