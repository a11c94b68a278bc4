/*
 * Builds the table of contents for the fragment's activity; the fragment posts it to the UI thread
 * after a successful account result.
 */
package flipboard.activities;

import flipboard.util.TOCBuilder;

class MagazinePickerFragment$2 implements Runnable {
   final MagazinePickerFragment fragment;

   MagazinePickerFragment$2(MagazinePickerFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public void run() {
      TOCBuilder.startBuilding((FlipboardActivity) this.fragment.getActivity());
   }
}
