/*
 * Bus event that carries one playback message; type returns that message, so subscribers can
 * filter events by it.
 */
package flipboard.gui;

import flipboard.toolbox.rx.RxBus$Event;

public class FLFlippableVideoView$VideoStateEvent implements RxBus$Event {
    public FLFlippableVideoView$Message message;

    @Override
    public final Enum type() {
        return this.message;
    }

    public FLFlippableVideoView$VideoStateEvent(FLFlippableVideoView$Message message) {
        this.message = message;
    }
}
