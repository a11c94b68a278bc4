/*
 * Runs a section search and delivers its results to a Flap$SearchObserver. doRequest reads query,
 * type, seeMoreKey, startTime and observer from fields, so these must be set before it runs. type
 * picks both the URL parameters and how the body is parsed. Category searches deliver one list
 * through onCategories or onMoreResults, plain searches deliver each item through onItem, and a
 * successful pass ends with onComplete.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonIterator;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.SearchResultItem;
import flipboard.model.SearchResultStream;
import flipboard.util.Log;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

public class Flap$SearchRequest extends Flap$FlapRequest {

    String query;
    Flap$SearchType type;
    String seeMoreKey;
    long startTime;
    Flap$SearchObserver observer;
    int resultCount;
    final Flap flap;

    Flap$SearchRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    @Override
    protected final void doRequest() {
        // MEDIUM sends categories=medium, and MEDIUM2 sends categories=medium2 with nostream=true.
        // MORE adds the see_more key to the MEDIUM2 parameters. Any other type, null included,
        // sends only the query.
        final String url = this.type == Flap$SearchType.MEDIUM?this.flap.buildUrl("/v1/social/sectionSearch", this.user, "q", this.query, "categories", "medium"):((this.type == Flap$SearchType.MEDIUM2)?this.flap.buildUrl("/v1/social/sectionSearch", this.user, "q", this.query, "categories", "medium2", "nostream", "true"):((this.type == Flap$SearchType.MORE)?this.flap.buildUrl("/v1/social/sectionSearch", this.user, "q", this.query, "categories", "medium2", "nostream", "true", "see_more", this.seeMoreKey):this.flap.buildUrl("/v1/social/sectionSearch", this.user, "q", this.query)));
        // category searches answer with a single stream object instead of a list of items
        boolean parseStream;
        if (this.type == Flap$SearchType.MEDIUM2 || this.type == Flap$SearchType.MORE) {
            parseStream = true;
        }
        else {
            parseStream = false;
        }
        Flap.log.debug("Flap search: url=%s", new Object[]{url});
        Response localResponse = null;
        try {
            localResponse = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(url).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
            // A non-200 status and a stream that fails to parse both report an IOException to
            // onError and return early, so onComplete is not called; the finally block still
            // closes the response.
            if (localResponse.code() != 200) {
                this.observer.onError(new IOException("Unexpected response from flap: " + localResponse.message()), this.query, this.startTime);
                return;
            }
            if (parseStream) {
                SearchResultStream localSearchResultStream = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(localResponse), SearchResultStream.class);
                if (localSearchResultStream == null) {
                    this.observer.onError(new IOException("Error parsing response"), this.query, this.startTime);
                    return;
                }
                List localList = localSearchResultStream.stream;
                if (this.type == Flap$SearchType.MEDIUM2) {
                    Flap.log.info("search category results size: " + localList.size(), new Object[0]);
                    this.observer.onCategories(this.query, localList);
                } else if (this.type == Flap$SearchType.MORE) {
                    this.observer.onMoreResults(this.query, localList, this.seeMoreKey, this.startTime);
                }
            } else {
                JsonIterator localJsonIterator = JsonSerializationWrapper.iterateJson(NetworkManager.instance.getResponseStream(localResponse), SearchResultItem.class);
                try {
                    SearchResultItem localSearchResultItem;
                    while (localJsonIterator.hasNext()) {
                        localSearchResultItem = (SearchResultItem)localJsonIterator.next();
                        if (localSearchResultItem != null) {
                            // Null entries and items without a category are skipped silently.
                            if (localSearchResultItem.category != null) {
                                // An exception thrown by onItem is only logged, so one failing
                                // callback does not stop the remaining items.
                                try {
                                    this.observer.onItem(this.query, localSearchResultItem);
                                }
                                catch (Throwable t) {
                                    Log.mainLog.warn("error in flap notify: %3E", new Object[] { t });
                                }
                            }
                        }
                    }
                }
                finally {
                    // The iterator is closed even when reading fails, before the IOException
                    // reaches the outer catch.
                    localJsonIterator.close();
                }
            }
            // Reached after either parsing branch, once all results have been delivered.
            this.observer.onComplete(this.query, this.startTime);
        }
        catch (IOException localIOException) {
            this.observer.onError(localIOException, this.query, this.startTime);
        }
        finally {
            if (localResponse != null) {
                localResponse.close();
            }
            this.observer = null;
        }
    }
}
