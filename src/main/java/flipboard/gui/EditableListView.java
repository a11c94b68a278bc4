package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.model.ContentDrawerListItem;

/**
 * ListView whose rows can be reordered: a long press picks a row up, moving the finger over other
 * rows moves it there, and lifting the finger drops it. The drag listener does the moving. Rows
 * of drawer items that can't be edited can't be picked up. The list scrolls when the finger
 * nears its top or bottom edge.
 */
public class EditableListView extends ListView implements AdapterView.OnItemLongClickListener {
    /** Whether back steps out of this list rather than closing its screen. */
    public boolean handlesBack;
    private EditableListView$DragListener dragListener;
    private Object dragItem;
    private int dragPosition;

    public EditableListView(Context context) {
        super(context);
    }

    public EditableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDragListener(EditableListView$DragListener dragListener) {
        this.dragListener = dragListener;
        setOnItemLongClickListener(dragListener != null ? this : null);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        Object item = getItemAtPosition(position);
        if (dragListener == null || item == null || position < getHeaderViewsCount()) {
            return false;
        }
        if (item instanceof ContentDrawerListItem && !((ContentDrawerListItem) item).canEdit()) {
            return false;
        }
        dragItem = item;
        dragPosition = position - getHeaderViewsCount();
        dragListener.onDragStart(item);
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragItem != null || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragItem == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int y = (int) ev.getY();
                int position = pointToPosition((int) ev.getX(), y);
                int to = position - getHeaderViewsCount();
                if (position != INVALID_POSITION && to >= 0 && to != dragPosition) {
                    dragListener.onItemMoved(dragPosition, to);
                    // The listener may refuse the move; the item is followed to where it is now.
                    if (getItemAtPosition(position) == dragItem) {
                        dragPosition = to;
                    }
                }
                // Within a sixth of the height from an edge the list scrolls that way.
                int edge = getHeight() / 6;
                if (y < edge) {
                    smoothScrollBy(-edge / 4, 0);
                } else if (y > getHeight() - edge) {
                    smoothScrollBy(edge / 4, 0);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Object item = dragItem;
                dragItem = null;
                dragListener.onDragEnd(item);
                // The list's own gesture handling is reset, so no row stays pressed.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        return true;
    }
}
