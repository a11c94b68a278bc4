package flipboard.json;

/**
 * Iterator with no values, handed out when a stream cannot be read at all.
 */
class JsonIterator$EmptyJsonIterator<T> implements JsonIterator<T> {
    @Override
    public boolean hasNext() {
        return false;
    }

    @Override
    public T next() {
        return null;
    }

    @Override
    public void close() {
    }
}
