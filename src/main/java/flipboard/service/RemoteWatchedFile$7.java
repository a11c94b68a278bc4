/*
 * An Rx mapping that turns a watched file into a pair of its source name and its current bytes
 * from readBytes; the bytes are null when no copy could be read.
 */
package flipboard.service;

import android.util.Pair;

import rx.functions.Func1;

public class RemoteWatchedFile$7 implements Func1<RemoteWatchedFile, Pair<String, byte[]>> {
    final RemoteWatchedFile remoteWatchedFile;

    public RemoteWatchedFile$7(RemoteWatchedFile remoteWatchedFile) {
        this.remoteWatchedFile = remoteWatchedFile;
    }

    @Override
    public Pair<String, byte[]> call(RemoteWatchedFile file) {
        return new Pair<>(file.source, file.readBytes());
    }
}
