/*
 * Callback that runs after a tag click adds or removes a selection.
 */
package flipboard.gui.firstrun;

public interface RelatedTopicsPickerCloud$OnSelectedTopicsChangedListener {
    void onSelectedTopicsChanged();
}
