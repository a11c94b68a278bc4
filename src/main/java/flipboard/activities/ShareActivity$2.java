package flipboard.activities;

import android.util.Pair;

import flipboard.model.flapresponse.FlipusResponse;

import rx.functions.Func1;

/**
 * Turns the flipus reply into the pair ShareActivity$1 reads: source URL first, image URL second.
 */
class ShareActivity$2 implements Func1<FlipusResponse, Pair<String, String>> {
    final ShareActivity activity;

    ShareActivity$2(ShareActivity shareActivity) {
        this.activity = shareActivity;
    }

    @Override
    public final Pair<String, String> call(FlipusResponse response) {
        return new Pair<>(response.sourceURL, response.imageURL);
    }
}
