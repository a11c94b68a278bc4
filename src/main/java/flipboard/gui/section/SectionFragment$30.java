/*
 * Filter that passes only flip events whose message is FLIPS_IDLE, for handlers that should act
 * only at that point.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;

import rx.functions.Func1;

class SectionFragment$30 implements Func1<FlipUtil.FlipEvent, Boolean> {
    final SectionFragment fragment;

    SectionFragment$30(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean call(FlipUtil.FlipEvent flipEvent) {
        return flipEvent.message == FlipUtil.Message.FLIPS_IDLE;
    }
}
