package flipboard.json;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

/**
* Converts {@linkplain ResponseBody HTTP response bodies} into {@code
* Object} using the underlying {@link com.google.gson.Gson Gson} instance, and
* converts {@linkplain RequestBody HTTP request bodies} from {@code Object}
* using the same instance.
*/
public class JsonConverter extends Converter.Factory {


	/**
	 * Every response type is parsed through JsonSerializationWrapper's shared Gson.
	 */
	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(
		final Type type, Annotation[] annotations, Retrofit retrofit) {
		return new JsonConverter$1(this, type);
	}

	@Override
	public Converter<?, RequestBody> requestBodyConverter(
		Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		return new JsonConverter$2(this);
	}

	/**
	 * Strings are sent as they are; other values become their JSON text, e.g. a MentionLink.
	 */
	@Override
	public Converter<?, String> stringConverter(
		Type type, Annotation[] annotations, Retrofit retrofit) {
		if (type == String.class) {
			return null;
		}
		return new JsonConverter$3(this);
	}
}
