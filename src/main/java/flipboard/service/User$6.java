/*
 * Success action for the unread-notification request, which reads the count for the notifications
 * section's remote id. A positive count is stored on the user, sets a shared preference flag and
 * announces UNREAD_NOTIFICATIONS_UPDATED. A count of zero or less leaves the previous count in
 * place.
 */
package flipboard.service;

import flipboard.model.flapresponse.UnreadNotificationsResponse;

import rx.functions.Action1;

class User$6 implements Action1 {
    final User user;

    User$6(User user) {
        this.user = user;
    }

    @Override
    public void call(Object obj) {
        int unreadCount = ((UnreadNotificationsResponse) obj).getUnreadCount(this.user.notificationsSection.tocSection.remoteid);
        if (unreadCount > 0) {
            this.user.unreadCount = unreadCount;
            FlipboardManager.instance.sharedPreferences.edit().putBoolean("pref_key_show_notifications_unread_indicator_once", true).apply();
            this.user.eventBus.post(new User$UserEvent(User$Message.UNREAD_NOTIFICATIONS_UPDATED, this.user, null, null));
            this.user.notifyObservers(User$Message.UNREAD_NOTIFICATIONS_UPDATED, null);
        }
    }
}
