package flipboard.json;

import java.util.Map;

/**
 * Models whose JSON keys unknown to the class survive a read and write round trip. The adapter
 * registered by JsonSerializationWrapper.initGson stashes the whole object read here, and lays the
 * current fields over it when writing. The stash itself is never serialized as a field.
 */
public abstract class PreserveUnknownElements extends JsonSerializable {
    private transient Map<String, Object> unknownElements;

    public Map<String, Object> getUnknownElements() {
        return unknownElements;
    }

    public void setUnknownElements(Map<String, Object> unknownElements) {
        this.unknownElements = unknownElements;
    }
}
