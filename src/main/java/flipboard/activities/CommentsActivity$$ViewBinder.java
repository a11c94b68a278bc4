/*
 * Binds CommentsActivity's views through a Finder: the input container, input and fab are
 * required, while the bottom sheet and comments view are optional, and two pixel dimensions are
 * read as well. The fab's click handler posts the input as a comment. It first checks that the
 * user has an account for the activity's configService and asks for a login if not. Otherwise it
 * sends the text and mentions through FlapClient on the io scheduler and handles the reply on the
 * main thread. The returned unbinder keeps the fab so the listener can be cleared later.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.support.design.widget.FloatingActionButton;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Finder;
import butterknife.internal.ViewBinder;

import com.flipboard.bottomsheet.BottomSheetLayout;

import flipboard.app.R;
import flipboard.gui.CommentsView;
import flipboard.gui.FLMentionEditText;
import flipboard.model.FeedItem;
import flipboard.model.MentionLink;
import flipboard.model.ConfigService;
import flipboard.model.AdNativeImpressionValues;
import flipboard.model.FlapObjectResult;
import flipboard.io.NetworkManager;
import flipboard.service.DialogHandler;
import flipboard.service.FLAdManager;
import flipboard.service.FlapClient;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.usage.UsageHelper;
import flipboard.util.SocialHelper;
import flipboard.util.SocialHelper$ServiceLoginObserver;

import android.content.Intent;

import java.util.List;
import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CommentsActivity$$ViewBinder<T extends CommentsActivity> implements ViewBinder {
    @Override
    public final Unbinder bind(Finder finder, Object targetObject, Object source) {
        // The unbinder is created before any lookup so it can record the fab view once that is
        // found below.
        final CommentsActivity target = (CommentsActivity) targetObject;
        CommentsActivity$$ViewBinder$InnerUnbinder<CommentsActivity> unbinder = new CommentsActivity$$ViewBinder$InnerUnbinder<>(target);
        View view;
        // findRequiredView fails when the id is missing from source, and the string describes the
        // field in that failure.
        target.inputContainer = (View) finder.findRequiredView(source, R.id.comments_input_container, "field 'inputContainer'");
        target.input = (FLMentionEditText) finder.castView((View) finder.findRequiredView(source, R.id.comments_input, "field 'input'"), R.id.comments_input, "field 'input'");
        // One view serves as both the fab field and the click target that posts a comment.
        view = (View) finder.findRequiredView(source, R.id.comments_fab, "field 'fab' and method 'addNewComment'");
        target.fab = (FloatingActionButton) finder.castView(view, R.id.comments_fab, "field 'fab'");
        unbinder.view = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public final void doClick(View v) {
                // Not signed in to the service yet: ask for a login instead of posting
                if (target.flipboardManager.user.getAccountForService(target.configService.id) == null) {
                    // The flipboard service uses the generic login prompt, while other services
                    // open their own login flow. On success, the returned service replaces
                    // target.configService, so the next tap checks that account.
                    if ("flipboard".equals(target.configService.id)) {
                        SocialHelper.showLoginPrompt(target, "social_card_view");
                    } else {
                        SocialHelper.showServiceLogin(target, target.configService, new SocialHelper$ServiceLoginObserver() {
                            @Override
                            public final void onLoginResult(boolean success, ConfigService configService) {
                                if (success) {
                                    target.configService = configService;
                                }
                            }
                        });
                    }
                    // Nothing is posted on this tap; the user taps again after signing in.
                    return;
                }
                String id;
                // Held as final so the success handler can count the mentions after resetInput
                // below has cleared the input.
                final List<MentionLink> mentions = target.input.getMentions();
                String socialCardText = target.input.getStrippedText();
                // A reply target set on the input takes precedence; without one, the comment goes
                // on the activity's primary item.
                FeedItem itemReplyingTo = target.input.getItemReplyingTo();
                if (itemReplyingTo == null) {
                    itemReplyingTo = target.primaryItem;
                }
                id = itemReplyingTo.getSocialId();
                // The request runs on the io scheduler and its callbacks on the main thread, so
                // the handlers below may touch views.
                FlapClient.getClient().comment(id, String.valueOf(socialCardText), mentions).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ObserverAdapter() {
                    @Override
                    public void onNext(Object obj) {
                        // Success is judged by the result's success flag, not only by the absence
                        // of onError.
                        FlapObjectResult flapObjectResult = (FlapObjectResult) obj;
                        if (flapObjectResult.success) {
                            // tap_count carries the number of mentions in the posted comment; for
                            // example, two mentions give 2.
                            UsageHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.comment, target.section, target.primaryItem, target.primaryItem.service)
                                    .set(UsageEvent.CommonEventData.tap_count, Integer.valueOf(mentions.size()))
                                    .submit();
                            // Ad metrics come from item, the unwrapped item, while the usage event
                            // above uses primaryItem.
                            AdNativeImpressionValues adMetricValues = target.item.getAdMetricValues();
                            if (adMetricValues != null) {
                                FLAdManager.logMetric(adMetricValues.comment);
                            }
                            // The view that is refreshed is chosen by the same global-commentary
                            // flag that onCreate used to set up the views.
                            if (CommentsActivity.isGlobalCommentaryEnabled()) {
                                target.commentsViewGlobal.showCommentary(true, target.getIntent().getStringExtra("from_user"));
                            } else {
                                target.commentsView.loadComments(true);
                            }
                        } else if (flapObjectResult.result != null && "relogin".equals(((Map) flapObjectResult.result).get("action"))) {
                            Intent intent = new Intent(target, ServiceLoginActivity.class);
                            intent.putExtra("service", target.configService.id);
                            intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginRelogin");
                            target.startActivity(intent);
                        }
                    }

                    @Override
                    public void onError(Throwable th) {
                        String string;
                        String string2;
                        // Only the message depends on whether the device is online; the title is
                        // the same in both cases.
                        if (NetworkManager.instance.isOnline()) {
                            string = target.getString(R.string.comment_post_failed);
                            string2 = target.getString(R.string.comment_post_failed_title);
                        } else {
                            string = target.getString(R.string.comment_post_failed_offline);
                            string2 = target.getString(R.string.comment_post_failed_title);
                        }
                        DialogHandler.showErrorDialog(target, string2, string, false);
                    }
                });
                // The input is cleared right after subscribing, not after the server replies, so
                // the text is gone whatever the outcome.
                target.resetInput();
            }
        });
        // These two views are optional because whether they exist depends on which layout onCreate
        // inflated into the stub; a missing id leaves the field null.
        target.bottomSheet2 = (BottomSheetLayout) finder.castView((View) finder.findOptionalView(source, R.id.bottomsheet, null), R.id.bottomsheet, "field 'bottomsheet'");
        target.commentsView = (CommentsView) finder.castView((View) finder.findOptionalView(source, R.id.comments_view, null), R.id.comments_view, "field 'commentsView'");
        // The values are read in pixels from the source's resources; fabMargin is later added to
        // the input's right padding.
        Resources resources = finder.getContext(source).getResources();
        target.bottomSheetPadding = resources.getDimensionPixelSize(R.dimen.toolbar_inset);
        target.fabMargin = resources.getDimensionPixelSize(R.dimen.comments_fab_margin);
        return unbinder;
    }
}
