package flipboard.toolbox.usage;

import java.util.List;

import rx.functions.Func1;

// Takes the events cached while there was no network, emptying the cache.
class UsageManager$6 implements Func1<Object, List<UsageEvent>> {
    final UsageManager usageManager;

    UsageManager$6(UsageManager usageManager) {
        this.usageManager = usageManager;
    }

    @Override
    public List<UsageEvent> call(Object ignored) {
        return this.usageManager.getAndEmptyCache();
    }
}
