/*
 * Base bus event that carries a title string resource id. type() returns the mutable type field,
 * which starts as SOURCE_MUTED unless a subclass assigns another value.
 */
package flipboard.gui.section;

import flipboard.toolbox.rx.RxBus$Event;

public abstract class SectionFragment$UserBusMessage implements RxBus$Event {
    public final int titleResId;
    public SectionFragment$UserBusMessage$Type type;

    @Override
    public final Enum type() {
        return this.type;
    }

    public SectionFragment$UserBusMessage(int titleResId) {
        this.titleResId = titleResId;
        this.type = SectionFragment$UserBusMessage$Type.SOURCE_MUTED;
    }
}
