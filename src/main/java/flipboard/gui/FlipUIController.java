/*
 * Drives the flip-into-magazine screen: it builds a FlipUIView, receives magazine taps from its
 * grid and caption-editing events, and sends the flip. A tapped magazine goes through
 * onMagazineSelected and flipToMagazine, while a new one goes through onCreateNewMagazine and the
 * create-magazine screen; both paths end in submitFlip. submitFlip gathers the caption, mentions
 * and share toggles into a usage event and calls postFlip. The shared mutable state is sourceUrl
 * and isLocalImage: for a local image, each path first uploads it, then the upload observer stores
 * the returned URL, clears the flag and reruns the same method.
 */
package flipboard.gui;

import android.Manifest;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;

import flipboard.activities.FlipboardActivity;
import flipboard.app.R;
import flipboard.gui.section.component.MagazineGridComponent$OnMagazineSelectedListener;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.AdNativeImpressionValues;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.model.MentionLink;
import flipboard.service.FLAdManager;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.toolbox.usage.UsageEvent$EventDataMethod;
import flipboard.toolbox.usage.UsageEvent$EventDataType;
import flipboard.usage.UsageHelper;
import flipboard.util.ActivityUtil;
import flipboard.util.SocialHelper;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FlipUIController implements MagazineGridComponent$OnMagazineSelectedListener {
    public final FlipUIView view;

    /**
     * Optional; while it is null, clicks on the caption and focus changes are ignored.
     */
    public FlipUIController$OnBeganEditingCaptionListener captionListener;
    final FlipboardActivity activity;
    final String navFrom;

    /**
     * FlipUIController$4 and FlipUIController$8 call this without a null check, so the listener
     * given to the constructor must be non-null.
     */
    FlipUIController$OnFlipFinishedListener finishedListener;
    /**
     * Starts as the item's source URL and is replaced by the uploaded URL once a local image has
     * been uploaded; postFlip sends whatever value it holds.
     */
    String sourceUrl;
    /**
     * Gates the upload step in onCreateNewMagazine and flipToMagazine, and is cleared by
     * FlipUIController$3 and FlipUIController$7 after a successful upload.
     */
    boolean isLocalImage;
    private final Section section;
    private final FeedItem feedItem;

    /**
     * feedItem must be non-null, because its source URL and image flag are read right away.
     */
    public FlipUIController(final FlipboardActivity activity, final Section section, final FeedItem
            feedItem, final String navFrom, FlipUIController$OnFlipFinishedListener listener) {
        this.view = new FlipUIView(activity);
        this.activity = activity;
        this.section = section;
        this.feedItem = feedItem;
        this.navFrom = navFrom;

        view.commentary.setText(null);
        view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        finishedListener = listener;
        sourceUrl = feedItem.getSourceURL();
        // URLUtil.isNetworkUrl accepts only http and https, so an image item whose source is a
        // file or content path counts as local and is uploaded before flipping.
        isLocalImage = feedItem.isImage() && !URLUtil.isNetworkUrl(sourceUrl);
        // Registering this controller routes taps in the grid to onMagazineSelected.
        view.magazineGridComponent.selectionListener = this;
        view.commentary.setOnClickListener(new FlipUIController$1(this));
        view.commentary.setOnFocusChangeListener(new FlipUIController$2(this));
    }

    @Override
    public final void onMagazineSelected(Magazine magazine) {
        // Users without a Flipboard account get a login prompt instead, and the tapped magazine is
        // dropped.
        if (FlipboardManager.instance.user.needsFlipboardAccount()) {
            SocialHelper.showLoginPrompt(activity, "magazine_create");
            return;
        }
        flipToMagazine(magazine);
    }

    @Override
    public final void onCreateNewMagazine() {
        String sourceURLToFlip = null;
        String imageJSONToFlip = null;
        // On success FlipUIController$3 swaps in the uploaded URL, clears isLocalImage and calls
        // onCreateNewMagazine again, so the second pass takes the else branch.
        if (isLocalImage) { // upload the local image first
            // On success FlipUIController$3 swaps in the uploaded URL, clears isLocalImage and
            // calls onCreateNewMagazine again, so the second pass takes the else branch.
            uploadImage(sourceUrl).compose(BindTransformer.bindView(view)).compose(activity.newProgressDialogParams().asTransformer()).subscribe(new FlipUIController$3(this));
        } else {
            // Exactly one of the two values is non-null: the serialized image when the item has
            // one, otherwise the source URL.
            if (feedItem.getImage() != null) {
                imageJSONToFlip = JsonSerializationWrapper.toJson(feedItem.getImage());
            } else {
                sourceURLToFlip = sourceUrl;
            }
            // The screen's result comes back to FlipUIController$4, which looks up the new
            // magazine and flips into it.
            ActivityUtil.openCreateMagazineForResult(activity, navFrom, false, imageJSONToFlip,
                    sourceURLToFlip, 2732, new FlipUIController$4(this));
        }
    }

    // Asks for storage read permission, then uploads the local image
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    private Observable<String> uploadImage(final String url) {
        // Below Jelly Bean the permission request is replaced by an immediate true, so the next
        // stage always receives a Boolean.
        Observable permissionObservable = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ?
                activity.requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE) :
                Observable.just(Boolean.valueOf(true));
        // The permission result goes to FlipUIController$6, which throws on denial or returns the
        // reservation observable; its ImageToUpload then passes through the second flatMap stage,
        // whose String result is what callers receive as the uploaded URL.
        return permissionObservable
                .flatMap(new FlipUIController$6(this, url))
                .flatMap(new FlipUIController$5(this));
    }

    /**
     * Called from onMagazineSelected and, after an upload, from FlipUIController$7.
     */
    final void flipToMagazine(final Magazine magazine) {
        if (isLocalImage) {
            // Same upload-then-retry pattern as onCreateNewMagazine, with the picked magazine carried
            // through.
            uploadImage(sourceUrl).compose(BindTransformer.bindView(view)).compose(activity.newProgressDialogParams().asTransformer()).subscribe(new FlipUIController$7(this, magazine));
        } else {
            // A magazine flagged isDummyMagazine is first created through createMagazine from its
            // title, visibility and link, and only FlipUIController$11 submits the flip, once the
            // created magazine comes back.
            if (magazine.isDummyMagazine) {
                FlipboardManager flipboardManager = FlipboardManager.instance;
                flipboardManager.createMagazine(flipboardManager.user, magazine.title,
                        magazine.magazineVisibility, magazine.link != null ? magazine.link.toString() : null, new FlipUIController$11(this, flipboardManager));
            } else {
                submitFlip(magazine);
            }
            // Both non-upload branches report the flip finished here, even if the magazine
            // creation later fails. In the upload branch, the rerun after the upload reaches this
            // line instead.
            FlipboardManager.instance.runOnUiThread(new FlipUIController$8(this));
        }
    }

    /**
     * Reads the caption and mentions from the view, records a flip usage event, and sends the flip
     * to the magazine target plus any checked social services, then shows a confirmation toast.
     */
    final void submitFlip(final Magazine magazine) {
        final List<MentionLink> mentionLinks = view.commentary.getMentions();
        final String comment = view.commentary.getStrippedText();

        final UsageEvent usageEvent = UsageHelper.createEvent(UsageEvent.EventCategory.item, UsageEvent.EventAction.flip, section, feedItem, null);
        final String magazineRemoteId = magazine.getAuthStrippedRemoteId();

        final List<String> serviceIds = new ArrayList<>();
        if (view.commentary.length() > 0) {
            // Only share to social if there's some copy.
            if (view.twitterShareToggle.isChecked()) {
                serviceIds.add("twitter");
            }
            if (view.facebookShareToggle.isChecked()) {
                serviceIds.add("facebook");
            }
        }

        // Visibility picks public_mag or private_mag, and a null category is logged as an empty
        // string.
        usageEvent.set(UsageEvent.CommonEventData.type,
                magazine.isMagazineVisible() ? UsageEvent$EventDataType.public_mag
                        : UsageEvent$EventDataType.private_mag);
        usageEvent.set(UsageEvent.CommonEventData.magazine_name, magazine.title);
        usageEvent.set(UsageEvent.CommonEventData.magazine_category,
                magazine.magazineCategory == null ? "" : magazine.magazineCategory);
        usageEvent.set(UsageEvent.CommonEventData.magazine_id, magazineRemoteId);
        // The stripped caption decides the method: an empty string logs without_caption, and any
        // text logs with_caption.
        usageEvent.set(UsageEvent.CommonEventData.method,
                comment.length() == 0 ? UsageEvent$EventDataMethod.without_caption
                        : UsageEvent$EventDataMethod.with_caption);
        usageEvent.set(UsageEvent.CommonEventData.target_id, serviceIds);
        // A 12-character caption with 2 mentions logs number_items 12 and tap_count 2.
        usageEvent.set(UsageEvent.CommonEventData.number_items, Integer.valueOf(comment.length()));
        usageEvent.set(UsageEvent.CommonEventData.tap_count, Integer.valueOf(mentionLinks.size()));
        usageEvent.set(UsageEvent.CommonEventData.nav_from, navFrom);
        AdNativeImpressionValues adMetricValues = feedItem.getAdMetricValues();
        if (adMetricValues != null) {
            // Ad items also log their own flip metric.
            FLAdManager.logMetric(adMetricValues.flip);
        }
        if (magazine.magazineIsDefault) {
            // Default magazines get magazine_type "default_" plus the title; for example, the
            // title "Saved" gives "default_Saved".
            usageEvent.set(UsageEvent.CommonEventData.magazine_type, AndroidUtil.concat("default_", magazine.title));
        }

        // The magazine target comes first, then any service ids; with a caption and both toggles
        // on, the list is the target, "twitter" and "facebook".
        List<String> targetIds = new ArrayList<>();
        targetIds.add(magazine.magazineTarget);
        targetIds.addAll(serviceIds);
        FlipUIController.postFlip(
                comment,
                magazine,
                sourceUrl,
                (section != null ? section.tocSection.remoteid : null),
                targetIds,
                mentionLinks,
                usageEvent);
        // The toast appears as soon as the request is sent, before the server answers; a failure
        // surfaces later through FlipUIController$9.
        FLToast.show(activity, String.format(activity.getString(R.string.flipped_into_toast),
                magazine.title));
    }

    /**
     * Static, so it needs no controller instance. The compose request is subscribed on the io
     * scheduler, FlipUIController$10 turns the reply into the result string or throws, and
     * FlipUIController$9 handles errors on the main thread.
     */
    public static void postFlip(final String comment, final Magazine magazine, final String
            sourceUrl, final String sectionRemoteId, final List<String> targetIds, final
    List<MentionLink>
            mentionLinks, final UsageEvent usageEvent) {
        FlapClient.getClient().compose(comment, magazine.service, sourceUrl, sectionRemoteId, targetIds,
                mentionLinks)
                .subscribeOn(Schedulers.io())
                .map(new FlipUIController$10(magazine, usageEvent))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new FlipUIController$9());
    }
}
