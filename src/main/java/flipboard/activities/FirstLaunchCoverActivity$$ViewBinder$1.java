/*
 * Handles a tap on the sign-in view of the first-launch cover: it marks sign-in as clicked for the
 * exit usage event and starts an account flow whose result the activity reads in onActivityResult.
 */
package flipboard.activities;

import android.content.Intent;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.abtest.testcase.FirstLaunchTest;
import flipboard.util.ActivityUtil;

class FirstLaunchCoverActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final FirstLaunchCoverActivity$$ViewBinder binder;
  final FirstLaunchCoverActivity target;
  
  FirstLaunchCoverActivity$$ViewBinder$1(FirstLaunchCoverActivity$$ViewBinder binder, FirstLaunchCoverActivity target) {
    this.binder = binder;
    this.target = target;
  }
  
  @Override
  public final void doClick(View view) {
    target.signInClicked = true;
    // Both branches use request code 10612, which onActivityResult matches to close the cover when
    // the flow returns RESULT_OK.
    if (FirstLaunchTest.shouldUseNewSignInDesign()) {
      ActivityUtil.openAccountSelection(target, true, 10612);
      return;
    } 
    target.startActivityForResult((new Intent(target, LoginActivity.class)).putExtra("in_first_launch", true), 10612);
  }
}
