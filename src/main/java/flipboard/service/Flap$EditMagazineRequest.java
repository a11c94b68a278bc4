/*
 * Edits an existing magazine's visibility, title, description, category and whether contributors
 * may invite others. editMagazine stores every value and the observer, then queues the request.
 * doRequest lays the values out in one parameter array for the editMagazine endpoint and hands the
 * resulting URL to Flap.performRequest.
 */
package flipboard.service;

import java.util.Map;

public class Flap$EditMagazineRequest
  extends Flap$FlapRequest
{
  private String category;
  private boolean contributorsCanInvite;
  private String description;
  private String magazineId;
  Flap$TypedResultObserver<Map<String, Object>> observer;
  private String title;
  private Section$MagazineVisibility visibility;
  final Flap flap;

  public Flap$EditMagazineRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  public final Flap$EditMagazineRequest editMagazine(String magazineId, Section$MagazineVisibility visibility, String title, String description, String category, boolean contributorsCanInvite, Flap$TypedResultObserver<Map<String, Object>> observer)
  {
    Flap.log.info("Editing magazine %s, title: %s, description: %s, visibility: %s, category %s", new Object[] { magazineId, title, description, visibility, category });
    this.magazineId = magazineId;
    this.visibility = visibility;
    this.title = title;
    this.description = description;
    this.observer = observer;
    this.category = category;
    this.contributorsCanInvite = contributorsCanInvite;
    super.execute();
    return this;
  }

  @Override
  protected final void doRequest()
  {
    // The magazine id comes first as "target". Then come "key" entries naming magazineVisibility,
    // title, description, the contributor-invite setting and magazineCategory, followed by "value"
    // entries holding the new values. buildUrl receives the array exactly as laid out here.
    Object[] params = new Object[24];
    params[0] = "target";
    params[1] = this.magazineId;
    params[2] = "key";
    params[3] = "magazineVisibility";
    params[4] = "key";
    params[5] = "title";
    params[6] = "key";
    params[7] = "description";
    params[8] = "key";
    params[9] = "magazineContributorsCanInviteOthers";
    params[10] = Boolean.valueOf(this.category != null);
    params[11] = "key";
    params[12] = "magazineCategory";
    params[13] = "value";
    params[14] = this.visibility;
    params[15] = "value";
    params[16] = this.title;
    params[17] = "value";
    params[18] = this.description;
    params[19] = "value";
    params[20] = Boolean.valueOf(this.contributorsCanInvite);
    params[21] = Boolean.valueOf(this.category != null);
    params[22] = "value";
    params[23] = this.category;

    String str = this.flap.buildUrl("/v1/curator/editMagazine", this.user, params);
    
    Flap.log.info("flap.editMagazine: url=%s", new Object[] { str });
    Flap.performRequest(this.observer, str);
  }
}
