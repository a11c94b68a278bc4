/*
 * Removes a linked service from the user's account through the removeService endpoint. Callers set
 * service and, optionally, observer directly, then call execute. When an observer is present,
 * doRequest reports success only if the JSON reply's "success" flag is true.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

class Flap$LogoutRequest
  extends Flap$FlapRequest
{
  String service;
  Flap$TypedResultObserver<Map<String, Object>> observer;
  final Flap flap;

  Flap$LogoutRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  @Override
  protected final void doRequest()
  {
    String str = this.flap.buildUrl("/v1/flipboard/removeService", this.user, new Object[] { "service", this.service });
    Flap.log.info("Flap removeService: %s", new Object[] { str });
    try
    {
      Response response = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(str).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
      // The inner try closes the response even when no observer is set or parsing throws, before
      // the outer catches report the error.
      try
      {
      // A null observer is allowed: the request is still sent and its response closed, but no
      // result is reported.
      if (this.observer != null)
      {
        if (response.code() != 200)
        {
          this.observer.onFailure("Unexpected response from flap: " + response.message());
        }
        else
        {
          Map map = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), Map.class);
          if (map != null)
            if (JavaUtil.getBoolean(map, "success", false))
              this.observer.onSuccess(map);
            else
              this.observer.onFailure(JavaUtil.getString(map, "errormessage"));
          else
            this.observer.onFailure("Unexpected null response from flap");
        }
      }
      }
      finally
      {
        response.close();
      }
    }
    catch (NetworkManager.BaseException exception)
    {
      // Each catch checks the observer again, since it may be null for the whole run.
      if (this.observer != null)
        this.observer.onFailure(exception.getMessage());
    }
    catch (IOException exception)
    {
      Flap.log.error("%-E", new Object[] { exception });
      if (this.observer != null)
        this.observer.onFailure("unexpected exception: " + exception);
    }
    finally
    {
      this.observer = null;
    }
  }
}
