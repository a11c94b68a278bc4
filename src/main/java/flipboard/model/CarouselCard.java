package flipboard.model;

import java.util.List;

/**
 * A carousel of spotlight sections at the top of the guide.
 */
public class CarouselCard extends ContentDrawerListItemBase {
    public List<ConfigSection> sections;

    public CarouselCard() {
    }

    @Override
    public int getItemType() {
        return 11;
    }
}
