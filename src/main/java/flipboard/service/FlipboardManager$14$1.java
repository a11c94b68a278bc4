/*
 * Retry action posted after a failed commentary fetch; it runs fetchCommentary again for the
 * parent's items with the observer it was given.
 */
package flipboard.service;

class FlipboardManager$14$1 implements Runnable {
    final FlipboardManager$14 parent;
    final Flap$CommentaryObserver retryObserver;

    FlipboardManager$14$1(FlipboardManager$14 flipboardManager$14, Flap$CommentaryObserver commentaryObserver) {
        this.parent = flipboardManager$14;
        this.retryObserver = commentaryObserver;
    }

    @Override
    public void run() {
        // The user is read when the retry runs, not when the failure happened.
        this.parent.manager.fetchCommentary(this.parent.manager.user, this.parent.items, this.retryObserver);
    }
}
