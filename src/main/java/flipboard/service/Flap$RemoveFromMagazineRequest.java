/*
 * Removes one item from a magazine by calling the social destroy endpoint with the item's source
 * URL, its id and the magazine id. The outcome reaches the observer through Flap.performRequest.
 */
package flipboard.service;

import flipboard.model.FeedItem;

import java.util.Map;

public class Flap$RemoveFromMagazineRequest extends Flap$FlapRequest {

    Flap$TypedResultObserver<Map<String, Object>> observer;
    private String magazineId;
    private String itemId;
    private String sourceUrl;
    final Flap flap;

    public Flap$RemoveFromMagazineRequest(final Flap paramFlap, final User paramUser) {
        super(paramUser);
        this.flap = paramFlap;
    }

    /**
     * item must not be null, since its title is read for logging. Its id and source URL are copied
     * into fields at call time, before execute runs the request.
     */
    public final Flap$RemoveFromMagazineRequest removeFromMagazine(final String magazineId, final FeedItem item, final Flap$TypedResultObserver<Map<String, Object>> observer) {
        Flap.log.debug("Removin item %s from magazine %s", new Object[]{item.getTitle(), magazineId});
        this.magazineId = magazineId;
        this.itemId = item.id;
        this.sourceUrl = item.sourceURL;
        this.observer = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        String str = this.flap.buildUrl("/v1/social/destroy", this.user, "url", this.sourceUrl, "oid", this.itemId, "target", this.magazineId);
        Flap.log.debug("flap.removeItemFromMagazine: url=%s", str);
        Flap.performRequest(this.observer, str);
    }
}
