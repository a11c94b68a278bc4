/*
 * Screen that lists who liked an item or which magazines it was shared into, chosen by the "type"
 * argument. onCreateView resolves the section and item, builds the matching adapter and layout
 * manager, registers the fragment as a commentary observer, hooks up scroll paging, and posts the
 * adapter attachment. New commentary arrives through onCommentaryChanged. onDestroyView removes
 * the observer.
 */
package flipboard.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FixedGridLayoutManager;
import flipboard.gui.FixedLinearLayoutManager;
import flipboard.gui.GridDividerItemDecoration;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.model.FeedItem;
import flipboard.model.HasCommentaryItem;
import flipboard.remoteservice.RemoteServiceUtil;
import flipboard.service.FlipboardManager;
import flipboard.service.ItemUtil;
import flipboard.service.Section;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.rx.BindTransformer;

import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.internal.operators.OperatorSkip;
import rx.internal.operators.OperatorToObservableList;
import rx.schedulers.Schedulers;

public final class SocialInfoFragment extends FlipboardFragment implements HasCommentaryItem.CommentaryChangedObserver {
    /**
     * newInstance rejects any type not in this list, and onCreateView's switch handles exactly
     * these two values.
     */
    public static final List<String> SUPPORTED_TYPES = JavaUtil.toList(new String[]{"likes", "shares"});
    // views and itemSpacing are bound by SocialInfoFragment$$ViewBinder
    FLToolbar toolbar;
    SwipeRefreshLayout refreshLayout;
    RecyclerView recyclerView;

    String type;
    FeedItem item;
    SocialInfoFragment$SocialAdapter adapter;
    int itemSpacing;
    /**
     * Set only for "shares": 3 in phone mode, 4 otherwise. MagazineHolder divides the list width
     * by this value.
     */
    int spanCount;
    private Section section;

    public static SocialInfoFragment newInstance(String type, String sid, String itemIdString) {
        if (!SUPPORTED_TYPES.contains(type)) {
            throw new IllegalArgumentException("Unsupported type: " + type);
        }
        Bundle args = new Bundle(2);
        args.putString("sid", sid);
        args.putString("item_id_string", itemIdString);
        args.putString("type", type);
        SocialInfoFragment fragment = new SocialInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds an intent for GenericFragmentActivity with the same "type", "sid" and
     * "item_id_string" keys that newInstance uses. sid is the section's TOC remote id.
     */
    public static Intent createIntent(Context context, String type, Section section, FeedItem item) {
        String itemid = section.tocSection.remoteid;
        String itemID = item.id;
        Intent intent = new Intent(context, GenericFragmentActivity.class);
        intent.putExtra("generic_fragment_type", 19);
        intent.putExtra("type", type);
        intent.putExtra("sid", itemid);
        intent.putExtra("item_id_string", itemID);
        return intent;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_social_info, container, false);
        ButterKnife.bind(this, view);
        final Bundle args = getArguments();
        type = args.getString("type");
        String sid = args.getString("sid");
        // The section lookup tries the user's sections, then RemoteServiceUtil, and finally
        // creates a transient section registered with the user. A non-null sid therefore always
        // ends with a section.
        if (sid != null) {
            section = FlipboardManager.instance.user.findSection(sid);
            if (section == null) {
                section = RemoteServiceUtil.findSection(sid);
            }
            if (section == null) {
                section = new Section(sid, null, "flipboard", null, false);
                FlipboardManager.instance.user.addTransientSection(section);
            }
        }
        String itemIDString = args.getString("item_id_string");
        if (itemIDString != null && section != null) {
            item = section.findItem(itemIDString);
            item = ItemUtil.unwrapActivityItem(item);
        }
        // If the item, section or type is missing, the host activity is finished and the view is
        // returned before the observer, adapter and list setup below.
        if (JavaUtil.anyNull(item, section, type)) {
            getActivity().finish();
            return view;
        }
        // The observer is registered on the primary item, the same object that onDestroyView
        // unregisters from and that the adapters and page key read.
        item.getPrimaryItem().addObserver(this);

        final LinearLayoutManager manager;
        switch (type) {
            case "likes":
                adapter = new SocialInfoFragment$LikesAdapter(inflater, item.getPrimaryItem());
                toolbar.setTitle(R.string.social_likes_title);
                if (FlipboardApplication.instance.isPhoneMode()) {
                    manager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                } else {
                    manager = new FixedLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
                }
                break;

            case "shares":
                adapter = new SocialInfoFragment$MagazinesAdapter(this, inflater, item.getPrimaryItem());
                toolbar.setTitle(R.string.social_shares_title);
                if (FlipboardApplication.instance.isPhoneMode()) {
                    spanCount = 3;
                    manager = new GridLayoutManager(getContext(), spanCount);
                } else {
                    spanCount = 4;
                    manager = new FixedGridLayoutManager(getContext(), spanCount);
                }
                // The same itemSpacing also feeds MagazineHolder's width math, so the divider gaps
                // and the cell widths agree.
                recyclerView.addItemDecoration(new GridDividerItemDecoration(itemSpacing, spanCount));
                break;
            default:
                throw new RuntimeException("Unsupported type");
        }

        // Without commentary the page key starts null, and scrolling requests no pages until a
        // commentary update sets a key.
        if (item.getPrimaryItem().commentary != null) {
            adapter.setPageKey(item.getPrimaryItem().commentary.getPageKeyForType(type));
        } else {
            adapter.setPageKey(null);
        }

        refreshLayout.setColorSchemeResources(R.color.brand_accent);
        // The layout stays disabled, so it can't be pulled to refresh. onLoadMore enables it only
        // while its spinner runs.
        refreshLayout.setEnabled(false);

        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(new SocialInfoFragment$1(this, manager));

        // Attaching the adapter in a posted runnable delays MagazineHolder's reads of the list
        // width until after this method returns.
        recyclerView.post(new SocialInfoFragment$2(this));

        return view;
    }

    @Override
    public final void onCommentaryChanged(HasCommentaryItem item, int count) {
        // count is the number of entries added at the tail. For example, 12 entries with count 3
        // skip 9 and hand the last 3 as one list to SocialInfoFragment$3.
        if (item.commentary != null) {
            // deliver only the newly added commentary entries
            Observable.from(item.commentary.commentary)
                    .subscribeOn(Schedulers.io())
                    .lift(new OperatorSkip(item.commentary.commentary.size() - count))
                    .lift(OperatorToObservableList.instance())
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(BindTransformer.bindFragment(SocialInfoFragment.this))
                    .subscribe(new SocialInfoFragment$3(this, item));
        } else {
            adapter.setPageKey(null);
        }
    }

    @Override
    public final void onDestroyView() {
        // item is null when onCreateView could not resolve it, and in that case no observer was
        // registered.
        if (item != null) {
            item.getPrimaryItem().removeObserver(this);
        }
        super.onDestroyView();
    }
}
