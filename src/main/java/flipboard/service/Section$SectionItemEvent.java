/*
 * An RxBus event for a section's itemBus: NEW_ITEM carries one item with a null list,
 * REFRESH_ENDED carries the section's whole list with a null item.
 */
package flipboard.service;

import flipboard.model.FeedItem;
import flipboard.toolbox.rx.RxBus$Event;

import java.util.List;

public class Section$SectionItemEvent implements RxBus$Event {
	public final Section.SectionItemMessage type;
	public final List<FeedItem> items;
	public final FeedItem item;
	/**
	 * The only mutable field; the update observer passes true in each event it posts.
	 */
	public boolean fromNetwork;

	@Override
	public final Enum type() {
		return type;
	}

	public Section$SectionItemEvent(Section.SectionItemMessage type, List<FeedItem> items, FeedItem item, boolean fromNetwork) {
		this.type = type;
		this.items = items;
		this.item = item;
		this.fromNetwork = fromNetwork;
	}

	public final Section.SectionItemMessage messageType() {
		return type;
	}
}
