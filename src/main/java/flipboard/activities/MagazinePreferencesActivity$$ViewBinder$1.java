/*
 * Handles a tap on the magazine save button. It copies the edited title, description and switch
 * states from the preferences fragment into that fragment's Magazine, stores the magazine on the
 * user and sends an edit request to the server. A progress dialog is scheduled to appear after a
 * delay, and the request's observer ($5) cancels that schedule and reports the outcome.
 */
package flipboard.activities;

import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import flipboard.app.R;
import flipboard.gui.dialog.FLProgressDialogFragment;
import flipboard.model.Magazine;
import flipboard.service.Flap$EditMagazineRequest;
import flipboard.service.FlipboardManager;
import flipboard.service.Section$MagazineVisibility;
import flipboard.service.User;
import flipboard.toolbox.JavaUtil;

class MagazinePreferencesActivity$$ViewBinder$1 extends DebouncingOnClickListener {
  final MagazinePreferencesActivity$$ViewBinder binder;

  final MagazinePreferencesActivity target;

  MagazinePreferencesActivity$$ViewBinder$1(final MagazinePreferencesActivity$$ViewBinder binder, final MagazinePreferencesActivity target) {
    super();
    this.binder = binder;
    this.target = target;
  }

  @Override
  public final void doClick(final View view) {
    final MagazinePreferencesActivity target = this.target;
    // Result 0 (Activity.RESULT_CANCELED) is what the caller gets after a save; only the delete
    // path in $7 sets 1.
    target.setResult(0);
    final MagazinePreferencesActivity$MagazinePreferencesFragment magazineFragment = target.magazineFragment;
    // The dialog instance is shared by three helpers: its own listener ($3) only dismisses it on
    // cancel, $4 shows it, and the observer cancels $4 and dismisses it when the server answers.
    final FLProgressDialogFragment saveProgressDialog = new FLProgressDialogFragment();
    saveProgressDialog.setMessage(R.string.magazine_saving_progress);
    saveProgressDialog.listener = new MagazinePreferencesActivity$MagazinePreferencesFragment$3(magazineFragment);
    final MagazinePreferencesActivity$MagazinePreferencesFragment$4 finishEditing = new MagazinePreferencesActivity$MagazinePreferencesFragment$4(magazineFragment, saveProgressDialog);
    final MagazinePreferencesActivity$MagazinePreferencesFragment$5 observer = new MagazinePreferencesActivity$MagazinePreferencesFragment$5(magazineFragment, finishEditing, saveProgressDialog);
    // The preference summaries hold the current edited values, because the edit dialogs write
    // accepted text there. The title summary must be non-null since toString is called on it,
    // while the description goes through JavaUtil.asString.
    magazineFragment.magazine.title = magazineFragment.titlePreference.getSummary().toString().trim();
    magazineFragment.magazine.description = JavaUtil.asString(magazineFragment.descriptionPreference.getSummary()).trim();
    // A checked discoverable switch maps to a public magazine and an unchecked one to a private
    // magazine.
    magazineFragment.magazine.magazineVisibility = magazineFragment.discoverableSwitch.isChecked() ? Section$MagazineVisibility.publicMagazine : Section$MagazineVisibility.privateMagazine;
    magazineFragment.magazine.magazineContributorsCanInviteOthers = magazineFragment.membersCanInviteSwitch.isChecked();
    final User user = magazineFragment.flipboardManager.user;
    final Magazine magazine = magazineFragment.magazine;
    // The user's copy is updated before the server confirms, and $5$1 updates it again on success.
    user.updateMagazine(magazine);
    new Flap$EditMagazineRequest(user.manager, user).editMagazine(magazine.magazineTarget, magazine.magazineVisibility, magazine.title, magazine.description, magazine.magazineCategory, magazine.magazineContributorsCanInviteOthers, observer);
    // the progress dialog only shows up if saving takes longer than half a second
    FlipboardManager.instance.postDelayed(500L, finishEditing);
  }
}
