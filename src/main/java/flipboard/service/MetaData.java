/*
 * Lazily loaded key-value metadata for a database row, stored as JSON bytes. getMetaData runs a
 * load task against the row's table on first use, and loadFromBytes parses a blob or starts from
 * an empty map. Equality compares the maps and loads both sides if needed, while toString never
 * triggers a load.
 */
package flipboard.service;

import android.support.v4.util.ArrayMap;

import flipboard.json.JsonSerializationWrapper;
import flipboard.util.Log;

import java.util.Map;

public class MetaData {
    static final Log log = FlipboardManager.log;
    Map<String, Object> metaData;
    DatabaseRow row;

    public MetaData(DatabaseRow row) {
        this.row = row;
    }

    public final Map<String, Object> getMetaData() {
        if (metaData == null) {
            // Whether metaData is set on return depends on runDatabaseTask completing the task
            // before it returns.
            FlipboardManager.instance.runDatabaseTask(row.getTableName(), new MetaData$1(this));
        }
        return metaData;
    }

    public final void loadFromBytes(byte[] data) {
        if (data != null) {
            metaData = JsonSerializationWrapper.fromJsonBytes(data, Map.class);
        } else {
            metaData = new ArrayMap<String, Object>();
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o instanceof MetaData) {
            result = getMetaData().equals(((MetaData) o).getMetaData());
        }
        return result;
    }

    @Override
    public String toString() {
        return metaData == null ? "<not loaded>" : JsonSerializationWrapper.toJson(metaData);
    }
}
