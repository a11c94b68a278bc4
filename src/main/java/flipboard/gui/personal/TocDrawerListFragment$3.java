/*
 * Table that maps each Filter constant's ordinal to a case number, PEOPLE to 1 and TOPICS to 2, so
 * code can switch on the filter.
 */
package flipboard.gui.personal;

class TocDrawerListFragment$3 {
    /**
     * Sized by the enum's constant count, so any slot not set below stays 0. A missing constant is
     * caught, and the other entry is still filled in.
     */
    static final int[] $SwitchMap$flipboard$gui$personal$TocDrawerListFragment$Filter = new int[TocDrawerListFragment$Filter.values().length];

    static {
        try {
            $SwitchMap$flipboard$gui$personal$TocDrawerListFragment$Filter[TocDrawerListFragment$Filter.PEOPLE.ordinal()] = 1;
        } catch (NoSuchFieldError e) {
        }
        try {
            $SwitchMap$flipboard$gui$personal$TocDrawerListFragment$Filter[TocDrawerListFragment$Filter.TOPICS.ordinal()] = 2;
        } catch (NoSuchFieldError e2) {
        }
    }
}
