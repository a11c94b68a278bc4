/*
 * Filter predicate built by RxBus.events(); each event must be an RxBus$Event or the cast fails.
 */
package flipboard.toolbox.rx;

import rx.functions.Func1;

// Keeps only events whose type is one of the given types.
class RxBus$1 implements Func1 {
    final RxBus bus;
    final Enum[] types;

    RxBus$1(RxBus bus, Enum[] types) {
        this.bus = bus;
        this.types = types;
    }

    @Override
    public Boolean call(Object event) {
        Enum type = ((RxBus$Event) event).type();
        Enum[] types = this.types;
        // Enum constants are singletons, so == is enough; an empty types array rejects every
        // event.
        for (Enum filteredType : types) {
            if (type == filteredType) {
                return Boolean.valueOf(true);
            }
        }
        return Boolean.valueOf(false);
    }
}
