/*
 * Turns a list of candidate ads into a single ready-to-show ad. Each candidate goes through a
 * loader for its network (Google native, Facebook native or DFP custom template), or passes
 * through unchanged if it is a valid first-party ad. Each loader returns a replaying subject that
 * its SDK callback completes. Loaders fill in the Ad, either its item (a "native-ad" FeedItem
 * wrapping a synthetic "post") or its DFP assets. The loaders must be called on the main thread.
 * Facebook requests are throttled by a timestamp held in this singleton and shared by all calls.
 */
package flipboard.util

import android.os.SystemClock

import com.facebook.ads.AdError
import com.facebook.ads.NativeAd
import com.google.ads.AdLoader
import com.google.ads.formats.NativeAppInstallAd
import com.google.ads.formats.NativeContentAd
import com.google.ads.formats.NativeCustomTemplateAd
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.doubleclick.PublisherAdRequest

import flipboard.app.FlipboardApplication
import flipboard.model.Ad
import flipboard.model.FeedItem
import flipboard.model.Image
import flipboard.service.FLAdManager
import flipboard.service.FlipboardManager
import flipboard.toolbox.Format
import flipboard.toolbox.rx.OneByOne

import java.io.IOException

import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import rx.subjects.ReplaySubject
import rx.subjects.SerializedSubject

/**
 * Loads native ads from third-party networks (Google, Facebook, DFP) and wraps them in feed items.
 */
object NativeAdHelper {

    /**
     * Fans the list out one ad at a time, then switches to the main thread because the Google and
     * DFP loaders assert it. Each ad is then routed by ad_type. Any error, including an unknown
     * type, turns that ad into "no-ad" instead of failing the stream. All results are sorted and
     * the first is emitted. An empty list gives an empty sorted list, so it[0] ends the stream
     * with an error.
     */
    @JvmStatic
    fun handleThirdPartyNetworkAd(ads: List<Ad>): Observable<Ad> {
        return Observable.just(ads)
                .flatMap(OneByOne<Ad>())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { ad -> (
                    when {
                        // Type checks come before the validity check, so third-party types always
                        // go to their loader.
                        ad.ad_type == "native_google" -> handleGoogleAd(ad)
                        ad.ad_type == "native_facebook" -> handleFacebookAd(ad)
                        ad.ad_type == "full-page-dfp" -> handleDfpAd(ad)
                        // A valid first-party ad needs no loading and is emitted as is.
                        ad.isValid && !ad.isThirdPartyNetworkAd -> Observable.just(ad)
                        else -> Observable.error<Ad>(IllegalArgumentException("Unknown ad type: ${ad.ad_type}"))
                    }
                ).onErrorReturn {
                    // a failed ad is turned into a no-ad
                    ad.ad_type = "no-ad"
                    // The same Ad object is returned after being marked, so the sort below can
                    // still find it in ads by identity.
                    ad
                }}
                .observeOn(Schedulers.computation())
                .toSortedList { ad1, ad2 ->
                    when {
                        // Loaded ads sort before no-ads, and each group keeps its input order.
                        // Example: [A failed, B loaded, C loaded] sorts to [B, C, A], so B is
                        // emitted. If every ad fails, the first input ad is emitted as a no-ad.
                        ad1.isNoAd && !ad2.isNoAd -> 1
                        ad1.isNoAd && ad2.isNoAd -> ads.indexOf(ad1) - ads.indexOf(ad2)
                        !ad1.isNoAd && ad2.isNoAd -> -1
                        else -> ads.indexOf(ad1) - ads.indexOf(ad2)
                    }
                }.map { it[0] };
    }

    /**
     * A ReplaySubject is used so a subscriber that arrives after the SDK callback still gets the
     * result. It is serialized because the load and failure callbacks may signal it.
     */
    fun handleDfpAd(ad: Ad): Observable<Ad> {
        FlipboardUtil.assertOnMainThread("NativeAdHelper:handleDFPAd")
        val subject = SerializedSubject(ReplaySubject.create<Ad>())
        // Requests the template named by dfp_template_id from dfp_unit_id. On load the assets are
        // attached, and any exception from attachDfpAssets becomes the stream's error.
        val adLoader = AdLoader.Builder(FlipboardApplication.instance, ad.dfp_unit_id)
                .forCustomTemplateAd(ad.dfp_template_id, NativeCustomTemplateAd.OnCustomTemplateAdLoadedListener {
                    try {
                        val flintAd = attachDfpAssets(it, ad)
                        subject.onNext(flintAd)
                        subject.onCompleted()
                    } catch (e: Exception) {
                        subject.onError(e)
                    }
                }, NativeCustomTemplateAd.OnCustomClickListener {
                }).withAdListener(object : AdListener() {
                    // The error code is wrapped in an IOException, which the caller's
                    // onErrorReturn turns into a no-ad.
                    override fun onAdFailedToLoad(errorCode: Int) {
                        FLAdManager.log.info("onAdFailedToLoad (%s)", errorCode)
                        subject.onError(IOException("Google error code " + errorCode))
                        subject.onCompleted()
                    }
                }).build()
        FLAdManager.log.info("Loading DFP ad")
        adLoader.loadAd(PublisherAdRequest.Builder().build())
        return subject
    }

    /**
     * Takes each declared asset's image from the template by dfp_asset_id, and points every hot
     * spot at the template's click_url text. Assets whose image did not load are dropped. If none
     * remain, a single full-image asset is built from the backup image. If that is missing too, it
     * throws. Example: three assets with only one image present leave one asset.
     */
    fun attachDfpAssets(nativeAd: NativeCustomTemplateAd, flintAd: Ad): Ad {
        // attach drawables
        val clickUrl = nativeAd.getText("click_url")
        for (asset in flintAd.assets) {
            val drawable = nativeAd.getImage(asset.dfp_asset_id)
            asset.drawable = drawable
            for (hs in asset.hot_spots) {
                hs.click_url = clickUrl
            }
        }
        // Keeps only assets whose drawable loaded; the backup branch below runs only when this
        // leaves nothing.
        flintAd.assets = flintAd.assets.filter { it.drawable != null }
        if (flintAd.assets.isEmpty()) {
            // use backup asset
            val drawable = nativeAd.getImage(dfpAssetId())
            if (drawable != null) {
                val asset = Ad.Asset()
                asset.drawable = drawable
                // Asset and hot spot both take the drawable's intrinsic size, so the whole image
                // is one clickable area that uses the ad's own click_value.
                asset.width = drawable.intrinsicWidth
                asset.height = drawable.intrinsicHeight
                asset.dfp_asset_id = dfpAssetId()
                val hotSpot = Ad.HotSpot()
                hotSpot.width = drawable.intrinsicWidth
                hotSpot.height = drawable.intrinsicHeight
                hotSpot.click_value = flintAd.click_value
                hotSpot.click_url = clickUrl
                asset.hot_spots = listOf(hotSpot)
                // The backup image has no declared layout, so letterboxing is allowed.
                asset.allowLetterbox = true
                flintAd.assets = listOf(asset)
            }
        }
        // Reached empty only when no listed asset and no backup image loaded, which fails the DFP
        // load.
        if (flintAd.assets.isEmpty()) {
            throw IllegalArgumentException("None of the assets in the ad were valid")
        }
        // Keeps the template object on the Ad for later use with the loaded ad.
        flintAd.dfpAd = nativeAd
        return flintAd
    }

    /**
     * One loader accepts either an app-install or a content ad. Whichever arrives is turned into a
     * feed item on ad.item and emitted, and a load failure becomes an IOException.
     */
    fun handleGoogleAd(ad: Ad): Observable<Ad> {
        FlipboardUtil.assertOnMainThread("NativeAdHelper:handleGoogleAd")
        val subject = SerializedSubject(ReplaySubject.create<Ad>())
        val adLoader = AdLoader.Builder(FlipboardApplication.instance, ad.placement_id).forAppInstallAd(object : NativeAppInstallAd.OnAppInstallAdLoadedListener {
            override fun onAppInstallAdLoaded(appInstallAd: NativeAppInstallAd) {
                FLAdManager.log.info("onAppInstallAdLoaded")
                ad.item = createGoogleAdItemFrom(appInstallAd, ad)
                subject.onNext(ad)
                subject.onCompleted()
            }
        }).forContentAd(object : NativeContentAd.OnContentAdLoadedListener {
            override fun onContentAdLoaded(contentAd: NativeContentAd) {
                FLAdManager.log.info("onContentAdLoaded")
                ad.item = createGoogleAdItemFrom(contentAd, ad)
                subject.onNext(ad)
                subject.onCompleted()
            }
        }).withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
                super.onAdFailedToLoad(errorCode)
                FLAdManager.log.info("onAdFailedToLoad (%s)", errorCode)
                subject.onError(IOException("Google error code " + errorCode))
                subject.onCompleted()
            }
        }).build()
        FLAdManager.log.info("Loading Google ad")
        adLoader.loadAd(PublisherAdRequest.Builder().build())
        return subject
    }

    /**
     * Fills the synthetic post with the app-install ad's text. It uses the SDK's drawable
     * directly, taking the image size from its intrinsic dimensions.
     */
    private fun createGoogleAdItemFrom(nativeAd: NativeAppInstallAd, flintAd: Ad): FeedItem {
        val googleAdItem = createGoogleAdItem(nativeAd, flintAd)
        val contentItem = googleAdItem.refersTo

        // Add native ad content
        contentItem.title = nativeAd.headline
        contentItem.strippedExcerptText = nativeAd.body
        contentItem.authorDisplayName = nativeAd.advertiser
        contentItem.callToActionText = nativeAd.callToAction

        val image = contentItem.image
        // use drawable instead of downloading url
        image.drawable = nativeAd.image
        image.original_width = nativeAd.image.intrinsicWidth
        image.original_height = nativeAd.image.intrinsicHeight

        contentItem.hideCaretIcon = true
        return googleAdItem
    }

    /**
     * Same field mapping as the app-install version, applied to a content ad.
     */
    private fun createGoogleAdItemFrom(nativeAd: NativeContentAd, flintAd: Ad): FeedItem {
        val googleAdItem = createGoogleAdItem(nativeAd, flintAd)
        val contentItem = googleAdItem.refersTo

        // Add native ad content
        contentItem.title = nativeAd.headline
        contentItem.strippedExcerptText = nativeAd.body
        contentItem.authorDisplayName = nativeAd.advertiser
        contentItem.callToActionText = nativeAd.callToAction

        val image = contentItem.image
        // use drawable instead of downloading url
        image.drawable = nativeAd.image
        image.original_width = nativeAd.image.intrinsicWidth
        image.original_height = nativeAd.image.intrinsicHeight

        contentItem.hideCaretIcon = true
        return googleAdItem
    }

    /**
     * Builds the two-level item shared by both Google formats: an inner "post" carrying the
     * content, wrapped in a "native-ad" item. Both items reference flintAd, and the wrapper also
     * holds the SDK ad object. Ids are suffixed with the current time in milliseconds.
     */
    private fun createGoogleAdItem(content: com.google.ads.formats.NativeAd? /* could be app install ad or content ad */, flintAd: Ad): FeedItem {
        val contentItem = FeedItem()
        contentItem.id = "synthetic-google-ad-post-" + System.currentTimeMillis()
        contentItem.type = "post"
        val image = Image()

        // Social actions are switched off for synthetic ad posts.
        contentItem.canShareLink = false
        contentItem.canShare = false
        contentItem.canLike = false
        contentItem.canReply = false
        // this tells the View layer to not display the caret icon
        contentItem.hideCaretIcon = true
        contentItem.image = image
        contentItem.flintAd = flintAd

        // wrap the content feed item in a 'native-ad'
        val googleAdItem = FeedItem()
        googleAdItem.type = "native-ad"
        googleAdItem.refersTo = contentItem
        googleAdItem.id = "ad-google-" + System.currentTimeMillis()
        googleAdItem.flintAd = flintAd

        // Add a reference to the native ad to the feed item wrapper
        googleAdItem.googleNativeAd = content
        return googleAdItem
    }

    @JvmStatic
    fun createFacebookAdItem(facebookNativeAd: NativeAd, flintAd: Ad): FeedItem {
        val contentItem = FeedItem()
        contentItem.id = "synthetic-facebook-ad-post" + facebookNativeAd.placementId
        contentItem.type = "post"
        val image = Image()

        // The placeholder branch runs both when the ad is not loaded and when it gives no image.
        val adImage = if (facebookNativeAd.isAdLoaded) facebookNativeAd.adCoverImage else null
        if (adImage == null) {
            // no image returned, so make up a placeholder
            contentItem.title = "Test Facebook ad, they didn't return anything"
            contentItem.strippedExcerptText = "Facebook often returns little text"
            image.mediumURL = "http://lorempixel.com/720/400?param" + SystemClock.elapsedRealtime()
            image.original_width = 796
            image.original_height = 416
        } else {
            // This branch is reached only when adCoverImage was read, which needs isAdLoaded to
            // have been true at that point.
            contentItem.title = if (facebookNativeAd.isAdLoaded) facebookNativeAd.adTitle else null
            contentItem.strippedExcerptText = if (facebookNativeAd.isAdLoaded) facebookNativeAd.adBody else null
            contentItem.authorDisplayName = if (facebookNativeAd.isAdLoaded) facebookNativeAd.adSubtitle else null
            contentItem.callToActionText = if (facebookNativeAd.isAdLoaded) facebookNativeAd.adCallToAction else null
            image.mediumURL = adImage.url
            image.original_width = adImage.width
            image.original_height = adImage.height
        }

        contentItem.canShareLink = false
        contentItem.canShare = false
        contentItem.canLike = false
        contentItem.canReply = false
        contentItem.hideCaretIcon = true
        contentItem.image = image
        contentItem.flintAd = flintAd

        // wrap the content feed item in a 'native-ad'
        val facebookAdItem = FeedItem()
        facebookAdItem.type = "native-ad"
        facebookAdItem.refersTo = contentItem
        // Items built from the same placement id share this wrapper id.
        facebookAdItem.id = "ad-" + facebookNativeAd.placementId
        facebookAdItem.facebookNativeAd = facebookNativeAd
        facebookAdItem.flintAd = flintAd
        return facebookAdItem
    }

    @JvmStatic
    fun createNativeAdItem(contentItem: FeedItem, flintAd: Ad): FeedItem {
        contentItem.hideCaretIcon = true
        // wrap the content feed item in a 'native-ad', keeping its id
        val nativeAdItem = FeedItem()
        nativeAdItem.type = "native-ad"
        nativeAdItem.refersTo = contentItem
        nativeAdItem.id = contentItem.id
        nativeAdItem.flintAd = flintAd
        return nativeAdItem
    }

    /**
     * Makes a Facebook request only when ads are enabled and at least the throttle interval has
     * passed since the last request. Otherwise the subject errors at once, and the caller turns
     * the ad into a no-ad.
     */
    fun handleFacebookAd(flintAd: Ad): Observable<Ad> {
        var nativeAd: NativeAd? = null
        if (!FlipboardManager.adsDisabled) {
            val adId = flintAd.placement_id
            val now = SystemClock.elapsedRealtime()
            // Example: last request at 100000 ms and now 120000 ms gives 20000, which is not above
            // 30000, so no request is made. The stored time starts at 0, so the first call passes
            // once elapsedRealtime exceeds 30000.
            if (now - lastFacebookRequestTime() > facebookRequestIntervalMillis()) {
                // The timestamp is stored before loading, so a request that later fails still
                // counts toward the throttle.
                setLastFacebookRequestTime(now)
                nativeAd = NativeAd(FlipboardApplication.instance, adId)
            } else {
                FLAdManager.log.debug("not enough time has passed to request a native facebook ad")
            }
        }
        val subject = SerializedSubject(ReplaySubject.create<Ad>())
        if (nativeAd != null) {
            val adResponseListener = nativeAd
            adResponseListener.setAdListener(object : com.facebook.ads.AdListener {
                override fun onAdLoaded(ad: com.facebook.ads.Ad) {
                    FLAdManager.log.debug("native facebook ad loaded")
                    flintAd.item = createFacebookAdItem(adResponseListener, flintAd)
                    subject.onNext(flintAd)
                    subject.onCompleted()
                }

                override fun onAdClicked(ad: com.facebook.ads.Ad) {
                    // Clicks are reported through the ad manager using the Ad's click value and
                    // tracking URLs.
                    FLAdManager.trackClick(flintAd.click_value, flintAd.click_tracking_urls)
                    FLAdManager.log.debug("native facebook ad clicked")
                }

                // A null AdError still produces an error, with a fixed message.
                override fun onError(ad: com.facebook.ads.Ad, adError: AdError?) {
                    val errorMessage: String
                    if (adError != null) {
                        errorMessage = Format.format("Facebook error %s (%s)", adError.errorMessage, adError.errorCode)
                    } else {
                        errorMessage = "Facebook error, error object is null"
                    }
                    subject.onError(IOException(errorMessage))
                }
            })
            FLAdManager.log.debug("requesting native facebook ad")
            adResponseListener.loadAd()
        } else {
            // Reached when ads are disabled or the request was throttled.
            subject.onError(RuntimeException("No Facebook native ad object"))
        }
        return subject
    }

    /** Name of the template's backup image, used when none of the listed assets loads. */
    private fun dfpAssetId() = "backup_image"

    /** elapsedRealtime of the last Facebook ad request, 0 before the first. */
    private var lastFacebookRequest = 0L

    /**
     * Reads the throttle timestamp that handleFacebookAd compares against and updates.
     */
    private fun lastFacebookRequestTime() = lastFacebookRequest

    private fun setLastFacebookRequestTime(time: Long) {
        lastFacebookRequest = time
    }

    /** Facebook ads are requested at most once per this interval. */
    private fun facebookRequestIntervalMillis() = 30000L
}
