/*
 * An Rx filter predicate that keeps only (source, bytes) pairs whose bytes are non-null, which
 * drops files that could not be read.
 */
package flipboard.service;

import android.util.Pair;

import rx.functions.Func1;

public class RemoteWatchedFile$6 implements Func1<Pair, Boolean> {
    final RemoteWatchedFile remoteWatchedFile;

    public RemoteWatchedFile$6(RemoteWatchedFile remoteWatchedFile) {
        this.remoteWatchedFile = remoteWatchedFile;
    }

    @Override
    public Boolean call(Pair pair) {
        return pair.second != null;
    }
}
