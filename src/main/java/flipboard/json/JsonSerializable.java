package flipboard.json;

/**
 * Base of the JSON models. A model prints as its JSON text.
 */
public abstract class JsonSerializable {
    @Override
    public String toString() {
        String json = JsonSerializationWrapper.toJson(this);
        return json != null ? json : super.toString();
    }
}
