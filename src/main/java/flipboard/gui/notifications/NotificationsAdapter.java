/*
 * Turns a flat list of notification rows into views for a ListView, picking one of four layouts by
 * each row's type code. Type 0 rows are full notifications bound through a holder cached on the
 * row view, and type 1 rows show header text. Type 2 is a footer whose display requests the next
 * page, and type 3 is a fixed shared-with-you entry. The fragment replaces the contents of items
 * on the UI thread and then calls notifyDataSetChanged; the adapter itself only reads the list.
 */
package flipboard.gui.notifications;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextIntf;
import flipboard.gui.FLTextView;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;
import flipboard.util.ColorFilterUtil;
import flipboard.util.Load;
import flipboard.util.TimeUtil;

import java.util.ArrayList;
import java.util.List;

class NotificationsAdapter extends BaseAdapter {
    Context context;
    /**
     * Rows in display order. The fragment clears and refills this same list instance rather than
     * assigning a new one.
     */
    List<NotificationItem> items = new ArrayList<>();

    @Override
    public Object getItem(int i) {
        return getNotificationItem(i);
    }

    public NotificationsAdapter(Context context) {
        this.context = context;
    }

    public int getCount() {
        return this.items.size();
    }

    public final NotificationItem getNotificationItem(int i) {
        return this.items.get(i);
    }

    /**
     * Ids are just positions, so a row's id changes whenever rows before it are inserted or
     * removed.
     */
    public long getItemId(int i) {
        return (long) i;
    }

    /**
     * The type code must lie between 0 and 3 to match getViewTypeCount, because ListView uses it
     * to pick a recycled-view pool and hands back only a view of the same type.
     */
    public int getItemViewType(int i) {
        return getNotificationItem(i).type;
    }

    public int getViewTypeCount() {
        return 4;
    }

    /**
     * Only notification rows (type 0) and the shared-with-you entry (type 3) respond to taps.
     * Headers and the footer are inert, so the fragment's item click handler sees just these two
     * types.
     */
    public boolean isEnabled(int i) {
        int itemViewType = getItemViewType(i);
        return itemViewType == 0 || itemViewType == 3;
    }

    public View getView(int i, View view, ViewGroup viewGroup) {
        final FeedItem feedItem;
        View itemView = view;
        NotificationItem notificationItem = getNotificationItem(i);
        if (notificationItem.type == 1) {
            // The cast on a recycled view holds because ListView passes back only a view created
            // for the same type code.
            FLTextView textView = (FLTextView) itemView;
            if (itemView == null) {
                textView = (FLTextView) LayoutInflater.from(this.context).inflate(R.layout.notification_item_section_header, viewGroup, false);
            }
            textView.setText(notificationItem.text);
            return textView;
        } else if (notificationItem.type == 2) {
            // Showing the footer loads the next page of notifications
            Section section = FlipboardManager.instance.user.getNotificationsSection();
            if (!section.isEndOfFeed()) {
                section.fetchMore(true, (String) null, (Bundle) null);
            }
            if (itemView == null) {
                itemView = LayoutInflater.from(this.context).inflate(R.layout.notification_item_section_footer, viewGroup, false);
            }
            return itemView;
        } else if (notificationItem.type == 3) {
            if (itemView == null) {
                itemView = LayoutInflater.from(this.context).inflate(R.layout.what_shared_with_you_item, viewGroup, false);
            }
            return itemView;
        } else {
            final NotificationsAdapter$ViewHolderNotification holder;
            if (itemView != null) {
                // A reused row carries the holder stored in its tag when it was first inflated,
                // and its media view is reset before the new item is bound.
                holder = (NotificationsAdapter$ViewHolderNotification) itemView.getTag();
                holder.mediaView.reset();
            } else {
                itemView = LayoutInflater.from(this.context).inflate(R.layout.notification_item_notification, viewGroup, false);
                holder = new NotificationsAdapter$ViewHolderNotification();
                holder.avatarImage = (ImageView) itemView.findViewById(R.id.notification_avatar_image);
                holder.text = (FLTextIntf) itemView.findViewById(R.id.notification_text);
                holder.date = (FLTextIntf) itemView.findViewById(R.id.notification_date);
                holder.mediaView = (FLMediaView) itemView.findViewById(R.id.notification_media_view);
                holder.commentFooter = (LinearLayout) itemView.findViewById(R.id.notification_comment_footer);
                holder.commentText = (FLTextView) itemView.findViewById(R.id.notification_comment_text);
                holder.commentIcon = (ImageView) itemView.findViewById(R.id.notification_comment_icon);
                itemView.setTag(holder);
            }
            feedItem = notificationItem.feedItem;
            // Each branch below sets visibility explicitly, because a recycled row may still carry
            // the previous item's footer or media state.
            if (feedItem.notificationType.equals("comment")) {
                holder.commentFooter.setVisibility(View.VISIBLE);
                // The reply string is a format pattern filled with the author's display name.
                holder.commentText.setText(String.format(this.context.getResources().getString(R.string.notification_reply_text), new Object[]{feedItem.authorDisplayName}));
                ColorFilterUtil.tintDrawable(holder.commentIcon.getDrawable(), this.context.getResources().getColor(R.color.gray_dark));
            } else {
                holder.commentFooter.setVisibility(View.GONE);
            }
            Load.createLoader(this.context).circleCrop().placeholder(R.drawable.author_drawable_placeholder).load(feedItem.authorImage).into(holder.avatarImage);
            holder.text.setText(feedItem.text);
            // The listener is replaced on every bind and captures this call's feedItem, so a
            // recycled row acts on the item it now shows. It does nothing when the item has no
            // referred items.
            holder.commentFooter.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (feedItem.referredByItems == null || feedItem.referredByItems.isEmpty()) {
                        return;
                    }
                    ActivityUtil.openSocialCard((Activity) NotificationsAdapter.this.context,
                            FlipboardManager.instance.user.getNotificationsSection(), feedItem.referredByItems
                                    .get(0),
                            "notification_list", true, true, feedItem.getAuthorDisplayName());
                }
            });
            // dateCreated holds seconds, so it is multiplied by 1000L to get milliseconds in long
            // arithmetic; for example, 1500000000 becomes 1500000000000.
            holder.date.setText(TimeUtil.formatTimeAgo(this.context, feedItem.dateCreated * 1000L));
            // The thumbnail comes from the first referred item's image URL. When there is no
            // referred item, or that item has no URL, the media view is hidden.
            String firstItem = null;
            if (!(feedItem.referredByItems == null || feedItem.referredByItems
                    .isEmpty())) {
                holder.mediaView.setVisibility(View.VISIBLE);
                firstItem = feedItem.referredByItems.get(0)
                        .getImageUrl();
            }
            if (firstItem != null) {
                holder.mediaView.setVisibility(View.VISIBLE);
                Load.createLoader(this.context).load(firstItem).into(holder.mediaView);
            } else {
                holder.mediaView.setVisibility(View.GONE);
            }
            return itemView;
        }
    }
}
