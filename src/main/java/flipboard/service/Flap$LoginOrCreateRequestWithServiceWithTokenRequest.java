/*
 * Logs in or creates an account with a third-party service token. login stores the service name,
 * access token, API server URL, endpoint path and observer, then queues the request. doRequest
 * sends these to the endpoint and parses the reply as UserInfo. Server experiment settings from
 * the reply are applied before the observer is told of success. The observer is cleared when
 * doRequest ends.
 */
package flipboard.service;

import flipboard.abtest.Experiments;
import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.UserInfo;

import java.io.IOException;

import okhttp3.Response;

public class Flap$LoginOrCreateRequestWithServiceWithTokenRequest
  extends Flap$FlapRequest
{
  private String accessToken;
  private String apiServerUrl;
  private String endpoint;
  Flap$TypedResultObserver<UserInfo> observer;
  private String service;
  final Flap flap;

  public Flap$LoginOrCreateRequestWithServiceWithTokenRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  public Flap$LoginOrCreateRequestWithServiceWithTokenRequest login(String service, String accessToken, String apiServerUrl, String endpoint, Flap$TypedResultObserver<UserInfo> observer)
  {
    Flap.log.info("Attempt login with service \"%s\"", new Object[] { service });
    this.service = service;
    this.accessToken = accessToken;
    this.observer = observer;
    this.apiServerUrl = apiServerUrl;
    this.endpoint = endpoint;
    super.execute();
    return this;
  }

  @Override
  protected final void doRequest()
  {
    // The endpoint comes from the caller, so one request class serves whichever login path is
    // passed in.
    String str = this.flap.buildUrl(this.endpoint, this.user, new Object[] { "service", this.service, "access_token", this.accessToken, "api_server_url", this.apiServerUrl });
    Flap.log.info("Flap LoginOrCreateRequestWithServiceWithTokenRequest: %s", new Object[] { this.endpoint });
    try
    {
      Response response = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(str).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
      if (response.code() != 200)
      {
        response.close();
        // On a non-200 status, the failure text is just the status code, for example "401", rather
        // than a message.
        this.observer.onFailure(Integer.toString(response.code()));
      }
      else
      {
        UserInfo userInfo = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), UserInfo.class);
        if (userInfo != null)
        {
          // Experiments are stored first, so code run from onSuccess already sees the server's
          // experiment settings.
          Experiments.setServerExperiments(userInfo.experiments);
          if ((userInfo.states != null) && (userInfo.states.size() > 0)) {
            userInfo.states.get(0);
          }
          this.observer.onSuccess(userInfo);
        }
        else
        {
          this.observer.onFailure("unexpected null response");
        }
      }
    }
    catch (NetworkManager.BaseException exception)
    {
      // Network-layer errors report their own message unchanged; other IO errors are logged and
      // prefixed before reporting.
      this.observer.onFailure(exception.getMessage());
    }
    catch (IOException exception)
    {
      Flap.log.error("%-E", new Object[] { exception });
      this.observer.onFailure("unexpected exception: " + exception);
    }
    finally
    {
      this.observer = null;
    }
  }
}
