/*
 * Likes or unlikes a feed item. likeOrUnlike stores the direction, optional extra parameters and a
 * ServiceReloginObserver, then queues the request. doRequest builds the like or unlike URL from
 * the item's activity id, sends it and reads the JSON reply as a map. A failed reply that asks for
 * a relogin goes to showRelogin, and other failures go to onFailure. The observer is cleared when
 * doRequest ends.
 */
package flipboard.service;

import android.os.Bundle;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.FeedItem;
import flipboard.toolbox.HttpUtil;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Response;

public class Flap$LikeUnlikeRequest
  extends Flap$FlapRequest
{
  final FeedItem item;
  boolean like;
  private Bundle params;
  ServiceReloginObserver observer;
  final Flap flap;

  public Flap$LikeUnlikeRequest(Flap flap, User user, FeedItem item)
  {
    super(user);
    this.flap = flap;
    this.item = item;
  }

  public final Flap$LikeUnlikeRequest likeOrUnlike(boolean like, Bundle params, ServiceReloginObserver observer)
  {
    this.like = like;
    this.observer = observer;
    this.params = params;
    super.execute();
    return this;
  }

  @Override
  protected final void doRequest()
  {
    String action;
    if (this.like)
      action = "like";
    else
      action = "unlike";
    String url = this.flap.buildUrl("/v1/social/" + action, this.user, new Object[] { "oid", this.item.getActivityId() });
    // Each extra Bundle entry is read with getString and appended after whatever buildUrl
    // returned, as "&key=value" with both sides URL-encoded. For example, a bundle holding
    // from=feed adds "&from=feed".
    if (this.params != null)
    {
      Iterator<String> iterator = this.params.keySet().iterator();
      while (iterator.hasNext())
      {
        String key = iterator.next();
        url = url + "&" + HttpUtil.urlEncode(key) + "=" + HttpUtil.urlEncode(this.params.getString(key));
      }
    }
    Flap.log.info("flap.%s: url=%s", new Object[] { action, url });
    try
    {
      Response response = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(url).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
      if (response.code() != 200)
      {
        // The body is closed before reporting because a non-200 reply is never parsed.
        response.close();
        this.observer.onFailure("Unexpected response from flap: " + response.message());
      }
      else
      {
        Map map = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), Map.class);
        if (map != null)
        {
          if (JavaUtil.getBoolean(map, "success", false))
          {
            this.observer.onSuccess(map);
          }
          else
          {
            String responseAction = JavaUtil.getString(map, "action");
            String errorMessage = JavaUtil.getString(map, "errormessage");
            // A failure becomes a relogin prompt only when the reply has both an errormessage and
            // action "relogin". The prompt's service comes from the reply's own "service" field.
            // Without an errormessage, a fixed text is reported instead.
            if (errorMessage != null)
            {
              if ((responseAction != null) && (responseAction.equals("relogin")))
                this.observer.showRelogin(JavaUtil.getString(map, "service"), errorMessage);
              else
                this.observer.onFailure(JavaUtil.getString(map, "errormessage"));
            }
            else
              this.observer.onFailure("Unexpected response from flap");
          }
        }
        else
          this.observer.onFailure("Unexpected null response from flap");
      }
    }
    catch (NetworkManager.BaseException exception)
    {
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
