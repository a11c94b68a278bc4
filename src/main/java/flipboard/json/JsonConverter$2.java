/*
 * Serializes any request value to JSON bytes with the shared Gson and sends them with a JSON
 * content type.
 */
package flipboard.json;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

class JsonConverter$2 implements Converter<Object, RequestBody> {
	final JsonConverter converter;

	JsonConverter$2(JsonConverter converter) {
		this.converter = converter;
	}

	@Override
	public RequestBody convert(Object value) {
		return RequestBody.create(MediaType.parse("application/json; charset=UTF-8"), JsonSerializationWrapper.toJsonBytes(value));
	}
}
