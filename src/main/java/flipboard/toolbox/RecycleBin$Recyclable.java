package flipboard.toolbox;

/**
 * Pooled objects that want to know when a RecycleBin takes them in or hands them out again.
 */
public interface RecycleBin$Recyclable {
    void onAddToBin(RecycleBin bin);

    void onRemoveFromBin(RecycleBin bin);
}
