package flipboard.json;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * Writes and reads objects as JSON with the shared Gson, for DiskPersister. Neither method closes
 * the stream; read errors give null.
 */
public class FlipboardSerializer {
    public void serialize(Object object, OutputStream out) {
        JsonSerializationWrapper.writeJson(object, out);
    }

    public Object deserialize(InputStream in, Type type) {
        return JsonSerializationWrapper.fromJsonStream(in, type);
    }
}
