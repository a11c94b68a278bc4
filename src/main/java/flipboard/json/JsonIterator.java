package flipboard.json;

/**
 * Reads the JSON values of a stream one at a time. Read errors surface as unchecked Gson
 * exceptions. Always close it when done.
 */
public interface JsonIterator<T> {
    boolean hasNext();

    T next();

    void close();
}
