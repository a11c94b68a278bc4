/*
 * RxJava schedulers hook, registered from FlipboardApplication's static initializer, that runs
 * RxJava's computation scheduler on FlipboardManager.executor.
 */
package flipboard.app;

import flipboard.service.FlipboardManager;

import rx.Scheduler;
import rx.plugins.RxJavaSchedulersHook;
import rx.schedulers.Schedulers;

final class FlipboardApplication$1 extends RxJavaSchedulersHook {
        Scheduler scheduler;
        @Override public final Scheduler getComputationScheduler() {
            // The scheduler is built on the first request and reused after that.
            if (scheduler == null) {
                scheduler = Schedulers.from(FlipboardManager.executor);
            }
            return scheduler;
        }
    }
