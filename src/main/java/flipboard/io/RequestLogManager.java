/*
 * Saves request log entries as JSON files in a "requestLogs" cache folder and reads them back
 * newest first. The static block creates the folder first, deleting a plain file with that name if
 * one exists. Each save then prunes the older files.
 */
package flipboard.io;

import flipboard.app.FlipboardApplication;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.RequestLogEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RequestLogManager {
    private static final File logDirectory = new File(FlipboardApplication.instance.getCacheDir(), "requestLogs");
    private static final Comparator<File> byModifiedTime;

    public static synchronized void save(RequestLogEntry requestLogEntry) {
        // The name joins the request start time and the save time, for example "1000-1250.json",
        // so two requests that started together still get different files.
        String fileName =  requestLogEntry.startTimeUTC + "-" + System.currentTimeMillis() + ".json";
        File logFile = new File(logDirectory, fileName);
        // Any file already under this name is deleted first.
        logFile.delete();
        JsonSerializationWrapper.writeJsonFile(requestLogEntry, logFile);
        File[] files = logDirectory.listFiles();
        if(files != null) {
            List logFiles = Arrays.asList(files);
            Collections.sort(logFiles, byModifiedTime);
            // Sorted newest first, the loop deletes from index size-1 down to 21, keeping 21
            // files. Example: 25 files removes indexes 24 to 21, four files.
            if(logFiles.size() > 20) {
                for(int i = logFiles.size() - 1; i > 20; --i) {
                    File toDelete = (File)logFiles.get(i);
                    toDelete.delete();
                }
            }
        }
    }

    public static List<RequestLogEntry> loadAll() {
        List results;
        File[] files = logDirectory.listFiles();
        if(files == null) {
            results = Collections.emptyList();
        } else {
            List logFiles = Arrays.asList(files);
            Collections.sort(logFiles, byModifiedTime);
            int num = logFiles.size();
            results = new ArrayList(num);

            // Entries come back in the comparator's newest-first order.
            for(int i = 0; i < num; ++i) {
                File logFile = (File)logFiles.get(i);
                RequestLogEntry logEntry = JsonSerializationWrapper.fromJsonFile(logFile, RequestLogEntry.class);
                // an entry that could not be written (or is being written) reads as null
                if (logEntry != null) {
                    results.add(logEntry);
                }
            }
        }

        return results;
    }

    static {
        if(logDirectory.isFile()) {
            logDirectory.delete();
        }

        logDirectory.mkdirs();
        // newest files first
        byModifiedTime = new Comparator() {
            @Override
            public final int compare(Object file1Obj, Object file2Obj) {
                File file1 = (File)file1Obj;
                File file2 = (File)file2Obj;
                // Equal modification times return 0, so their relative order is left to the sort.
                return file1.lastModified() > file2.lastModified()?-1:(file1.lastModified() < file2.lastModified()?1:0);
            }
        };
    }
}
