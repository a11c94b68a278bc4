/*
 * Wraps one shared, lenient Gson instance in static helpers that read JSON from strings, streams,
 * bytes and files and write it to strings, bytes, streams and files. initGson must run before any
 * other helper, since gson stays null until then. Most helpers catch every Throwable, print it and
 * return null, or an empty list for the list readers, so callers check results rather than catch.
 * toMap and toJavaObject turn a parsed tree into plain maps, lists, strings, booleans and big
 * numbers for the unknown-element adapter.
 */
package flipboard.json;

import android.support.v4.util.ArrayMap;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import flipboard.toolbox.JavaUtil;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class JsonSerializationWrapper {
    /**
     * Package visible so the unknown-element adapter can write maps with it; replaced on each
     * initGson call.
     */
    static Gson gson;
    /**
     * Shared tree parser, also used by the unknown-element adapter to re-read JSON.
     */
    static final JsonParser parser = new JsonParser();

    @SafeVarargs
    public static void initGson(Class<? extends PreserveUnknownElements>... classes) {
        GsonBuilder builder = new GsonBuilder();
        // Lenient mode lets Gson accept relaxed JSON such as unquoted names or single-quoted
        // strings.
        builder.setLenient();

        // every given class is registered
        for (int i = 0; i < classes.length; i++) {
            Class<? extends PreserveUnknownElements> clazz = classes[i];
            // A factory matching subclasses too. Its adapter decodes the known fields with the
            // plain delegate, so nested preserved objects keep their unknown keys as well.
            builder.registerTypeAdapterFactory(new JsonSerializationWrapper$2(clazz));
        }
        // A later call builds a new instance with only that call's classes, replacing the earlier
        // one.
        gson = builder.create();
    }

    /**
     * Copies each member through toJavaObject, so nested objects become nested maps, and a JSON
     * null member is stored as a null value.
     */
    static Map<String, Object> toMap(JsonObject obj) {
        Map<String, Object> map = new ArrayMap<>();
        for (Map.Entry<String, JsonElement> entry: obj.entrySet()) {
            map.put(entry.getKey(), toJavaObject(entry.getValue()));
        }
        return map;
    }

    /**
     * For [1, 2.5, "x", true, null, {}] this returns a list of BigInteger 1, BigDecimal 2.5, "x",
     * Boolean true, null and an empty map.
     */
    private static Object toJavaObject(JsonElement item) {
        if (item.isJsonObject()) {
             return toMap(item.getAsJsonObject());
        } else if (item.isJsonArray()) {
            JsonArray ary = item.getAsJsonArray();
            List<Object> objAry = new ArrayList<>(ary.size());
            for (JsonElement entry: ary) {
                objAry.add(toJavaObject(entry));
            }
            return objAry;
        } else if (item.isJsonNull()) {
            return null;
        } else {
            JsonPrimitive p = item.getAsJsonPrimitive();
            if (p.isBoolean())
                return p.getAsBoolean();
            if (p.isString()) {
                return p.getAsString();
            }
            //parse numbers from their string form
            String s = p.getAsString();
            //BigInteger where possible, otherwise BigDecimal
            try {
                // 42 becomes BigInteger 42, while 2.5 or 1e3 make BigInteger throw and come back
                // as BigDecimal, so no precision is lost to double.
                return new BigInteger(s);
            } catch (NumberFormatException bigNumberFormatException) {
                return new BigDecimal(s);
            }
        }
    }
    /**
     * Returns null when parsing fails; the error is only printed.
     */
    public static <T> T fromJson(String jsonString, Class<T> klass) {
        T x = null;
        try {
            x = gson.fromJson(jsonString, klass);
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return x;
    }

    /**
     * Closes the input stream whether parsing succeeds or not.
     */
    public static <T> T fromJsonStream(InputStream inputStream, Class<T> klass) {
        T x = null;
        try {
            x = gson.fromJson(new InputStreamReader(inputStream), klass);
        } catch (Throwable err) {
            err.printStackTrace();
        } finally {
            JavaUtil.closeQuietly(inputStream);
        }
        return x;
    }

    /**
     * Leaves the stream open, so the caller still owns and closes it.
     */
    public static <T> T fromJsonStream(InputStream inputStream, TypeDescriptor<T> typeDescriptor) {
        T x = null;
        try {
            x = gson.fromJson(new InputStreamReader(inputStream), typeDescriptor.getType());
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return x;
    }

    public static <T> T fromJsonBytes(byte[] bytes, TypeDescriptor<T> typeDescriptor) {
        return fromJsonStream(new ByteArrayInputStream(bytes), typeDescriptor);
    }

    public static <T> T fromJsonBytes(byte[] bytes, Class<T> klass) {
        return fromJsonStream(new ByteArrayInputStream(bytes), klass);
    }

    /**
     * A parse failure leaves the initial immutable empty list as the result.
     */
    public static <T> List<T> fromJsonList(String jsonString, TypeDescriptor<List<T>> typeDescriptor) {
        List<T> x = Collections.emptyList();
        try {
            x = gson.fromJson(jsonString, typeDescriptor.getType());
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return x;
    }

    /**
     * Both a failure and a null result become an immutable empty list, and the stream is always
     * closed.
     */
    public static <T> List<T> fromJsonListStream(InputStream inputStream, TypeDescriptor<List<T>> type) {
        List<T> x = null;
        try {
            x = gson.fromJson(new InputStreamReader(inputStream), type.getType());
        } catch (Throwable err) {
            err.printStackTrace();
        } finally {
            JavaUtil.closeQuietly(inputStream);
        }
        return x == null ? Collections.<T>emptyList() : x;
    }

    /**
     * If the file can't be opened, the reader stays null, nothing is closed and null is returned.
     */
    public static <T> T fromJsonFile(File file, Class<T> klass) {
        T x = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            x = gson.fromJson(reader, klass);
        } catch (Throwable err) {
            err.printStackTrace();
        } finally {
            if (reader != null) {
                JavaUtil.closeQuietly(reader);
            }
        }
        return x;
    }

    /**
     * Same as the Class overload, but decodes to a generic Type such as a parameterized list.
     */
    public static <T> T fromJsonFile(File file, Type type) {
        T x = null;
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(file));
            x = gson.fromJson(reader, type);
        } catch (Throwable err) {
            readFirstLine(file.getAbsolutePath());
            err.printStackTrace();
        } finally {
            if (reader != null) {
                JavaUtil.closeQuietly(reader);
            }
        }
        return x;
    }

    /**
     * Returns "unknown" when the file can't be read and null for an empty file, since readLine
     * gives null at end of input.
     */
    private static String readFirstLine(String path) {
        String firstLine = "unknown";
        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr);
            firstLine = br.readLine();
            JavaUtil.closeQuietly(br);
        } catch (Exception err) {
            // swallow
        }

        return firstLine;
    }

    /**
     * Like the TypeDescriptor overload, this leaves the stream open for the caller.
     */
    public static <T> T fromJsonStream(InputStream inputStream, Type type) {
        T x = null;
        try {
            x = gson.fromJson(new InputStreamReader(inputStream), type);
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return x;
    }

    /**
     * If the iterator can't be set up, an empty iterator is returned instead of null.
     */
    public static <T> JsonIterator<T> iterateJson(InputStream inputStream, Class<T> klass) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        JsonIterator<T> iterator;
        try {
            iterator = new JsonIterator$JsonIteratorImpl<>(reader, klass);
        } catch (Throwable err) {
            err.printStackTrace();
            iterator = new JsonIterator$EmptyJsonIterator<>();
        }
        return iterator;
    }

    /**
     * Returns null when serialization fails.
     */
    public static String toJson(Object o) {
        String jsonString = null;
        try {
            jsonString = gson.toJson(o);
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return jsonString;
    }

    /**
     * getBytes encodes with the platform default charset; null is returned on failure.
     */
    public static byte[] toJsonBytes(Object o) {
        byte[] jsonBytes = null;
        try {
            jsonBytes = gson.toJson(o).getBytes();
        } catch (Throwable err) {
            err.printStackTrace();
        }
        return jsonBytes;
    }

    /**
     * Flushes but never closes, so the stream stays open for the caller.
     */
    public static void writeJson(Object o, OutputStream outputStream) {
        OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream);
        try {
            gson.toJson(o, outputStreamWriter);
            outputStreamWriter.flush();
        } catch (Throwable err) {
            err.printStackTrace();
        }
    }

    /**
     * mkdirs on the file path creates any missing parent folders and the path itself as a folder.
     * delete then removes that folder or an older file, and createNewFile leaves an empty file for
     * the writer.
     */
    public static void writeJsonFile(Object o, File file) {
        BufferedWriter bufferedWriter = null;
        try {
            file.mkdirs();
            file.delete();
            file.createNewFile();
            bufferedWriter = new BufferedWriter(new FileWriter(file));
            gson.toJson(o, bufferedWriter);
        } catch (Throwable err) {
            err.printStackTrace();
        } finally {
            if (bufferedWriter != null) {
                JavaUtil.closeQuietly(bufferedWriter);
            }
        }
    }
}
