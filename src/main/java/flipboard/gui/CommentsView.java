/*
 * Shows the comments of one feed item in a RecyclerView with a loading indicator. setItem stores
 * the item, registers for commentary changes and starts a fetch through FlapClient. The fetch's
 * own result only drives the loading indicator; comments are added to the list in
 * onCommentaryChanged, which filters and sorts them before handing them to the adapter on the main
 * thread. setItem must run after inflation because it uses the list bound in onFinishInflate, and
 * the observer it registers is removed on detach.
 */
package flipboard.gui;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import butterknife.ButterKnife;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public final class CommentsView extends FrameLayout implements HasCommentaryItem.CommentaryChangedObserver {
    /**
     * Config service for the item's service, or the "flipboard" one, and CommentsView$6 reads its
     * sort order.
     */
    ConfigService configService;
    RecyclerView list;
    FLBusyView loadingIndicator;

    private Section section;
    private FeedItem feedItem;
    /**
     * Set by loadComments. When it is true, the fetch shows a progress dialog and the next batch
     * of comments scrolls to the end, after which CommentsView$5 clears it.
     */
    boolean scrollOnLoad;
    CommentsView$Adapter adapter;
    /**
     * Chosen at construction: a FixedLinearLayoutManager in TV mode and a plain vertical one
     * otherwise. The isInEditMode check short-circuits first, so edit mode never reads
     * FlipboardApplication.instance.
     */
    final LinearLayoutManager layoutManager = !isInEditMode() && FlipboardApplication.instance.tvMode ? new FixedLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false) : new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);

    public CommentsView(Context context) {
        super(context);
    }

    public CommentsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CommentsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CommentsView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        // Binding must happen before setLayoutManager, because list is null until ButterKnife
        // fills it.
        ButterKnife.bind(this);
        list.setLayoutManager(layoutManager);
    }

    public final void setItem(Section section, FeedItem feedItem) {
        this.section = section;
        this.feedItem = feedItem;
        this.feedItem.addObserver(this);
        // Items for which hasSocialContext or isGoogleReaderItem is true use the config of their
        // own service, and all others use the "flipboard" config.
        if (feedItem.hasSocialContext() || feedItem.isGoogleReaderItem()) {
            this.configService = FlipboardManager.instance.getConfigService(feedItem.service);
        } else {
            this.configService = FlipboardManager.instance.getConfigService("flipboard");
        }
        loadComments(false);
    }

    public final void loadComments(boolean scrollOnLoad) {
        // The adapter is created only once per list, so repeated loads keep the comments already
        // shown.
        if (list.getAdapter() == null) {
            adapter = new CommentsView$Adapter(this, getContext(), section, feedItem);
            list.setAdapter(adapter);
        }
        this.scrollOnLoad = scrollOnLoad;
        fetchComments();
    }

    final void fetchComments() {
        // Work runs on the io scheduler and is observed on the main thread. The indicator is shown
        // on subscribe and hidden when the mapped result is false, and BindTransformer ties the
        // subscription to this view. With scrollOnLoad, the activity's progress dialog transformer
        // also wraps the stream.
        Observable o = FlapClient.getCommentary(feedItem)
                .subscribeOn(Schedulers.io())
                .map(new CommentsView$3(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new CommentsView$2(this))
                .doOnNext(new CommentsView$1(this))
                .compose(BindTransformer.bindView(this));
        (scrollOnLoad ? o.compose(((FlipboardActivity) AndroidUtil.findActivity(getContext())).newProgressDialogParams().asTransformer()) : o).subscribe(new ObserverAdapter());
    }

    public final RecyclerView getList() {
        return list;
    }

    @Override
    public final void onCommentaryChanged(HasCommentaryItem item, int field) {
        // The item's cross-posts are merged with it, so comments on any of them appear in one
        // list.
        final List<FeedItem> items = new ArrayList<>();
        items.add(feedItem);
        if (feedItem.crossPosts != null) {
            items.addAll(feedItem.crossPosts);
        }

        // cutoffTime is in seconds: the last listed comment's millisecond time divided by 1000, or
        // 0 when the list is empty. For example, 1500000 becomes 1500.
        CommentsView$Adapter adapter = this.adapter;
        // Only comments newer than the last one shown are added
        long cutoffTime = (adapter.comments.isEmpty() ? 0 : adapter.comments.get(adapter.comments.size() - 1).dateCreatedMillis) / 1000;
        // Items without commentary are dropped and the remaining entries are flattened, filtered
        // by type and cutoff, and collected into one sorted list. CommentsView$5 appends that list
        // on the main thread, and CommentsView$4 hides the indicator at the end either way.
        Observable.from(items)
                .subscribeOn(Schedulers.io())
                .filter(new CommentsView$9(this))
                .flatMap(new CommentsView$8(this))
                .filter(new CommentsView$7(this, cutoffTime))
                .toSortedList(new CommentsView$6(this))
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new CommentsView$5(this))
                .doOnTerminate(new CommentsView$4(this))
                .compose(BindTransformer.bindView(this))
                .subscribe(new ObserverAdapter());
    }

    @Override
    protected final void onDetachedFromWindow() {
        // Pairs with the addObserver call in setItem, so the feed item stops notifying a detached
        // view.
        feedItem.removeObserver(this);
        super.onDetachedFromWindow();
    }
}
