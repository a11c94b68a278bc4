/*
 * Keeps two disk caches under the app cache directory, one for a section's feed items and one for
 * its sidebar groups, each keyed by the section's remote id and created on first use. Saves and
 * clears skip a null section or id, and reads fall back to empty lists. clearItems drops a section
 * from both caches, while clearCache deletes both directories. observeItems and observeSidebar
 * wrap a section in a single-item Observable mapped on the io scheduler, and the sidebar one
 * delivers on the main thread.
 */
package flipboard.io;

import flipboard.app.FlipboardApplication;
import flipboard.json.FlipboardSerializer;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.persist.DiskPersister;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

@SuppressWarnings("unchecked")
public class SectionDataCache {
    private static DiskPersister sidebarCache;
    private static DiskPersister itemCache;

    /**
     * Built on first use and kept for the process; mkdir simply returns false when the folder
     * already exists.
     */
    private static DiskPersister getItemCache() {
        if (itemCache == null) {
            File cacheDir = new File(FlipboardApplication.instance.getCacheDir(), "item-cache");
            cacheDir.mkdir();
            itemCache = new DiskPersister(cacheDir, new FlipboardSerializer());
        }
        return itemCache;
    }

    /**
     * Package visible because SectionDataCache$3 loads sidebars through it.
     */
    static DiskPersister getSidebarCache() {
        if (sidebarCache == null) {
            File cacheDir = new File(FlipboardApplication.instance.getCacheDir(), "sidebar-cache");
            cacheDir.mkdir();
            sidebarCache = new DiskPersister(cacheDir, new FlipboardSerializer());
        }
        return sidebarCache;
    }

    /**
     * Makes sure the caches a section's data goes to exist, so its first save finds them ready.
     */
    public static void register(Section section) {
        trace("ItemCache:register");
        getItemCache();
        getSidebarCache();
    }

    // Item cache
    public static void saveItems(Section section) {
        trace("ItemCache:saveItemsToDisk");
        if (section == null || section.tocSection.remoteid == null) return;
        List<FeedItem> items = section.items;
        if (items == null || items.isEmpty()) return;

        // Persist at most MaxSavedItemCount items; a group counts as its number of sub-items
        List<FeedItem> toPersist = new ArrayList<>();
        // With a cutoff of 5 and items [group of 4, story, story], the group is added (count 4)
        // and the first story is added (count 5), then the loop stops before the second story. A
        // whole group is kept even if its sub-items push the count past the cutoff, and a group
        // with a null list counts as 1.
        int cutoff = FlipboardManager.instance.getConfig().MaxSavedItemCount;
        int count = 0;
        for (FeedItem item : items) {
            // A cutoff of zero or less persists nothing, so an empty list is saved under the id.
            if (count >= cutoff) {
                break;
            } else {
                toPersist.add(item);
            }

            if (item.isGroup()) {
                count += item.items != null ? item.items.size() : 1;
            } else {
                count++;
            }
        }

        String sectionId = section.tocSection.remoteid;
        getItemCache().save(sectionId, toPersist);
    }

    public static void clearItems(Section section) {
        trace("ItemCache:clearItems");
        if (section == null || section.tocSection.remoteid == null) return;
        getItemCache().remove(section.tocSection.remoteid);
        getSidebarCache().remove(section.tocSection.remoteid);
    }

    public static List<FeedItem> getItems(Section section) {
        // A null section gets a fresh empty list; readItems gives the same for a null id or a
        // missing entry.
        return section == null ? new ArrayList<FeedItem>() : readItems(section.tocSection.remoteid);
    }

    public static List<FeedItem> readItems(String sectionId) {
        trace("ItemCache:readItemsFromDisk");
        Type type = new SectionDataCache$1().getType();
        List<FeedItem> items = null;
        if (sectionId != null) {
            items = (List<FeedItem>) getItemCache().load(sectionId, type);
        }
        if (items == null) {
            items = new ArrayList<>();
        }
        return items;
    }

    public static Observable<List<FeedItem>> observeItems(final Section section) {
        // Emits the one section, so the subscriber gets a single mapped result; subscribeOn moves
        // the work to the io scheduler, and with no observeOn, delivery stays there.
        return Observable.from(new Section[]{section})
                .subscribeOn(Schedulers.io())
                .map(new SectionDataCache$2());
    }

    // Sidebar cache
    public static void saveSidebar(Section section) {
        trace("ItemCache:saveSidebarToDisk");
        if (section == null || section.tocSection.remoteid == null) return;
        getSidebarCache().save(section.tocSection.remoteid, section.sidebarGroups);
    }

    public static Observable<List<SidebarGroup>> observeSidebar(final Section section) {
        return Observable.from(new Section[]{section})
                .map(new SectionDataCache$3())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    public static void clearCache() {
        JavaUtil.deleteRecursive(getItemCache().directory);
        JavaUtil.deleteRecursive(getSidebarCache().directory);
    }

    /**
     * Tracing failures never propagate; they are reported at INFO only when the manager's
     * reportNonFatalErrors flag is on.
     */
    private static void trace(String section) {
        try {
            AndroidUtil.trace(section);
        } catch (Exception e) {
            if (FlipboardManager.instance.reportNonFatalErrors) {
                FlipboardUtil.reportError(e, FlipboardUtil$ErrorSeverity.INFO, null);
            }
        }
    }
}
