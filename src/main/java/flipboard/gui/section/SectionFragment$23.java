/*
 * Filter that passes only flip events whose message is FLIP_FINISHED, for handlers that should act
 * once a flip has finished.
 */
package flipboard.gui.section;

import flipboard.app.flipping.FlipUtil;

import rx.functions.Func1;

class SectionFragment$23 implements Func1<FlipUtil.FlipEvent, Boolean> {
    final SectionFragment fragment;

    SectionFragment$23(SectionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Boolean call(FlipUtil.FlipEvent event) {
        return event.message == FlipUtil.Message.FLIP_FINISHED;
    }
}
