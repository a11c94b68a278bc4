/*
 * A retry request that sends a caller-given URL exactly as supplied. retryUrl stores the URL and
 * queues the request, and buildUrl simply returns it.
 */
package flipboard.service;

public class Flap$HttpRetryRequest
  extends Flap$RetryRequest
{
  String url;

  Flap$HttpRetryRequest(Flap flap, User user)
  {
    super(flap, user, false);
  }

  @Override
  protected final String buildUrl()
  {
    return this.url;
  }

  public final Flap$HttpRetryRequest retryUrl(String url)
  {
    this.url = url;
    super.execute();
    return this;
  }
}
