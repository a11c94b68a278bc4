package flipboard.toolbox;

/**
 * Listener of an {@link Observable}: told the sender, the message and its argument.
 */
public interface Observer<T, M, A> {
    void onNotify(T sender, M message, A arg);
}
