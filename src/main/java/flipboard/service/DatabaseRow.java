package flipboard.service;

/**
 * An object stored as one row of a database table, found by its row id.
 */
public interface DatabaseRow {
    int getId();

    String getTableName();
}
