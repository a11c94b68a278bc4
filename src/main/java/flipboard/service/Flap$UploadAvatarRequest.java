/*
 * Uploads an avatar image as the raw POST body to the uploadImage endpoint with type Avatar, then
 * reports the outcome to the result observer. uploadImage stores the bytes, MIME type and observer
 * and starts the request, and doRequest sends it and parses the JSON reply into a map. A non-200
 * status, a null map, a false success flag (reported with its errormessage text) or a caught
 * exception each lead to onFailure. Otherwise onSuccess receives the whole map.
 */
package flipboard.service;

import flipboard.io.NetworkManager;
import flipboard.json.JsonSerializationWrapper;
import flipboard.toolbox.JavaUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.Response;

class Flap$UploadAvatarRequest extends Flap$FlapRequest {
    private byte[] imageData;
    private String mimeType;
    /**
     * Set by uploadImage and cleared in doRequest's finally, so each upload notifies it at most
     * once.
     */
    Flap$TypedResultObserver<Map<String, Object>> resultObserver;
    final Flap flap;

    Flap$UploadAvatarRequest(Flap flap, User user) {
        super(user);
        this.flap = flap;
    }

    /**
     * The fields are set before execute because doRequest reads them. The method returns this, so
     * the caller keeps a handle to the running request.
     */
    public final Flap$UploadAvatarRequest uploadImage(byte[] data, String mimeType, Flap$TypedResultObserver<Map<String, Object>> observer) {
        Flap.log.debug("Upload image with mimetype %s ", new Object[]{mimeType});
        this.imageData = data;
        this.mimeType = mimeType;
        this.resultObserver = observer;
        super.execute();
        return this;
    }

    @Override
    protected final void doRequest() {
        String url = this.flap.buildUrl("/v1/flipboard/uploadImage", this.user, new Object[]{"type", "Avatar"});
        Flap.log.debug("upload image: url=%s", new Object[]{url});

        try {
            Response response = NetworkManager.instance.client.newCall(NetworkManager.instance.newRequestBuilder().url(url).method("POST", RequestBody.create(MediaType.parse(this.mimeType), this.imageData)).build()).execute();
            if(response.code() != 200) {
                response.body().close();
                this.resultObserver.onFailure("Unexpected response from flap: " + response.message());
                return;
            }

            Map map = JsonSerializationWrapper.fromJsonStream(NetworkManager.instance.getResponseStream(response), Map.class);
            if(map != null) {
                // A missing success key counts as false, so such a reply is reported as a failure
                // with its errormessage text.
                if(JavaUtil.getBoolean(map, "success", false)) {
                    this.resultObserver.onSuccess(map);
                } else {
                    this.resultObserver.onFailure(JavaUtil.getString(map, "errormessage"));
                }
            } else {
                this.resultObserver.onFailure("Unexpected null response from flap");
            }
        } catch (NetworkManager.BaseException e) {
            this.resultObserver.onFailure(e.getMessage());
            return;
        } catch (IOException e) {
            Flap.log.warn("%-E", new Object[]{e});
            this.resultObserver.onFailure("unexpected exception: " + e);
            return;
        } finally {
            this.resultObserver = null;
        }

    }
}
