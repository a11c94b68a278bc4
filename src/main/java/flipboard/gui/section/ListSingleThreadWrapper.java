package flipboard.gui.section;

import android.os.Looper;

import flipboard.util.Log;

import java.util.AbstractList;
import java.util.List;

/**
 * A list that belongs to the thread that first touches it. Use from any other thread is
 * reported, so lists shared with background work are copied first.
 */
public class ListSingleThreadWrapper<T> extends AbstractList<T> {
    private final List<T> list;
    private Thread owner;

    public ListSingleThreadWrapper(List<T> list) {
        this.list = list;
    }

    private void checkThread() {
        Thread current = Thread.currentThread();
        if (owner == null) {
            owner = current;
        } else if (owner != current && Looper.getMainLooper() != null && owner == Looper.getMainLooper().getThread()) {
            Log.mainLog.error("List used from %s, it belongs to %s", current.getName(), owner.getName());
        }
    }

    @Override
    public T get(int index) {
        checkThread();
        return list.get(index);
    }

    @Override
    public int size() {
        checkThread();
        return list.size();
    }

    @Override
    public T set(int index, T element) {
        checkThread();
        return list.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        checkThread();
        list.add(index, element);
    }

    @Override
    public T remove(int index) {
        checkThread();
        return list.remove(index);
    }
}
