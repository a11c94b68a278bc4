package flipboard.activities;

import com.rengwuxian.materialedittext.validation.METValidator;

/**
 * Title validator: a magazine title can't be blank. The title dialog keeps itself open and shakes
 * the field while it fails.
 */
class MagazinePreferencesActivity$MagazinePreferencesFragment$1 extends METValidator {
  final MagazinePreferencesActivity$MagazinePreferencesFragment fragment;

  MagazinePreferencesActivity$MagazinePreferencesFragment$1(MagazinePreferencesActivity$MagazinePreferencesFragment fragment, String s) {
    super(s);
    this.fragment = fragment;
  }

  @Override
  public final boolean isValid(CharSequence charSequence, boolean isEmpty) {
    return charSequence.toString().trim().length() > 0;
  }
}
