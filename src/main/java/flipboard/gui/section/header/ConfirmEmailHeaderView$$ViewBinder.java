/*
 * Binds the four child views of a ConfirmEmailHeaderView and attaches a click handler to the
 * confirm button that sends the entered address to the server. On click, the trimmed text is first
 * checked for emptiness. updateEmail then runs on the io scheduler, with its result handled on the
 * main thread. A successful result shows a dialog and logs usage events; an unsuccessful result or
 * an error shows an error dialog through the view. The returned unbinder keeps the button so it
 * can later remove the listener.
 */
package flipboard.gui.section.header;

import android.os.Build;
import android.view.View;
import android.content.Intent;

import android.annotation.TargetApi;
import android.support.v4.app.DialogFragment;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTextView;
import flipboard.gui.dialog.FLAlertDialogFragment;
import flipboard.gui.dialog.FLDialogAdapter;
import flipboard.model.FlapObjectResult;
import flipboard.service.Flap;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.usage.UsageEvent;

import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ConfirmEmailHeaderView$$ViewBinder<T extends ConfirmEmailHeaderView> implements ViewBinder<T> {
	@Override
	public final Unbinder bind(Finder finder, final T target, Object source) {
		ConfirmEmailHeaderView$$ViewBinder$InnerUnbinder inner = new ConfirmEmailHeaderView$$ViewBinder$InnerUnbinder(target);
		target.titleTextView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.title, "field 'titleTextView'"), R.id.title, "field 'titleTextView'");
		target.messageTextView = (FLTextView) finder.castView((View) finder.findRequiredView(source, R.id.message, "field 'messageTextView'"), R.id.message, "field 'messageTextView'");
		target.emailEditTextView = (FLEditText) finder.castView((View) finder.findRequiredView(source, R.id.email, "field 'emailEditTextView'"), R.id.email, "field 'emailEditTextView'");
		// One lookup serves both the field and the click handler, so its description names both.
		View view = (View) finder.findRequiredView(source, R.id.confirm_button, "field 'confirmButtonView' and method 'confirmEmail'");
		target.confirmButtonView = (FLButton) finder.castView(view, R.id.confirm_button, "field 'confirmButtonView'");
		// The unbinder keeps the raw button view so that unbind can clear its click listener.
		inner.confirmButton = view;
		view.setOnClickListener(new DebouncingOnClickListener() {
			@Override
			public final void doClick(View clickedView) {
				final ConfirmEmailHeaderView headerView = target;
				// Trimming means an entry of only spaces counts as empty and shows the
				// invalid-email error without sending any request.
				final String email = headerView.emailEditTextView.getText().toString().trim();
				if (JavaUtil.isEmpty(email)) {
					headerView.showErrorDialog(headerView.getResources().getString(R.string.error_invalid_email));
				} else {
					// Subscribing on io and observing on the main thread means the callbacks
					// below, which show dialogs and read the view, run on the UI thread.
					FlapClient.getClient().updateEmail(email).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<FlapObjectResult>() {
						@Override
						public void onNext(FlapObjectResult result) {
							// If no activity has been set through setActivity, the result is
							// dropped and no dialog appears.
							if (headerView.activity != null) {
								if (result.success) {
									FLAlertDialogFragment successDialog = new FLAlertDialogFragment();
									successDialog.setTitle(R.string.confirm_email_sent_title);
									// The submitted address is the format argument of the
									// sent-message string.
									successDialog.message = String.format(headerView.getResources().getString(R.string.confirm_email_sent_message), email);
									// Opening the mail app needs Intent.makeMainSelectorActivity (API 15)
									if (Build.VERSION.SDK_INT > 14) {
										// Above API 14, the dialog gets a later button and an
										// open-mail button, with a listener that logs which one
										// was pressed. Older versions get a single OK button and
										// no listener.
										successDialog.setNegativeButton(R.string.confirm_email_later_button);
										successDialog.setPositiveButton(R.string.confirm_email_open_mail_button);
										successDialog.listener = new FLDialogAdapter() {
											@Override
											@TargetApi(15)
											public final void onPositiveClick(DialogFragment dialog) {
												UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert);
												event.set("type", "confirm_email_prompt");
												event.set("method", "open_mail");
												event.submit();
												// This intent's selector targets an app in the
												// APP_EMAIL category; the activity is started only
												// while the view still returns a context.
												Intent intent = Intent.makeMainSelectorActivity("android.intent.action.MAIN", "android.intent.category.APP_EMAIL");
												if (headerView.getContext() != null && intent != null) {
													headerView.getContext().startActivity(intent);
												}
											}

											@Override
											public final void onNegativeClick(DialogFragment dialog) {
												UsageEvent event = UsageEvent.create(UsageEvent.EventAction.exit, UsageEvent.EventCategory.alert);
												event.set("type", "confirm_email_prompt");
												event.set("method", "not_now");
												event.submit();
											}
										};
									} else {
										successDialog.setNeutralButton(R.string.button_ok);
									}
									// An enter event for the prompt is logged after the dialog is
									// shown.
									successDialog.show(headerView.activity, "confirm_success_dialog");
									UsageEvent event = UsageEvent.create(UsageEvent.EventAction.enter, UsageEvent.EventCategory.alert);
									event.set("type", "confirm_email_prompt");
									event.submit();
									// If the sent address differs from the one stored on the
									// flipboard account, user info is fetched again; the null
									// observer means no caller is told of that result.
									String currentEmail = FlipboardManager.instance.user.getAccountForService("flipboard").userInfo.email;
									if (!email.equals(currentEmail)) {
										FlipboardManager.instance.user.fetchUserInfo((Flap$TypedResultObserver) null);
									}
								} else {
									// On an unsuccessful result, the server's displaymessage is
									// shown as is.
									headerView.showErrorDialog(result.displaymessage);
								}
							}
						}

						@Override
						public void onCompleted() {
						}

						@Override
						public void onError(Throwable e) {
							// Any error from the request shows the generic error text, and again
							// only when an activity is set.
							if (headerView.activity != null) {
								String message = headerView.activity.getString(R.string.error_generic);
								headerView.showErrorDialog(message);
							}
						}
					});
				}
			}
		});
		return inner;
	}
}
