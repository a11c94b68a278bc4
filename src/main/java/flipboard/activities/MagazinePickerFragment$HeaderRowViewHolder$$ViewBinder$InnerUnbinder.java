/*
 * The header row binder returns this unbinder; no click handlers are attached, so unbind only
 * drops the holder reference.
 */
package flipboard.activities;

import butterknife.Unbinder;

public class MagazinePickerFragment$HeaderRowViewHolder$$ViewBinder$InnerUnbinder<T extends MagazinePickerFragment$HeaderRowViewHolder> implements Unbinder {
   private T target;

   protected MagazinePickerFragment$HeaderRowViewHolder$$ViewBinder$InnerUnbinder(T target) {
      this.target = target;
   }

   @Override
   public void unbind() {
      target = null;
   }
}
