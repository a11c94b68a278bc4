/*
 * Lays out one page of a flipping section: an optional header with a toolbar at the top, then one
 * item view per area of a SectionPageTemplate, with each area given as fractions of the page width
 * and height. Once the template is full, a divider view is added over the items. bindToolbar reads
 * flags set by enterCoverMode, showTopicHeader, showProfileHeader and setBackgroundVisible, so
 * those must come first. applyItems binds items to the holders already added through addItemView
 * and then sets their padding. onMeasure and onLayout split the space left after the scrubber and
 * header by the template's areas. onPageVisibilityChanged logs item display once per group through
 * ReferredItemsFunc and DisplayItemAction, and preloads content within the network's preload
 * window.
 */
package flipboard.gui.section;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.activities.SettingsDensityActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.app.flipping.FlippableChild;
import flipboard.app.flipping.FlippingContainer;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.hints.HintOverlayView;
import flipboard.gui.hints.HintOverlayView$HintTargetSelector;
import flipboard.gui.section.header.ProfileHeaderView;
import flipboard.gui.section.header.TopicHeaderView;
import flipboard.gui.section.item.AudioView;
import flipboard.gui.section.item.AudioView$5;
import flipboard.gui.section.item.PageboxView;
import flipboard.gui.section.item.PostItemView;
import flipboard.gui.section.item.SectionViewHolder;
import flipboard.io.NetworkManager;
import flipboard.model.ConfigService;
import flipboard.model.ConfigSetting;
import flipboard.model.FeedItem;
import flipboard.model.FeedItemRenderHints;
import flipboard.model.FeedSectionLink;
import flipboard.model.HintState;
import flipboard.model.HintState$HintType;
import flipboard.model.Image;
import flipboard.model.Magazine;
import flipboard.model.SectionPageTemplate;
import flipboard.model.SidebarGroup;
import flipboard.model.SidebarGroup$RenderHints;
import flipboard.model.UserService;
import flipboard.service.FlipboardManager;
import flipboard.service.ItemUtil;
import flipboard.service.Section;
import flipboard.service.Section$Message;
import flipboard.service.Section$3;
import flipboard.service.User;
import flipboard.service.audio.FLAudioManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.Observer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.FlipboardUsageManager;
import flipboard.util.ColorFilterUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import net.hockeyapp.android.ExceptionHandler;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.operators.OperatorToObservableList;
import rx.schedulers.Schedulers;

/**
 * A FlippingContainer parent draws this page through drawPage and reports its visibility; the page
 * reports zero inner pages. The hint selector role lets hints anchor to an item view or to the
 * title dropdown.
 */
public class SectionPage extends ViewGroup implements FLViewIntf, FlippableChild, HintOverlayView$HintTargetSelector {
    /**
     * Gives one area per item slot for each orientation; index i of getAreas matches index i of
     * viewHolders and items in measuring, layout, padding and score drawing.
     */
    final SectionPageTemplate template;
    public final Group group;

    final Section section;
    /**
     * Created at most once per page in bindToolbar, and removed from the section and cleared in
     * onDetachedFromWindow.
     */
    private Observer<Section, Section$Message, Object> sectionObserver;
    private String navigationSource;

    /**
     * On a cover page, top-row areas start at y 0 under the header (see measureItems and
     * onLayout), and a typed non-post first item loses all padding.
     */
    boolean isCoverPage;
    boolean isVideoPage;
    boolean isImagePage;
    boolean isAudioPage;
    /**
     * Set by showTopicHeader and showProfileHeader; it keeps bindToolbar from fading in because of
     * the cover page and from applying the default header background.
     */
    boolean isCoverHeader;
    private boolean hasHeaderBackground;
    /**
     * Stays true until setBackgroundVisible or setHeaderBackground runs; while true, bindToolbar
     * may apply the default header background to a fading header.
     */
    boolean defaultBackground = true;
    boolean isTopicPage;
    boolean isProfilePage;
    private boolean coverMode;
    public boolean titleHidden;

    /**
     * Grows through addItemView up to template.getNumberOfItems(); items is the group's own list,
     * and the divider view receives both lists by reference.
     */
    List<SectionViewHolder> viewHolders;
    List<FeedItem> items;

    SectionHeaderView header;
    private SectionPageItemDividerView itemDividerView;
    SectionScrubber scrubber;
    /**
     * Computed in onMeasure from the space left for items rather than from the device
     * configuration, and reused by measureItems, onLayout and drawScores.
     */
    boolean portrait;
    /**
     * Optional; when set, DisplayItemAction increments it once for each item it logs.
     */
    AtomicInteger itemDisplayedCounter;
    /** removes the left and bottom padding of the first item */
    boolean removeLeftPadding;
    boolean openedFromThirdParty;
    boolean isSectionTilePage;

    /**
     * Its enabled flag, together with developer mode, turns on the score overlay in dispatchDraw.
     */
    Log layoutLog = Log.getLogger("layouts");
    boolean toolbarHidden;
    View.OnClickListener titleClickListener;
    final FlipboardManager flipboardManager = FlipboardManager.instance;
    /**
     * Extra left inset used in onMeasure to move the topic title clear of the header content; read
     * once when the page is built.
     */
    private final int headerIndent = getResources().getDimensionPixelSize(R.dimen.post_item_header_avatar_image_size);

    public SectionPage(Context context, Group group, Section section, String navigationSource) {
        super(context);
        this.template = group.template;
        this.items = group.items;
        this.group = group;
        this.section = section;
        this.navigationSource = navigationSource;
        viewHolders = new ArrayList<>();
        // ViewGroups skip their own drawing by default; this turns that off for the page.
        setWillNotDraw(false);

        // The header is left out when the group hides it, or for a tab-style cover stories section
        // without franchise data.
        if (!group.hideHeader) {
            if (FlipboardManager.getRootScreenStyle() != FlipboardManager.RootScreenStyle.TAB || !section.isCoverStories() || group.franchiseMeta != null) {
                header = (SectionHeaderView) View.inflate(getContext(), R.layout.section_header, null);
                addView(header);
            }
        }

        // debugPaint is only created in developer mode, the same flag dispatchDraw checks before
        // it draws scores.
        if (!FlipboardManager.instance.developerMode) {
            return;
        }

        debugPaint = new Paint();
        // The text size is 10 dp converted by the display density, e.g. 20 px at density 2.0.
        debugPaint.setTextSize(getResources().getDisplayMetrics().density * 10.0f);
        debugPaint.setColor(0xFF00FFFF);
        debugPaint.setShadowLayer(5.0f, 3.0f, 3.0f, Color.BLACK);
    }

    /**
     * Shows the magazine menu items of the header toolbar that apply to the given section.
     */
    private void updateSectionButtons(Section section) {
        // Does nothing in restricted mode, when first-run menus are off, without a toolbar, or for
        // sections that are not magazines.
        if (!FlipboardManager.restrictedMode) {
            if (User.shouldShowFirstRun() && header != null && header.getToolbar() != null && section.isMagazine()) {
                boolean following = section.isFollowed();
                boolean contributor = false;
                // Contribution is only looked up for unfollowed magazines, so a followed magazine
                // shows unfollow but never stop-contributing.
                if (!following) {
                    User user = flipboardManager.user;
                    if (user.magazines != null) {
                        String remoteId = section.tocSection.remoteid;
                        // User magazines are stored under auth/-prefixed ids; e.g. "abc" is
                        // compared as "auth/abc", and "auth/abc" is used unchanged.
                        String authRemoteId = !remoteId.startsWith("auth/") ? "auth/" + remoteId : remoteId;
                        for (Magazine magazine : user.magazines) {
                            if (magazine.remoteid.equals(authRemoteId)) {
                                contributor = true;
                                break;
                            }
                        }
                    }
                }
                header.getToolbar().setMenuItemVisible(R.id.menu_unfollow_section, following);
                header.getToolbar().setMenuItemVisible(R.id.menu_magazine_stop_contributing, contributor);
            }
        }
    }

    /**
     * hide the title view of the header and remember that the title is hidden
     */
    public final void enterCoverMode() {
        // coverMode is set even without a toolbar; bindToolbar reads it to skip the custom title
        // view, so this must run before bindToolbar.
        coverMode = true;
        if (header != null && header.getToolbar() != null) {
            View titleView = header.getToolbar().getTitleView();
            if (titleView != null) {
                titleView.setVisibility(View.GONE);
            }
            // titleHidden is set only when a toolbar exists; showProfileHeader sets it
            // unconditionally.
            titleHidden = true;
        }
    }

    /**
     * @param itemDisplayedCounter
     *            - atomic int that will be incremented when any item is displayed
     */
    public void setItemDisplayedCounter(AtomicInteger itemDisplayedCounter) {
        this.itemDisplayedCounter = itemDisplayedCounter;
    }

    public void setScrubber(SectionScrubber scrubber) {
        this.scrubber = scrubber;
    }

    /**
     * Apply padding between items on a page. This basically gives the effect of a margin between items.
     *
     * @param regularPadding
     *            - the padding to add to the left, top, and bottom (if the item is not in the outside column)
     * @param sidePadding
     *            - the padding to add to the left or right if this item view is along the page edge
     */
    private void applyPadding(int regularPadding, int sidePadding) {
        final boolean portrait = getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;

        int count = viewHolders.size();

        // Phone mode changes padding only on pages with more than one item, and only for cover
        // pages or image and video items. It keeps top and bottom padding and replaces left or
        // right padding with page_padding.
        if (FlipboardApplication.instance.isPhoneMode()) {
            if (items != null && items.size() > 1) {
                // Index i must exist in items and in the template's areas for every added holder.
                for (int i = 0; i < count; i++) {
                    final FeedItem item = items.get(i);
                    if (isCoverPage || item.isImage() || item.isVideo()) {
                        SectionPageTemplate.Area area = template.getAreas(portrait).get(i);
                        View view = viewHolders.get(i).getView();

                        int left = view.getPaddingLeft();
                        int top = view.getPaddingTop();
                        int right = view.getPaddingRight();
                        int bottom = view.getPaddingBottom();

                        //add padding on the left or right side unless the item touches that edge of the page
                        final int pagePadding = getResources().getDimensionPixelSize(R.dimen.page_padding);
                        if(area.getX(portrait)>0)
                            left = pagePadding;
                        // The 0.99 tolerance treats an area ending within 1% of the right edge as
                        // touching it: x 0.5 with width 0.495 ends at 0.995 and keeps its own
                        // right padding.
                        if(area.getX(portrait)+area.getWidth(portrait)<0.99)
                            right = pagePadding;
                        view.setPadding(left, top, right, bottom);
                    }
                }
            }
        } else {
            // Tablet branch: for each holder the first matching rule wins, and items in a
            // full-bleed area that are neither untyped nor images keep their current padding.
            for (int i = 0; i < count; i++) {
                View view = viewHolders.get(i).getView();
                SectionPageTemplate.Area area = template.getAreas(portrait).get(i);
                FeedItem item = items.get(i);
                final boolean shouldApplyFullBleedOnPhone = FlipboardApplication.instance.isPhoneMode() && (item.type == null || item.isImage());
                if (shouldApplyFullBleedOnPhone) {
                    view.setPadding(0, 0, 0, 0);
                } else if (area.fullBleedLandscape || area.fullBleedPortrait) {
                    if (item.type == null || item.isImage()) {
                        view.setPadding(0, 0, 0, 0);
                    } 
                } else if (item.isProfileMagazineCarousel() || item.isVideo() || item.isSection() || item.isAudio()) { //these items are edge-to-edge
                    view.setPadding(0, 0, 0, 0);
                } else { //regular padding, side padding against the left or right edge of page
                    // Side padding goes only on page edges. E.g. an area at x 0 with width 1 gets
                    // sidePadding on both sides. An area at x 0.5 with width 0.5 gets
                    // regularPadding on the left and sidePadding on the right.
                    int left = area.getX(portrait) == 0 ? sidePadding : regularPadding;
                    int right = area.getX(portrait) + area.getWidth(portrait) == 1 ? sidePadding : regularPadding;

                    view.setPadding(left, regularPadding, right, regularPadding);
                }
            }

            // Runs after the loop, so on a cover page a typed, non-post first item ends up full
            // bleed whatever padding the loop gave it.
            if (isCoverPage && items != null && items.size() > 0 && items.get(0).type != null && !items.get(0).isPost()) {
                View view = viewHolders.get(0).getView();
                view.setPadding(0, 0, 0, 0);
            }
            //remove the left padding of the first item
            if (removeLeftPadding) {
                View view = viewHolders.get(0).getView();
                // Bottom padding is zeroed as well; top and right are kept.
                view.setPadding(0, view.getPaddingTop(), view.getPaddingRight(), 0);
            }
        }
    }

    /**
     * Add a ViewHolder to this page.
     *
     * Don't try to add more items than the maximum set by the template. When the last item that the template
     * allows for is added, a divider view is added over the item views unless this is a section tile page.
     *
     * @param holder
     *            - the view holder of the next item
     */
    public final void addItemView(SectionViewHolder holder) {
        // Holders beyond the template's slot count are logged and dropped, never added as
        // children.
        if (viewHolders.size() >= template.getNumberOfItems()) {
            Log.mainLog.warn("Too many items added to page, max allowed: %s", template.getNumberOfItems());
        } else {
            viewHolders.add(holder);
            addView(holder.getView());

            // The divider is built only when the last slot fills, so it sees the complete holder
            // list.
            if (viewHolders.size() == template.getNumberOfItems()) {
                // add a divider view above the item views
                if (!isSectionTilePage) {
                    itemDividerView = new SectionPageItemDividerView(getContext());
                    SectionPageItemDividerView dividerView = itemDividerView;
                    dividerView.template = template;
                    dividerView.items = items;
                    dividerView.viewHolders = viewHolders;
                    dividerView.hideMedia = isCoverPage;
                    dividerView.invalidate();
                    addView(itemDividerView);
                }

                // Children added later draw on top, so without this the divider would cover the
                // header.
                if (header != null) {
                    bringChildToFront(header);
                }
            }
        }
    }

    /**
     * Return a view for specified hint flag.
     */
    @Override
    public final View findHintTarget(@HintState$HintType String flag) {
        // Returns null when items is null or the flag matches neither hint.
        if (items != null) {
            if (flag.equals("hint_item_flips")) {
                // stop on the first available item view
                for (SectionViewHolder viewHolder : viewHolders) {
                    // Uses the first holder whose action view at index 0 exists.
                    View itemView = viewHolder.getActionView(0);
                    if (itemView != null) {
                        return itemView;
                    }
                }
                return null;
            }
            if (flag.equals("hint_nyt_sections") && header != null && header.getToolbar() != null) {
                View titleView = header.getToolbar().getTitleView();
                if (titleView != null) {
                    View dropdownIcon = titleView.findViewById(R.id.title_dropdown_icon);
                    // The dropdown icon is the target only while it is visible; otherwise the
                    // whole title view is.
                    if (dropdownIcon != null && dropdownIcon.getVisibility() == View.VISIBLE) {
                        return dropdownIcon;
                    }
                    return titleView;
                }
            }
        }
        return null;
    }

    /**
     * @param titleClickListener
     *            - click listener to apply to header/title
     */
    final void bindToolbar(View.OnClickListener titleClickListener) {
        this.titleClickListener = titleClickListener;
        if (header != null) {
            // The toolbar divider is hidden for hidden titles, for image pages that are not
            // covers, or by the user preference; a franchise header turns it back on below.
            boolean hiddenDivider = titleHidden
                    || (!isCoverPage && isImagePage)
                    || flipboardManager.sharedPreferences.getBoolean("pref_key_hide_fullbleed_dividers", false);

            String textTitle = null;
            if (group.franchiseMeta != null && group.franchiseMeta.title != null) {
                textTitle = group.franchiseMeta.title.toUpperCase();
            }

            // fadeIn selects the dark toolbar layout, white title text, the light masthead logo
            // and white icons. It is true with a header background, or on a cover page without a
            // cover header, and a franchise header forces it true.
            boolean fadeIn = hasHeaderBackground || (isCoverPage && !isCoverHeader);

            // Only one content view goes into the header, chosen in this order: topic, profile,
            // then franchise title.
            if (isTopicPage) {
                SectionHeaderView header = this.header;
                TopicHeaderView topicHeader = (TopicHeaderView) LayoutInflater.from(header.getContext()).inflate(R.layout.topic_header, null);
                topicHeader.setItem(section);
                header.addView(topicHeader);
                header.separatorView.setVisibility(View.VISIBLE);
                header.contentView = topicHeader;
            } else if (isProfilePage) {
                SectionHeaderView header = this.header;
                ProfileHeaderView profileHeader = (ProfileHeaderView) LayoutInflater.from(header.getContext()).inflate(R.layout.profile_header, null);
                // Screens 560 dp tall or less limit the profile subtitle to two lines.
                if (AndroidUtil.getScreenHeightDp() <= 560.0f) {
                    profileHeader.setSubtitleMaxLines(2);
                }
                profileHeader.setOnMetricClickListener(new SectionHeaderView$1(header, section));
                profileHeader.setItem(section);
                ViewGroup.MarginLayoutParams params = SectionHeaderView.createLayoutParams();
                params.topMargin = AndroidUtil.dpToPx(header.getContext(), 4.0f);
                profileHeader.setLayoutParams(params);
                header.addView(profileHeader);
                header.hasProfileHeader = true;
                // Without a cover item, the separator is shown under the profile header.
                if (!section.hasCoverItem()) {
                    header.separatorView.setVisibility(View.VISIBLE);
                }
                header.contentView = profileHeader;
            } else if (!JavaUtil.isEmpty(textTitle)) {
                GroupFranchiseMeta franchiseMeta = group.franchiseMeta;
                // A non-empty franchise title needs franchiseMeta.item, because the item, its
                // reason and its render hints are read directly.
                String reasonText = franchiseMeta.item.reason != null ? franchiseMeta.item.reason.text : null;
                SectionHeaderView header = this.header;
                String franchiseTitle = franchiseMeta.title;
                String remoteId = section.tocSection.remoteid;
                String linkRemoteId = franchiseMeta.linkRemoteId;
                FeedItemRenderHints renderHints = franchiseMeta.item.groupRenderHints;
                FeedItem franchiseItem = franchiseMeta.item;
                Image headerImage;
                // Render hints supply both the header image and the header background color;
                // without them the header keeps its color and shows the text title.
                if (renderHints != null) {
                    headerImage = renderHints.headerImage;
                    header.setBackgroundColor(ColorFilterUtil.parseColorOrDefault(renderHints.headerBackgroundColor));
                } else {
                    headerImage = null;
                }
                View franchiseView = LayoutInflater.from(header.getContext()).inflate(R.layout.section_header_franchise, header, false);
                FLTextView reasonView = (FLTextView) franchiseView.findViewById(R.id.franchise_reason);
                FLTextView titleTextView = (FLTextView) franchiseView.findViewById(R.id.franchise_title);
                FLMediaView headerImageView = (FLMediaView) franchiseView.findViewById(R.id.franchise_header_image);
                // An image header replaces the text title, so only one of the two is visible.
                if (headerImage != null) {
                    Load.createLoader(header.getContext()).load(headerImage).into(headerImageView);
                    headerImageView.setVisibility(View.VISIBLE);
                    titleTextView.setVisibility(View.GONE);
                } else {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(textTitle);
                    headerImageView.setVisibility(View.GONE);
                }
                if (reasonText != null) {
                    reasonView.setText(reasonText);
                    reasonView.setVisibility(View.VISIBLE);
                }
                View arrowView = franchiseView.findViewById(R.id.topic_header_arrow);
                // Without a link, the arrow is hidden and the view gets no click listener; with
                // one, it gets a pressed background and a listener built from the link id, title,
                // item and section id.
                if (linkRemoteId == null) {
                    arrowView.setVisibility(View.GONE);
                } else {
                    franchiseView.setBackgroundResource(R.drawable.titlebar_icon_inverted_bg);
                    franchiseView.setOnClickListener(new SectionHeaderView$2(header, linkRemoteId, franchiseTitle, franchiseItem, remoteId));
                }
                header.addView(franchiseView);
                header.contentView = franchiseView;
                // A franchise header always uses the dark toolbar and shows the divider,
                // overriding the values computed above.
                fadeIn = true;
                hiddenDivider = false;
            } else if (fadeIn && !isCoverHeader && defaultBackground) {
                header.setBackgroundResource(R.drawable.section_header_background);
            }

            // The toolbar is skipped for tab-style cover stories; the header can still exist there
            // when franchise data is present.
            if (FlipboardManager.getRootScreenStyle() != FlipboardManager.RootScreenStyle.TAB || !section.isCoverStories()) {
                FLToolbar toolbar = (FLToolbar) LayoutInflater.from(getContext()).inflate(
                        fadeIn ? R.layout.section_actionbar_dark : R.layout.section_actionbar_light, this, false);
                header.setToolbar(toolbar);

                // The section menu and the items set inside this block need
                // User.shouldShowFirstRun().
                if (User.shouldShowFirstRun()) {
                    toolbar.inflateMenu(R.menu.section);
                    toolbar.ensureMenuListener();

                    // TV settings appear in TV mode, or for magazines in developer mode. In that
                    // developer case outside TV mode, the item is forced into the overflow menu.
                    boolean unsubscribingFromService = FlipboardManager.instance.developerMode && section.isMagazine();
                    boolean globalTVMode = FlipboardApplication.instance.tvMode;
                    toolbar.setMenuItemVisible(R.id.menu_tv_settings, globalTVMode || unsubscribingFromService);
                    if (unsubscribingFromService && !globalTVMode) {
                        // make sure TV Settings shows up in overflow menu
                        MenuItem tvMenu = toolbar.getMenu().findItem(R.id.menu_tv_settings);
                        if (tvMenu != null) {
                            tvMenu.setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
                        }
                    }

                    // add "Now Playing" menu option
                    toolbar.setMenuItemVisible(R.id.menu_playing_now, FLAudioManager.instance != null && FLAudioManager.instance.hasNowPlaying());
                    // add toc date only in toc mode
                    toolbar.setMenuItemVisible(R.id.menu_toc_date, FlipboardManager.getRootScreenStyle() == FlipboardManager.RootScreenStyle.TOC);
                    toolbar.setMenuItemVisible(R.id.menu_cover_share, false);
                    toolbar.setMenuItemVisible(R.id.menu_section_hidden, false);

                    if (FlipboardManager.instance.developerMode) {
                        toolbar.addMenuItem("Layout: " + template.name);
                    }

                    // add web links
                    String serviceId = section.getService();
                    // Links are keyed by the hashCode of their title, the only value given to
                    // addMenuItem; links with equal titles keep the url put last.
                    ArrayMap<Integer, String> urls = new ArrayMap<>();
                    for (UserService.WebLink link : FlipboardManager.instance.user.getWebLinks(serviceId)) {
                        toolbar.addMenuItem(link.title);
                        urls.put(link.title.hashCode(), link.url);
                    }

                    // The click listener is installed only when at least one web link exists.
                    if (!urls.isEmpty()) {
                        toolbar.addMenuItemClickListener(new SectionPage$1(this, urls));
                    }

                }

                // Cover mode, set by enterCoverMode, keeps the toolbar's default title view
                // instead of the title button layout.
                if (!coverMode) {
                    toolbar.setCustomTitleView(R.layout.section_actionbar_title_button);
                }
                toolbar.inflateFlipboardMenu();

                //hide the magazine items from the menu unless this is a section cover
                if (group.type == Group.Type.SECTION_COVER) {
                    if (section.canShare() && this.header != null && this.header.getToolbar() != null) {
                        if (User.shouldShowFirstRun()) {
                            this.header.getToolbar().setMenuItemVisible(R.id.menu_cover_share, true);
                        }
                    }

                    // Only section covers decide unfollow and stop-contributing through
                    // updateSectionButtons; every other page hides both.
                    updateSectionButtons(section);

                } else {
                    toolbar.setMenuItemVisible(R.id.menu_unfollow_section, false);
                    toolbar.setMenuItemVisible(R.id.menu_magazine_stop_contributing, false);
                }

                boolean showMagazineEdit = false;
                // Magazine edit shows only on profile covers that have a profile section link; a
                // missing link is reported as an unwanted usage event.
                if (group.type == Group.Type.PROFILE_COVER) {
                    if (section.getMeta().profileSectionLink != null) {
                        showMagazineEdit = true;
                    } else {
                        FlipboardUsageManager.logEvent(UsageEvent.EventAction.unwanted, "profile_has_null_profile_section_link");
                    }
                }
                toolbar.setMenuItemVisible(R.id.menu_magazine_edit, showMagazineEdit);

                toolbar.setMenuItemVisible(R.id.menu_share_user_profile, section.isProfile() && !section.isOwnProfile());
                // The share title uses the company or user format and fills in the section title.
                toolbar.setMenuItemTitle(R.id.menu_share_user_profile, getContext().getString(section.isCompanyPage() ? R.string.share_company_page_menu_format : R.string.share_user_profile_menu_format, section.getTitle()));

                // the section items show where their handlers in SectionFragment can act
                User user = flipboardManager.user;
                FeedSectionLink profileLink = section.getMeta().profileSectionLink;
                String remoteId = section.tocSection.remoteid;
                // A contributed magazine is one the user does not own but holds under its
                // auth/-prefixed id. Contributors see contribute and remove-self. Owners see
                // preferences, promote-to-cover and contribute.
                boolean ownMagazine = section.isMagazine() && section.isOwnedBy(user);
                boolean contributedMagazine = section.isMagazine() && !ownMagazine
                        && user.getMagazineByRemoteId(remoteId.startsWith("auth/") ? remoteId : "auth/" + remoteId) != null;
                toolbar.setMenuItemVisible(R.id.section_compose, profileLink != null);
                // Compose needs only a profile link, while mute also requires the link to belong
                // to another user.
                toolbar.setMenuItemVisible(R.id.section_mute_subscription, profileLink != null && !user.uid.equals(profileLink.userID));
                toolbar.setMenuItemVisible(R.id.block_or_unblock, section.isProfile() && !section.isOwnProfile());
                toolbar.setMenuItemVisible(R.id.section_preferences, ownMagazine);
                toolbar.setMenuItemVisible(R.id.section_promote_to_cover, ownMagazine);
                toolbar.setMenuItemVisible(R.id.section_contribute, ownMagazine || contributedMagazine);
                toolbar.setMenuItemVisible(R.id.section_remove_self, contributedMagazine);
                toolbar.setMenuItemVisible(R.id.section_checkout, section.getMeta().ecommerceCheckoutURL != null);
                // Search shows in TV mode, or in developer mode on debug builds, since && binds
                // tighter than ||.
                toolbar.setMenuItemVisible(R.id.section_search, FlipboardApplication.instance.tvMode || flipboardManager.developerMode && FlipboardManager.debugBuild);

                // private profiles and company pages get no follow button
                boolean privateProfile = section.hasSectionKey("privateProfile");
                // The follow button needs an unfollowed section that is not among the user's
                // magazines under its raw remote id. The section must also allow following and be
                // neither a private profile nor a company page. Followed sections and the user's
                // magazines hide the button and show the follow menu item instead.
                if (!section.isFollowed()
                        && (!section.isMagazine() || FlipboardManager.instance.user.getMagazineByRemoteId(section.tocSection.remoteid) == null)) {
                    if (!section.followDisabled && section.canFollow && !section.isFollowed()
                            && !privateProfile && !section.isCompanyPage()) {
                        FeedSectionLink source = new FeedSectionLink(section, section.tocSection.feedType);
                        toolbar.bindFollowButton(source, navigationSource);
                        toolbar.setMenuItemVisible(R.id.menu_follow_section, false);
                    } else {
                        toolbar.setFollowButtonVisibility(View.GONE);
                        toolbar.setMenuItemVisible(R.id.menu_follow_section, false);
                    }
                } else {
                    toolbar.setFollowButtonVisibility(View.GONE);
                    toolbar.setMenuItemVisible(R.id.menu_follow_section, true);
                }

                int navTextColor = fadeIn
                        ? getResources().getColor(R.color.white)
                        : getResources().getColor(R.color.gray_dark);

                // hideTitle only hides the title view; the code below still binds its listener,
                // text and icon.
                if (group.hideTitle) {
                    View titleView = toolbar.getTitleView();
                    if (titleView != null) {
                        titleView.setVisibility(View.GONE);
                    }
                }

                View titleView = toolbar.getTitleView();
                if (titleView != null) {
                    titleView.setOnClickListener(titleClickListener);
                    // A masthead logo replaces the text title only for server config and a logo
                    // with a valid URL; fadeIn picks the light logo, otherwise the dark one.
                    ConfigService config = FlipboardManager.instance.getConfigService(section.getService());
                    // The title text and title image are looked up by id in the whole page, not
                    // only in the title view.
                    final FLTextIntf titleText = (FLTextIntf) findViewById(R.id.title_title);
                    Image logo = fadeIn ? section.getMeta().mastheadLogoLight : section.getMeta().mastheadLogoDark;
                    if (config.fromServer && logo != null && logo.hasValidUrl()) {
                        ImageView titleImage = (ImageView) findViewById(R.id.title_image);
                        Load.createLoader(getContext()).load(logo).into(titleImage);
                        titleImage.setVisibility(View.VISIBLE);
                        titleText.setVisibility(View.GONE);
                    } else {
                        titleText.setText(section.getTitle());
                        if (sectionObserver == null) {
                            // The observer holds this titleText, so later section updates rewrite
                            // the same view until onDetachedFromWindow removes it.
                            sectionObserver = new TitleObserver(this, titleText);
                        }
                        section.addObserver(sectionObserver);
                        titleText.setTextColor(navTextColor);
                    }

                    ImageView icon = (ImageView) titleView.findViewById(R.id.title_dropdown_icon);
                    // The subsection load is asynchronous, so the dropdown icon keeps its current
                    // visibility until TitleLoadAction runs.
                    bindTitleImage();
                    icon.setImageDrawable(ColorFilterUtil.tintDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.dropdown_icon, null), fadeIn ? Color.WHITE : Color.BLACK));
                    // Tapping the icon performs a click on the title view, so both run the same
                    // titleClickListener.
                    icon.setOnClickListener(new TitleClickListener(this, titleView));

                    if (fadeIn) {
                        titleView.setTag("use_white_icons");
                    }
                }

                toolbar.setDividerEnabled(!hiddenDivider);
                // Navigation shows unless toolbarHidden is set; openedFromThirdParty is passed
                // through unchanged.
                toolbar.setNavigationOptions(!toolbarHidden, openedFromThirdParty);

                // remove ecommerce option if there is no checkout url
                if (User.shouldShowFirstRun() && section.getMeta().ecommerceCheckoutURL == null) {
                    toolbar.setMenuItemVisible(R.id.menu_ecommerce_view_cart, false);
                }
                // update density text on the menu
                String densityLabel = SettingsDensityActivity.getDensityLabel(section.getProminenceOverrideType(), true);
                // The density item title is the localized label, a colon, and the label for the
                // section's prominence override.
                toolbar.setMenuItemTitle(R.id.menu_density, flipboardManager.context.getResources().getString(R.string.settings_item_density_title) + ": " + densityLabel);

                // The add-items and cache-clearing entries are removed outside developer mode.
                if (!flipboardManager.developerMode) {
                    toolbar.removeMenuItem(R.id.section_add_items);
                    toolbar.removeMenuItem(R.id.section_clear_fb_cache);
                }
            }

        }
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Items get the total height minus the scrubber's child height and the header height,
        // while the page itself always takes the full given size.
        int width = MeasureSpec.getSize(widthSpec);
        int totalHeight = MeasureSpec.getSize(heightSpec);
        int height = totalHeight;

        if (scrubber != null) {
            // The scrubber is measured only while it has no height yet; its child height is
            // subtracted either way.
            if (scrubber.getMeasuredHeight() == 0) {
                scrubber.measure(widthSpec, heightSpec);
            }
            height -= scrubber.getMeasuredChildHeight();
        }

        int headerHeight = 0;
        if (header != null && header.getVisibility() != View.GONE) {
            // Exact width with unbounded height lets the header report its natural height.
            header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.UNSPECIFIED));
            headerHeight = header.getMeasuredHeight();

            View topicViewTitle = header.findViewById(R.id.video_header_text);
            View topicViewArrow = header.findViewById(R.id.topic_header_arrow);
            // The topic title is indented when its content without the follow button is wider than
            // the space beside it. E.g. header 1000 px, title 700 px, follow 100 px: 600 > 300, so
            // left padding becomes headerIndent + 300 and the header is measured again.
            if (topicViewTitle != null && topicViewTitle.getVisibility() != View.GONE && topicViewArrow.getVisibility() == View.VISIBLE) {
                int titleWidth = topicViewTitle.getMeasuredWidth();
                int headerWidth = header.getMeasuredWidth() - titleWidth;
                int cWidth = titleWidth - topicViewTitle.findViewById(R.id.video_header_follow).getMeasuredWidth();
                // overlapping views, add a padding to the view
                if (cWidth > headerWidth) {
                    topicViewTitle.setPadding(headerIndent + headerWidth, topicViewTitle.getPaddingTop(), topicViewTitle.getPaddingRight(), topicViewTitle.getPaddingBottom());
                    // remeasure header after adding padding
                    header.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.UNSPECIFIED));
                }
            }
        }

        height -= headerHeight;

        // E.g. 1080 x 1600 left for items counts as portrait, while 1920 x 1000 does not.
        portrait = width < height;

        // The first pass measures every holder with forceHeight 0, meaning no image height limit.
        measureItems(width, height, viewHolders, 0);

        // if more than one item shows its image on the right, measure them again with their average image height
        int count = 0;
        int totalItemListHeight = 0;
        int numViews = viewHolders.size();
        for (int i = 0; i < numViews; i++) {
            View view = viewHolders.get(i).getView();
            SectionPageTemplate.Area area = template.getAreas(portrait).get(i);
            if (isImageRightItem(items.get(i), area, view)) {
                PostItemView postItemView = (PostItemView) view;
                totalItemListHeight += postItemView.getItemLayout().getMeasuredImageHeight();
                count++;
            }
        }
        if (count > 1) {
            // Integer average: image heights 300, 400 and 450 give 383, and only those image-right
            // items are measured again with that cap.
            int averageHeight = totalItemListHeight / count;
            measureItems(width, height, viewHolders, averageHeight);
        }

        if (itemDividerView != null) {
            itemDividerView.setSubViewsOrientation(portrait);
            // The divider is measured over the whole page height, not only the item space.
            itemDividerView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(totalHeight, MeasureSpec.EXACTLY));
            itemDividerView.invalidate();
        }

        setMeasuredDimension(width, totalHeight);
    }

    /**
     * Qualifies full-width post items that put their image on the right, in non-enumerated
     * sections with more than one item.
     */
    private boolean isImageRightItem(FeedItem item, SectionPageTemplate.Area area, View view) {
        if (item != null && view instanceof PostItemView && area.width == 1 && items.size() > 1 && !section.tocSection.enumerated) {
            PostItemView.Layout layout = ((PostItemView) view).getItemLayout().getLayout();
            if (layout != null && (layout == PostItemView.Layout.IMAGE_RIGHT_FULL_HEIGHT || layout == PostItemView.Layout.IMAGE_RIGHT)) {
                return true;
            }
        }
        return false;
    }

    private void measureItems(int width, int height, List<SectionViewHolder> viewHolders, int forceHeight) {
        // A non-zero forceHeight makes this the second pass: only image-right items are measured
        // again, each with its image height capped first.
        boolean heightConstraintUsed = forceHeight != 0;
        int numViews = viewHolders.size();
        for (int i = 0; i < numViews; i++) {
            View view = viewHolders.get(i).getView();
            SectionPageTemplate.Area area = template.getAreas(portrait).get(i);
            FeedItem item = items.get(i);
            if (heightConstraintUsed && !isImageRightItem(item, area, view)){
                continue;
            }
            // Fractions scale to pixels and truncate, e.g. width 0.5 of 1080 gives 540, and x 0.5
            // gives 540.
            int w = (int) (area.getWidth(portrait) * width);
            int h = (int) (area.getHeight(portrait) * height);
            int availableHeight = height;
            // cover view with cover header needs to
            // offset the size by header view height
            if (isCoverPage && area.getY(portrait) == 0 && header != null && header.getVisibility() != View.GONE) {
                // E.g. with a 150 px header, a top area of height 0.5 on 1400 px measures 850 px
                // tall, with 1550 px available.
                h += header.getMeasuredHeight();
                availableHeight = height + header.getMeasuredHeight();
            }
            int x = (int) (area.getX(portrait) * width);
            int y = (int) (area.getY(portrait) * height);

            // take whatever space remains if the area doesn't fit the page
            int measureX = Math.min(width - x, w);
            // E.g. y 1000 and h 700 with 1550 px available clamp to 550.
            int measureY = Math.min(availableHeight - y, h);

            if (heightConstraintUsed) {
                // limit the image height of the item before measuring it
                ((PostItemView) view).getItemLayout().setImageHeightConstraint(forceHeight);
            }
            view.measure(MeasureSpec.makeMeasureSpec(measureX, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(measureY, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Recomputes the same item height as onMeasure, so fractional positions match the measured
        // sizes; children keep their measured width and height.
        int width = r - l;
        int height = b - t;

        if (scrubber != null) {
            height -= scrubber.getMeasuredChildHeight();
        }

        int headerHeight = header != null && header.getVisibility() != View.GONE ? header.getMeasuredHeight() : 0;
        height -= headerHeight;


        int numViews = viewHolders.size();
        for (int i = 0; i < numViews; i++) {
            View view = viewHolders.get(i).getView();
            SectionPageTemplate.Area area = template.getAreas(portrait).get(i);
            int x = (int) (area.getX(portrait) * width);
            int y;

            // Top areas on a cover page start at y 0 under the header, matching the header height
            // added in measureItems. Others shift down by the header: y 0.5 of 1400 with a 150 px
            // header lands at 850.
            if (isCoverPage && area.getY(portrait) == 0) {
                y = 0;
            } else {
                y = (int) (area.getY(portrait) * height) + headerHeight;
            }

            view.layout(x, y, x + view.getMeasuredWidth(), y + view.getMeasuredHeight());
        }

        if (header != null && header.getVisibility() != View.GONE) {
           // The header and divider sit at the top left; which one draws on top follows the child
           // order set in addItemView.
           header.layout(0, 0, width, header.getMeasuredHeight());
        }

        if (itemDividerView != null) {
            itemDividerView.layout(0, 0, itemDividerView.getMeasuredWidth(), itemDividerView.getMeasuredHeight());
        }
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Scores are drawn over the children, and only in developer mode with the layouts log
        // enabled.
        super.dispatchDraw(canvas);

        if (FlipboardManager.instance.developerMode && layoutLog.enabled) {
            drawScores(canvas);
        }
    }

    /** Puts the page in topic cover mode. */
    final void showTopicHeader() {
        // enterCoverMode sets coverMode before bindToolbar reads it, and clearing isCoverPage
        // makes items lay out below the header.
        enterCoverMode();
        isCoverHeader = true;
        isTopicPage = true;
        isCoverPage = false;
        // Clearing the background also turns off the default header background in bindToolbar.
        setBackgroundVisible(false);
    }

    /** Puts the page in profile cover mode. */
    final void showProfileHeader() {
        enterCoverMode();
        isCoverHeader = true;
        isProfilePage = true;
        // Setting titleHidden here hides the toolbar divider in bindToolbar for every profile
        // page.
        titleHidden = true;
        isCoverPage = false;
        setBackgroundVisible(false);
    }

    /**
     * Marks this page as a full bleed image page.
     */
    void setIsImagePage(boolean isImagePage) {
        this.isImagePage = isImagePage;
    }

    /**
     * Marks this page as a full bleed video page.
     */
    void setIsVideoPage(boolean isVideoPage) {
        this.isVideoPage = isVideoPage;
    }

    void setIsAudioPage(boolean isAudioPage) {
        this.isAudioPage = isAudioPage;
    }

     void setIsSectionTilePage(boolean isSectionTilePage) {
        this.isSectionTilePage = isSectionTilePage;
    }

    /**
     * Flag set to indicate whether the header background is present. This gets applied in
     * {@link #bindToolbar(android.view.View.OnClickListener)}.
     *
     * @param visible
     *            - whether the background header is present
     */
    final boolean setBackgroundVisible(boolean visible) {
        // Clears defaultBackground either way, so bindToolbar never applies its default header
        // background after this call.
        this.hasHeaderBackground = visible;
        this.defaultBackground = false;
        // A resource id of 0 removes the page background.
        setBackgroundResource(visible ? R.color.background_light : 0);
        return visible;
    }

    /**
     * Marks a header background, so bindToolbar fades in and uses the dark toolbar, and turns off
     * the default header background.
     */
    void setHeaderBackground(int color) {
        this.hasHeaderBackground = true;
        this.defaultBackground = false;
        setBackgroundColor(color);
    }

    void setIsOpenedFromThirdParty(boolean openedFromThirdParty) {
        this.openedFromThirdParty = openedFromThirdParty;
    }


    public final void applyItems() {
        // Holders must already be added through addItemView, since items are bound to them by
        // index.
        if (section == null) {
            throw new IllegalStateException("Section must be set before applying items");
        }

        int numItems = items.size();
        int numItemViewHolders = viewHolders.size();
        for (int i = 0; i < numItems; i++) {
            FeedItem item = items.get(i);
            if (i < numItemViewHolders) {
                SectionViewHolder viewHolder = viewHolders.get(i);
                viewHolder.setItem(section, item);
                if (viewHolder instanceof PageboxView) {
                    ((PageboxView) viewHolder).setPagebox(group.sidebarGroup);
                }
            } else {
                // Saved as a non-fatal exception once per extra item, e.g. 5 items on 3 holders
                // saves two; those extra items stay unbound.
                ExceptionHandler.saveException(new IllegalStateException("SectionPage: number of itemViewHolders mismatch with number of items"),
                        new ItemCountCrashListener(this, numItems, numItemViewHolders));
            }
        }

        int padding = getResources().getDimensionPixelSize(R.dimen.section_page_item_padding);
        int edgePadding = getResources().getDimensionPixelSize(R.dimen.section_page_edge_padding);
        FLAudioManager manager = FLAudioManager.instance;
        // Audio views are only updated while something is playing or buffering.
        if (manager != null && (manager.isPlaying() || manager.isBuffering())) {
            updateAudioState(manager.isPlaying() ? FLAudioManager.AudioState.PLAYING : FLAudioManager.AudioState.BUFFERING, manager.getCurrentItem());
        }

        // Image, video and audio pages use grid_unit_5x for both paddings.
        if (isImagePage || isVideoPage || isAudioPage) {
            padding = getResources().getDimensionPixelSize(R.dimen.grid_unit_5x);
            edgePadding = getResources().getDimensionPixelSize(R.dimen.grid_unit_5x);
        }
        applyPadding(padding, edgePadding);
    }

    /**
     * Posts an update to every holder whose view is an AudioView, on that view's manager's UI
     * thread; other holders are untouched.
     */
    public final void updateAudioState(FLAudioManager.AudioState state, FeedItem item) {
        for (SectionViewHolder viewHolder : this.viewHolders) {
            View v = viewHolder.getView();
            if (v instanceof AudioView) {
                AudioView audioView = (AudioView)v;
                audioView.flipboardManager.runOnUiThread(new AudioView$5(audioView, item, state));
            }
        }
    }

    /**
     * Always true here; it gates display logging in onPageVisibilityChanged, and subclasses can
     * override it.
     */
    public boolean shouldPreloadContent() {
        return true;
    }

    /**
     * Logs the display of the items once the page becomes the current page and preloads item content
     * when the page is within the preload window for the current network.
     */
    @Override
    public final void onPageVisibilityChanged(boolean visible, int visibleWindowRelativeToPage) {
        // Logging runs once per group: itemsDisplayed is set right after subscribing, so later
        // visibility changes skip it.
        if (visible && visibleWindowRelativeToPage == 0 && shouldPreloadContent() && !group.itemsDisplayed) {
            // getAndSet(false) lets only the first caller submit the section load timing; the
            // startup duration is sent with it and then zeroed, so it goes out once.
            if (section.loadTimingPending.getAndSet(false)) {
                FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "cover_stories_load_time_to_content", null, section.tocSection.remoteid, section.meta.partnerId,
                        null, null, SystemClock.elapsedRealtime() - section.loadStartTime);

                if (FlipboardApplication.instance.startupDuration > 0) {
                    FlipboardUsageManager.submitTimingEvent(UsageEvent.EventAction.timing, "application_create", null, section.tocSection.remoteid, section.meta.partnerId,
                            null, null, FlipboardApplication.instance.startupDuration);
                    FlipboardApplication.instance.startupDuration = 0;
                }
            }

            // On the computation scheduler, list items expand into their referring items, the
            // results are gathered into one list, and DisplayItemAction logs them together.
            Observable.from(items)
                    .subscribeOn(Schedulers.computation())
                    .flatMap(new ReferredItemsFunc(this))
                    .lift(OperatorToObservableList.instance())
                    .subscribe(new DisplayItemAction(this));

            group.itemsDisplayed = true;
        }

        // Pagebox display is logged every time the page becomes current, unlike item display.
        if (visibleWindowRelativeToPage == 0 && visible && group.hasPagebox) {
            SidebarGroup sidebarGroup = group.sidebarGroup;
            if (sidebarGroup != null) {
                SidebarGroup$RenderHints hints = sidebarGroup.getPageboxHints();
                if (hints != null) {
                    UsageEvent event = UsageEvent.create(UsageEvent.EventAction.pagebox_display, UsageEvent.EventCategory.section)
                            .set(UsageEvent.CommonEventData.section_id, section.tocSection.remoteid)
                            .set(UsageEvent.CommonEventData.display_style, hints.type)
                            .set(UsageEvent.CommonEventData.page_num, hints.pageIndex)
                            .set(UsageEvent.CommonEventData.type, sidebarGroup.usageType);
                    if (sidebarGroup.items != null) {
                        // Only filtered items are counted, and the count is left out when the
                        // sidebar has no item list.
                        List<FeedItem> filteredItems = FlipboardUtil.filterItems(sidebarGroup.items);
                        event.set(UsageEvent.CommonEventData.number_items, filteredItems.size());
                    }
                    event.submit();
                }
            }
        }

        ConfigSetting setting = FlipboardManager.instance.getConfig();
        // Metered networks use the cellular window; e.g. a window of 2 preloads pages from two
        // before to two after the current one, and never for invisible pages.
        int preloadWindow = NetworkManager.instance.metered ? setting.PreloadItemContentWindowCellular : setting.PreloadItemContentWindowWifi;

        if (Math.abs(visibleWindowRelativeToPage) <= preloadWindow && visible) {
            Observable.from(items)
                    .subscribeOn(Schedulers.computation())
                    .subscribe(ItemUtil.downloadAction);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        if (sectionObserver != null) {
            // Clearing the field makes a later bindToolbar build and register a new observer.
            section.removeObserver(sectionObserver);
            sectionObserver = null;
        }
    }

    @Override
    public int getPageCount() {
        // The page reports no inner pages, and the page-change callbacks below do nothing.
        return 0;
    }

    @Override
    public int getCurrentPage() {
        return 0;
    }

    @Override
    public void setCurrentPage(int i) {

    }

    @Override
    public void setNextViewIndex(int i) {
    }

    @Override
    public final void drawPage(Canvas canvas, int i) {
        // Draws the page first, then paints the visible scrubber parts onto the same canvas at
        // their own offsets.
        draw(canvas);

        // The parent must be a FlippingContainer; its index is the position drawn on the seek bar.
        FlippingContainer parent = (FlippingContainer) getParent();
        if (this.scrubber != null) {
            // draw the scrubber as it would appear on the current page of the parent
            SectionScrubber scrubber = this.scrubber;
            int pageIndex = parent.index;
            // The scrubber position is changed temporarily below, so this must run on the main
            // thread.
            FlipboardUtil.assertOnMainThread("SectionScrubber:drawForPage");
            if (scrubber.audioControlView.getVisibility() == View.VISIBLE) {
                canvas.save();
                canvas.translate(scrubber.audioControlView.getLeft(), scrubber.audioControlView.getTop());
                scrubber.audioControlView.draw(canvas);
                canvas.restore();
            }
            if (scrubber.elapsedView.getVisibility() != View.GONE) {
                canvas.save();
                canvas.translate(scrubber.elapsedView.getLeft(), scrubber.elapsedView.getTop());
                scrubber.elapsedView.draw(canvas);
                canvas.restore();
            }
            if (scrubber.durationView.getVisibility() != View.GONE) {
                canvas.save();
                canvas.translate(scrubber.durationView.getLeft(), scrubber.durationView.getTop());
                scrubber.durationView.draw(canvas);
                canvas.restore();
            }
            if (scrubber.trailingView.getVisibility() != View.GONE) {
                canvas.save();
                canvas.translate(scrubber.trailingView.getLeft(), scrubber.trailingView.getTop());
                scrubber.trailingView.draw(canvas);
                canvas.restore();
            }
            // The seek bar is drawn at this page's index, then the scrubber gets back its own
            // position, so the live scrubber is unchanged.
            int oldPosition = scrubber.position;
            scrubber.setPosition(pageIndex);
            canvas.save();
            canvas.translate(scrubber.seekBar.getLeft(), scrubber.seekBar.getTop());
            scrubber.seekBar.draw(canvas);
            scrubber.setPosition(oldPosition);
            canvas.restore();
        }
    }

    /**
     * Null unless the page was built in developer mode.
     */
    private Paint debugPaint;

    protected void drawScores(Canvas canvas) {
        if (viewHolders.isEmpty()) {
            return;
        }
        final int canvasWidth = canvas.getWidth();
        // The height excludes the toolbar, and areas past the added holders are skipped.
        final int canvasHeight = canvas.getHeight() - getResources().getDimensionPixelSize(R.dimen.toolbar_height);

        int index = 0;
        for (SectionPageTemplate.Area area : template.getAreas(portrait)) {
            if (index >= viewHolders.size()) {
                break;
            }
            View view = viewHolders.get(index).getView();
            StringBuilder why = new StringBuilder();
            // computeScore fills why with its reasons, and the text is drawn 50 px in from the
            // item's left, at half its height.
            canvas.drawText("Score: " + Group.computeScore(canvasWidth, canvasHeight, area, section, items.get(index), portrait, why) + " why: " + why.toString(), view.getX() + 50, view.getY() + (view.getHeight() / 2), debugPaint);
            index++;
        }
    }

    /**
     * Does nothing without a toolbar title view that has a dropdown icon; otherwise it loads
     * subsections, maps the result to a Boolean and hands it to TitleLoadAction on the main
     * thread.
     */
    public final void bindTitleImage() {
        if (header != null && header.getToolbar() != null) {
            View titleView = header.getToolbar().getTitleView();
            if (titleView != null) {
                ImageView dropdownIcon = (ImageView) titleView.findViewById(R.id.title_dropdown_icon);
                if (dropdownIcon != null) {
                    Section section = this.section;
                    section.loadSubsections()
                        .map(new Section$3(section))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new TitleLoadAction(this, dropdownIcon, titleView));
                }
            }
        }
    }

    @Override
    public View getView() {
        return this;
    }
}
