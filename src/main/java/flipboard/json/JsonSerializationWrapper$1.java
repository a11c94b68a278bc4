package flipboard.json;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;

import java.lang.reflect.Type;
import java.util.Map;

// Decodes maps the way toMap does: nested maps and lists, exact BigInteger/BigDecimal numbers.
class JsonSerializationWrapper$1 implements JsonDeserializer<Map<String, Object>> {
    @Override
    public Map<String, Object> deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) {
        return json.isJsonObject() ? JsonSerializationWrapper.toMap(json.getAsJsonObject()) : null;
    }
}
