/*
 * Retrofit service with one POST call that sends a message body to a user chosen by id or email.
 */
package flipboard.service;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;
import retrofit2.http.Path;

public interface HipChatClient$HipChatNetwork {
    @POST("v2/user/{id_or_email}/message")
    Call<Object> messageUser(@Path("id_or_email") String idOrEmail, @Body HipChatClient$MessageUserBody body);
}
