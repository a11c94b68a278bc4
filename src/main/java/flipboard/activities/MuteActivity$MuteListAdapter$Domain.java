package flipboard.activities;

/**
 * A muted source domain row. It starts muted; unchecking its box clears muted, and onPause then
 * unmutes the domain.
 */
class MuteActivity$MuteListAdapter$Domain {
    final MuteActivity$MuteListAdapter adapter;
    final String name;
    boolean muted = true;

    MuteActivity$MuteListAdapter$Domain(MuteActivity$MuteListAdapter adapter, String name) {
        this.adapter = adapter;
        this.name = name;
    }
}
