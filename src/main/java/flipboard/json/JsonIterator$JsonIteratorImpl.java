package flipboard.json;

import com.google.gson.JsonIOException;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Iterates the elements of a top-level JSON array, or, when the stream does not start with an
 * array, a sequence of top-level JSON values. Each value is bound to the given class with the
 * shared Gson.
 */
class JsonIterator$JsonIteratorImpl<T> implements JsonIterator<T> {
    private final BufferedReader reader;
    private final JsonReader jsonReader;
    private final Class<T> klass;
    private final boolean inArray;

    JsonIterator$JsonIteratorImpl(BufferedReader reader, Class<T> klass) throws IOException {
        this.reader = reader;
        this.klass = klass;
        jsonReader = new JsonReader(reader);
        jsonReader.setLenient(true);
        inArray = jsonReader.peek() == JsonToken.BEGIN_ARRAY;
        if (inArray) {
            jsonReader.beginArray();
        }
    }

    @Override
    public boolean hasNext() {
        try {
            return inArray ? jsonReader.hasNext() : jsonReader.peek() != JsonToken.END_DOCUMENT;
        } catch (IOException e) {
            throw new JsonIOException(e);
        }
    }

    @Override
    public T next() {
        return JsonSerializationWrapper.gson.fromJson(jsonReader, klass);
    }

    @Override
    public void close() {
        try {
            reader.close();
        } catch (IOException e) {
            // nothing left to do
        }
    }
}
