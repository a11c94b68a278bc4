/*
 * Shares a feed item with another app. share can render the item into a JPEG exposed through a
 * FileProvider, shortens the item and section links, composes the message text, then sends a
 * package-specific intent and logs a usage event. A single SharePackage instance moves through the
 * chain, and each stage fills it in: imageUri first, then shortURL and sectionUrl from the network
 * calls, then text. Nothing runs until the Observable returned by share is subscribed.
 */
package flipboard.sharepackages;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.text.TextUtils;

import flipboard.activities.FlipboardActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLToast;
import flipboard.model.FeedItem;
import flipboard.model.flapresponse.ShortenSectionResponse;
import flipboard.model.flapresponse.ShortenURLResponse;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.usage.UsageHelper;
import flipboard.util.FlipboardUtil;

import java.io.File;
import java.util.Locale;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.internal.operators.OperatorTakeLastOne;
import rx.schedulers.Schedulers;

public final class SharePackageHelper {

    /**
     * Share should:
     * <pre>
     * 1. Render the image ( async )
     * 2. Render the share url ( async )
     * 3. Render the share text
     * </pre>
     */
    public static Observable<?> share(final FlipboardActivity activity, final Section section, final FeedItem item, final Intent shareIntent, final String fromNav) {
        // The flag passed as hideSource is true for every target except the package
        // "com.facebook.orca", so only that target renders the card with hideSource false.
        final boolean shouldHideSourceInFacebookPosts = !"com.facebook.orca".equals(shareIntent.getComponent().getPackageName());
        // An image is rendered only when the item both has an image and is a flipmag item.
        // Otherwise a single null Uri is emitted, so the rest of the chain still runs once and
        // takes the text-only paths.
        Observable<Uri> async = item.hasImage()
                && item.isFlipmagItem()
                ? renderShareImage(activity, section, item, shouldHideSourceInFacebookPosts)
                : Observable.just((Uri) null);
        // Creates the package that later stages change in place. id and sourceURL are copied from
        // the item here so the shortening calls can read sourceURL.
        return async.map(new Func1<Uri, SharePackage>() {
            @Override
            public SharePackage call(Uri uri) {
                SharePackage pkg = new SharePackage();
                pkg.imageUri = uri;
                pkg.id = item.id;
                pkg.sourceURL = item.getSourceURL();
                return pkg;
            }
        })
                .observeOn(Schedulers.io())
                .flatMap(createShareMapper(activity, section, item))
                .doOnNext(new Action1<SharePackage>() {

                    @Override
                    public void call(SharePackage sharePackage) {
                        // hasImage decides whether the title goes into the text: when an image is
                        // attached, buildShareText leaves the title out.
                        boolean hasImage = sharePackage.imageUri != null;
                        sharePackage.text = buildShareText(activity, section, item, sharePackage.shortURL, sharePackage.sectionUrl, hasImage);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(
                        new Action1<SharePackage>() {

                            @Override
                            public void call(SharePackage sharePackage) {
                                String packageName = shareIntent.getComponent().getPackageName();
                                // WhatsApp and the three messaging packages get newly built
                                // intents. Any other target reuses the caller's shareIntent, whose
                                // component is already set.
                                switch (packageName) {
                                    case "com.whatsapp":
                                        shareToWhatsApp(activity, sharePackage);
                                        break;
                                    case "com.android.mms":
                                    case "com.google.android.apps.messaging":
                                    case "com.google.android.talk":
                                        shareBySms(activity, sharePackage, packageName);
                                        break;
                                    default:
                                        fillShareIntent(shareIntent, sharePackage, activity, item);
                                        break;
                                }
                                // The event is logged for every target after dispatch returns,
                                // including when WhatsApp shows its not-installed toast. It counts
                                // as a section share when the item itself is a section and as an
                                // item share otherwise.
                                UsageEvent usageEvent = UsageHelper.createEvent(item.isSection() ? UsageEvent.EventCategory.section : UsageEvent.EventCategory.item, UsageEvent.EventAction.share, section, item, packageName);
                                usageEvent.set(UsageEvent.CommonEventData.nav_from, fromNav);
                                usageEvent.submit();
                            }
                        }
                );
    }

    /**
     * Returns the flatMap step that fills in the links. Section and gift items use their source
     * URL as shortURL, with no network call. Other items run the section and item shortening
     * together. Each call writes to the same SharePackage instance, so the last emission carries
     * every link that succeeded. errorHandler swallows a failing call and returns the package
     * unchanged, so a network error leaves that field as it was instead of failing the share.
     */
    public static Func1<SharePackage, Observable<SharePackage>> createShareMapper(final FlipboardActivity activity, final Section section, final FeedItem item) {
        return new Func1<SharePackage, Observable<SharePackage>>() {
            @Override
            public Observable<SharePackage> call(final SharePackage sharePackage) {
                Observable<SharePackage> result;
                if (item.isSection() || item.isGift()) {
                    sharePackage.shortURL = sharePackage.sourceURL;
                    result = Observable.just(sharePackage);
                } else {
                    Func1<Throwable, SharePackage> errorHandler = new Func1<Throwable, SharePackage>() {
                        @Override
                        public SharePackage call(Throwable throwable) {
                            if (FlipboardManager.instance.debugMode) {
                                throwable.printStackTrace();
                            }
                            return sharePackage;
                        }
                    };
                    result = Observable.merge(
                            SharePackageHelper.shortenSectionUrl(section, sharePackage).onErrorReturn(errorHandler),
                            SharePackageHelper.shortenItemUrl(activity, sharePackage).onErrorReturn(errorHandler))
                            .lift(OperatorTakeLastOne.<SharePackage>instance());
                }
                return result;
            }
        };
    }

    /**
     * Requests a permalink for the section from its remote id, title and image, and stores it in
     * sectionUrl. subscribeOn(io) runs the request off the caller's thread.
     */
    static Observable<SharePackage> shortenSectionUrl(final Section section, final SharePackage sharePackage) {
        Observable<ShortenSectionResponse> shortenSectionObservable = FlapClient.getClient().shortenSection(section.tocSection.remoteid, section.getTitle(), section.tocSection.getImage(), null);
        return shortenSectionObservable.subscribeOn(Schedulers.io()).map(new Func1<ShortenSectionResponse, SharePackage>() {
            @Override
            public SharePackage call(ShortenSectionResponse shortenURLResponse) {
                sharePackage.sectionUrl = shortenURLResponse.getPermalink();
                return sharePackage;
            }
        });
    }

    /**
     * Shortens the item's sourceURL and stores the result in shortURL. It returns the same
     * instance, so the two merged branches share their writes.
     */
    static Observable<SharePackage> shortenItemUrl(final FlipboardActivity activity, final SharePackage sharePackage) {
        return FlapClient.shortenUrl(activity, sharePackage.sourceURL).map(new Func1<ShortenURLResponse, SharePackage>() {
            @Override
            public SharePackage call(ShortenURLResponse shortenURLResponse) {
                sharePackage.shortURL = shortenURLResponse.result;
                return sharePackage;
            }
        });
    }

    /**
     * Render share image and save it once the view is ready.
     */
    public static Observable<Uri> renderShareImage(final FlipboardActivity activity, Section section, FeedItem item, boolean hideSource) {
        // The card view is inflated without a parent, and its measured size later becomes the
        // bitmap size.
        SharePackageView shareItemView = (SharePackageView) activity.getLayoutInflater().inflate(R.layout.share_package_view, null);
        // Each ready event from the view is drawn into a bitmap, written to the cache and turned
        // into a content Uri. RGB_565 uses two bytes per pixel and no alpha, so a 1080x1080 card
        // takes 2,332,800 bytes instead of 4,665,600 in ARGB_8888.
        Observable<Uri> events = shareItemView.getReadyEvents().map(
                new Func1<SharePackageView, Uri>() {
                    @Override
                    public Uri call(SharePackageView packageView) {
                        Bitmap bitmap = Bitmap.createBitmap(packageView.getMeasuredWidth(), packageView.getMeasuredHeight(), Bitmap.Config.RGB_565);
                        packageView.draw(new Canvas(bitmap));
                        Uri imageUri = saveBitmapToUri(bitmap, activity);
                        // The bitmap is recycled after saveBitmapToUri returns, because only the
                        // file and its Uri are used from then on.
                        bitmap.recycle();
                        return imageUri;
                    }
                });

        // bind is called after the ready stream and its map are set up. The returned Observable
        // yields a Uri only when the view reports it is ready.
        shareItemView.bind(section, item, hideSource);
        return events;
    }


    /**
     * Picks one template by priority: magazine first, then curated section, then followable
     * magazine. An item-only text is used when sectionShortUrl is null or none of those apply. For
     * example, a public magazine with a section link, no image and a non-null title uses the
     * with-title magazine template, filled with item title, shortUrl, section title and
     * sectionShortUrl in that order.
     */
    static String buildShareText(FlipboardActivity activity, Section section, FeedItem item, String shortUrl, String sectionShortUrl, boolean hasImage) {
        // The title is left out when an image is attached or when the item has no title.
        boolean shouldIncludeTitle = !hasImage && item.title != null;
        String outText;
        if (sectionShortUrl != null && section.isMagazine() && !section.tocSection._private) {
            outText = shouldIncludeTitle ? Format.format(activity.getString(R.string.immersive_share_magazine_template_with_title), item.getTitle(), shortUrl, section.getTitle(), sectionShortUrl) :
                    Format.format(activity.getString(R.string.immersive_share_magazine_template), shortUrl, section.getTitle(), sectionShortUrl);
        } else if (sectionShortUrl != null && section.isCuratedSection()) {
            outText = shouldIncludeTitle ? Format.format(activity.getString(R.string.flipboard_curate_share_template_with_title), item.getTitle(), shortUrl, section.getTitle(), sectionShortUrl) :
                    Format.format(activity.getString(R.string.flipboard_curate_share_template), shortUrl, section.getTitle(), sectionShortUrl);
        } else if (sectionShortUrl != null && section.isFollowableMagazine() && !section.tocSection._private) {
            outText = shouldIncludeTitle ? Format.format(activity.getString(R.string.follow_share_magazine_template_with_title), item.getTitle(), shortUrl, section.getTitle(), sectionShortUrl) :
                    Format.format(activity.getString(R.string.follow_share_magazine_template), shortUrl, section.getTitle(), sectionShortUrl);
        } else {
            // createShareMapper never requests a section link for gift or section items; these
            // cases are tested before the generic title and plain templates.
            if (item.isGift()) {
                outText = Format.format(activity.getString(R.string.message_gift_cover_body), item.title, shortUrl);
            } else if (item.isSection()) {
                outText = Format.format(activity.getString(R.string.immersive_share_section_template), shortUrl);
            } else if (shouldIncludeTitle) {
                outText = Format.format(activity.getString(R.string.immersive_share_template_with_title), item.getTitle(), shortUrl);
            } else {
                outText = Format.format(activity.getString(R.string.immersive_share_template), shortUrl);
            }
        }
        return outText;
    }

    /**
     * Save bitmap to a readable place. Can share it to other apps.
     */
    static Uri saveBitmapToUri(Bitmap bitmap, Activity activity) {
        // Returns null when the bitmap is null or the cache file cannot be created. The share
        // chain then treats the package as having no image.
        Uri imageUri = null;
        if (bitmap != null) {
            String jpgName = System.currentTimeMillis() + ".jpg";
            File imageFile = AndroidUtil.createCacheFile(activity, "share_images", jpgName);
            if (imageFile != null) {
                FlipboardUtil.saveBitmap(bitmap, imageFile);
                String authority = activity.getResources().getString(R.string.file_prodiver_authority);
                // The FileProvider content Uri, under the authority read from resources, lets the
                // receiving app read the file without access to the cache directory. The
                // read-permission flag on each intent grants that access.
                imageUri = FileProvider.getUriForFile(activity, authority, imageFile);
            }
        }

        return imageUri;
    }

    /**
     * Sends the text directly to WhatsApp, plus the rendered image as a JPEG stream when there is
     * one. If no activity handles the intent, a toast is shown and nothing is thrown.
     */
    static void shareToWhatsApp(Activity context, SharePackage sharePackage) {
        Intent whatsappIntent = new Intent();
        whatsappIntent.setAction(Intent.ACTION_SEND);
        whatsappIntent.setPackage("com.whatsapp");
        whatsappIntent.putExtra(Intent.EXTRA_TEXT, sharePackage.text);
        if (sharePackage.imageUri != null) {
            whatsappIntent.putExtra(Intent.EXTRA_STREAM, sharePackage.imageUri);
            whatsappIntent.setType("image/jpeg");
        } else {
            whatsappIntent.setType("text/plain");
        }
        whatsappIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            context.startActivity(whatsappIntent);
        } catch (ActivityNotFoundException ex) {
            new FLToast(context, "WhatsApp is not installed.", (byte) 0).show();
        }
    }

    static void shareBySms(Activity context, SharePackage sharePackage, String sharePackageName) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // A null package name leaves the intent unrestricted, so any ACTION_SEND handler can take
        // it.
        if (sharePackageName != null) {
            intent.setPackage(sharePackageName);
        }
        // The text goes into both "sms_body" and EXTRA_TEXT, so apps that read either key get the
        // message.
        intent.putExtra("sms_body", sharePackage.text);
        intent.putExtra(Intent.EXTRA_TEXT, sharePackage.text);
        if (sharePackage.imageUri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, sharePackage.imageUri);
            intent.setType("image/jpeg");
        } else {
            intent.setType("text/plain");
        }
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }

    /**
     * Fills the caller's intent with subject, body and optional image, then starts it. The body is
     * plain text for most targets. It is HTML, converted through Html.fromHtml, when the target
     * component's name contains "mail". The link is the shortened URL when one was set, and the
     * item's source URL otherwise.
     */
    static void fillShareIntent(Intent shareIntent, SharePackage dataHolder, FlipboardActivity activity, FeedItem item) {
        String url = (dataHolder.shortURL != null) ? dataHolder.shortURL : item.getSourceURL();
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // This EXTRA_TEXT is replaced at the end by the composed body and holds only the bare link
        // until then.
        shareIntent.putExtra(Intent.EXTRA_TEXT, url);

        final String template;
        String title;
        String header = null;
        // The lowercased component string is used only for the "mail" check below.
        String name = shareIntent.getComponent().toString().toLowerCase(Locale.US);
        if (item.isStatus()) {
            template = activity.getString(R.string.status_title_template);
            String username = item.authorDisplayName;
            String sourceName = JavaUtil.capitalize(item.service);
            title = null;
            // Twitter statuses use the via wording and all other services the from wording. title
            // stays null for statuses.
            if ("twitter".equalsIgnoreCase(sourceName)) {
                header = Format.format(template, activity.getString(R.string.via_service), username, sourceName);
            } else {
                header = Format.format(template, activity.getString(R.string.from_service), username, sourceName);
            }
        } else {
            title = item.title;
            if (title == null) {
                title = "";
            }
            // Only the first matching kind sets the subject. An item of none of these kinds gets
            // no EXTRA_SUBJECT.
            if (item.isPost()) {
                header = Format.format("%s: %s", activity.getString(R.string.post_title), title);
            } else if (item.isVideo()) {
                header = Format.format("%s: %s", activity.getString(R.string.video_title), title);
            } else if (item.isImage()) {
                header = Format.format("%s: %s", activity.getString(R.string.image_title), title);
            } else if (item.isAlbum()) {
                header = Format.format("%s: %s", activity.getString(R.string.album_title), title);
            } else if (item.isAudio()) {
                header = Format.format("%s: %s", activity.getString(R.string.audio_title), title);
            } else if (item.isSection()) {
                header = Format.format(activity.getString(R.string.immersive_share_section_template),
                        title);
            } else if (item.isGift()) {
                header = Format.format(activity.getString(R.string.gift_title), item.getAuthorDisplayName(), title);
            }
        }
        if (header != null) {
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, header);
        }

        boolean isMail = name.contains("mail");
        String share = null;
        boolean isMailForGift = isMail && item.isGift();
        // Mail shares of gifts get a fixed HTML card with the gift title, its author, the
        // localized message and an Open Gift link.
        if (isMailForGift) {
            // Mail Gift Share Special Case
            String displayName = item.getTitle();
            String msg = Format.format(FlipboardApplication.instance.getResources().getString(R.string.gift_mail_content), displayName, displayName);
            share = Format.format(
                    "<p>\n" +
                            "<h2 style=\"font-family: georgia; font-weight: 100\">Pagefold for %s</h2>\n" +
                            "<p style=\"font-family: georgia; color: #999999\"><em>From </em>%s</p>\n" +
                            "<p style=\"font-family: georgia\">%s</p>\n" +
                            "<h3 style=\"font-family: sans-serif; color: #0099cc;\"><a href=\"%s\"><u>Open Gift</u></h3></a>\n" +
                            "</p>",
                    displayName, item.getAuthorDisplayName(), msg, url);
        } else if (isMail) {
            // For other mail targets the excerpt loses its soft hyphens and is capped at 300
            // characters: a 450-character excerpt keeps its first 297 and gains "...", making
            // exactly 300. An empty excerpt leaves share null for the fallback below, and the type
            // is set to text/html only when an excerpt exists.
            String text = item.getStrippedExcerptText();
            if (!TextUtils.isEmpty(text)) {
                shareIntent.setType("text/html");
                text = text.replaceAll("\u00ad", "");
                if (text.length() > 300) {
                    text = Format.format("%s...", text.substring(0, 297));
                }
                share = text;
            }
        } else if (item.isGift()) {
            share = Format.format(activity.getString(R.string.message_gift_cover_body), item.title, url);
        } else if (item.isStatus()) {
            share = item.getPlainText();
            shareIntent.setType("text/plain");
        } else {
            share = item.title;
            shareIntent.setType("text/plain");

        }

        // An empty body becomes just the link. In mail that is a linked container for sections or
        // an anchor for other items, and elsewhere it is the bare URL.
        if (TextUtils.isEmpty(share)) {
            if (isMail) {
                if (item.isSection()) {
                    share = Format.format(activity.getString(R.string.immersive_share_section_linked_container_template), title, url, url);
                } else {
                    share = Format.format("<a href=%s>%s</a>", url, url);
                }
            } else {
                share = url;
            }
        } else if (AndroidUtil.findUrls(share, 0).isEmpty()) {
            // The text holds no link yet, so the url is appended
            if (isMail) {
                // Mail sections put the linked container before the text. Other mail items and
                // non-mail targets put the link after it, with blank lines between.
                if (item.isSection()) {
                    String sectionLink = Format.format(activity.getString(R.string.immersive_share_section_linked_container_template), title, url, url);
                    share = Format.format("%s<br/><br/>%s", sectionLink, share);
                } else {
                    share = Format.format("%s<br/><br/><a href=%s>%s</a>", share, url, url);
                }
            } else {
                share = Format.format("%s\n\n%s", share, url);
            }
        }

        // Every other mail body ends with a footer built from the template and the app name.
        if (!isMailForGift && isMail) {
            // Don't add footer for Mail Gift Share
            String footer = Format.format(activity.getString(R.string.share_mail_footer_template), "http://pagefold.example",
                    FlipboardManager.getAppName());
            share = Format.format("%s<br/><br/>%s", share, footer);
        }

        if (isMail) {
            // Mail apps get the HTML as styled text. The image is attached only in this branch, so
            // non-mail targets handled here never get EXTRA_STREAM and keep the type set above.
            shareIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(share));
            if (dataHolder.imageUri != null) {
                shareIntent.putExtra(Intent.EXTRA_STREAM, dataHolder.imageUri);
                shareIntent.setType("image/jpeg");
            }
        } else {
            shareIntent.putExtra(Intent.EXTRA_TEXT, share);
        }
        // The intent starts directly, without a chooser, so the component already set on
        // shareIntent receives it.
        activity.startActivity(shareIntent);
    }
}
