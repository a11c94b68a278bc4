package flipboard.toolbox;

/**
 * Observable owned by a class that cannot extend Observable: notifications name the owner as their
 * sender.
 */
public class Observable$Proxy<T, M, A> extends Observable<T, M, A> {
    private final T owner;

    public Observable$Proxy(T owner) {
        this.owner = owner;
    }

    @Override
    protected T getSender() {
        return owner;
    }
}
