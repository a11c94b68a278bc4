/*
 * Flags an item. flag stores the section, item oid, url and type, clears commentId and queues the
 * request. doRequest calls the flagItem endpoint and reads the JSON reply as a map. It reports
 * success only when the reply's "success" flag is true. Otherwise it passes the reply's
 * errormessage to onFailure, or a fixed text for a non-200 status or an empty reply. The observer
 * is cleared and the response closed when doRequest ends.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.Response;

public class Flap$FlagRequest
  extends Flap$FlapRequest
{
  String commentId;
  Flap$TypedResultObserver<Map<String, Object>> observer;
  String oid;
  String section;
  String type;
  String url;
  final Flap flap;

  public Flap$FlagRequest(Flap flap, User user)
  {
    super(user);
    this.flap = flap;
  }

  public final void flag(String section, String oid, String url, String type, Flap$TypedResultObserver<Map<String, Object>> observer)
  {
    this.section = section;
    this.oid = oid;
    // This entry point always clears commentId, so the commentid parameter is sent as null.
    this.commentId = null;
    this.url = url;
    this.type = type;
    this.observer = observer;
    super.execute();
  }

  @Override
  protected final void doRequest()
  {
    String str = this.flap.buildUrl("/v1/social/flagItem", this.user, new Object[] { "oid", this.oid, "section", this.section, "url", this.url, "type", this.type, "commentid", this.commentId });
    Flap.log.info("flap.flag: url=%s", new Object[] { str });
    Response response = null;
    try
    {
      response = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(str).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
      if (response.code() != 200)
      {
        this.observer.onFailure("Unexpected response from flap: " + response.message());
      }
      else
      {
        Map map = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), Map.class);
        // A reply without a "success" field counts as a failure, because getBoolean is given false
        // as its default.
        if (map != null)
          if (JavaUtil.getBoolean(map, "success", false))
            this.observer.onSuccess(map);
          else
            this.observer.onFailure(JavaUtil.getString(map, "errormessage"));
        else
          this.observer.onFailure("Unexpected null response from flap");
      }
    }
    catch (IOException exception)
    {
      // Only IOException is caught here; anything else propagates after the finally block runs.
      this.observer.onFailure(exception.getMessage());
    }
    finally
    {
      this.observer = null;
      if (response != null)
        response.close();
    }
  }
}
