package flipboard.activities;

/**
 * Section header row of the mute list.
 */
class MuteActivity$MuteListAdapter$Header {
    final MuteActivity$MuteListAdapter adapter;
    final String title;

    MuteActivity$MuteListAdapter$Header(MuteActivity$MuteListAdapter adapter, String title) {
        this.adapter = adapter;
        this.title = title;
    }
}
