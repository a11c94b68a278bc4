package flipboard.util;

/**
 * Posted by SocialHelper$5 after setChanged(true), so the section is already flagged here.
 */
class SocialHelper$5$1 implements Runnable {
    final SocialHelper$5 this$0;

    SocialHelper$5$1(SocialHelper$5 this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void run() {
        this.this$0.val$section.notifyChanged();
    }
}
