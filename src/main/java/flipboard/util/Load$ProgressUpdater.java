package flipboard.util;

import android.view.View;

import com.bumptech.glide.request.Request;

import flipboard.gui.FLMediaView;

/**
 * Shows the download progress of an animated image on its media view; posted to the main thread
 * as the bytes come in.
 */
class Load$ProgressUpdater implements Runnable {
    FLMediaView mediaView;
    /** The image view whose load_request_tag must still be request for an update to show. */
    View view;
    Request request;
    float progress;

    Load$ProgressUpdater(FLMediaView mediaView, View view, Request request) {
        this.mediaView = mediaView;
        this.view = view;
        this.request = request;
    }

    @Override
    public void run() {
        FLMediaView target = mediaView;
        if (target != null) {
            target.setDownloadProgress(progress);
        }
    }
}
