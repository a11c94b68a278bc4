package flipboard.json;

import android.support.v4.util.ArrayMap;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.util.Map;

public final class JsonSerializationWrapper$PreserveUnknownElementsAdapter<T extends PreserveUnknownElements>
extends TypeAdapter<T> {
    final TypeAdapter<T> delegate;

    @Override
    final public T read(JsonReader in) throws IOException {
        // Parses the whole object to a map and re-encodes it, so the delegate decodes the known fields.
        // The full map, known fields included, is then stashed.
        Map<String, Object> map = JsonSerializationWrapper.toMap(JsonSerializationWrapper.parser.parse(in).getAsJsonObject());
        String serialized = JsonSerializationWrapper.toJson(map);
        T value = delegate.fromJson(serialized);
        value.setUnknownElements(map); //stash the full object as unknown elements for re-serialization
        return value;
    }

    @Override
    final public void write(JsonWriter out, T wrapper) {
        Map<String, Object> store = wrapper.getUnknownElements();
        wrapper.setUnknownElements(null); //don't serialize unknown element in case it is carrying over
        String serialized = delegate.toJson(wrapper);
        Map<String, Object> map = JsonSerializationWrapper.toMap(JsonSerializationWrapper.parser.parse(serialized).getAsJsonObject());
        if(store != null && !store.isEmpty()) {
            Map<String, Object> accum = new ArrayMap<String, Object>();
            // Order matters: stashed entries go in first and current fields overwrite them, so
            // edited values win. Stash {a:1,x:9} plus fields {a:2} gives {a:2,x:9}.
            accum.putAll(store);
            accum.putAll(map);
            map = accum;
        }
        JsonSerializationWrapper.gson.toJson(map, Map.class, out);
        // Restores the stash, so the object still carries its unknown elements after writing.
        wrapper.setUnknownElements(store);
    }

    JsonSerializationWrapper$PreserveUnknownElementsAdapter(TypeAdapter<T> delegate) {
        this.delegate = delegate;
    }
}
