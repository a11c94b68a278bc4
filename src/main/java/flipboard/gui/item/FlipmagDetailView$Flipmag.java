/*
 * Calls the native detail view makes into the magazine page's script bridge. The setters pass
 * layout, feature and account settings. The get methods return page values asynchronously through
 * a Callback. The audio methods report player state for a stream URL.
 */
package flipboard.gui.item;

import com.flipboard.goldengate.Callback;

import flipboard.util.MeteringHelper;

public interface FlipmagDetailView$Flipmag {
    void articleViewBecameVisible();

    void audioBufferingDidStart(String url);

    /**
     * The no-argument form is used when the stream is handed to an external player, because no
     * player state will follow for that URL.
     */
    void audioPlaybackDidFinish();

    void audioPlaybackDidFinish(String url);

    void audioPlaybackDidPause(String url);

    void audioPlaybackDidStart(String url);

    void didFlipToPageAtIndex(int index);

    void getHtml(Callback<String> callback);

    void getScrollHeight(Callback<Integer> callback);

    void getScrollWidth(Callback<Integer> callback);

    void setAllowMultipleImageParams(boolean sw);

    void setAudioEnabled(boolean sw);

    /**
     * FlipmagDetailView sends 3 when playing, 2 when paused and 1 otherwise.
     */
    void setAudioState(int state);

    void setAudioTime(int seconds);

    void setAudioUrl(String audioUrl);

    void setBridgeEnabled(boolean sw);

    void setEndOfArticleHtml(String html);

    void setFlipboardFtEid(String ftid);

    void setHasCloseAction(boolean closeAction);

    void setHasNativeFlip(boolean nativeFlip);

    void setIsMagazine(boolean sw);

    void setIsNativeAdManagerEnabled(boolean enabled);

    void setMagazineData(MeteringHelper.MeteringFooter data);

    void setNeedsPageReady(boolean sw);

    /**
     * FlipmagDetailView passes 0 for portrait and 90 for landscape.
     */
    void setOrientation(int rotation);

    void setPageSizes(FlipmagDetailView$PageSizes pageSizes);

    void setServiceSubscriptionStatus(String status);

    void setShouldSignalTapToClose(boolean sw);

    void setShouldUseClickEventsInsteadOfTaps(boolean active);

    void setShowClickRect(boolean sw);

    void setShowImageEnabled(boolean sw);

    void setSocialBarHeight(float height);

    void setUsageEnabled(boolean sw);

    void setViewIsVisible(boolean visible);

    void incrementPageCount();
}
