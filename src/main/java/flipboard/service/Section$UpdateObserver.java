/*
 * Receives one update stream for a section from the server and applies it to the section.
 * notifyBeginUpdate has to come first: it copies the metadata item into tocSection and meta and
 * creates newItems, seeded with the current items when loading more. notifyItem then sends sidebar
 * items to the section and appends the rest, counting them and picking a TOC item. notifyEndUpdate
 * or notifyException closes the update; the first replaces the section's items and saves, and both
 * send END_UPDATE with the getResult map.
 */
package flipboard.service;

import android.support.v4.util.ArrayMap;

import flipboard.io.SectionDataCache;
import flipboard.model.FeedItem;
import flipboard.toolbox.JavaUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import rx.schedulers.Schedulers;

class Section$UpdateObserver implements Flap$UpdateObserver {
	/**
	 * Null until notifyBeginUpdate runs; while it is null, notifyItem adds nothing and only
	 * reports an error in debug mode.
	 */
	private List<FeedItem> newItems;
	/**
	 * Set by any non-sidebar item and reported as "changes" in getResult.
	 */
	private boolean changed;
	/**
	 * True for a load-more update, false for a refresh.
	 */
	private boolean more;
	private boolean relogin;
	private boolean needsTocItem;   // if the TOC item ought to be retrieved
	/**
	 * Once any abbreviated item has arrived, later items are no longer tried as the TOC item.
	 */
	private int abbrevCount;
	private int fullCount;
	final Section section;

	Section$UpdateObserver(Section section) {
		this.section = section;
	}

	@Override
	public final void notifyBeginUpdate(FeedItem meta, boolean isMore) {
		more = isMore;
		Section.log.info("begin meta: %s", meta);
		// A metadata item with no unread id keeps both stored ids, so the cached items are not
		// cleared.
		if (section.tocSection.unreadRemoteid != null && meta.section.unreadRemoteid == null) {
			// keep the unreadRemoteid we already have
			Log.mainLog.debug("Ignoring null unreadRemoteid because we already have one: %s", this);
		} else {
			if (!section.tocSection.remoteid.equals(meta.section.remoteid)) {
				// section ids do not match, so clear this section's cached items
				SectionDataCache.clearItems(section);
			}

			section.tocSection.remoteid = meta.section.remoteid;
			section.tocSection.unreadRemoteid = meta.section.unreadRemoteid;
		}

		section.tocSection._private = meta.section._private;
		section.tocSection.service = meta.section.service;
		if (meta.section.title != null) {
			section.tocSection.title = meta.section.title;
		}
		if (meta.section.image != null) {
			section.tocSection.setImage(meta.section.getImage());
		}

		if (meta.section.service != null) {
			section.setService(meta.section.service);
		}
		if (meta.section.contentService != null) {
			section.tocSection.contentService = meta.section.contentService;
		}
		if (meta.section.userid != null) {
			section.tocSection.userid = meta.section.userid;
		}
		if (meta.section.magazineTarget != null) {
			section.tocSection.magazineTarget = meta.section.magazineTarget;
			// For a magazine, its contributors are also loaded on an io thread; Section$7 stores
			// them only when the response succeeds.
			FlapClient.getClient().magazineContributors(section.tocSection.remoteid).subscribeOn(Schedulers.io()).subscribe(new Section$7(section));
		}
		if (meta.section.magazineVisibility != null) {
			section.meta.magazineVisibility = meta.section.magazineVisibility;
		}
		if (meta.section.userid != null) {
			section.tocSection.userid = meta.section.userid;
		}
		if (meta.section.authorDisplayName != null) {
			section.tocSection.authorDisplayName = meta.section.authorDisplayName;
		}
		if (meta.section.authorUsername != null) {
			section.tocSection.authorUsername = meta.section.authorUsername;
		}
		if (meta.section.title != null) {
			section.tocSection.sectionTitle = meta.section.title;
		}
		if (meta.section.description != null) {
			section.tocSection.description = meta.section.description;
		}
		section.meta.shouldWaitForSidebar = meta.section.shouldWaitForSidebar;
		if (meta.section.subsectionEnabled != null) {
			section.subsectionEnabled = meta.section.subsectionEnabled;
		}
		if (meta.section.canFollow != null) {
			section.canFollow = meta.section.canFollow;
		}
		section.followDisabled = meta.section.followDisabled;
		section.tocSection.flagged = meta.section.flagged;

		// Example: loading more onto 20 items starts newItems with those 20, so the end of the
		// update replaces the list with those 20 plus the new ones; a refresh starts empty.
		newItems = more && section.items != null ? new ArrayList<>(section.items) : new ArrayList<FeedItem>(30);
		if (!more) {
			section.endOfFeed = false;
		}
		// Only a refresh looks for a new TOC item.
		needsTocItem = !more;

		// The three commerce fields are compared null-safely, and all three are copied and saved
		// when any one of them differs.
		if (!JavaUtil.safeEquals((Object) section.meta.partnerId, (Object) meta.section.partnerId)
				|| !JavaUtil.safeEquals((Object) section.meta.ecommerceCheckoutURL, (Object) meta.section.ecommerceCheckoutURL)
				|| !JavaUtil.safeEquals((Object) section.meta.campaignTarget, (Object) meta.section.campaignTarget)) {

			section.meta.partnerId = meta.section.partnerId;
			section.meta.ecommerceCheckoutURL = meta.section.ecommerceCheckoutURL;
			section.meta.campaignTarget = meta.section.campaignTarget;
			section.markModified();
		}
		Section.log.debug("section %s: starting: more=%s, size = %d", section.getTitle(), more, newItems.size());
	}

	@Override
	public final void notifyItem(FeedItem item, boolean isAbbrev) {
		// Sidebar items never enter newItems or the counts.
		if (item.isSidebar()) {
			section.updateSidebar(item, this);
		} else if (newItems != null) {
			if (isAbbrev) {
				abbrevCount++;
			} else {
				fullCount++;
			}
			newItems.add(item);

			changed = true;
			section.markTocDirty(true);

			// pick the TOC item from the first full items of a refresh
			if (needsTocItem && abbrevCount == 0) {
				// tryPickTocItem returns true once it has set an item, which ends the search for
				// this update.
				needsTocItem = !section.tryPickTocItem(item, null);
			}

			// Listeners get each item as it arrives, before the update ends.
			section.itemBus.post(new Section$SectionItemEvent(Section.SectionItemMessage.NEW_ITEM, null, item, true));
		} else if (FlipboardManager.instance.debugMode) {
			FlipboardUtil.reportError(new RuntimeException("updateItems was null"),
					FlipboardUtil$ErrorSeverity.ERROR,
					"This means there was no notifyBeginUpdate, meaning the server didn't send a metadata item as the first item");
		}
	}

	@Override
	public final void notifyEndUpdate(FeedItem meta) {
		// An action item ends the update without replacing items: relogin empties the content and
		// sends RELOGIN, refresh only marks the section for another refresh.
		if (meta.action != null) {
			if (meta.action.equals("relogin")) {
				relogin = true;
				if (newItems != null) {
					newItems.clear();
				}
				section.clearContent();
				section.notifyObservers(Section$Message.RELOGIN, meta.service);
				section.needsLogin = true;
			} else if (meta.action.equals("refresh")) {
				section.refreshRequested = true;
			}
		} else {
			Section$Meta sectionMeta = section.meta;
			if (meta.noItemsText != null) {
				sectionMeta.noItemsText = meta.noItemsText;
				section.markModified();
			}
			Section.log.debug("section %s: completed, %d abbrev, %d full", section.getTitle(), abbrevCount, fullCount);
			if (newItems != null) {
				// added holds only the items the section did not already have; old A,B and new B,C
				// give added C.
				List<FeedItem> added = new ArrayList<>();
				for (FeedItem item : newItems) {
					if (section.items == null || !section.items.contains(item)) {
						added.add(item);
					}
				}
				section.setNewItems(added);
				// The outgoing items are kept in pendingItems, where findItem still looks for
				// them.
				section.addPendingItems(section.items);
				section.setItems(newItems);
				// A load more only adds to the pages the fragment shows; a refresh rebuilds them.
				section.fillingGap = more;
				section.notifyObservers(Section$Message.ItemsChanged, section.items);
			}
			if (meta.strategy != null) {
				section.strategy = meta.strategy;
			}

			Section.log.info("END UPDATE: %s", meta);
			if (meta.neverLoadMore) {
				section.endOfFeed = true;
			}
			section.saveChanges();

			if (!more && section.isCoverStories() && section.hasItems()) {
				// schedule a follow-up task after cover stories got refreshed
				FlipboardManager.instance.postDelayed(100, new Section$UpdateObserver$2(this));
			}

			// notify item bus on refresh ended
			section.itemBus.post(new Section$SectionItemEvent(Section.SectionItemMessage.REFRESH_ENDED, section.items, null, true));
		}

		/*
		 * Only signal refresh completed if a sidebar has been updated as well.
		 */
		if (!section.sidebarLoaded && section.meta.shouldWaitForSidebar) {
			// END_UPDATE is held back; updateSidebar sends it with this observer's result when the
			// EOS sidebar item arrives.
			section.waitingForSidebar = true;
		} else {
			section.notifyObservers(Section$Message.END_UPDATE, getResult());
		}

		// The pending task is cleared before it runs, so it runs once per update, after END_UPDATE
		// is sent or deferred.
		Runnable pending = section.pendingRunnable;
		if (pending != null) {
			section.pendingRunnable = null;
			pending.run();
		}
	}

	/**
	 * Builds the END_UPDATE payload; "changes" is true once any item was added, and "refresh" is
	 * the opposite of more.
	 */
	public final Map<String, Object> getResult() {
		Map<String, Object> params = new ArrayMap<>();
		params.put("changes", changed || fullCount > 0);
		params.put("refresh", !more);
		params.put("EOF", section.isEndOfFeed());
		params.put("relogin", relogin);
		params.put("strategy", section.strategy);
		return params;
	}

	@Override
	public final void notifyException(Exception ex) {
		// A failure sends EXCEPTION and then END_UPDATE straight away, without waiting for the
		// sidebar, with the counts gathered so far.
		Section.log.warn("exception in section %s: %E", section.tocSection.remoteid, ex);
		section.notifyObservers(Section$Message.EXCEPTION, ex);
		section.notifyObservers(Section$Message.END_UPDATE, getResult());
	}

}
