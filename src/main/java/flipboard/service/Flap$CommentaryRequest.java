/*
 * Fetches commentary for a list of item ids from an endpoint the caller chooses. It delivers
 * either a parsed CommentaryResult or an error string to a one-shot observer. fetchCommentary
 * stores the arguments and queues the request through the base class. doRequest later runs on the
 * executor to build the URL, send it and report the outcome. The observer is cleared when
 * doRequest ends, so each fetch must pass its own observer.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.CommentaryResult;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

class Flap$CommentaryRequest
	extends Flap$FlapRequest
{
	private String endpoint = "/v1/social/commentary";
	List<String> oids;
	Flap$CommentaryObserver observer;
	private String pageKey;
	final Flap flap;

	Flap$CommentaryRequest(Flap flap, User user)
	{
		super(user);
		this.flap = flap;
	}

	public final Flap$CommentaryRequest fetchCommentary(List<String> oids, String endpoint, Flap$CommentaryObserver observer)
	{
		this.oids = oids;
		this.observer = observer;
		this.endpoint = endpoint;
		// Paging restarts on every fetch because pageKey is reset to null, so the first page is
		// always requested.
		this.pageKey = null;
		super.execute();
		return this;
	}

	@Override
	protected final void doRequest()
	{
		String url = this.flap.buildUrl(this.endpoint, this.user, new Object[] { "oid", this.oids, "pageKey", this.pageKey });
		Flap.log.info("flap.commentary: url=%s", new Object[] { url });
		try
		{
			Response response = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(url).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
			// Any status other than 200, including other 2xx codes, counts as a failure; the body
			// is closed first because it is never read.
			if (response.code() != 200)
			{
				response.body().close();
				this.observer.onFailure("Unexpected response from flap: " + response.message());
				return;
			}
			CommentaryResult result = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), CommentaryResult.class);
			this.observer.onSuccess(result);
			return;
		}
		catch (NetworkManager.BaseException exception)
		{
			this.observer.onFailure(exception.getMessage());
			return;
		}
		catch (IOException exception)
		{
			Flap.log.error("%-E", new Object[] { exception });
			this.observer.onFailure("Unexpected exception: " + exception);
			return;
		}
		finally
		{
			this.observer = null;
		}
	}
}
