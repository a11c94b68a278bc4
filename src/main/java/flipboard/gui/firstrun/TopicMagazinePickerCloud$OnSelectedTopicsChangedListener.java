/*
 * Callback the list adapter fires after each topic tag toggle.
 */
package flipboard.gui.firstrun;

public interface TopicMagazinePickerCloud$OnSelectedTopicsChangedListener {
    void onSelectionChanged();
}
