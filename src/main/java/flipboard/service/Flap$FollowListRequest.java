/*
 * Requests a follow list whose path comes from the type's endpoint. Callers fill the public fields
 * directly and then call execute. doRequest hashes any emails, builds the URL and hands it with
 * the observer to Flap.performRequest.
 */
package flipboard.service;

import flipboard.toolbox.JavaUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Flap$FollowListRequest
  extends Flap$FlapRequest
{
  public Flap$FollowListType type;
  public List<String> emails;
  public String serviceUserId;
  public String pageKey;
  public boolean showStaffPicks;
  public Flap$TypedResultObserver<Map<String, Object>> observer;
  final Flap flap;
  /**
   * The service defaults to "flipboard" unless a caller overwrites it before execute.
   */
  public String service = "flipboard";

  public Flap$FollowListRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  @Override
  protected final void doRequest()
  {
    Object encodedEmails = null;
    if (this.emails != null)
    {
      encodedEmails = new ArrayList();
      Iterator iterator = this.emails.iterator();
      while (iterator.hasNext())
        ((List)encodedEmails).add(JavaUtil.hashString(((String)iterator.next()).toLowerCase() + "friend"));
    }
    String url = this.flap.buildUrl(this.type.endpoint, this.user, new Object[] { "pageKey", this.pageKey, "service", this.service, "serviceUserid", this.serviceUserId, "email", encodedEmails, "showStaffPicks", Boolean.valueOf(this.showStaffPicks) });
    Flap.log.info("flap.followList: url=%s", new Object[] { url });
    Flap.performRequest(this.observer, url);
  }
}
