/*
 * Subscribes to the stored observable when the dialog's positive button is pressed. It uses a bare
 * ObserverAdapter that overrides nothing here, so this class handles none of the emitted items or
 * errors.
 */
package flipboard.gui.section;

import android.support.v4.app.DialogFragment;

import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.toolbox.rx.ObserverAdapter;

import rx.Observable;

class SectionFragment$53 extends FLDialogAdapter {
    final SectionFragment fragment;
    final Observable observable;

    SectionFragment$53(SectionFragment sectionFragment, Observable observable) {
        this.fragment = sectionFragment;
        this.observable = observable;
    }

    @Override
    public final void onPositiveClick(DialogFragment dialogFragment) {
        this.observable.subscribe(new ObserverAdapter());
    }
}
