/*
 * Posts a message to one or more services. With no item oid given at construction it makes a new
 * post; with an oid it shares that item with a comment. send stores the text, service, targets and
 * link, then queues the request. doRequest picks the endpoint, sends the request, reads the JSON
 * reply as a map and reports to a ServiceReloginObserver. A failed reply can become a relogin
 * prompt for one target service instead of a plain failure. The response is closed and the
 * observer cleared once doRequest ends.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

class Flap$ComposeRequest
	extends Flap$FlapRequest
{
	private final Section section;
	private final String oid;
	private String service;
	private List<String> targets;
	private String url = null;
	String message;
	ServiceReloginObserver observer;
	final Flap flap;

	Flap$ComposeRequest(Flap flap, User user, String oid, Section section)
	{
		super(user);
		this.flap = flap;
		this.oid = oid;
		this.section = section;
	}

	public final Flap$ComposeRequest send(String message, String service, List<String> targets, String url, ServiceReloginObserver serviceReloginObserver)
	{
		Flap.log.info("Compose message: \"%s\" to be sent on %s", new Object[] { message, service });
		this.message = message;
		this.service = service;
		this.targets = targets;
		this.url = url;
		this.observer = serviceReloginObserver;
		super.execute();
		return this;
	}

	@Override
	protected final void doRequest()
	{
		String remoteId;
		// The section id is sent only when a section exists and its table-of-contents entry has a
		// non-empty remote id; otherwise sectionid is passed as null.
		if ((this.section != null) && (!JavaUtil.isEmpty(this.section.tocSection.remoteid)))
		{
			remoteId = this.section.tocSection.remoteid;
		}
		else
		{
			remoteId = null;
		}
		String str;
		// With no oid this is a fresh post whose text goes under "message". With an oid the
		// shareWithComment endpoint is used and the same text is sent under "text" instead.
		if (this.oid == null)
		{
			str = this.flap.buildUrl("/v1/social/compose", this.user, new Object[] { "message", this.message, "service", this.service, "url", this.url, "sectionid", remoteId, "target", this.targets });
		}
		else
		{
			str = this.flap.buildUrl("/v1/social/shareWithComment", this.user, new Object[] { "text", this.message, "service", this.service, "oid", this.oid, "url", this.url, "sectionid", remoteId, "target", this.targets });
		}
		Flap.log.info("flap.shareWithComment: url=%s", new Object[] { str });
		Response response = null;
		try
		{
			response = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(str).header("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8").build()).execute();
			if (response.code() != 200)
			{
				this.observer.onFailure("Unexpected response from flap: " + response.message());
				return;
			}
			Map map = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), Map.class);
			if (map == null)
			{
				this.observer.onFailure("Unexpected null response from flap");
			}
			else if (JavaUtil.getBoolean(map, "success", false))
			{
				this.observer.onSuccess(map);
			}
			else
			{
				// When "success" is false or absent, the per-target responses are scanned in the
				// map's iteration order. Only the first target that names a service and whose
				// action is "relogin" triggers showRelogin, which receives the top-level error
				// message.
				Map<String, Object> targetResponses = JavaUtil.getMap(map, "targetResponses");
				String errorMessage = JavaUtil.getString(map, "errormessage");
				// a target that asks for a relogin is reported instead of the plain error
				boolean relogin = false;
				if (targetResponses != null)
				{
					Iterator<String> iterator = targetResponses.keySet().iterator();
					while (iterator.hasNext())
					{
						Map<String, Object> targetResponse = JavaUtil.getMap(targetResponses, iterator.next());
						String action = JavaUtil.getString(targetResponse, "action");
						String targetService = JavaUtil.getString(targetResponse, "service");
						if ((targetService != null) && (action != null) && (action.equals("relogin")))
						{
							relogin = true;
							this.observer.showRelogin(targetService, errorMessage);
							break;
						}
					}
				}
				if (!relogin)
				{
					// errorMessage may be null here when the reply has no errormessage field.
					this.observer.onFailure(errorMessage);
				}
			}
		}
		catch (NetworkManager.BaseException exception)
		{
			this.observer.onFailure(exception.getMessage());
			return;
		}
		catch (IOException exception)
		{
			Flap.log.error("%-E", new Object[] { exception });
			this.observer.onFailure("unexpected exception: " + exception);
			return;
		}
		finally
		{
			// response stays null when building or executing the call threw, hence the check
			// before closing.
			if (response != null)
			{
				response.close();
			}
			this.observer = null;
		}
	}
}
