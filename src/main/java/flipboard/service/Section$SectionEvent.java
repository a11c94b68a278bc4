/*
 * An RxBus event pairing a section message with the section it concerns; type() lets the bus
 * filter events by message.
 */
package flipboard.service;

import flipboard.toolbox.rx.RxBus$Event;

public class Section$SectionEvent implements RxBus$Event {

	public final Section$SectionMessage type;
	public final Section section;

	@Override
	public final Enum type() {
		return type;
	}

	public Section$SectionEvent(Section$SectionMessage type, Section section) {
		this.type = type;
		this.section = section;
	}
}
