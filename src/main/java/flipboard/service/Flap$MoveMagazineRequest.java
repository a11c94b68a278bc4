/*
 * Moves a magazine relative to an anchor magazine. moveMagazine stores the id being moved, the
 * anchor id and the observer, then queues the request. doRequest sends both ids to the
 * moveMagazineAfterMagazine endpoint through Flap.performRequest.
 */
package flipboard.service;

import java.util.Map;

public class Flap$MoveMagazineRequest
  extends Flap$FlapRequest
{
  private String anchorId;
  private String moveId;
  Flap$TypedResultObserver<Map<String, Object>> observer;
  final Flap flap;

  Flap$MoveMagazineRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  public final Flap$MoveMagazineRequest moveMagazine(String moveId, String anchorId, Flap$TypedResultObserver<Map<String, Object>> observer)
  {
    Flap.log.info("moving magazine %s before %s", new Object[] { moveId, anchorId });
    this.moveId = moveId;
    this.anchorId = anchorId;
    this.observer = observer;
    super.execute();
    return this;
  }

  @Override
  protected final void doRequest()
  {
    // Both ids are passed by name, so their order in this array does not decide which magazine
    // moves.
    String str = this.flap.buildUrl("/v1/curator/moveMagazineAfterMagazine", this.user, new Object[] { "anchorId", this.anchorId, "moveId", this.moveId });
    Flap.log.info("flap.moveMagazineAfterMagazine: url=%s", new Object[] { str });
    Flap.performRequest(this.observer, str);
  }
}
