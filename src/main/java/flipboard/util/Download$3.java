/*
 * Observer used by Download.downloadAndCount: for each non-null result it adds one to the download
 * count and the body length to the byte total. Null results, which a failed fetch emits, are
 * skipped.
 */
package flipboard.util;

import android.util.Pair;

import flipboard.toolbox.rx.ObserverAdapter;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

final class Download$3 extends ObserverAdapter {
    final AtomicInteger count;
    final AtomicLong byteCount;

    Download$3(AtomicInteger atomicInteger, AtomicLong atomicLong) {
        this.count = atomicInteger;
        this.byteCount = atomicLong;
    }

    @Override
    public final void onNext(Object obj) {
        Pair bytesAndType = (Pair) obj;
        if (bytesAndType == null) {
            return;
        }
        this.count.incrementAndGet();
        // first holds the downloaded body bytes.
        this.byteCount.addAndGet(((byte[]) bytesAndType.first).length);
    }
}
