package flipboard.toolbox.persist;

import flipboard.json.FlipboardSerializer;
import flipboard.toolbox.JavaUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Type;

/**
 * Keeps objects in files under a directory, one file per key, written and read with the given
 * serializer. A save goes to a temporary file first and then replaces the old one, so a reader
 * never sees half a file.
 */
public class DiskPersister {
    public final File directory;
    private final FlipboardSerializer serializer;

    public DiskPersister(File directory, FlipboardSerializer serializer) {
        this.directory = directory;
        this.serializer = serializer;
    }

    private File fileFor(String key) {
        return new File(directory, JavaUtil.hashString(key));
    }

    public synchronized void save(String key, Object value) {
        directory.mkdirs();
        File file = fileFor(key);
        File temp = new File(directory, file.getName() + ".tmp");
        OutputStream out = null;
        try {
            out = new BufferedOutputStream(new FileOutputStream(temp));
            serializer.serialize(value, out);
            out.close();
            out = null;
            if (!temp.renameTo(file)) {
                temp.delete();
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
        } finally {
            JavaUtil.closeQuietly(out);
        }
    }

    /**
     * The object stored under the key, read as the given type, or null when there is none or it
     * cannot be read.
     */
    public synchronized Object load(String key, Type type) {
        File file = fileFor(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(file));
            return serializer.deserialize(in, type);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            JavaUtil.closeQuietly(in);
        }
    }

    public synchronized void remove(String key) {
        fileFor(key).delete();
    }
}
