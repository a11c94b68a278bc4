package flipboard.service;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

/**
 * Lets only a successful default-sections response with a body through to DefaultSectionsMapper.
 */
public class User$27 implements Func1<Response<ResponseBody>, Boolean> {
    final User user;

    public User$27(User user) {
        this.user = user;
    }

    @Override
    public Boolean call(Response<ResponseBody> response) {
        return response.isSuccessful() && response.body() != null;
    }
}
