package flipboard.toolbox;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String formatting and joining.
 */
public final class Format {
    private Format() {
    }

    /**
     * String.format with the default locale. A throwable given for %-e or %-E prints with its
     * stack trace, one given for %E as its own string.
     */
    public static String format(String format, Object... args) {
        if (format.contains("%-e") || format.contains("%-E") || format.contains("%E")) {
            Matcher matcher = Pattern.compile("%[-#+ 0,(\\d.$]*[a-zA-Z%]").matcher(format);
            int index = 0;
            while (matcher.find() && index < args.length) {
                String spec = matcher.group();
                if ((spec.equals("%-e") || spec.equals("%-E")) && args[index] instanceof Throwable) {
                    StringWriter trace = new StringWriter();
                    ((Throwable) args[index]).printStackTrace(new PrintWriter(trace));
                    args[index] = trace.toString();
                } else if (spec.equals("%E")) {
                    args[index] = String.valueOf(args[index]);
                }
                if (!spec.equals("%%") && !spec.equals("%n")) {
                    index++;
                }
            }
            format = format.replace("%-e", "%s").replace("%-E", "%s").replace("%E", "%s");
        }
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
