/*
 * Sets or empties the cover item of a magazine through the curator editMagazine endpoint.
 * promoteToCover stores the magazine id, the item and the observer in fields and then calls
 * execute, which runs doRequest. doRequest builds the URL from those fields and hands it, with the
 * observer, to Flap.performRequest.
 */
package flipboard.service;

import flipboard.model.FeedItem;

import java.util.Map;

public class Flap$PromoteToCoverRequest extends Flap$FlapRequest {

    private String magazineId;
    private FeedItem coverItem;
    Flap$TypedResultObserver<Map<String, Object>> observer;
    final Flap flap;

    public Flap$PromoteToCoverRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    /**
     * The item may be null, and only a non-null item with a non-null title is logged. Returns this
     * so the caller keeps a handle on the running request.
     */
    public final Flap$PromoteToCoverRequest promoteToCover(final String magazineId, final FeedItem coverItem, final Flap$TypedResultObserver<Map<String, Object>> observer) {
        if ((coverItem != null) && coverItem.getTitle() != null) Flap.log.debug("promoting item %s to cover of magazine %s", new Object[]{coverItem.getTitle(), magazineId});
        this.magazineId = magazineId;
        this.coverItem = coverItem;
        this.observer = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        String str2;
        // With no item, the request names coverItemId with an empty value. Otherwise the
        // parameters carry the item's id and its image URL, with two Boolean entries set from
        // whether that URL is null.
        if (this.coverItem == null) {
            final Object[] arrayOfString = { "target", this.magazineId, "key", "coverItemId", "value", "" };
            str2 = this.flap.buildUrl("/v1/curator/editMagazine", this.user, arrayOfString);
        } else {
            String str1 = this.coverItem.getImageUrl();
            final Object[] arrayOfString = { "target", this.magazineId, "key", "coverItemId", Boolean.valueOf(str1 != null), "key", "imageURL", "value", this.coverItem.id, Boolean.valueOf(str1 == null ? false : true), "value", str1 };
            str2 = this.flap.buildUrl("/v1/curator/editMagazine", this.user, arrayOfString);
        }
        Flap.log.debug("flap.editMagazine: url=%s", str2);
        Flap.performRequest(this.observer, str2);
    }
}
