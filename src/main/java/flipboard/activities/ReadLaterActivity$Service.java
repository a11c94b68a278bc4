package flipboard.activities;

/**
 * Row data for the read-later list: a service's id and its display name.
 */
class ReadLaterActivity$Service {
    String id;
    String name;
}
