/*
 * Rx mapping step that turns a raw HTTP response body into a map from locale keys to lists of
 * default section descriptions. It does this by streaming the bytes through the JSON wrapper with
 * a type descriptor.
 */
package flipboard.service;

import flipboard.json.JsonSerializationWrapper;
import flipboard.model.DefaultSectionInfo;

import java.util.ArrayList;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Response;

import rx.functions.Func1;

public class DefaultSectionsMapper implements Func1<Response<ResponseBody>, Map<String, ArrayList<DefaultSectionInfo>>> {
    final User user;
    public DefaultSectionsMapper(User pUser) {
        super();
        user = pUser;
    }

    @Override
    public Map<String, ArrayList<DefaultSectionInfo>> call(Response<ResponseBody> response) {
        // The descriptor's generic superclass names Map<String, ArrayList<DefaultSectionInfo>>,
        // the type the parser builds.
        final DefaultSectionsTypeDescriptor typeDescriptor = new DefaultSectionsTypeDescriptor(this);
        // Reads straight from the body's byte stream rather than loading it into a string first.
        return JsonSerializationWrapper.fromJsonStream(response.body().byteStream(), typeDescriptor);
    }
}
