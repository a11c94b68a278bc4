/*
 * Observer for ShareActivity's link lookup: each result, a pair of source URL and image URL,
 * becomes a minimal feed item holding only the source URL and is passed to showPreview with the
 * image URL. Any error shows a failure toast and closes the activity.
 */
package flipboard.activities;

import android.util.Pair;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.rx.ObserverAdapter;

class ShareActivity$1 extends ObserverAdapter {
    final ShareActivity activity;
    final Section section;

    ShareActivity$1(ShareActivity shareActivity, Section section) {
        super();
        this.activity = shareActivity;
        this.section = section;
    }

    @Override
    public void onNext(Object response) {
        Pair responsePair = (Pair) response;
        String sourceUrl = (String) responsePair.first;
        // When imageUrl is null, showPreview skips the dimmed backdrop and the preview image.
        String imageUrl = (String) responsePair.second;

        FeedItem feedItem = new FeedItem();
        feedItem.sourceURL = sourceUrl;
        activity.showPreview(this.section, feedItem, imageUrl);
    }

    @Override
    public void onError(Throwable error) {
        activity.getToast().show(R.drawable.status_icon_cancel, activity.getString(R.string.compose_error_message));
        activity.finish();
    }
}
