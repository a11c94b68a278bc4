/*
 * Filter that passes only flip events whose message is FLIP_WILL_COMPLETE, so later handlers can
 * act before the flip fully finishes.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;

import rx.functions.Func1;

class SectionFragment$26 implements Func1<FlipUtil.FlipEvent, Boolean> {
    final SectionFragment fragment;

    SectionFragment$26(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean call(FlipUtil.FlipEvent event) {
        return event.message == FlipUtil.Message.FLIP_WILL_COMPLETE;
    }
}
