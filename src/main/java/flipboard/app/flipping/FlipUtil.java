package flipboard.app.flipping;

import android.view.View;
import android.view.ViewGroup;

import flipboard.toolbox.Observable;
import flipboard.toolbox.Observer;
import flipboard.toolbox.rx.RxBus;
import flipboard.toolbox.rx.RxBus$Event;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Static side of the flipping engine: one bus for the flip events of every flip view, observers
 * told when flips start and when they have all ended, and the helpers that tell pages how far
 * they are from the current page.
 */
public final class FlipUtil {
    /**
     * Flip events of all flip views: FLIP_STARTED, FLIP_WILL_COMPLETE and FLIPS_IDLE.
     */
    public static final RxBus<FlipEvent, Message> eventBus = new RxBus<>();
    private static final Observable<Object, FlippingMessages, Object> observers = new Observable<>();
    /**
     * Flips running in any flip view.
     */
    private static final AtomicInteger activeFlipCount = new AtomicInteger();

    private FlipUtil() {
    }

    public enum Direction {
        NEXT, PREVIOUS
    }

    public enum Message {
        FLIP_STARTED, FLIP_WILL_COMPLETE, FLIP_FINISHED, FLIPS_IDLE, FLIP_NEXT_TO_LOAD_MORE
    }

    /**
     * Sent to the observers: flipStarted for every flip that starts, flipsIdle once no flip runs
     * anywhere.
     */
    public enum FlippingMessages {
        flipStarted, flipsIdle
    }

    /**
     * One event of a flip view. index and flippableView are the current page and its container
     * when the event was made.
     */
    public static class FlipEvent implements RxBus$Event<Message> {
        public final Message message;
        public final Direction direction;
        public final int index;
        public final FlippingContainer flippableView;

        FlipEvent(Message message, Direction direction, int index, FlippingContainer flippableView) {
            this.message = message;
            this.direction = direction;
            this.index = index;
            this.flippableView = flippableView;
        }

        /**
         * direction may be null for events that belong to no single flip.
         */
        public static FlipEvent create(FlipTransitionBase source, Message message, Direction direction) {
            return new FlipEvent(message, direction, source.getCurrentViewIndex(), source.getCurrentView());
        }

        @Override
        public Message type() {
            return message;
        }
    }

    public static void addObserver(Observer<Object, FlippingMessages, Object> observer) {
        observers.addObserver(observer);
    }

    public static void removeObserver(Observer<Object, FlippingMessages, Object> observer) {
        observers.removeObserver(observer);
    }

    public static int getActiveFlipCount() {
        return activeFlipCount.get();
    }

    static void flipStarted(FlipTransitionBase source, Direction direction) {
        activeFlipCount.incrementAndGet();
        observers.notifyObservers(FlippingMessages.flipStarted, source);
        eventBus.post(FlipEvent.create(source, Message.FLIP_STARTED, direction));
    }

    static void flipEnded(FlipTransitionBase source) {
        // Never below zero, even when a flip is ended twice.
        if (activeFlipCount.decrementAndGet() <= 0) {
            activeFlipCount.set(0);
            observers.notifyObservers(FlippingMessages.flipsIdle, source);
            eventBus.post(FlipEvent.create(source, Message.FLIPS_IDLE, null));
        }
    }

    public static void notifyFlipWillComplete(FlipTransitionBase source, Direction direction) {
        eventBus.post(FlipEvent.create(source, Message.FLIP_WILL_COMPLETE, direction));
    }

    /**
     * The current page changed without a flip, so the views are settled as after a flip.
     */
    public static void notifyIndexChanged(FlipTransitionBase source) {
        eventBus.post(FlipEvent.create(source, Message.FLIPS_IDLE, null));
    }

    /**
     * Tells a container's views their distance from the current page. A neighbour of the current
     * page gets its child built now, so it can be captured before the user flips to it.
     */
    public static void updateContainer(FlippingContainer container, boolean visible, int offsetFromCurrent) {
        if (offsetFromCurrent >= -1 && offsetFromCurrent <= 1) {
            container.ensureChild();
        }
        applyFlipState(container, visible, offsetFromCurrent);
    }

    /**
     * For a page built before it is placed in a container.
     */
    public static void initPage(View page, boolean visible, int offsetFromCurrent) {
        applyFlipState(page, visible, offsetFromCurrent);
    }

    /**
     * Calls the callback of the view and of every FLViewIntf below it. A view that is not shown
     * gets visible false whatever its offset.
     */
    public static void applyFlipState(View view, boolean visible, int offsetFromCurrent) {
        if (view instanceof FLViewIntf) {
            ((FLViewIntf) view).onPageVisibilityChanged(visible, offsetFromCurrent);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFlipState(group.getChildAt(i), visible, offsetFromCurrent);
            }
        }
    }

    /**
     * A fragment page was shown or hidden: the flip views in it pause or resume, and tell their
     * pages. Views outside flip views get offset 0.
     */
    public static void setPageVisible(View view, boolean visible) {
        if (view instanceof FlipTransitionViews) {
            FlipTransitionViews flipViews = (FlipTransitionViews) view;
            flipViews.paused = !visible;
            if (visible) {
                flipViews.resumeRendering();
            }
            flipViews.updateAllContainers();
        } else if (view instanceof ViewGroup) {
            if (view instanceof FLViewIntf) {
                ((FLViewIntf) view).onPageVisibilityChanged(visible, 0);
            }
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setPageVisible(group.getChildAt(i), visible);
            }
        } else if (view instanceof FLViewIntf) {
            ((FLViewIntf) view).onPageVisibilityChanged(visible, 0);
        }
    }
}
