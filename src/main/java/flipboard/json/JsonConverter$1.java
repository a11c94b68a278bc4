/*
 * Turns a Retrofit response body into an object of the requested Type through the shared Gson
 * wrapper, treating a null parse result as an IOException and closing the body in every case.
 */
package flipboard.json;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

class JsonConverter$1 implements Converter<ResponseBody, Object> {
	final JsonConverter converter;

	final Type type;

	JsonConverter$1(JsonConverter converter, Type type) {
		this.converter = converter;
		this.type = type;
	}

	@Override
	public Object convert(ResponseBody value) throws IOException {
		try {
			Object result = JsonSerializationWrapper.fromJsonStream(value.byteStream(), type);
			if(result == null) {
				throw new IOException("Unable to parse json - result was null");
			}
			return result;
		} finally {
			value.close();
		}
	}
}
