/*
 * Deletes a magazine. deleteMagazine stores the id and observer and queues the request. doRequest
 * sends the id as the "target" of the destroyMagazine endpoint through Flap.performRequest.
 */
package flipboard.service;

import java.util.Map;

public class Flap$DeleteMagazineRequest
  extends Flap$FlapRequest
{
  private String magazineId;
  Flap$TypedResultObserver<Map<String, Object>> observer;
  final Flap flap;

  public Flap$DeleteMagazineRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  public final Flap$DeleteMagazineRequest deleteMagazine(String magazineId, Flap$TypedResultObserver<Map<String, Object>> observer)
  {
    Flap.log.info("deleting magazine %s", new Object[] { magazineId });
    this.magazineId = magazineId;
    this.observer = observer;
    super.execute();
    return this;
  }

  @Override
  protected final void doRequest()
  {
    // The magazine id travels under the parameter name "target", not under a name of its own.
    String str = this.flap.buildUrl("/v1/curator/destroyMagazine", this.user, new Object[] { "target", this.magazineId });
    Flap.log.info("flap.deleteMagazine: url=%s", new Object[] { str });
    Flap.performRequest(this.observer, str);
  }
}
