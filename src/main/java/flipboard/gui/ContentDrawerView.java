/*
 * Shows a list of ContentDrawerListItems in an EditableListView and reorders the user's sections
 * or magazines when a row is dragged. It loads further pages from the section list service when
 * the list is scrolled to the bottom. onFinishInflate must run first, since it finds the child
 * views and builds the adapter that the other methods use. Paging runs only once both serviceId
 * and pageKey are set, and pageKey also acts as a lock: it is null while a fetch runs and is then
 * set from the result or restored. Touches are consumed so views beneath get none.
 */
package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.ContentDrawerListItem;
import flipboard.model.Magazine;
import flipboard.model.SectionListResult;
import flipboard.service.Flap$SectionListObserver;
import flipboard.service.FlipboardManager;
import flipboard.service.User;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ShareHelper;

import java.util.List;

/**
 * A view that shows a user's section list (or magazine list)
 *
 */
public class ContentDrawerView extends FLRelativeLayout implements AbsListView.OnScrollListener {

    public EditableListView listView;
    public ContentDrawerListItemAdapter listAdapter;
    /**
     * Key for the next page to fetch; it is null while a fetch is in flight and after a result
     * that carries no key.
     */
    public volatile String pageKey;
    TextView emptyTextView;
    FLBusyView busyView;
    public boolean hasContent = true;

    public String serviceId; // if this is not null then look in this service
    private FLToolbar toolbar;

    public ContentDrawerView(Context context) {
        super(context);
    }

    public ContentDrawerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        // Falls back to the magazine list id, so one class serves both layouts; if neither id
        // exists, the next line throws NullPointerException.
        listView = (EditableListView) findViewById(R.id.content_drawer_list_view);
        if (listView == null) {
            listView = (EditableListView) findViewById(R.id.magazine_content_list_view);
        }
        listView.setEmptyView(findViewById(R.id.content_drawer_empty_view));
        emptyTextView = (FLTextView) findViewById(R.id.empty_view_text);
        busyView = (FLBusyView) findViewById(R.id.loading_view);
        // The adapter also needs the context to be a FlipboardActivity.
        listAdapter = new ContentDrawerListItemAdapter((FlipboardActivity) getContext());
        listView.setAdapter(listAdapter);

        toolbar = (FLToolbar) findViewById(R.id.content_drawer_toolbar);

        // When there is a drag in the ListView
        listView.setDragListener(new EditableListView$DragListener() {
            @Override
            public void onDragStart(Object object) {
                ((ContentDrawerListItem) object).setIsInvisible(true);
                // Redrawing the rows makes the changed invisible flag take effect on the dragged
                // row.
                listView.invalidateViews();
            }

            @Override
            public void onDragEnd(Object object) {
                ((ContentDrawerListItem) object).setIsInvisible(false);
                listView.invalidateViews();
            }

            @Override
            public void onItemMoved(int from, int to) {
                // Skips moves onto the same row and indexes past the adapter's end, for example 2
                // to 2, or 1 to 7 in a list of 5.
                if (from != to && from < listAdapter.getCount() && to < listAdapter.getCount()) {
                    // A drop is accepted only onto a row that canEdit; otherwise the adapter and
                    // the user's lists stay unchanged.
                    if (listAdapter.getListItem(to).canEdit()) {
                        ContentDrawerListItem itm = listAdapter.getListItem(from);
                        // Remove then insert yields the new order: [A,B,C,D] moving 1 to 3 becomes
                        // [A,C,D] and then [A,C,D,B].
                        listAdapter.removeItem(itm);
                        listAdapter.insertItem(to, itm);
                        User user = FlipboardManager.instance.user;
                        // In the case that there is a magazine being dragged
                        if (4 == itm.getItemType()) {
                            // With no local magazines, a fetch is started instead of a reorder,
                            // and the adapter keeps its new order.
                            if (user.magazines == null || user.magazines.size() == 0) {
                                user.fetchMagazines();
                            } else {
                                // The magazine before the target (null when to is 0) is read after
                                // the local list is reordered.
                                Magazine magazine = user.magazines.remove(from);
                                user.magazines.add(to, magazine);
                                ShareHelper.moveMagazine(magazine.magazineTarget,
                                        to > 0 ? user.magazines.get(to - 1).magazineTarget : null);
                            }
                        } else {
                            // Move the section within the user's section list
                            user.moveSection(from, to, true);
                        }
                    }
                }
            }
        });
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * The scroll listener is registered only if serviceId is already set, so setServiceId must be
     * called before setPageKey for paging to start.
     */
    public void setPageKey(String pageKey) {
        this.pageKey = pageKey;
        if (serviceId != null && pageKey != null) {
            listView.setOnScrollListener(this);
        }
    }

    public void setHasContent(boolean hasContent) {
        this.hasContent = hasContent;
    }

    public String title, subtitle;

    public final void setTitles(String title, String subtitle) {
        this.title = title;
        this.subtitle = subtitle;
        // The toolbar may be absent from the layout, in which case the titles are only stored.
        if (this.toolbar != null) {
            this.toolbar.setTitle(this.title);
        }
    }

    public void setItems(List<ContentDrawerListItem> items) {
        listAdapter.setItems(items);
    }

    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        if (serviceId != null && pageKey != null) {
            // First 15, visible 5 and total 20 give 20 >= 20, so a load starts; an empty list with
            // a total of 0 never starts one.
            boolean scrolledToBottom = (totalCount > 0 && firstVisible + visibleCount >= totalCount);
            if (scrolledToBottom) {
                final String oldPageKey = pageKey;
                pageKey = null; // this stops multiple scroll events from beginning another load request

                // The final local ties both callbacks to the adapter that requested the page, even
                // if listAdapter is reassigned.
                final ContentDrawerListItemAdapter adapter = listAdapter;
                adapter.showLoadingIndicator();
                // Both callbacks post their work through runOnUiThread before touching the adapter
                // or pageKey.
                FlipboardManager.instance.getFlap().fetchSectionList(FlipboardManager.instance.user, FlipboardManager.instance.getConfigService(serviceId), oldPageKey, new Flap$SectionListObserver() {
                    @Override
                    public void onSuccess(Object contextObject) {
                        final SectionListResult result = (SectionListResult) contextObject;

                        FlipboardManager.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A result without items still ends the load and stores its
                                // pageKey.
                                if (result.getItems() != null) {
                                    for (ContentDrawerListItem item : result.getItems()) {
                                        adapter.addItem(item);
                                    }
                                }
                                adapter.hideLoadingIndicator();
                                // A non-null key re-arms loading at the bottom of the list; a null
                                // key stops further paging because onScroll checks it.
                                pageKey = result.pageKey;
                            }
                        });
                    }

                    @Override
                    public void onFailure(String errorMessage) {
                        // remove the progress bar
                        FlipboardManager.instance.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.hideLoadingIndicator();
                                // Restoring the old key lets the next scroll to the bottom retry
                                // the same page.
                                pageKey = oldPageKey;
                            }
                        });
                    }
                });
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // required by OnScrollListener()
    }

    public final void showEmptyMessage() {
        setEmptyMessage(getResources().getString(R.string.content_drawer_empty_message, true, false));
    }

    public final void setEmptyMessage(final String txt) {
        // busy is fixed at false, so every call hides the busy view.
        final boolean busy = false;
        // The work is posted to the UI thread, so this method can be called from any thread.
        FlipboardManager.instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Both views are null-checked because a layout may not contain them.
                if (emptyTextView != null) {
                    emptyTextView.setText(txt);
                    AndroidUtil.setVisibility(emptyTextView, View.VISIBLE);
                }
                if (busyView != null) {
                    busyView.setVisibility(busy ? View.VISIBLE : View.GONE);
                }
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // swallow the touch event so the content underneath cannot be clicked
        return true;
    }
}
