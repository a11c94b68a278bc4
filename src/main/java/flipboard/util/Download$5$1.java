/*
 * Streams a ResponseBody into the temp file that Download.getTempFile derives from the parent's
 * URL and returns that file. On any failure the partial file is deleted and the error is rethrown,
 * so Download$5 never mistakes a half-written file for a finished download.
 */
package flipboard.util;

import flipboard.toolbox.JavaUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import okhttp3.ResponseBody;

import okio.Okio;
import okio.Sink;

import rx.functions.Func1;

class Download$5$1 implements Func1 {
    final Download$5 parent;

    Download$5$1(Download$5 download$5) {
        this.parent = download$5;
    }

    @Override
    public Object call(Object obj) {
        return saveToFile((ResponseBody) obj);
    }

    private File saveToFile(ResponseBody body) {
        File f = Download.getTempFile(this.parent.url);
        Sink out = null;
        // Any I/O failure is rethrown as a RuntimeException once both streams are closed.
        IOException exception = null;
        boolean complete = false;
        try {
            out = Okio.sink(f);
            try {
                // complete is set only after readAll returns, and that flag alone decides whether
                // the finally block deletes the file.
                body.source().readAll(out);
                complete = true;
            } catch (IOException e) {
                exception = e;
                e.printStackTrace();
            } finally {
                // The body is closed whether or not the copy succeeded.
                JavaUtil.closeQuietly(body);
            }
        } catch (FileNotFoundException e2) {
            exception = e2;
            e2.printStackTrace();
        } finally {
            JavaUtil.closeQuietly(out);
            if (!complete) {
                f.delete();
            }
        }
        if (exception != null) {
            throw new RuntimeException(exception);
        }
        return f;
    }
}
