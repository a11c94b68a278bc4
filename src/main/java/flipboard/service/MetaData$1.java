package flipboard.service;

import android.support.v4.util.ArrayMap;

import flipboard.toolbox.Format;

/**
 * Loads the metadata of a row from the database, falling back to an empty map.
 */
class MetaData$1 extends DatabaseHandler {
    final MetaData this$0;

    MetaData$1(MetaData metadata) {
        this$0 = metadata;
    }

    @Override
    public final void run() {
        try {
            query(Format.format("select metadata from %s where id=?", tableName), String.valueOf(this$0.row.getId()));
            // With no matching row metaData stays unset and the check below supplies an empty map.
            if (cursor.moveToNext()) {
                this$0.loadFromBytes(getBlob("metaData"));
            }
        } catch (Exception e) {
            // Errors are only logged; the empty-map fallback still runs.
            MetaData.log.error("Unexpected exception: %s loading %s.%d.metadata", e, tableName, this$0.row.getId());
        }
        if (this$0.metaData == null) {
            this$0.metaData = new ArrayMap<String, Object>();
        }
    }
}
