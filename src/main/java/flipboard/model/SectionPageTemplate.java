package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A page layout read from the section_layouts.json asset: the rectangles that items fill, for
 * pages whose size in dp lies strictly between the min and max bounds.
 */
public class SectionPageTemplate extends JsonSerializable {
    public String name;
    public String description;
    public int minWidthDp;
    public int maxWidthDp;
    public int minHeightDp;
    public int maxHeightDp;
    public List<Area> areas;
    /**
     * Optional; without it the portrait areas are used turned on their side.
     */
    public List<Area> areasLandscape;

    public List<Area> getAreas(boolean portrait) {
        return portrait || areasLandscape == null ? areas : areasLandscape;
    }

    /**
     * One item per area.
     */
    public int getNumberOfItems() {
        return areas.size();
    }

    /**
     * One rectangle of a template, in fractions of the page: x 0.5 and width 0.5 is the right
     * half.
     */
    public static class Area extends JsonSerializable {
        public float x;
        public float y;
        public float width;
        public float height;
        public boolean fullBleedPortrait;
        public boolean fullBleedLandscape;
        /**
         * Set on the areas of areasLandscape once the templates are loaded.
         */
        public transient boolean landscapeArea;

        /**
         * A portrait area shown in landscape is mirrored across the diagonal, so x becomes y and
         * width becomes height.
         */
        private boolean transposed(boolean portrait) {
            return !portrait && !landscapeArea;
        }

        public float getX(boolean portrait) {
            return transposed(portrait) ? y : x;
        }

        public float getY(boolean portrait) {
            return transposed(portrait) ? x : y;
        }

        public float getWidth(boolean portrait) {
            return transposed(portrait) ? height : width;
        }

        public float getHeight(boolean portrait) {
            return transposed(portrait) ? width : height;
        }
    }
}
