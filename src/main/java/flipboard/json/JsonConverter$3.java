/*
 * Renders a value as its JSON text where Retrofit needs a string parameter.
 */
package flipboard.json;

import retrofit2.Converter;

class JsonConverter$3 implements Converter<Object, String> {
	final JsonConverter converter;

	JsonConverter$3(JsonConverter converter) {
		this.converter = converter;
	}

	@Override
	public String convert(Object value) {
		return JsonSerializationWrapper.toJson(value);
	}
}
