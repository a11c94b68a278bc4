/*
 * Creates a magazine through the createMagazine endpoint. Two entry points fill the shared fields
 * and queue the request: one takes a description and no link, the other a link and no description.
 * doRequest sends every field, null or not, and hands the URL and observer to Flap.performRequest.
 */
package flipboard.service;

import java.util.Map;

public class Flap$CreateMagazineRequest
  extends Flap$FlapRequest
{
  private String category;
  private String description;
  private String link;
  Flap$TypedResultObserver<Map<String, Object>> observer;
  private String title;
  private Section$MagazineVisibility visibility;
  final Flap flap;

  public Flap$CreateMagazineRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  public final Flap$CreateMagazineRequest createMagazine(String title, String description, Section$MagazineVisibility visibility, Flap$TypedResultObserver<Map<String, Object>> observer)
  {
    Flap.log.info("Create magazine with title \"%s\", description \"%s\" and visibility \"%s\"", new Object[] { title, description, visibility });
    this.title = title;
    this.description = description;
    this.visibility = visibility;
    this.observer = observer;
    // Neither entry point sets a category, so magazineCategory is always sent as null.
    this.category = null;
    super.execute();
    return this;
  }

  public final Flap$CreateMagazineRequest createMagazineWithLink(String title, Section$MagazineVisibility visibility, String link, Flap$TypedResultObserver<Map<String, Object>> observer)
  {
    Flap.log.info("Create magazine with title \"%s\", description \"%s\" and visibility \"%s\"", new Object[] { title, null, visibility });
    this.title = title;
    // The description is forced to null for link-based magazines, matching the null logged just
    // above.
    this.description = null;
    this.visibility = visibility;
    this.observer = observer;
    this.category = null;
    this.link = link;
    super.execute();
    return this;
  }

  @Override
  protected final void doRequest()
  {
    // Visibility is passed to buildUrl as the Section$MagazineVisibility value itself, not as a
    // string built here.
    String str = this.flap.buildUrl("/v1/curator/createMagazine", this.user, new Object[] { "magazineVisibility", this.visibility, "title", this.title, "description", this.description, "magazineCategory", this.category, "link", this.link });
    Flap.log.info("flap.createMagazine: url=%s", new Object[] { str });
    Flap.performRequest(this.observer, str);
  }
}
