/*
 * Tracks one counter for each of three hint types, keyed by the string constants. A hint counts as
 * already shown once its counter is above zero.
 */
package flipboard.model;

public class HintState {

    public static final String EXPLORE_SPOTLIGHT = "explore_spotlight";

    public static final String ITEM_FLIPS = "hint_item_flips";

    public static final String NYT_SECTIONS = "hint_nyt_sections";

    private int exploreSpotlight, itemFlips, nytSections;

    public void setMetric(String type, int metric) {
        // Unknown type strings are ignored; a null type throws NullPointerException, as any switch
        // on a null String does.
        switch (type) {
            case ITEM_FLIPS:
                itemFlips = metric;
                break;
            case NYT_SECTIONS:
                nytSections = metric;
                break;
            case EXPLORE_SPOTLIGHT:
                exploreSpotlight = metric;
                break;
        }
    }

    /**
     * Example: after setMetric(ITEM_FLIPS, 1) this gives true for ITEM_FLIPS, while 0 or a
     * negative value gives false.
     */
    public boolean isHintAlreadyShown(String type) {
        switch (type) {
            case ITEM_FLIPS:
                return itemFlips > 0;
            case NYT_SECTIONS:
                return nytSections > 0;
            case EXPLORE_SPOTLIGHT:
                return exploreSpotlight > 0;
        }
        return false;
    }
}
