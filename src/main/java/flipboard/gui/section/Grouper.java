package flipboard.gui.section;

import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import flipboard.activities.FLPreferenceFragment;
import flipboard.app.FlipboardApplication;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SidebarGroup;
import flipboard.model.SidebarGroup$RenderHints;
import flipboard.service.Section;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import rx.Observable;

/**
 * Lays feed items out into pages. For each page it tries the templates of section_layouts.json
 * that suit the screen, scores how well the next items fit their areas, and takes the best.
 */
public final class Grouper {
    private static final Log log = Log.getLogger("templates");
    private static final String ONE_UP = "1up";
    private static final String COVER = "cover";
    /**
     * Items that fill a page by themselves.
     */
    private static final List<String> singlePageTypes = Arrays.asList("sectionCover", "gift", "synthetic-client-profile-magazine-carousel",
            "synthetic-rate-me", "synthetic-action-refresh", "pagebox");
    /**
     * A page that repeats the template of the page before loses this much.
     */
    private static final float REPEAT_PENALTY = 0.4f;

    private Grouper() {
    }

    /**
     * The template with the name, preferring one made for this screen size.
     */
    public static SectionPageTemplate findTemplate(String name) {
        FlipboardApplication application = FlipboardApplication.instance;
        if (name == null || application == null) {
            return null;
        }
        if (application.matchingTemplates != null) {
            for (SectionPageTemplate template : application.matchingTemplates) {
                if (name.equalsIgnoreCase(template.name)) {
                    return template;
                }
            }
        }
        if (application.sectionPageTemplates != null) {
            for (SectionPageTemplate template : application.sectionPageTemplates) {
                if (name.equalsIgnoreCase(template.name)) {
                    return template;
                }
            }
        }
        return null;
    }

    /**
     * The template with one area filling the page.
     */
    public static SectionPageTemplate getOneUpTemplate() {
        return findTemplate(ONE_UP);
    }

    private static List<SectionPageTemplate> candidateTemplates() {
        FlipboardApplication application = FlipboardApplication.instance;
        if (FLPreferenceFragment.forcedSectionTemplate != null) {
            return Collections.singletonList(FLPreferenceFragment.forcedSectionTemplate);
        }
        List<SectionPageTemplate> templates = application.matchingTemplates != null && !application.matchingTemplates.isEmpty()
                ? application.matchingTemplates : application.sectionPageTemplates;
        List<SectionPageTemplate> candidates = new ArrayList<>();
        for (SectionPageTemplate template : templates) {
            // Cover templates are only for the home feed's cover page.
            if (template.name == null || !template.name.startsWith(COVER)) {
                candidates.add(template);
            }
        }
        return candidates;
    }

    private static boolean isSinglePageItem(FeedItem item) {
        return item.type != null && singlePageTypes.contains(item.type);
    }

    private static int itemCount(List<Group> groups) {
        int count = 0;
        for (Group group : groups) {
            if (group.items != null) {
                count += group.items.size();
            }
        }
        return count;
    }

    /**
     * The next page from the front of items, which loses the items placed. A pagebox meant for
     * this page comes first; it is taken out of sidebarGroups. Returns null when there is
     * nothing to place. width and height are the page size; 0 means the screen's.
     */
    public static Group createNextGroup(Section section, List<FeedItem> items, List<Group> previousGroups, List<SidebarGroup> sidebarGroups,
                                        int width, int height, boolean logScores) {
        int pageIndex = previousGroups.size();
        if (sidebarGroups != null) {
            for (SidebarGroup sidebarGroup : sidebarGroups) {
                SidebarGroup$RenderHints hints = sidebarGroup.getPageboxHints();
                if (hints != null && hints.pageIndex <= pageIndex && sidebarGroup.hasItems()) {
                    sidebarGroups.remove(sidebarGroup);
                    Group group = new Group(getOneUpTemplate(), new ArrayList<>(Collections.singletonList(new FeedItem("pagebox"))), Group.Type.ITEMS);
                    group.sidebarGroup = sidebarGroup;
                    group.hasPagebox = true;
                    group.firstItemIndex = itemCount(previousGroups);
                    return group;
                }
            }
        }
        if (items.isEmpty()) {
            return null;
        }
        if (width <= 0 || height <= 0) {
            DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
            width = metrics.widthPixels;
            height = metrics.heightPixels;
        }
        boolean portrait = height >= width;
        // Items that need a page of their own end the run of items a template may take.
        int available = 1;
        if (!isSinglePageItem(items.get(0))) {
            while (available < items.size() && !isSinglePageItem(items.get(available))) {
                available++;
            }
        }
        String previousTemplate = pageIndex > 0 && previousGroups.get(pageIndex - 1).template != null ? previousGroups.get(pageIndex - 1).template.name : null;
        SectionPageTemplate best = null;
        float bestScore = -Float.MAX_VALUE;
        for (SectionPageTemplate template : available == 1 ? Collections.singletonList(getOneUpTemplate()) : candidateTemplates()) {
            if (template == null) {
                continue;
            }
            List<SectionPageTemplate.Area> areas = template.getAreas(portrait);
            if (areas == null || areas.isEmpty() || areas.size() > available) {
                continue;
            }
            float score = 0f;
            for (int i = 0; i < areas.size(); i++) {
                score += Group.computeScore(width, height, areas.get(i), section, items.get(i), portrait, null);
            }
            if (template.name != null && template.name.equals(previousTemplate)) {
                score -= REPEAT_PENALTY;
            }
            if (logScores) {
                log.info("template %s scores %s", template.name, score);
            }
            if (score > bestScore) {
                bestScore = score;
                best = template;
            }
        }
        if (best == null) {
            best = getOneUpTemplate();
        }
        int count = best.getAreas(portrait).size();
        List<FeedItem> pageItems = new ArrayList<>(items.subList(0, Math.min(count, items.size())));
        items.subList(0, pageItems.size()).clear();
        Group group = new Group(best, pageItems, Group.Type.ITEMS);
        group.firstItemIndex = itemCount(previousGroups);
        return group;
    }

    /**
     * Lays the page's items out again, logging how each template scores; a debugging aid.
     */
    public static Group regroup(Section section, List<FeedItem> items, List<Group> previousGroups, List<SidebarGroup> sidebarGroups,
                                int width, int height, boolean logScores) {
        Group group = createNextGroup(section, items, previousGroups, sidebarGroups, width, height, true);
        log.info("regrouped into %s", group != null && group.template != null ? group.template.name : null);
        return group;
    }

    /**
     * Pages made in the background: up to count of them from the front of items (all of them
     * when groupAll), each also added to groups. Group items become pages of their own.
     */
    public static Observable<Group> createGroups(final Section section, final int count, final List<Group> groups, final List<FeedItem> items,
                                                 final boolean groupAll, final List<SidebarGroup> sidebarGroups) {
        return Observable.defer(new rx.functions.Func0<Observable<Group>>() {
            @Override
            public Observable<Group> call() {
                List<Group> created = new ArrayList<>();
                DisplayMetrics metrics = FlipboardApplication.instance.getResources().getDisplayMetrics();
                List<SidebarGroup> pageboxes = new ArrayList<>(sidebarGroups);
                // a profile's first page is the carousel of its magazines
                if (groups.isEmpty() && section.isProfile() && section.hasCarouselItem()) {
                    Group carousel = createItemGroup(section, section.carouselItem);
                    groups.add(carousel);
                    created.add(carousel);
                }
                while ((groupAll || created.size() < count) && !items.isEmpty()) {
                    FeedItem first = items.get(0);
                    if (first.isGroup()) {
                        items.remove(0);
                        List<Group> expanded = expandGroupItem(section, first, groups, metrics.widthPixels, metrics.heightPixels);
                        groups.addAll(expanded);
                        created.addAll(expanded);
                    } else {
                        Group group = createNextGroup(section, items, groups, pageboxes, 0, 0, false);
                        if (group == null) {
                            break;
                        }
                        groups.add(group);
                        created.add(group);
                    }
                }
                return Observable.from(created);
            }
        });
    }

    /**
     * The pages of a group item: its items laid out as usual, each page carrying the item as
     * franchise header.
     */
    public static List<Group> expandGroupItem(Section section, FeedItem groupItem, List<Group> previousGroups, int width, int height) {
        List<FeedItem> children = new ArrayList<>();
        if (groupItem.items != null) {
            for (FeedItem child : groupItem.items) {
                if (child != null) {
                    children.add(child);
                }
            }
        }
        List<Group> pages = new ArrayList<>();
        List<Group> context = new ArrayList<>(previousGroups);
        Group group;
        while ((group = createNextGroup(section, children, context, null, width, height, false)) != null) {
            pages.add(group);
            context.add(group);
        }
        FeedSectionLink link = groupItem.getMoreStoriesSectionLink();
        String linkRemoteId = link != null ? link.remoteid : null;
        for (int i = 0; i < pages.size(); i++) {
            pages.get(i).franchiseMeta = new GroupFranchiseMeta(groupItem.title, groupItem, linkRemoteId, i, pages.size());
        }
        return pages;
    }

    /**
     * A page for one item.
     */
    public static Group createItemGroup(Section section, FeedItem item) {
        return new Group(section, getOneUpTemplate(), item, null);
    }

    /**
     * A cover page of the type for one item; the cover shows the title itself.
     */
    public static Group createCoverGroup(Section section, FeedItem item, Group.Type type) {
        Group group = createItemGroup(section, item);
        group.type = type;
        group.hideTitle = true;
        return group;
    }

    /**
     * The home feed's cover page: the first post as the cover, the others listed under it.
     */
    public static Group createCoverGroup(Section section, List<FeedItem> posts) {
        SectionPageTemplate template = findTemplate(COVER + Math.max(1, Math.min(3, posts.size())));
        if (template == null) {
            template = getOneUpTemplate();
        }
        List<FeedItem> items = new ArrayList<>(posts.subList(0, Math.min(posts.size(), template.getNumberOfItems())));
        Group group = new Group(template, items, Group.Type.ITEMS);
        group.isHomeFeedCover = true;
        return group;
    }

    /**
     * The page after the last one, offering to refresh.
     */
    public static Group createLastPageGroup(Section section) {
        return createItemGroup(section, new FeedItem("synthetic-action-refresh"));
    }

    /**
     * A page shown while items load.
     */
    public static Group createLoadingGroup() {
        return new Group(getOneUpTemplate(), new ArrayList<FeedItem>(), Group.Type.LOADING);
    }

    /**
     * A page showing a picture, such as the screenshot a board opens from.
     */
    public static Group createBitmapGroup(Bitmap bitmap) {
        Group group = new Group(getOneUpTemplate(), new ArrayList<FeedItem>(), Group.Type.BOARD_SCREENSHOT);
        group.screenshot = bitmap;
        return group;
    }
}
