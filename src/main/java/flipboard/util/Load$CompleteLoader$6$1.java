/*
 * Counts bytes as an animated image body is read and reports the fraction downloaded to the
 * progress updater on the UI thread. Once the updater's view carries a different request tag or
 * its request is cancelled, the updater's references are dropped and no further progress is
 * reported.
 */
package flipboard.util;

import flipboard.app.R;
import flipboard.service.FlipboardManager;

import java.io.IOException;

import okhttp3.ResponseBody;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

class Load$CompleteLoader$6$1 extends ForwardingSource {
    public long bytesRead;
    final Load$CompleteLoader$6 outer;
    final ResponseBody body;

    Load$CompleteLoader$6$1(Load$CompleteLoader$6 outer, Source source, ResponseBody responseBody) {
        super(source);
        this.outer = outer;
        this.body = responseBody;
    }

    @Override
    public long read(Buffer buffer, long byteCount) throws IOException {
        long read = super.read(buffer, byteCount);
        // End of stream returns -1, which adds nothing to the running count.
        this.bytesRead = (read != -1 ? read : 0) + this.bytesRead;
        // An unknown or zero content length skips reporting and avoids dividing by zero; e.g.
        // 250000 bytes read of 1000000 gives progress 0.25.
        if (this.outer.updater != null && this.body.contentLength() > 0) {
            Load$ProgressUpdater updater = this.outer.updater;
            float bytesRead = (float) this.bytesRead;
            ResponseBody body = this.body;
            float progress = bytesRead / ((float) body.contentLength());
            if (updater.mediaView != null) {
                Object tag = updater.view.getTag(R.id.load_request_tag);
                if (tag == updater.request && !updater.request.isCancelled()) {
                    updater.progress = progress;
                    FlipboardManager.instance.runOnUiThread(updater);
                } else {
                    // With mediaView null, the check above fails on every later read, so this
                    // updater gets no more progress.
                    updater.mediaView = null;
                    updater.view = null;
                    updater.request = null;
                }
            }
        }
        return read;
    }
}
