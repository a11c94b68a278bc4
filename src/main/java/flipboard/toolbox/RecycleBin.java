package flipboard.toolbox;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Pool of reusable objects, kept in lists by key. It holds at most maxKeys keys (the least
 * recently used key and its objects are dropped to make room) and at most maxPerKey objects for a
 * key (more are not kept). Objects that implement RecycleBin$Recyclable are told when they go in
 * and come out. Safe to use from several threads.
 */
public class RecycleBin<K> {
    private final int maxKeys;
    private final int maxPerKey;
    private final LinkedHashMap<K, List<Object>> bins = new LinkedHashMap<>(16, 0.75f, true);

    public RecycleBin(int maxKeys, int maxPerKey) {
        this.maxKeys = maxKeys;
        this.maxPerKey = maxPerKey;
    }

    /**
     * A pooled object for the key, or null when there is none to reuse.
     */
    public synchronized <V> V obtain(K key, Class<V> type) {
        List<Object> bin = bins.get(key);
        if (bin == null || bin.isEmpty()) {
            return null;
        }
        Object obj = bin.remove(bin.size() - 1);
        if (obj instanceof RecycleBin$Recyclable) {
            ((RecycleBin$Recyclable) obj).onRemoveFromBin(this);
        }
        return type.cast(obj);
    }

    /**
     * Puts the object in the pool for later reuse; the caller must not use it afterwards.
     */
    public synchronized void recycle(K key, Object obj) {
        if (obj == null) {
            return;
        }
        List<Object> bin = bins.get(key);
        if (bin == null) {
            if (bins.size() >= maxKeys) {
                Iterator<Map.Entry<K, List<Object>>> eldest = bins.entrySet().iterator();
                eldest.next();
                eldest.remove();
            }
            bin = new ArrayList<>(maxPerKey);
            bins.put(key, bin);
        }
        if (bin.size() >= maxPerKey) {
            return;
        }
        for (Object pooled : bin) {
            if (pooled == obj) {
                return;
            }
        }
        bin.add(obj);
        if (obj instanceof RecycleBin$Recyclable) {
            ((RecycleBin$Recyclable) obj).onAddToBin(this);
        }
    }
}
