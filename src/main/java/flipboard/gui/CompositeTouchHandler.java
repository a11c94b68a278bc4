package flipboard.gui;

import android.view.MotionEvent;
import android.view.View;

/**
 * Runs one touch stream through several handlers in order. Until one of them takes an event, each
 * event goes down the chain to the first that takes it. That handler then owns the rest of the
 * gesture, and the handlers that did not take it get a cancel, so they drop what they had begun.
 */
public class CompositeTouchHandler implements View.OnTouchListener {
    private final View.OnTouchListener[] handlers;
    private View.OnTouchListener owner;

    public CompositeTouchHandler(View.OnTouchListener... handlers) {
        this.handlers = handlers;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        boolean handled = false;
        if (owner != null) {
            handled = owner.onTouch(v, event);
        } else {
            for (View.OnTouchListener handler : handlers) {
                if (handler.onTouch(v, event)) {
                    owner = handler;
                    handled = true;
                    cancelOthers(v, event);
                    break;
                }
            }
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            owner = null;
        }
        return handled;
    }

    private void cancelOthers(View v, MotionEvent event) {
        MotionEvent cancel = MotionEvent.obtain(event);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        for (View.OnTouchListener handler : handlers) {
            if (handler != owner) {
                handler.onTouch(v, cancel);
            }
        }
        cancel.recycle();
    }
}
