/*
 * Database task that reads a MetaData's stored blob for its row id and parses it into the map. Any
 * exception is logged rather than thrown.
 */
package flipboard.service;

import android.support.v4.util.ArrayMap;

import flipboard.toolbox.Format;

/**
 * Loads the metadata of a row from the database, falling back to an empty map.
 */
class MetaData$1 extends DatabaseHandler {
    final MetaData metadata;

    MetaData$1(MetaData metadata) {
        this.metadata = metadata;
    }

    @Override
    public final void run() {
        try {
            query(Format.format("select metadata from %s where id=?", tableName), String.valueOf(metadata.row.getId()));
            if (cursor.moveToNext()) {
                metadata.loadFromBytes(getBlob("metaData"));
            }
        } catch (Exception e) {
            MetaData.log.error("Unexpected exception: %s loading %s.%d.metadata", e, tableName, metadata.row.getId());
        }
        // Covers a missing row, a null blob path not taken, or a failed query or parse; the empty
        // map marks the metadata as loaded, so getMetaData stops querying.
        if (metadata.metaData == null) {
            metadata.metaData = new ArrayMap<String, Object>();
        }
    }
}
