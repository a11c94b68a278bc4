package flipboard.toolbox;

import java.io.Closeable;
import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * Plain Java helpers: typed reads from JSON maps, null-safe checks, strings, lists and files.
 */
public final class JavaUtil {
    private static final Pattern EMAIL = Pattern.compile("[A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,}");

    private JavaUtil() {
    }

    // JSON maps

    /**
     * The value under key as a String (non-strings through toString), or null.
     */
    public static String getString(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value == null ? null : value.toString();
    }

    /**
     * The value under key as a boolean; a Boolean or a "true"/"false" string counts, anything else
     * gives the default.
     */
    public static boolean getBoolean(Map<?, ?> map, String key, boolean defaultValue) {
        Object value = map == null ? null : map.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        } else if (value instanceof String) {
            String text = (String) value;
            if ("true".equalsIgnoreCase(text) || "false".equalsIgnoreCase(text)) {
                return Boolean.parseBoolean(text);
            }
        }
        return defaultValue;
    }

    /**
     * The nested map under key, or null when there is none.
     */
    @SuppressWarnings("unchecked")
    public static Map<String, Object> getMap(Map<?, ?> map, String key) {
        Object value = map == null ? null : map.get(key);
        return value instanceof Map ? (Map<String, Object>) value : null;
    }

    // Null-safe checks

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    public static boolean anyNull(Object... objects) {
        for (Object o : objects) {
            if (o == null) {
                return true;
            }
        }
        return false;
    }

    public static boolean safeEquals(Object a, Object b) {
        return a == null ? b == null : a.equals(b);
    }

    public static boolean differs(Object a, Object b) {
        return !safeEquals(a, b);
    }

    public static boolean isValidEmail(String email) {
        return email != null && EMAIL.matcher(email.trim()).matches();
    }

    // Numbers

    public static int min(int a, int b) {
        return a < b ? a : b;
    }

    public static float clamp(float value, float min, float max) {
        return value < min ? min : (value > max ? max : value);
    }

    /**
     * Clamps value to the range 0 to max.
     */
    public static int clamp(int value, int max) {
        return value < 0 ? 0 : (value > max ? max : value);
    }

    // Strings

    public static String toStringOrNull(Object o) {
        return o == null ? null : o.toString();
    }

    /** The text as a string; "" for null. */
    public static String asString(CharSequence s) {
        return s == null ? "" : s.toString();
    }

    /** Null-safe trim. */
    public static String trim(String s) {
        return s == null ? null : s.trim();
    }

    /**
     * Upper-cases the first character.
     */
    public static String capitalize(String s) {
        if (isEmpty(s)) {
            return s;
        }
        return s.substring(0, 1).toUpperCase(Locale.getDefault()) + s.substring(1);
    }

    /**
     * Upper-cases the first character of every word.
     */
    public static String toTitle(String s) {
        if (isEmpty(s)) {
            return s;
        }
        StringBuilder builder = new StringBuilder(s.length());
        boolean startOfWord = true;
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            builder.append(startOfWord ? Character.toUpperCase(c) : c);
            startOfWord = Character.isWhitespace(c);
        }
        return builder.toString();
    }

    /**
     * Hex SHA-1 of the string's UTF-8 bytes.
     */
    public static String hashString(String s) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(s.getBytes(Charset.forName("UTF-8")));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                hex.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Human-readable size: bytes, KB, MB or GB (1024 based).
     */
    public static String formatSize(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = -1;
        do {
            size /= 1024;
            unit++;
        } while (size >= 1024 && unit < units.length - 1);
        return String.format(Locale.US, "%.1f %s", size, units[unit]);
    }

    /**
     * The object's class name and its instance fields, one "name: value" per line, for debug
     * screens.
     */
    public static String toReadableString(Object o) {
        if (o == null) {
            return "null";
        }
        StringBuilder builder = new StringBuilder(o.getClass().getSimpleName());
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers())) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    builder.append('\n').append(field.getName()).append(": ").append(field.get(o));
                } catch (Exception e) {
                    // inaccessible field: left out
                }
            }
        }
        return builder.toString();
    }

    // Lists

    /**
     * A new mutable list of the items.
     */
    @SafeVarargs
    public static <T> List<T> toList(T... items) {
        List<T> list = new ArrayList<>(items.length);
        Collections.addAll(list, items);
        return list;
    }

    // Files and streams

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (Exception e) {
                // ignored
            }
        }
    }

    /**
     * Deletes the file, or the directory with everything in it. Null-safe.
     */
    public static void deleteRecursive(File file) {
        if (file == null) {
            return;
        }
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(child);
            }
        }
        file.delete();
    }

    /**
     * Total length of the files in the directory tree.
     */
    public static long getDirectorySize(File dir) {
        if (dir == null) {
            return 0;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return dir.length();
        }
        long size = 0;
        for (File child : children) {
            size += child.isDirectory() ? getDirectorySize(child) : child.length();
        }
        return size;
    }
}
