/*
 * Exchanges an OAuth token through the convertToken endpoint. convertToken stores the token and
 * observer and queues the request. doRequest then hands the built URL and the observer to
 * Flap.performRequest.
 */
package flipboard.service;

import java.util.Map;

public class Flap$ConvertTokenRequest
  extends Flap$FlapRequest
{
  Flap$TypedResultObserver<Map<String, Object>> observer;
  private String token;
  final Flap flap;

  public Flap$ConvertTokenRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  public final Flap$ConvertTokenRequest convertToken(String token, Flap$TypedResultObserver<Map<String, Object>> observer)
  {
    Flap.log.info("converting oauth token");
    this.token = token;
    this.observer = observer;
    super.execute();
    return this;
  }

  @Override
  protected final void doRequest()
  {
    String str = this.flap.buildUrl("/v1/users/convertToken", this.user, new Object[] { "token", this.token });
    // Only the fact of a conversion is logged, not the URL that carries the token.
    Flap.log.info("flap.convertToken");
    Flap.performRequest(this.observer, str);
  }
}
