/*
 * Shows or hides the hint overlay with flip activity: it hides the overlay as soon as a flip
 * starts and shows it again, for this fragment and section, once flips go idle. Other flip
 * messages are ignored.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;
import flipboard.toolbox.rx.SubscriberAdapter;

class SectionFragment$5 extends SubscriberAdapter {
    final SectionFragment fragment;

    SectionFragment$5(SectionFragment sectionFragment) {
        this.fragment = sectionFragment;
    }

    @Override
    public void onNext(Object obj) {
        FlipUtil.FlipEvent flipUtil$FlipEvent = (FlipUtil.FlipEvent) obj;
        if (flipUtil$FlipEvent.message == FlipUtil.Message.FLIP_STARTED) {
            this.fragment.hintOverlay.hide();
        } else if (flipUtil$FlipEvent.message == FlipUtil.Message.FLIPS_IDLE) {
            this.fragment.hintOverlay.show(this.fragment, this.fragment.section);
        }
    }
}
