package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Root of services.json. Iterating goes over values().
 */
public class ConfigServices extends JsonSerializable implements Iterable<ConfigService> {
    public List<ConfigService> services;
    public List<ConfigService> readLaterServices;

    /**
     * All services in file order: the main services, then the read-later services.
     */
    public List<ConfigService> values() {
        List<ConfigService> values = new ArrayList<>();
        if (services != null) {
            values.addAll(services);
        }
        if (readLaterServices != null) {
            values.addAll(readLaterServices);
        }
        return values;
    }

    @Override
    public Iterator<ConfigService> iterator() {
        return values().iterator();
    }
}
