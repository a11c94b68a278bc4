package flipboard.gui.section;

import flipboard.toolbox.rx.RxBus$Event;

/**
 * Event that carries a detail activity name and a snapshot key. Its type() always returns null.
 */
public class SectionFragment$DetailActivitySnapshotMessage implements RxBus$Event<Enum> {
    String detailActivityName;

    String snapshotKey;

    public SectionFragment$DetailActivitySnapshotMessage(String detailActivityName, String snapshotKey) {
        this.detailActivityName = detailActivityName;

        this.snapshotKey = snapshotKey;
    }

    @Override
    public final Enum type() {
        return null;
    }
}
