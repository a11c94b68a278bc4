package flipboard.toolbox;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Subject of the app's own observer mechanism. notifyObservers calls every registered observer
 * with this object as the sender. Observers may be added and removed from any thread, also while
 * a notification is running; each notification goes to the observers registered when it started.
 */
public class Observable<T, M, A> {
    private final List<Observer<T, M, A>> observers = new CopyOnWriteArrayList<>();

    /**
     * Adding an observer that is already registered does nothing.
     */
    public synchronized void addObserver(Observer<T, M, A> observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void removeObserver(Observer<T, M, A> observer) {
        observers.remove(observer);
    }

    public int getObserverCount() {
        return observers.size();
    }

    public void notifyObservers(M message, A arg) {
        T sender = getSender();
        for (Observer<T, M, A> observer : observers) {
            observer.onNotify(sender, message, arg);
        }
    }

    /**
     * The object observers are told the message came from.
     */
    @SuppressWarnings("unchecked")
    protected T getSender() {
        return (T) this;
    }
}
