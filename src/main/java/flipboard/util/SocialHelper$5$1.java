/*
 * Calls notifyChanged on the enclosing observer's section, which SocialHelper$5 queues on the UI
 * thread after a successful like.
 */
package flipboard.util;

class SocialHelper$5$1 implements Runnable {
    final SocialHelper$5 outer;

    SocialHelper$5$1(SocialHelper$5 outer) {
        this.outer = outer;
    }

    @Override
    public void run() {
        this.outer.section.notifyChanged();
    }
}
