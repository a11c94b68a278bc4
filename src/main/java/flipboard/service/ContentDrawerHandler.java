/*
 * Builds the content drawer's item list and announces its changes to this handler's own observers.
 * The list starts with a "your Flipboard" header. In tv mode it gets folder entries. Then come a
 * magazines header and the sections of the remote contentGuide.json file, with brick sections
 * merged into multi-column rows. The constructor relays FlipboardManager section and account
 * messages. addObserver and refreshTopLevel start the load on a worker thread. The items list's
 * own monitor guards both the compound edits and the wait for sectionsLoaded, which the load
 * callback sets before calling notifyAll.
 */
package flipboard.service;

import android.content.Context;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.CarouselCard;
import flipboard.model.ConfigContentGuide;
import flipboard.model.ConfigFolder;
import flipboard.model.ConfigSection;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.ContentDrawerListItemHeader;
import flipboard.model.DualBrick;
import flipboard.model.GuideSwitch;
import flipboard.model.TripleBrick;
import flipboard.toolbox.Observable$Proxy;
import flipboard.toolbox.Observer;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ContentDrawerHandler {

    /**
     * What changed in the content drawer; the argument of the notification is the new item list
     * where there is one.
     */
    public enum ContentDrawerHandlerMessage {
        TOPLEVEL_INVALIDATED, SECTIONS_INVALIDATED, SECTIONS_RESET,
        FLIPBOARD_ACCOUNT_UPDATED, FLIPBOARD_ACCOUNT_LOGGED_IN, FAIL_FETCH_SECTIONS
    }

    /**
     * Logger shared by every instance and the anonymous callbacks below.
     */
    public static final Log log = Log.getLogger("contentdrawerhandler");

    /**
     * Set to true only in onFileLoaded, after the list has been rebuilt and while the items lock
     * is held. addObserver and refreshTopLevel read it without the lock; the wait loop rechecks it
     * under the lock.
     */
    boolean sectionsLoaded;

    /**
     * Starts true and is set to false on ADD_ACCOUNT or FLIPBOARD_ACCOUNT_LOGGED_IN. Nothing in
     * this class sets it back, not even REMOVE_ACCOUNT.
     */
    public boolean accountAllowed = true;

    /**
     * Used for resource strings, both in the constructor and in the load thread.
     */
    Context context;

    /**
     * Notifications sent through this proxy carry this handler as their source.
     */
    final Observable$Proxy<ContentDrawerHandler, ContentDrawerHandlerMessage, Object> observers;

    /**
     * A synchronized list whose own monitor is also the lock for multi-step edits and for
     * wait/notifyAll. Code that iterates it or edits several indices must hold that lock.
     */
    public final List<ContentDrawerListItem> items;

    public ContentDrawerHandler(Context context) {
        this.context = context;
        this.observers = new Observable$Proxy<ContentDrawerHandler, ContentDrawerHandlerMessage, Object>(this);
        this.items = Collections.synchronizedList(new ArrayList<ContentDrawerListItem>());

        ContentDrawerListItemHeader header = new ContentDrawerListItemHeader(
                context.getResources().getString(R.string.cd_your_flipboard),
                context.getResources().getString(R.string.cd_your_flipboard));
        // The header sits at index 0, so a size of 1 means "header only", which is the condition
        // the tv-mode branch in refreshTopLevel tests.
        items.add(0, header);

        // The anonymous observer is not kept in a field, so this class has no way to unregister it
        // from the manager.
        FlipboardManager.instance.addObserver(new Observer() {
            @Override
            public void onNotify(Object source, Object message, Object arg) {
                // The message is cast to FlipboardManager$SectionsAndAccountMessage, so any other
                // message type would throw ClassCastException here.
                switch ((FlipboardManager$SectionsAndAccountMessage) message) {
                case RESET_SECTIONS:
                    log.debug("reset sections received in ContentDrawerHandler");
                    synchronized (items) {
                        // A reset carries no list; observers get null as the argument.
                        observers.notifyObservers(ContentDrawerHandlerMessage.SECTIONS_RESET, null);
                    }
                    break;
                case SECTIONS_CHANGED:
                    log.debug("sections changed received in ContentDrawerHandler");
                    synchronized (items) {
                        // Notifying while holding the lock keeps the list from changing while
                        // synchronous observers read it.
                        observers.notifyObservers(ContentDrawerHandlerMessage.SECTIONS_INVALIDATED, items);
                    }
                    break;
                case ADD_ACCOUNT:
                    log.debug("add account received in ContentDrawerHandler");
                    accountAllowed = false;
                    break;
                case REMOVE_ACCOUNT:
                    log.debug("remove account received in ContentDrawerHandler");
                    // Only logged; accountAllowed is not restored.
                    break;
                case FLIPBOARD_ACCOUNT_UPDATED:
                    log.debug("flipboard account updated in ContentDrawerHandler");
                    // waits until no other thread holds the items lock
                    synchronized (items) {
                    }
                    // The notification runs after the lock is released, so the list can change
                    // again while observers handle it.
                    observers.notifyObservers(ContentDrawerHandlerMessage.FLIPBOARD_ACCOUNT_UPDATED, arg);
                    break;
                case FLIPBOARD_ACCOUNT_CREATED:
                    log.debug("flipboard account created in ContentDrawerHandler");
                    // An account creation is forwarded as FLIPBOARD_ACCOUNT_UPDATED, without the
                    // lock wait done in the updated case.
                    observers.notifyObservers(ContentDrawerHandlerMessage.FLIPBOARD_ACCOUNT_UPDATED, arg);
                    break;
                case FLIPBOARD_ACCOUNT_LOGGED_IN:
                    log.debug("flipboard account logged in in ContentDrawerHandler");
                    accountAllowed = false;
                    observers.notifyObservers(ContentDrawerHandlerMessage.FLIPBOARD_ACCOUNT_LOGGED_IN, arg);
                    break;
                case MAGAZINES_CHANGED:
                    synchronized (items) {
                        // Handled exactly like SECTIONS_CHANGED.
                        observers.notifyObservers(ContentDrawerHandlerMessage.SECTIONS_INVALIDATED, items);
                    }
                    break;
                }
            }
        });
    }

    public final void removeObserver(Observer<ContentDrawerHandler, ContentDrawerHandlerMessage, Object> observer) {
        observers.removeObserver(observer);
    }

    /**
     * The immediate callback below goes only to the observer just added, not to the others.
     */
    public final void addObserver(Observer<ContentDrawerHandler, ContentDrawerHandlerMessage, Object> observer) {
        observers.addObserver(observer);

        if (sectionsLoaded) {
            // If the content guide is already loaded, notify the observer
            // with the top level items.
            observer.onNotify(ContentDrawerHandler.this, ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, items);
        } else {
            // If the content guide is not yet loaded, send a null and
            // start loading it.
            observer.onNotify(ContentDrawerHandler.this, ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, null);
            // Every addObserver call made before loading finishes starts another worker thread.
            refreshTopLevel();
        }
    }

    /**
     * Refresh top-level items in content drawer.
     */
    public final void refreshTopLevel() {
        // Once loaded, every observer is notified on the calling thread, with no refetch.
        if (sectionsLoaded) {
            observers.notifyObservers(ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, items);
        } else {
            // Several threads can be running and waiting at once if this is called repeatedly
            // before the load completes.
            new Thread() {
                @Override
                public void run() {
                    // Decides whether the tv-mode notifications folder is added and how many
                    // leading items survive a rebuild (5 rather than 4).
                    final boolean largeScreen = FlipboardManager.instance.user.isLoggedIn() && !FlipboardManager.restrictedMode;
                    // Only a thread that finds the list holding just the header inserts the folders.
                    synchronized (items) {
                    // With only the header present, tv mode makes the list [header, favorites,
                    // covers] or, when largeScreen is true, [header, favorites, covers,
                    // notifications].
                    if (FlipboardApplication.instance.tvMode && items.size() == 1) {
                        {
                            ConfigFolder favoritesFolder = new ConfigFolder();
                            favoritesFolder.groupid = "_favorites_";
                            favoritesFolder.title = context.getString(R.string.cd_favorites);
                            favoritesFolder.icon = "content_guide_flipboard";
                            items.add(1, favoritesFolder);
                        }
                        {
                            ConfigFolder coverstoriesFolder = new ConfigFolder();
                            coverstoriesFolder.groupid = "_favorites_";
                            coverstoriesFolder.title = context.getString(R.string.cd_covers_title);
                            coverstoriesFolder.icon = "content_guide_flipboard";
                            items.add(2, coverstoriesFolder);
                        }
                        if (largeScreen) {
                            ConfigFolder notificationsFolder = new ConfigFolder();
                            notificationsFolder.groupid = "_favorites_";
                            notificationsFolder.title = context.getString(R.string.cd_notifications);
                            notificationsFolder.icon = "content_guide_notifications";
                            items.add(3, notificationsFolder);
                        }
                    }
                    }

                    // Read without the lock, so concurrent threads can each request the file.
                    if (!sectionsLoaded) {
                        FlipboardManager.instance.getRemoteWatchedFile("contentGuide.json", new RemoteWatchedFile.Observer() {
                            @Override
                            public void onFileLoaded(String url, byte[] data, boolean isNew) {
                                // Cleared while the list is rebuilt, so wait loops entered during
                                // the rebuild keep waiting.
                                sectionsLoaded = false;
                                ConfigContentGuide guide = JsonSerializationWrapper.fromJsonBytes(data, ConfigContentGuide.class);
                                if (guide != null && guide.sections != null) {
                                    List<ConfigFolder> sections = guide.sections;
                                    // The editions are handed to the manager before the sections
                                    // are reordered.
                                    FlipboardManager.instance.setEditions(guide.editions);
                                    ConfigFolder spotlightFolder = null;
                                    // A "new" group is moved to the front with a GuideSwitch
                                    // appended when there is more than one edition. For example,
                                    // [a, b, N, c] at i=2 becomes [N, a, b, c], and i++ then lands
                                    // on c, so no i-- is needed there. The groups removed in the
                                    // other branches need i-- so the following element is not
                                    // skipped.
                                    for (int i = 0; i < sections.size(); i++) {
                                        ConfigFolder folder = sections.get(i);
                                        if (folder.isGroup("new") && guide.editions.size() > 1) {
                                            sections.remove(i);
                                            GuideSwitch guideSwitch = new GuideSwitch();
                                            folder.getChildren().add(guideSwitch);
                                            sections.add(0, folder);
                                        } else if (folder.isGroup("simplifiedui")) {
                                            sections.remove(i);
                                            i--;
                                        } else if (folder.isGroup("exploreSpotlight")) {
                                            spotlightFolder = folder;
                                            sections.remove(i);
                                            i--;
                                        }
                                    }
                                    // The carousel goes first among the children of whichever
                                    // group is now at index 0, which is the "new" group if it was
                                    // moved.
                                    if (spotlightFolder != null) {
                                        ConfigFolder firstGroup = sections.get(0);
                                        CarouselCard carouselCard = new CarouselCard();
                                        carouselCard.sections = spotlightFolder.sections;
                                        firstGroup.getChildren().add(0, carouselCard);
                                    }

                                    // add a header to separate user items
                                    synchronized (items) {
                                        // Keeps the leading items (header and any tv folders), at
                                        // most 5 or 4 of them, and drops the rest left over from
                                        // an earlier load. In non-tv mode the list is just
                                        // [header], so itemSize drops to 1: the magazines header
                                        // goes to index 1 and the sections start at index 2.
                                        int itemSize = largeScreen ? 5 : 4;
                                        if (items.size() < itemSize) {
                                            itemSize = items.size();
                                        }
                                        if (items.size() > itemSize) {
                                            for (int i = items.size() - 1; i >= itemSize; i--) {
                                                items.remove(i);
                                            }
                                        }
                                        // smallestSize equals itemSize after the trimming above;
                                        // the loop below may lower it.
                                        int smallestSize = Math.min(items.size(), itemSize);
                                        String headerName = context.getResources().getString(R.string.your_magazaines);
                                        // If a kept item already has the magazines header's title,
                                        // it and the items after it are dropped and the new header
                                        // is inserted at that index instead of after the kept prefix.
                                        for (int i = 0; i < smallestSize; i++) {
                                            if (headerName.equalsIgnoreCase(items.get(i).getTitle())) {
                                                items.subList(i, items.size()).clear();
                                                smallestSize = i;
                                            }
                                        }
                                        // The magazines header is created with null as its second
                                        // argument, unlike the top header.
                                        ContentDrawerListItemHeader headerMagazines = new ContentDrawerListItemHeader(headerName, null);
                                        items.add(smallestSize, headerMagazines);
                                        items.addAll(smallestSize + 1, sections);
                                        // The whole list is passed, so headers and folders are
                                        // visited too, and bricks inside nested groups are merged
                                        // as well.
                                        groupBricks(items);

                                        sectionsLoaded = true;
                                        // Wakes the threads blocked in the wait loop below. The flag
                                        // is set first because the waiters recheck it.
                                        items.notifyAll();

                                        // Tv mode sends SECTIONS_INVALIDATED and other modes
                                        // TOPLEVEL_INVALIDATED. Each woken waiter below then sends
                                        // TOPLEVEL_INVALIDATED again.
                                        ContentDrawerHandlerMessage message = FlipboardApplication.instance.tvMode ?
                                                ContentDrawerHandlerMessage.SECTIONS_INVALIDATED : ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED;
                                        observers.notifyObservers(message, items);
                                    }

                                } else {
                                    // sectionsLoaded stays false and no notifyAll is made, so
                                    // threads in the wait loop stay blocked until a later
                                    // successful load.
                                    Log.mainLog.error("Failed to load valid content guide, it or its sections is null");
                                }
                            }

                            @Override
                            public void onLoadFailed(String url) {
                                log.warn("fail loading sections.json: %s", url);
                                // Observers get the URL, but waiting threads are not woken and
                                // sectionsLoaded stays false.
                                observers.notifyObservers(ContentDrawerHandlerMessage.FAIL_FETCH_SECTIONS, url);
                            }

                            @Override
                            public void onMaintenance(String url) {
                                log.warn("fail loading sections.json, maintenance: %s", url);
                                observers.notifyObservers(ContentDrawerHandlerMessage.FAIL_FETCH_SECTIONS, url);
                            }
                        });
                    }

                    // wait for sections to load
                    synchronized (items) {
                        // The while loop rechecks the flag after every wakeup. An interrupt is
                        // printed and waiting continues.
                        while (!sectionsLoaded) {
                            try {
                                items.wait();
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }

                        if (items != null) {
                            // Each waiting thread sends this on its own, so observers can receive
                            // the same list several times after a single load.
                            observers.notifyObservers(ContentDrawerHandlerMessage.TOPLEVEL_INVALIDATED, items);
                        }
                    }
                }
            }.start();
        }
    }

    /**
     * Merges runs of brick sections in place and returns the same list. A perRow 2 brick is
     * wrapped in a DualBrick that absorbs the next perRow 2 section. A perRow 3 brick is wrapped
     * in a TripleBrick that absorbs up to two following perRow 3 sections. Absorbed sections are
     * removed once the loop ends. Repeated subheads are nulled, and type-3 groups are processed
     * recursively. For example, four consecutive perRow 3 sections A, B, C, D give A a triple of
     * A, B, C, and D a TripleBrick of its own.
     */
    public static <T extends ContentDrawerListItem> List<T> groupBricks(List<T> items) {
        // find consecutive pairs of dual bricks
        // or consecutive triples of triple bricks
        List<T> remove = new ArrayList<T>();
        // Carries across every item at this level, including non-section items between sections. A
        // recursive call starts with its own null value.
        String lastSubhead = null;
        for (int i = 0; i < items.size(); i++) {
            T item = items.get(i);
            T nextItem = (i + 1) < items.size() ? items.get(i + 1) : null;
            // item type 4 is a section
            if (item != null && item.getItemType() == 4) {
                // Relies on item type 4 always being a ConfigSection.
                ConfigSection section = (ConfigSection) item;
                if (section.brick != null) {
                    if (section.brick.perRow == 2) {
                        DualBrick dualBrick = new DualBrick();
                        dualBrick.setBrick(section.brick);
                        // if next item is also a brick, then combine into dual
                        // brick
                        if (nextItem != null && nextItem.getItemType() == 4 && ((ConfigSection) nextItem).brick != null && ((ConfigSection) nextItem).brick.perRow == 2) {
                            ConfigSection nextSection = (ConfigSection) nextItem;
                            dualBrick.childBrick = nextSection.brick;
                            dualBrick.childBrick.section = nextSection;
                            remove.add(nextItem);
                            // Skips the absorbed section, so it is neither merged again nor
                            // compared for subheads.
                            i++;
                        }
                        section.brick = dualBrick;
                    } else if (section.brick.perRow == 3) {
                        TripleBrick tripleBrick = new TripleBrick();
                        tripleBrick.setBrick(section.brick);
                        if (nextItem != null && nextItem.getItemType() == 4 && ((ConfigSection) nextItem).brick != null && ((ConfigSection) nextItem).brick.perRow == 3) {
                            ConfigSection nextSection = (ConfigSection) nextItem;
                            tripleBrick.secondColumn = nextSection.brick;
                            tripleBrick.secondColumn.section = nextSection;
                            remove.add(nextItem);
                            i++;
                        }
                        // Recomputed after the possible i++. If the second column did not match, i
                        // is unchanged and this is the same failing item, so a third column is
                        // only filled when a second one was.
                        nextItem = (i + 1) < items.size() ? items.get(i + 1) : null;
                        if (nextItem != null && nextItem.getItemType() == 4 && ((ConfigSection) nextItem).brick != null && ((ConfigSection) nextItem).brick.perRow == 3) {
                            ConfigSection nextSection = (ConfigSection) nextItem;
                            tripleBrick.thirdColumn = nextSection.brick;
                            tripleBrick.thirdColumn.section = nextSection;
                            remove.add(nextItem);
                            i++;
                        }
                        section.brick = tripleBrick;
                    }
                }
                // combine subheads
                if (lastSubhead != null && lastSubhead.equals(section.subhead)) {
                    section.subhead = null;
                } else {
                    lastSubhead = section.subhead;
                }
            }
            // item type 3 is a group
            if (item.getItemType() == 3 && item.getChildren() != null) {
                // check inner items as well
                groupBricks(item.getChildren());
            }
        }
        // Removes the absorbed sections by equals() in one pass after the walk.
        items.removeAll(remove);
        return items;
    }

}
