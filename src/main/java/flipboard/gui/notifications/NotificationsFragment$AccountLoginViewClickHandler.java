/*
 * Holds the fragment so that the sign-in view's button callbacks can reach its activity.
 */
package flipboard.gui.notifications;

class NotificationsFragment$AccountLoginViewClickHandler {
    final NotificationsFragment fragment;

    NotificationsFragment$AccountLoginViewClickHandler(NotificationsFragment fragment) {
        this.fragment = fragment;
    }
}
