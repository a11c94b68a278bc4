/*
 * Wires the create-account and login buttons of the sign-in layout to actions that go through the
 * handler's fragment. Both use ButterKnife debouncing listeners, which ignore repeated clicks that
 * arrive in quick succession. Create-account opens account creation tagged with the
 * notification_list source, and login starts LoginActivity from the fragment. The buttons are
 * stored on the unbinder so that unbind can remove the listeners again.
 */
package flipboard.gui.notifications;

import android.content.Intent;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.activities.LoginActivity;
import flipboard.app.R;
import flipboard.util.ActivityUtil;

public class NotificationsFragment$AccountLoginViewClickHandler$$ViewBinder<T extends NotificationsFragment$AccountLoginViewClickHandler> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object target, Object obj) {
        final NotificationsFragment$AccountLoginViewClickHandler t = (NotificationsFragment$AccountLoginViewClickHandler) target;
        NotificationsFragment$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder<NotificationsFragment$AccountLoginViewClickHandler> innerUnbinder =
                new NotificationsFragment$AccountLoginViewClickHandler$$ViewBinder$InnerUnbinder<>(t);
        innerUnbinder.createAccountButton = (View) finder.findRequiredView(obj, R.id.create_account, "method 'onClickCreateAccount'");
        innerUnbinder.createAccountButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                ActivityUtil.openCreateAccount(t.fragment.getActivity(), "notification_list");
            }
        });
        innerUnbinder.loginButton = (View) finder.findRequiredView(obj, R.id.login_button, "method 'onClickLogin'");
        innerUnbinder.loginButton.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View view) {
                t.fragment.startActivity(new Intent(t.fragment.getActivity(), LoginActivity.class));
            }
        });
        return innerUnbinder;
    }
}
