/*
 * Static helpers for HTTP requests: percent-encoding of single values and whole URLs, host
 * extraction, HTML escaping, MIME lookup by file name and zlib compression of bodies. The methods
 * are independent; the only shared state is the constant set of characters encodeUrl keeps.
 */
package flipboard.toolbox;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.zip.Deflater;

/**
 * URL, HTML and HTTP body helpers.
 */
public final class HttpUtil {
    /**
     * Characters encodeUrl copies unchanged besides ASCII letters and digits; because '%' is among
     * them, an existing escape such as %20 is not encoded again.
     */
    private static final String URL_SAFE = "-._~:/?#[]@!$&'()*+,;=%";

    private HttpUtil() {
    }

    /**
     * Percent-encodes a value for a query string or form body (UTF-8, space as +).
     */
    public static String urlEncode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    public static String urlDecode(String s) {
        if (s == null) {
            return null;
        }
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Makes a whole URL safe to send: characters a URL may not hold (spaces, non-ASCII) are
     * percent-encoded as UTF-8, while its structure (:/?&=#, existing escapes) is kept.
     */
    public static String encodeUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9') || URL_SAFE.indexOf(c) >= 0) {
                builder.append(c);
            } else {
                // A high surrogate is encoded together with the char after it, since only the pair
                // forms one code point and yields its four UTF-8 bytes.
                int end = Character.isHighSurrogate(c) && i + 1 < url.length() ? i + 2 : i + 1;
                for (byte b : url.substring(i, end).getBytes(Charset.forName("UTF-8"))) {
                    // Masking gives the unsigned byte value, so é's two UTF-8 bytes come out as
                    // %C3%A9.
                    builder.append('%').append(String.format("%02X", b & 0xff));
                }
                // Points at the last char just encoded; the loop's own i++ then moves past it.
                i = end - 1;
            }
        }
        return builder.toString();
    }

    /**
     * The host part of the URL, or the URL itself when it has none.
     */
    public static String getDomain(String url) {
        String rest = url;
        int scheme = rest.indexOf("://");
        if (scheme >= 0) {
            rest = rest.substring(scheme + 3);
        }
        int end = rest.length();
        for (char stop : new char[]{'/', '?', '#'}) {
            int index = rest.indexOf(stop);
            if (index >= 0 && index < end) {
                end = index;
            }
        }
        int at = rest.lastIndexOf('@', end);
        int port = rest.indexOf(':', at + 1);
        if (port >= 0 && port < end) {
            end = port;
        }
        return rest.substring(at + 1, end);
    }

    public static String htmlEscape(String s) {
        StringBuilder builder = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '&':
                    builder.append("&amp;");
                    break;
                case '<':
                    builder.append("&lt;");
                    break;
                case '>':
                    builder.append("&gt;");
                    break;
                case '"':
                    builder.append("&quot;");
                    break;
                case '\'':
                    builder.append("&#39;");
                    break;
                default:
                    builder.append(c);
            }
        }
        return builder.toString();
    }

    /**
     * MIME type from the file name's extension, or null when unknown.
     */
    public static String getMimeType(File file) {
        return URLConnection.guessContentTypeFromName(file.getName());
    }

    /**
     * zlib-compresses a body sent with "Content-Encoding: deflate".
     */
    public static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater();
        deflater.setInput(data);
        // Marks the end of the input; without it finished() never turns true and the loop below
        // would not end.
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.max(64, data.length / 2));
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int count = deflater.deflate(buffer);
            out.write(buffer, 0, count);
        }
        // Frees the Deflater's native zlib memory now rather than at garbage collection.
        deflater.end();
        return out.toByteArray();
    }
}
