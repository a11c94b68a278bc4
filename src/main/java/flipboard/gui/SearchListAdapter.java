/*
 * Feeds a ListView of search results from one in-memory list of SearchResultItem. getItemViewType
 * maps each item's feedType string to one of ten row kinds, and getView uses that kind to inflate
 * a layout or reuse a recycled one. A recycled row's lookups come from a view holder kept in the
 * view's tag, then the row is rebound to the current item. The add, insert, remove and clear
 * methods assert they run on the main thread, change the list, then call notifyDataSetChanged so
 * the list redraws. Topic rows also take the click listener and line count stored on the adapter
 * when they are bound.
 */
package flipboard.gui;

import flipboard.app.R;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;

import flipboard.model.ConfigService;
import flipboard.model.SearchResultItem;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;

public class SearchListAdapter extends BaseAdapter implements Filterable {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Backing list in display order; getCount, getItem and getView read it directly, so change it
     * through the mutators below to keep the main-thread check and the change notification.
     */
    final List<SearchResultItem> items = new ArrayList<>();

    /**
     * Handed to the topic row (type 0) every time one is bound, so a new value reaches rows as
     * they are rebound.
     */
    View.OnClickListener topicClickListener;
    /**
     * Passed to TopicSearchView.setTopicLineNumber on each topic-row bind, together with the click
     * listener.
     */
    int topicLineNumber;

    public SearchListAdapter(Context context) {
        super();

        this.context = context;
        // Used for most layouts; the see-all, collapsed and loading rows are inflated with
        // View.inflate and the context instead.
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getViewTypeCount() {
        // Must cover the ten kinds 0 to 9 returned by getItemViewType, because ListView keeps one
        // recycle pool per kind and a getItemViewType value at or above this count breaks
        // recycling.
        return 10;
    }

    @Override
    public int getItemViewType(int i) {
        // Stays -1 for an out-of-range position or an unrecognised feedType; -1 is
        // AdapterView.ITEM_VIEW_TYPE_IGNORE, so ListView does not recycle such rows.
        int type = -1;
        if (i < items.size() && !items.isEmpty()) {
            SearchResultItem item = items.get(i);
            // feedType must be non-null, since equalsIgnoreCase is called on it; the matching
            // ignores case, so the constant in any letter case picks the same kind.
            String feedType = item.feedType;
            if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_TOPIC)) {
                type = 0;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_MAGAZINE)) {
                type = 1;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_SOURCE) ||
                    feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_PROFILE)) {
                type = 2;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_MORE)) {
                type = 3;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_HEADER_SUB)) {
                type = 4;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_HEADER_TOP)) {
                type = 5;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_3RD_PARTY_RESULT)) {
                type = 6;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_COLLAPSED)) {
                type = 7;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_LOADING)) {
                type = 8;
            } else if (feedType.equalsIgnoreCase(SearchResultItem.FEED_TYPE_AUTO_SUGGEST)) {
                type = 9;
            }
        }
        return type;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public boolean isEnabled(int position) {
        // Only enabled rows can be clicked or selected. Section titles (4), banners (5) and the
        // loading row (8) are disabled; every other kind, including -1, stays enabled.
        int viewType = getItemViewType(position);
        switch (viewType) {
            case 4: case 5:
                return false; // group header
            case 8:
                return false; // loading item
            default:
                return true;
        }
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // For an out-of-range position, the passed-in view is returned untouched, which may be
        // null.
        if (i < items.size() && !items.isEmpty()) {
            SearchResultItem item = items.get(i);
            int viewType = getItemViewType(i);
            // Only the holder for the chosen branch is set; the others stay null.
            SearchListAdapter$ViewHolderSource sh = null;
            SearchListAdapter$ViewHolderMagazine mh = null;
            SearchListAdapter$ViewHolderSearchResult rh = null;
            SearchListAdapter$ViewHolderSeeAll seeAllHeader = null;
            SearchListAdapter$ViewHolderHeader headerHolder = null;

            switch (viewType) {
                // sources and profiles (same layout), also any unknown type
                default:

                    // A new row gets its holder built once and stored as the tag; a recycled row
                    // of this kind is expected to carry a ViewHolderSource tag.
                    if (view == null) {
                        view = inflater.inflate(R.layout.search_result_source_item, null);
                        final SearchListAdapter$ViewHolderSource holder = new SearchListAdapter$ViewHolderSource();
                        holder.avatar = (ImageView) view.findViewById(R.id.search_source_avatar);
                        holder.username = (UsernameTextView) view.findViewById(R.id.search_item_title);
                        holder.description = (FLStaticTextView) view.findViewById(R.id.search_source_description);

                        view.setTag(holder);
                        sh = holder;
                    } else {
                        sh = (SearchListAdapter$ViewHolderSource) view.getTag();
                    }

                    // Both branches replace the avatar, so a recycled row never shows the previous
                    // item's picture; the placeholder also shows while the circle-cropped image
                    // loads.
                    if (item.imageURL != null) {
                        Load.createLoader(inflater.getContext()).circleCrop()
                                .placeholder(R.drawable.search_avatar_placeholder).load(item.imageURL).into(sh.avatar);
                    } else {
                        sh.avatar.setImageResource(R.drawable.search_avatar_placeholder);
                    }

                    sh.username.setText(item.title);
                    sh.username.setVerifiedType(item.verifiedType);
                    // A null description becomes an empty string, which clears text left over from
                    // a recycled row.
                    sh.description.setText(item.description != null ? item.description : "");

                    break;
                case 0:
                    // topics
                    TopicSearchView topicSearchView;
                    // Topic rows are built in code rather than inflated and hold no view holder;
                    // the view itself is cast back on reuse.
                    if (view == null) {
                        topicSearchView = new TopicSearchView(context);
                        view = topicSearchView;
                    } else {
                        topicSearchView = (TopicSearchView) view;
                    }
                    // Listener, topics and line count are set again on every bind, since a
                    // recycled view may have shown another item.
                    topicSearchView.setTopicClickListener(topicClickListener);
                    topicSearchView.setItem(item.topicList);
                    topicSearchView.setTopicLineNumber(topicLineNumber);

                    break;
                case 1:
                    // magazines
                    if (view == null) {
                        view = inflater.inflate(R.layout.search_result_magazine_item, null);
                        final SearchListAdapter$ViewHolderMagazine holder = new SearchListAdapter$ViewHolderMagazine();
                        holder.image = (FLMediaView) view.findViewById(R.id.search_item_image);
                        holder.title = (FLStaticTextView) view.findViewById(R.id.search_item_title);
                        holder.author = (FLStaticTextView) view.findViewById(R.id.search_item_author);
                        holder.description = (FLTextView) view.findViewById(R.id.search_item_description);
                        holder.metrics = (FLStaticTextView) view.findViewById(R.id.search_item_metrics);

                        view.setTag(holder);
                        mh = holder;
                    } else {
                        mh = (SearchListAdapter$ViewHolderMagazine) view.getTag();
                    }

                    // The placeholder shows until the image arrives, covering any picture from a
                    // recycled row.
                    Load.createLoader(inflater.getContext())
                            .placeholder(R.drawable.image_placeholder)
                            .load(item.imageURL)
                            .into(mh.image);

                    mh.title.setText(item.title);
                    mh.description.setText(item.description != null ? item.description : "");
                    // A non-null author is put into the by_author_format string resource; a null
                    // one clears the field.
                    mh.author.setText(item.magazineAuthor != null ? String.format(context.getString(R.string.by_author_format), item.magazineAuthor) : "");
                    mh.metrics.setText(item.metricsDisplay != null ? item.metricsDisplay : "");

                    break;
                case 3:                 // "see all" rows
                    if (view == null) {
                        view = View.inflate(context, R.layout.search_result_see_all_item, null);
                        final SearchListAdapter$ViewHolderSeeAll holder = new SearchListAdapter$ViewHolderSeeAll();
                        holder.label = (FLStaticTextView) view.findViewById(R.id.see_all_label);
                        view.setTag(holder);
                        seeAllHeader = holder;
                    } else {
                        seeAllHeader = (SearchListAdapter$ViewHolderSeeAll) view.getTag();
                    }
                    // The item title fills the format's argument, so the row reads as the resource
                    // text with that title inserted.
                    String categoryName = context.getString(R.string.search_see_all_format);
                    seeAllHeader.label.setText(String.format(categoryName, item.title));

                    break;
                case 4:         // section titles
                    if (view == null) {
                        view = inflater.inflate(R.layout.search_result_section_title, null);

                        final SearchListAdapter$ViewHolderHeader holder = new SearchListAdapter$ViewHolderHeader();
                        headerHolder = holder;
                        headerHolder.title = (FLTextIntf) view.findViewById(R.id.title);
                        // Set once at inflation. COMPLEX_UNIT_PX is used because
                        // getDimensionPixelSize already converts to pixels.
                        headerHolder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.search_section_title_text_size));
                        view.setTag(holder);
                    } else {
                        headerHolder = (SearchListAdapter$ViewHolderHeader) view.getTag();
                    }
                    // A null title leaves the text as it was; otherwise it is shown upper-cased.
                    if (item.title != null) {
                        headerHolder.title.setText(item.title.toUpperCase());
                    }

                    break;
                case 5:         // section banners with service icon and title
                    if (view == null) {
                        view = inflater.inflate(R.layout.search_result_section_banner, null);
                        final SearchListAdapter$ViewHolderHeader holder = new SearchListAdapter$ViewHolderHeader();
                        headerHolder = holder;
                        headerHolder.title = (FLTextIntf) view.findViewById(R.id.title);
                        headerHolder.icon = (FLMediaView) view.findViewById(R.id.icon);
                        view.setTag(headerHolder);
                    } else {
                        headerHolder = (SearchListAdapter$ViewHolderHeader) view.getTag();
                    }
                    // Banner titles must be non-null, since toUpperCase is called on them
                    // directly.
                    headerHolder.title.setText(item.title.toUpperCase());
                    // The icon comes from the config service named by item.service. It is shown
                    // only when that service and its icon both exist; otherwise the icon is GONE
                    // and takes no space.
                    ConfigService configService = FlipboardManager.instance.getConfigService(item.service);
                    if (configService != null && configService.getIcon() != null) {
                        Load.createLoader(inflater
                                .getContext()).load(configService.getIcon()).into(headerHolder.icon);
                        headerHolder.icon.setVisibility(View.VISIBLE);
                    } else {
                        headerHolder.icon.setVisibility(View.GONE);
                    }
                    // custom colors
                    if (item.bannerColor != null) {
                        try {
                            // trim lets padded input such as " #FF0000 " parse as "#FF0000". Text
                            // Color.parseColor does not accept throws IllegalArgumentException,
                            // and the row then falls back to the default style.
                            view.setBackgroundColor(Color.parseColor(item.bannerColor.trim()));   // changing the background color in view
                            headerHolder.title.setTextColor(FlipboardManager.instance.context.getResources().getColor(R.color.white));
                        } catch (IllegalArgumentException e) {
                            Log.mainLog.debug("search result banner color can't be parsed: %s", item.bannerColor);
                            e.printStackTrace();
                            applyHeaderStyle(view, headerHolder);
                        }
                    } else {
                        applyHeaderStyle(view, headerHolder);
                    }

                    break;
                case 6:             // third-party search results
                    if (view == null) {
                        view = inflater.inflate(R.layout.search_result_third_party_item, null);
                        final SearchListAdapter$ViewHolderSearchResult holder = new SearchListAdapter$ViewHolderSearchResult();
                        view.setTag(holder);
                        rh = holder;
                        rh.title = (FLTextIntf) view.findViewById(R.id.row_title);
                        rh.titleSuffix = (FLTextIntf) view.findViewById(R.id.row_title_suffix);
                        rh.description = (FLTextIntf) view.findViewById(R.id.row_description);
                        rh.icon = (FLMediaView) view.findViewById(R.id.row_icon);
                        rh.image = (FLMediaView) view.findViewById(R.id.row_image);
                    } else {
                        rh = (SearchListAdapter$ViewHolderSearchResult) view.getTag();
                        rh.image.reset();   // so that images from previous item that was using this view holder won't be reused
                    }
                    FLTextIntf titleTextView = rh.title;
                    FLTextIntf descriptionTextView = rh.description;
                    FLMediaView imageView = rh.image;

                    // findViewById returns null when the layout lacks an id, so each optional view
                    // is checked before use.
                    if (titleTextView != null) {
                        titleTextView.setText(item.title);
                    }

                    if (descriptionTextView != null) {
                        // A null or empty description hides the view entirely rather than leaving
                        // an empty line.
                        if (item.description != null && !item.description.equals("")) {
                            descriptionTextView.setVisibility(View.VISIBLE);
                            descriptionTextView.setText(item.description);
                        } else {
                            descriptionTextView.setVisibility(View.GONE);
                        }
                    }

                    if (item.imageURL != null) {
                        AndroidUtil.setVisibility((View) imageView, View.VISIBLE);
                        // The part after the last dot is used as a drawable name in the app package. A
                        // result of 0 means no match, and no bitmap is set.
                        if (item.imageURL.startsWith("R.drawable")) {
                            Resources res = context.getResources();
                            // For example, "R.drawable.foo" takes the text after the last dot,
                            // "foo", and looks it up as a drawable in the app's package.
                            int resId = res.getIdentifier(item.imageURL.substring(item.imageURL.lastIndexOf('.') + 1), "drawable", FlipboardManager.instance.context.getPackageName());
                            if (resId != 0) {
                                imageView.setBitmap(resId);
                            }
                        } else {
                            Load.createLoader(inflater.getContext()).load(item.imageURL).into(imageView);
                        }
                        // The size is chosen on every bind, so a recycled view switches between
                        // the square favicon size and the small avatar size to match the item.
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        if (item.isFavicon) {
                            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.search_icon_size);
                            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.search_icon_size);
                        } else {
                            layoutParams.width = context.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
                            layoutParams.height = context.getResources().getDimensionPixelSize(R.dimen.avatar_size_small);
                        }
                    } else {
                        AndroidUtil.setVisibility((View) imageView, View.GONE);
                    }

                    if (rh.titleSuffix != null) {
                        if (item.titleSuffix != null) {
                            rh.titleSuffix.setText(item.titleSuffix);
                        } else {
                            // Cleared explicitly so a suffix from a recycled row does not linger.
                            rh.titleSuffix.setText(null);
                        }
                    }

                    break;
                case 7:                 // collapsed items
                    // Reuses the see-all layout and holder, so kinds 3 and 7 differ only in how
                    // the label is built.
                    if (view == null) {
                        view = View.inflate(context, R.layout.search_result_see_all_item, null);
                        final SearchListAdapter$ViewHolderSeeAll holder = new SearchListAdapter$ViewHolderSeeAll();
                        holder.label = (FLStaticTextView) view.findViewById(R.id.see_all_label);
                        view.setTag(holder);
                        seeAllHeader = holder;
                    } else {
                        seeAllHeader = (SearchListAdapter$ViewHolderSeeAll) view.getTag();
                    }
                    // An item of this kind must be an FLSearchView$CollapsedItemList, or the cast
                    // throws ClassCastException.
                    FLSearchView$CollapsedItemList collapsedItemList = (FLSearchView$CollapsedItemList) item;
                    // The label is the collapsed-items format filled with the hidden-item count,
                    // for example 3 when three items are hidden; the string is read through the
                    // owner's context.
                    seeAllHeader.label.setText(Format.format(collapsedItemList.owner.getContext().getString(R.string.search_collapsed_items_format), collapsedItemList.hiddenItems.size()));
                    break;
                case 8:
                    // The loading row has no holder and nothing to bind, so a recycled one is
                    // returned as it is.
                    if (view == null) {
                        view = View.inflate(context, R.layout.search_result_loading_item, null);
                    }
                    break;
                case 9:
                    SearchListAdapter$ViewHolderAutoSuggest autoSuggestHolder = null;
                    if (view == null) {
                        view = inflater.inflate(R.layout.search_auto_suggest_item, null);
                        final SearchListAdapter$ViewHolderAutoSuggest holder = new SearchListAdapter$ViewHolderAutoSuggest();
                        holder.title = (FLTextView) view.findViewById(R.id.auto_suggest_title);
                        holder.icon = (ImageView) view.findViewById(R.id.auto_suggest_icon);
                        // The tint is applied once at inflation and carries over to recycled rows,
                        // so only the title is rebound.
                        holder.icon.setColorFilter(context.getResources().getColor(R.color.search_auto_suggest_icon_tint));
                        view.setTag(holder);
                        autoSuggestHolder = holder;
                    } else {
                        autoSuggestHolder = (SearchListAdapter$ViewHolderAutoSuggest) view.getTag();
                    }
                    autoSuggestHolder.title.setText(item.title);
                    break;
            }
        }

        return view;
    }

    /**
     * Default banner look, used when no color is given or it fails to parse; it resets both
     * background and title color.
     */
    private static void applyHeaderStyle(View v, SearchListAdapter$ViewHolderHeader holder) {
        v.setBackgroundResource(R.drawable.search_banner_background);
        holder.title.setTextColor(FlipboardManager.instance.context.getResources().getColor(R.color.search_banner_title));
    }

    public final void addItem(final SearchResultItem messageForUser) {
        // The adapter's list may only change on the main thread, because ListView reads it while
        // laying out; each call passes its own label to the check.
        FlipboardUtil.assertOnMainThread("SearchListAdapter:add_item");
        items.add(messageForUser);
        notifyDataSetChanged();
    }

    public final void insertItem(final int index, final SearchResultItem messageForUser) {
        FlipboardUtil.assertOnMainThread("SearchListAdapter:add_index_item");
        // index must be between 0 and the current size, or ArrayList throws
        // IndexOutOfBoundsException.
        items.add(index, messageForUser);
        notifyDataSetChanged();
    }

    public final void addItems(final List<SearchResultItem> resultItemList) {
        FlipboardUtil.assertOnMainThread("SearchListAdapter:addAll_items");
        // Appends in the given order and sends a single change notification for the whole batch.
        items.addAll(resultItemList);
        notifyDataSetChanged();
    }

    /**
     * Linear scan for the first FEED_TYPE_MORE ("see all") item whose remoteid equals the
     * argument, returning its position or -1. Unlike getItemViewType, the feed type is compared
     * case-sensitively, and a null argument never matches because equals is called on the item's
     * non-null remoteid.
     */
    public final int indexOfRemoteId(final String aRemoteId) {
        int result = -1;
        for (int i = 0; i < items.size(); i++) {
            final SearchResultItem item = items.get(i);
            if ((item.feedType != null) && item.feedType.equals(SearchResultItem.FEED_TYPE_MORE) && (item.remoteid != null) && item.remoteid.equals(aRemoteId)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Removes the first item equal to the argument and returns the position it held, or -1 when
     * absent; the change notification goes out only when something was removed.
     */
    public final int removeItem(final SearchResultItem messageForUser) {
        FlipboardUtil.assertOnMainThread("SearchListAdapter:remove_item");
        int indexOfRemovedItem = items.indexOf(messageForUser);
        if (indexOfRemovedItem >= 0) {
            items.remove(indexOfRemovedItem);
            notifyDataSetChanged();
        }
        return indexOfRemovedItem;
    }

    public final void removeItemAt(final int itemPosition) {
        FlipboardUtil.assertOnMainThread("SearchListAdapter:remove_position");
        // An out-of-range position throws IndexOutOfBoundsException from ArrayList.
        items.remove(itemPosition);
        notifyDataSetChanged();
    }

    public final void clear() {
        FlipboardUtil.assertOnMainThread("SearchListAdapter:clear");
        // Notifies even when the list was already empty.
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public Filter getFilter() {
        return null;
    }
}
