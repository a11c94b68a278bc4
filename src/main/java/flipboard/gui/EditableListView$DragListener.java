package flipboard.gui;

/**
 * Told about a drag in an EditableListView. Positions are adapter positions.
 */
public interface EditableListView$DragListener {
    void onDragStart(Object item);

    /**
     * The dragged item reached the row at to. The listener moves it there in the adapter, or leaves
     * it where it is when the move is not allowed.
     */
    void onItemMoved(int from, int to);

    void onDragEnd(Object item);
}
