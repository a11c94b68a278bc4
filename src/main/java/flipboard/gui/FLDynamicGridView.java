package flipboard.gui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of tiles made by a ViewAdapter from a list of items, with an optional header across the
 * full width above them. A long press on a draggable tile picks it up; moving it over other
 * draggable tiles moves it there, and lifting the finger drops it and tells the view adapter.
 */
public class FLDynamicGridView extends GridView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    /**
     * Makes the grid's tiles and hears what happens to them.
     */
    public interface ViewAdapter {
        View getView(int position, Object item, View convertView, ViewGroup parent);

        /** The number of tile kinds getItemViewType returns, for reusing tiles. */
        default int getViewTypeCount() {
            return 1;
        }

        /** The kind of tile the item needs, from 0 to getViewTypeCount() - 1. */
        default int getItemViewType(Object item) {
            return 0;
        }

        /** The columns the grid should have, or 0 to keep the grid's own setting. */
        default int getColumnCount() {
            return 0;
        }

        default boolean isDraggable(Object item) {
            return false;
        }

        default void onItemClick(Object item, View view) {
        }

        /**
         * Called on every drop: the dragged item went from fromIndex to toIndex, and toItem is the
         * item now before it (null at the top). Both indexes are equal when it was put back.
         */
        default void onItemMoved(int fromIndex, Object item, int toIndex, Object toItem) {
        }
    }

    /** True while a tile is picked up. */
    public boolean dragging;
    public final BaseAdapter adapter = new GridAdapter();
    private ViewAdapter viewAdapter;
    private final List<Object> items = new ArrayList<>();
    private View headerView;
    private HeaderContainer headerContainer;
    /** The columns last asked for; set by GridView's constructor too, so it has no initializer. */
    private int requestedColumns;
    private Object dragItem;
    private int dragStartIndex;
    private int dragIndex;

    public FLDynamicGridView(Context context) {
        super(context);
        init();
    }

    public FLDynamicGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FLDynamicGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }

    public void setViewAdapter(ViewAdapter viewAdapter) {
        this.viewAdapter = viewAdapter;
        if (viewAdapter.getColumnCount() > 0) {
            setNumColumns(viewAdapter.getColumnCount());
        }
        // Set after the view adapter, because the grid reads the view type count here.
        setAdapter(adapter);
    }

    public void setItems(List<?> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows the view above the tiles, across all columns.
     */
    public void setHeaderView(View view) {
        headerView = view;
        headerContainer = null;
        adapter.notifyDataSetChanged();
    }

    @Override
    public void setNumColumns(int numColumns) {
        boolean changed = numColumns != requestedColumns;
        requestedColumns = numColumns;
        super.setNumColumns(numColumns);
        // Null while GridView's own constructor sets the columns. Only a new count is notified, as
        // FlipUIView sets it from every onLayout.
        if (adapter != null && changed) {
            adapter.notifyDataSetChanged();
        }
    }

    private int columnCount() {
        if (requestedColumns > 0) {
            return requestedColumns;
        }
        return Math.max(1, getNumColumns());
    }

    /**
     * The width of a column, worked out from the grid's width before the grid has been laid out.
     */
    public int getColumnWidthSafe() {
        int width = getColumnWidth();
        if (width > 0) {
            return width;
        }
        int columns = columnCount();
        int total = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        return (total - getPaddingLeft() - getPaddingRight() - (columns - 1) * getHorizontalSpacing()) / columns;
    }

    /** The grid cells the header row takes. */
    private int headerSlots() {
        return headerView == null ? 0 : columnCount();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - headerSlots();
        if (viewAdapter != null && index >= 0 && index < items.size()) {
            viewAdapter.onItemClick(items.get(index), view);
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int index = position - headerSlots();
        if (viewAdapter == null || index < 0 || index >= items.size() || !viewAdapter.isDraggable(items.get(index))) {
            return false;
        }
        dragging = true;
        dragItem = items.get(index);
        dragStartIndex = index;
        dragIndex = index;
        adapter.notifyDataSetChanged();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragging || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!dragging) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                int index = position - headerSlots();
                if (position != INVALID_POSITION && index >= 0 && index < items.size() && index != dragIndex
                        && viewAdapter.isDraggable(items.get(index))) {
                    items.remove(dragIndex);
                    items.add(index, dragItem);
                    dragIndex = index;
                    adapter.notifyDataSetChanged();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                Object item = dragItem;
                dragItem = null;
                adapter.notifyDataSetChanged();
                Object toItem = dragIndex > 0 ? items.get(dragIndex - 1) : null;
                viewAdapter.onItemMoved(dragStartIndex, item, dragIndex, toItem);
                // The grid's own gesture handling is reset, so no tile stays pressed.
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                break;
        }
        return true;
    }

    /**
     * Holds the header in the first cell and measures it at the grid's full width, so it draws
     * over the empty cells beside it.
     */
    private class HeaderContainer extends FrameLayout {
        HeaderContainer(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = FLDynamicGridView.this.getMeasuredWidth() - FLDynamicGridView.this.getPaddingLeft() - FLDynamicGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(Math.max(0, width), MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * An empty cell beside the header, as tall as the header.
     */
    private class HeaderFiller extends View {
        HeaderFiller(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int height = headerContainer != null ? headerContainer.getMeasuredHeight() : 0;
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height);
        }
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return viewAdapter == null ? 0 : headerSlots() + items.size();
        }

        @Override
        public Object getItem(int position) {
            int index = position - headerSlots();
            return index >= 0 ? items.get(index) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            // Two more for the header cell and the cells beside it.
            return (viewAdapter == null ? 1 : viewAdapter.getViewTypeCount()) + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int headerSlots = headerSlots();
            if (position < headerSlots) {
                return viewAdapter.getViewTypeCount() + (position == 0 ? 0 : 1);
            }
            int type = viewAdapter.getItemViewType(items.get(position - headerSlots));
            // A type past the adapter's count is not reused rather than breaking the recycler.
            return type < viewAdapter.getViewTypeCount() ? type : ITEM_VIEW_TYPE_IGNORE;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerSlots();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int headerSlots = headerSlots();
            if (position == 0 && headerSlots > 0) {
                if (headerContainer == null) {
                    headerContainer = new HeaderContainer(getContext());
                    if (headerView.getParent() instanceof ViewGroup) {
                        ((ViewGroup) headerView.getParent()).removeView(headerView);
                    }
                    headerContainer.addView(headerView);
                }
                return headerContainer;
            }
            if (position < headerSlots) {
                return convertView != null ? convertView : new HeaderFiller(getContext());
            }
            int index = position - headerSlots;
            Object item = items.get(index);
            View view = viewAdapter.getView(index, item, convertView, parent);
            // The picked-up tile is drawn faded while it is dragged.
            view.setAlpha(dragging && item == dragItem ? 0.5f : 1f);
            return view;
        }
    }
}
