/*
 * A Gson TypeAdapterFactory that claims only the registered class and its subclasses. For each of
 * these, it wraps Gson's normal adapter in the adapter that keeps unknown keys.
 */
package flipboard.json;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.TypeAdapterFactory;
import com.google.gson.reflect.TypeToken;

// Gives the registered class and its subclasses the adapter that keeps unknown keys.
class JsonSerializationWrapper$2 implements TypeAdapterFactory {
    final Class<? extends PreserveUnknownElements> clazz;

    JsonSerializationWrapper$2(Class<? extends PreserveUnknownElements> clazz) {
        this.clazz = clazz;
    }

    @Override
    @SuppressWarnings({"unchecked", "rawtypes"})
    public <T> TypeAdapter<T> create(Gson gson, TypeToken<T> type) {
        if (!clazz.isAssignableFrom(type.getRawType())) {
            // Returning null lets Gson go on to its next factory for every other type.
            return null;
        }
        // getDelegateAdapter skips this factory, so the wrapper never gets itself back. nullSafe
        // handles JSON null without calling the wrapper.
        return new JsonSerializationWrapper$PreserveUnknownElementsAdapter(gson.getDelegateAdapter(this, type)).nullSafe();
    }
}
