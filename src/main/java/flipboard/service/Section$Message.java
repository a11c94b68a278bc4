package flipboard.service;

/**
 * RELOGIN, END_UPDATE and EXCEPTION are the messages that end a load cycle.
 */
public enum Section$Message {

	/**
	 * indicates that a refresh is in progress or has finished completely; payload is Boolean of the current isInProgress state
	 */
	IN_PROGRESS(false),

	/**
	 * new TOC (table of contents) item; payload is the new item or null
	 */
	NEW_TOC_ITEM(false),

	/**
	 * this section's service requires user to log-in first
	 */
	RELOGIN(true),

	/**
	 * refresh finished; payload is the result map of the update
	 */
	END_UPDATE(true),

	/**
	 * exception occurred during refresh
	 */
	EXCEPTION(true),

	NEW_COVER_ITEM(false),

	/**
	 * the sidebar data of the section was updated
	 */
	NEW_SIDEBAR_DATA(false),

	ACCEPT_INVITE(false),

	CONTRIBUTORS_CHANGED(false),

	/**
	 * the section's items changed; payload is the section's whole item list after an update, or
	 * the items added, or null when items changed in place
	 */
	ItemsChanged(false);

	boolean endMessage; // whether this is considered the last message of a load cycle

	Section$Message(boolean endMessage) {
		this.endMessage = endMessage;
	}

	public final boolean isEndMessage() {
		return endMessage;
	}
}
