package flipboard.toolbox;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * String formatting and joining.
 */
public final class Format {
    private Format() {
    }

    /**
     * String.format with the default locale.
     */
    public static String format(String format, Object... args) {
        return String.format(format, args);
    }

    /**
     * The items' strings with the separator between them.
     */
    public static String join(String separator, Collection<?> items) {
        StringBuilder builder = new StringBuilder();
        for (Iterator<?> it = items.iterator(); it.hasNext(); ) {
            builder.append(it.next());
            if (it.hasNext()) {
                builder.append(separator);
            }
        }
        return builder.toString();
    }

    /**
     * Joins the string the selector picks from each item.
     */
    public static String joinMapped(String separator, List<?> items, Format$Selector selector) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            if (i > 0) {
                builder.append(separator);
            }
            builder.append(selector.remoteId(items.get(i)));
        }
        return builder.toString();
    }
}
