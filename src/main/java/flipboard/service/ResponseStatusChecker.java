/*
 * Rx check that makes a response fail unless its HTTP status is exactly 200.
 */
package flipboard.service;

import retrofit2.Response;

import rx.functions.Action1;

public class ResponseStatusChecker implements Action1<Response> {
    final User user;

    public ResponseStatusChecker(User pUser) {
        super();
        user = pUser;
    }

    @Override
    public void call(Response response) {
        // Other 2xx codes such as 204 also fail here; the exception message carries the response
        // message.
        if (response.code() != 200) {
            throw new RuntimeException("Unexpected response from flap: " + response.message());
        }
    }
}
