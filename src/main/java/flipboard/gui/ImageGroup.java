package flipboard.gui;

import flipboard.model.Image;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Several images shown in one media view, with the cell each one takes.
 */
public class ImageGroup {
    public final List<Image> images = new ArrayList<>();
    public List<ImageGroup$ImageLayout> layouts = Collections.emptyList();

    public int count() {
        return images.size();
    }

    public ImageGroup$ImageLayout getLayout(int index) {
        return layouts.get(index);
    }

    /**
     * The cells for count images. The first image gets the big cell: the top part when it is
     * landscape, the left part otherwise; the others share the rest. More than four images are
     * laid out as four.
     */
    public static List<ImageGroup$ImageLayout> layoutsFor(int count, boolean firstIsLandscape) {
        List<ImageGroup$ImageLayout> layouts = new ArrayList<>(count);
        if (count <= 0) {
            return layouts;
        }
        if (count == 1) {
            layouts.add(new ImageGroup$ImageLayout(0, 0, 1, 1));
            return layouts;
        }
        int others = Math.min(count, 4) - 1;
        // Two images split the group in halves, three and four give the first image two thirds.
        float big = others == 1 ? 0.5f : 2f / 3f;
        float small = 1f - big;
        if (firstIsLandscape) {
            layouts.add(new ImageGroup$ImageLayout(0, 0, 1, big));
            for (int i = 0; i < others; i++) {
                layouts.add(new ImageGroup$ImageLayout(i / (float) others, big, 1f / others, small));
            }
        } else {
            layouts.add(new ImageGroup$ImageLayout(0, 0, big, 1));
            for (int i = 0; i < others; i++) {
                layouts.add(new ImageGroup$ImageLayout(big, i / (float) others, small, 1f / others));
            }
        }
        return layouts;
    }
}
