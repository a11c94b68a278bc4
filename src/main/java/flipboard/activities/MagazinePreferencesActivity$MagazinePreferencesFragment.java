/*
 * Preference screen for editing one magazine. newInstance packs the magazine JSON and the section
 * id into the arguments, and onCreate parses them, fills the title and description summaries, sets
 * the switches and removes rows that don't apply. Clicks on rows either open edit dialogs, which
 * write accepted text back into the summaries, or start share, cover-reset, delete and
 * member-management actions. The activity's save handler reads these fields directly and copies
 * them into the magazine before sending it.
 */
package flipboard.activities;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;

import flipboard.app.R;
import flipboard.gui.dialog.EditTextDialogFragment;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.settings.FLSwitchPreference;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.Section$MagazineVisibility;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.ActivityUtil;
import flipboard.util.ShareHelper;

public class MagazinePreferencesActivity$MagazinePreferencesFragment
  extends FLBasePreferenceFragment
{
  /**
   * Set in onCreate from getActivity(); the callbacks use it for strings, toasts, dialogs and
   * finishing the screen.
   */
  FlipboardActivity activity;
  FLSwitchPreference discoverableSwitch;
  final FlipboardManager flipboardManager = FlipboardManager.instance;
  FLSwitchPreference membersCanInviteSwitch;
  /**
   * Parsed from the argument JSON, then changed in place by the save handler.
   */
  Magazine magazine;
  Preference descriptionPreference;
  /**
   * Looked up by section id; it supplies the contributors, the share target and the cover to
   * reset.
   */
  private Section section;
  Preference titlePreference;
  
  public static MagazinePreferencesActivity$MagazinePreferencesFragment newInstance(String magazineJson, String sectionId)
  {
    // Capacity two matches the two keys. A null JSON leaves the object key absent, and onCreate
    // treats that as an error.
    Bundle arguments = new Bundle(2);
    if (magazineJson != null) {
    	arguments.putString("edit_magazine_object", magazineJson);
    }
    arguments.putString("edit_magazine_sectionid", sectionId);
    MagazinePreferencesActivity$MagazinePreferencesFragment fragment = new MagazinePreferencesActivity$MagazinePreferencesFragment();
    fragment.setArguments(arguments);
    return fragment;
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    Bundle arguments = getArguments();
    
    // Missing arguments or a missing magazine key skip all setup and fall through to the error
    // branches below.
    if ((arguments != null) && (arguments.containsKey("edit_magazine_object")))
    {
      this.magazine = JsonSerializationWrapper.fromJson(arguments.getString("edit_magazine_object"), Magazine.class);
      this.section = this.flipboardManager.user.findSection(arguments.getString("edit_magazine_sectionid"));
      this.activity = ((FlipboardActivity) getActivity());
      addPreferencesFromResource(R.xml.magazine_preferences);
      this.titlePreference = findPreference("pref_key_mag_title");
      this.titlePreference.setSummary(this.magazine.title);
      this.descriptionPreference = findPreference("pref_key_mag_description");
      this.descriptionPreference.setSummary(this.magazine.description);
      this.discoverableSwitch = ((FLSwitchPreference)findPreference("pref_key_mag_discoverable"));
      // When the user's loaded flag is true, the switch is forced off and disabled with a fixed
      // summary; otherwise it shows whether the magazine is visible.
      if (FlipboardManager.instance.user.loaded)
      {
        this.discoverableSwitch.setSummary(R.string.magazine_discoverability_summary);
        this.discoverableSwitch.setSummaryOn(null);
        this.discoverableSwitch.setSummaryOff(null);
        this.discoverableSwitch.setChecked(false);
        this.discoverableSwitch.setEnabled(false);
      }
      else
      {
        this.discoverableSwitch.setChecked(this.magazine.isMagazineVisible());
      }
      this.membersCanInviteSwitch = ((FLSwitchPreference)findPreference("pref_key_members_can_invite"));
      // The invite row stays only for public magazines; for any other visibility it is removed,
      // although the save handler still reads the switch's checked state.
      if (this.magazine.magazineVisibility == Section$MagazineVisibility.publicMagazine)
      {
        this.membersCanInviteSwitch.setChecked(this.magazine.magazineContributorsCanInviteOthers);
      }
      else
      {
        PreferenceCategory category = (PreferenceCategory)findPreference("pref_cat_key_general");
        Preference membersCanInvitePreference = findPreference("pref_key_members_can_invite");
        category.removePreference(membersCanInvitePreference);
      }
      // without contributors there are no members to manage
      if ((this.section.contributors == null) || (this.section.contributors.isEmpty()))
      {
        PreferenceCategory group = (PreferenceCategory)findPreference("pref_cat_key_general");
        Preference manageMembersPreference = findPreference("pref_key_manage_members");
        group.removePreference(manageMembersPreference);
      }
    }
    
    else if (FlipboardManager.instance.debugBuild) {
      // Debug builds fail at once; other builds log an unwanted event and close the activity,
      // leaving the fields unset.
      throw new IllegalArgumentException("Missing magazine object json!!");
    } else {
      FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "missing_magazine_in_edit_magazine");
      getActivity().finish();
    }
  }
  
  @Override
  public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
  {
    boolean bool;
    
    // Every clicked preference needs a non-null key, because a switch on a null String throws
    // NullPointerException. A true result means the click was handled here, while share, invite,
    // manage members and unknown keys return false.
    switch (preference.getKey())
    {
    default: 
      bool = false;
      break;
    case "pref_key_mag_title":
      EditTextDialogFragment editDialog = new EditTextDialogFragment();
      editDialog.inputType = 663552;
      // Titles are limited to 140 characters on one line, and an extra validator is added below.
      editDialog.maxLength = 140;
      editDialog.singleLine = true;
      // The dialog starts from the summary, so reopening it shows the last accepted text rather
      // than the stored magazine title.
      editDialog.text = preference.getSummary();
      MagazinePreferencesActivity$MagazinePreferencesFragment$1 titleValidator = new MagazinePreferencesActivity$MagazinePreferencesFragment$1(this, "");
      editDialog.validators.add(titleValidator);
      showEditDialog(editDialog, preference, R.string.magazine_edit_title_title);
      bool = true;
      break;
    case "pref_key_mag_description": 
      EditTextDialogFragment descriptionDialog = new EditTextDialogFragment();
      descriptionDialog.inputType = 147456;
      // The description allows up to eight lines and gets no validator.
      descriptionDialog.maxLines = 8;
      descriptionDialog.text = preference.getSummary();
      showEditDialog(descriptionDialog, preference, R.string.magazine_edit_description_title);
      bool = true;
      break;
    case "pref_key_reset_cover":
      // The outcome is reported only by $6, through a toast or a log line.
      ShareHelper.promoteToCover(this.section, null, new MagazinePreferencesActivity$MagazinePreferencesFragment$6(this));
      bool = true;
      break;
    case "pref_key_members_delete": 
      FLAlertDialogFragment deleteDialog = new FLAlertDialogFragment();
      deleteDialog.title = this.activity.getString(R.string.magazine_delete_title);
      deleteDialog.message = Format.format(this.activity.getString(R.string.magazine_delete_message), this.magazine.title);
      // The buttons are swapped, with positive meaning cancel and negative meaning delete, so $7
      // acts in onNegativeClick.
      deleteDialog.setPositiveButton(R.string.button_cancel);
      deleteDialog.setNegativeButton(R.string.magazine_delete_button);
      deleteDialog.listener = new MagazinePreferencesActivity$MagazinePreferencesFragment$7(this);
      deleteDialog.show(this.activity.getSupportFragmentManager(), "delete_magazine_dialog");
      bool = true;
      break;
    case "pref_key_share_link": 
      ShareHelper.shareSection(this.activity, this.section, false, "magazine_menu");
      bool = false;
      break;
    case "pref_key_invite_people": 
      ShareHelper.shareSection(this.activity, this.section, true, "magazine_menu");
      bool = false;
      break;
    case "pref_key_manage_members": 
      // With no contributors the click does nothing.
      if ((this.section.contributors != null) && (!this.section.contributors.isEmpty())) {
        ActivityUtil.openSectionSettings(this.activity, this.section.tocSection.remoteid, "magazine_menu");
      }
      bool = false;
      break;
    }
    return bool;
  }

  private void showEditDialog(EditTextDialogFragment dialog, Preference preference, int stringResourceId)
  {
    dialog.setTitle(stringResourceId);
    // Auto-dismiss is off so that invalid input keeps the dialog open; $2 dismisses it only after
    // validation passes.
    dialog.autoDismiss = false;
    dialog.setPositiveButton(R.string.button_ok);
    dialog.setNegativeButton(R.string.button_cancel);
    dialog.listener = new MagazinePreferencesActivity$MagazinePreferencesFragment$2(this, dialog, preference);
    dialog.show(this.activity, "edit_dialog");
  }
}
