package flipboard.util;

import com.bumptech.glide.request.Request;

/**
 * The load of an animated image into a view, kept in the view's load_request_tag. A newer load
 * into the view or clearing the view cancels it, and a cancelled load leaves the view alone when
 * its result arrives.
 */
public class GifLoadRequest implements Request {
    private boolean running;
    private boolean paused;
    private boolean complete;
    private boolean failed;
    private boolean cancelled;

    @Override
    public synchronized void begin() {
        running = true;
        paused = false;
        cancelled = false;
    }

    @Override
    public synchronized void pause() {
        paused = true;
        running = false;
    }

    @Override
    public synchronized void clear() {
        cancelled = true;
        running = false;
    }

    @Override
    public synchronized boolean isPaused() {
        return paused;
    }

    @Override
    public synchronized boolean isRunning() {
        return running;
    }

    @Override
    public synchronized boolean isComplete() {
        return complete;
    }

    @Override
    public synchronized boolean isResourceSet() {
        return complete;
    }

    @Override
    public synchronized boolean isCancelled() {
        return cancelled;
    }

    @Override
    public synchronized boolean isFailed() {
        return failed;
    }

    @Override
    public void recycle() {
    }

    synchronized void finished(boolean success) {
        running = false;
        complete = success;
        failed = !success;
    }
}
