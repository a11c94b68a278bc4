/*
 * Shows a list of users fetched with one follow-list request, in a ListView over a centred text
 * view that stands in while the list is empty. onCreateView builds the list, its adapter over the
 * users field, and the click handler, then calls loadUsers, which reads the arguments into the
 * request. The request's observer turns the "items" of the reply into FeedItems, then on the main
 * thread swaps them into users and notifies the adapter. The empty text changes from loading to
 * empty, or to an error message on failure. createTitle gives the title text for a list type and a
 * count.
 */
package flipboard.gui.section;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import flipboard.activities.FlipboardFragment;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.service.Flap$FollowListRequest;
import flipboard.service.Flap$FollowListType;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.util.ActivityUtil;
import flipboard.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * A list of users: the followers of a user, or the people suggested to follow. The arguments name
 * the list ("listType"), the user ("uid") and, for suggestions, the service ("serviceId").
 */
public class UserListFragment extends FlipboardFragment {
    /**
     * The adapter's only data; it is changed only on the main thread in onSuccess, followed by
     * notifyDataSetChanged.
     */
    private final List<FeedItem> users = new ArrayList<>();
    private BaseAdapter adapter;
    /**
     * Also the list's empty view: it reads loading until the request ends, then empty or an error.
     */
    private TextView emptyView;

    /**
     * "1 follower", "12 followers", or the title of a list of suggestions.
     */
    public static String createTitle(Flap$FollowListType type, int count) {
        FlipboardApplication application = FlipboardApplication.instance;
        // Singular only when count is exactly 1; any other count, zero included, fills the
        // followers format, e.g. 12 gives the plural string with 12 in it.
        if (type == Flap$FollowListType.FOLLOWERS) {
            return count == 1 ? application.getString(R.string.single_follower) : Format.format(application.getString(R.string.followers), count);
        }
        // Any type other than FOLLOWERS gets the suggestions title, whatever the count.
        return application.getString(R.string.suggested_people_footer);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        FrameLayout root = new FrameLayout(context);
        ListView list = new ListView(context);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return users.size();
            }

            @Override
            public FeedItem getItem(int position) {
                return users.get(position);
            }

            @Override
            public long getItemId(int position) {
                // The position serves as the id; rows have no stable ids.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses the recycled row when one is given; otherwise inflates author_row without
                // attaching it, since the list attaches it.
                View row = convertView != null ? convertView : LayoutInflater.from(context).inflate(R.layout.author_row, parent, false);
                FeedItem user = getItem(position);
                ((TextView) row.findViewById(R.id.row_title)).setText(ItemDisplayUtil.getAuthorDisplayName(user));
                ((TextView) row.findViewById(R.id.row_description)).setText(user.authorUsername);
                FLMediaView avatar = (FLMediaView) row.findViewById(R.id.row_image);
                String name = ItemDisplayUtil.getAuthorDisplayName(user);
                // The avatar is loaded at 48 dp in pixels, from the author image and the item's
                // service, with the display name passed along.
                ItemDisplayUtil.loadAvatar(context, name, ItemDisplayUtil.getAuthorImageUrl(user.authorImage, user.service), avatar, AndroidUtil.dpToPx(context, 48));
                // Rows in this list never show a follow button.
                row.findViewById(R.id.follow_button).setVisibility(View.GONE);
                return row;
            }
        };
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A user without an author section link does nothing when tapped.
                FeedSectionLink profile = users.get(position).getAuthorSectionLink();
                if (profile != null) {
                    ActivityUtil.openSectionLink(context, profile, "userList");
                }
            }
        });
        root.addView(list);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.loading);
        // The list shows emptyView while users is empty; it is also added to the root so that it
        // is laid out.
        list.setEmptyView(emptyView);
        root.addView(emptyView);
        // One request is made for each view creation.
        loadUsers();
        return root;
    }

    private void loadUsers() {
        // Without arguments an empty Bundle is used, so every lookup gives null and the defaults
        // below hold.
        Bundle args = getArguments() != null ? getArguments() : new Bundle();
        Flap$FollowListRequest request = new Flap$FollowListRequest(FlipboardManager.instance, FlipboardManager.instance.user);
        String listType = args.getString("listType");
        // A missing listType means FOLLOWERS; otherwise the string must match a constant name
        // exactly, since valueOf throws IllegalArgumentException on anything else.
        request.type = listType != null ? Flap$FollowListType.valueOf(listType) : Flap$FollowListType.FOLLOWERS;
        // Null when the "uid" argument is absent.
        request.serviceUserId = args.getString("uid");
        // The request's service is left as built unless a serviceId argument is given.
        if (args.getString("serviceId") != null) {
            request.service = args.getString("serviceId");
        }
        request.observer = new Flap$TypedResultObserver<Map<String, Object>>() {
            @Override
            public void onSuccess(Map<String, Object> result) {
                final List<FeedItem> loaded = new ArrayList<>();
                Object items = result.get("items");
                // A reply without a list under "items" gives an empty result, and the empty text
                // then shows.
                if (items instanceof List) {
                    for (Object entry : (List<?>) items) {
                        // Each entry is written back to JSON and read as a FeedItem, turning the
                        // generic parsed value into the model type.
                        loaded.add(JsonSerializationWrapper.fromJson(JsonSerializationWrapper.toJson(entry), FeedItem.class));
                    }
                }
                // The list behind the adapter and the views are changed only on the main thread.
                AndroidUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        users.clear();
                        users.addAll(loaded);
                        adapter.notifyDataSetChanged();
                        // Seen only when the loaded list is empty, since it is the list's empty
                        // view.
                        emptyView.setText(R.string.empty);
                    }
                });
            }

            @Override
            public void onFailure(String message) {
                // A failure leaves any users already in the list as they were; only the empty text
                // changes.
                Log.mainLog.warn("user list failed: %s", message);
                AndroidUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        emptyView.setText(R.string.content_loading_error_message);
                    }
                });
            }
        };
        request.execute();
    }
}
