/*
 * Tracks which A/B experiment groups this install is in and reports them as one comma-separated
 * list of "id_group" entries. Three sources feed the list. Client code records its own groups in
 * shared preferences under "experiments_from_client". The server map is stored as JSON under
 * "experiments_from_server". Client tests are switched on by that map. Both static fields are
 * filled only by updateExperiments, which also sets the ItemActionBar rendering flags. So
 * setServerExperiments or loadServerExperiments must run before server or client-test groups show
 * up in getExperimentsSummary.
 */
package flipboard.abtest;

import android.content.SharedPreferences;

import flipboard.gui.section.ItemActionBar;
import flipboard.json.JsonSerializationWrapper;
import flipboard.service.FlCrashListener;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.toolbox.JavaUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;

import java.security.InvalidParameterException;
import java.util.Map;

import net.hockeyapp.android.ExceptionHandler;

public class Experiments {
    // Server-delivered experiments
    private static String serverExperiments;

    // Experiments that are determined at runtime, mostly client-only A/B tests.
    private static StringBuilder clientTestExperiments = new StringBuilder();

    /**
     * Appends the pair to the persisted client list and ignores a pair that is already stored. An
     * empty or null id or group throws instead of storing anything.
     */
    public static void addExperiment(String experimentId, String groupId) {
        if (JavaUtil.isEmpty(experimentId) || JavaUtil.isEmpty(groupId)) {
            throw new IllegalArgumentException("Experiment Id:" + experimentId + " or group id:" + groupId + " is null or empty");
        }
        // For example, ("226", "1") becomes "226_1".
        String experiment = Format.format("%s_%s", experimentId, groupId);
        SharedPreferences preferences = FlipboardManager.instance.sharedPreferences;
        String experiments = preferences.getString("experiments_from_client", null);
        if (experiments == null || experiments.length() == 0) {
            experiments = experiment;
        } else if (!("," + experiments + ",").contains("," + experiment + ",")) {
            experiments = Format.format("%s,%s", experiments, experiment);
        }
        // apply updates the in-memory preferences at once and writes to disk asynchronously, so
        // the next call already sees the new list.
        preferences.edit().putString("experiments_from_client", experiments).apply();
    }

    /**
     * Stores the raw JSON so loadServerExperiments can rebuild the same state on a later start. A
     * null map leaves both the stored value and the fields unchanged.
     */
    public static void setServerExperiments(Map<String, Object> map) {
        if (map != null) {
            SharedPreferences preferences = FlipboardManager.instance.sharedPreferences;
            String json = JsonSerializationWrapper.toJson(map);
            preferences.edit().putString("experiments_from_server", json).apply();
            updateExperiments(map);
        }
    }

    /**
     * Restores state from the JSON saved by setServerExperiments. If nothing is stored, the fields
     * keep their current values.
     */
    public static void loadServerExperiments(SharedPreferences preferences) {
        String json = preferences.getString("experiments_from_server", null);
        if (json != null) {
            Map<String, Object> map = JsonSerializationWrapper.fromJson(json, Map.class);
            if (map != null) {
                updateExperiments(map);
            } else {
                // The stored JSON is attached to the warning so the unparsable text can be
                // inspected.
                FlipboardUtil.reportError(new RuntimeException("Experiments was null, but json was not"), FlipboardUtil$ErrorSeverity.WARNING, json);
            }
        }
    }

    /**
     * Joins the persisted client list, then server entries, then client tests, adding a comma only
     * between non-empty parts. With none of them present it returns "".
     */
    public static String getExperimentsSummary() {
        StringBuilder sb = new StringBuilder();
        SharedPreferences preferences = FlipboardManager.instance.sharedPreferences;
        String experimentsFromClient = preferences.getString("experiments_from_client", null);
        if (experimentsFromClient != null && experimentsFromClient.length() > 0) {
            sb.append(experimentsFromClient);
        }

        if (serverExperiments != null) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(serverExperiments);
        }

        String experiments = clientTestExperiments.toString();
        if (experiments != null && experiments.length() > 0) {
            if (sb.length() != 0) {
                sb.append(",");
            }
            sb.append(experiments);
        }

        return sb.toString();
    }

    // Updates experiments on update from server, or updates client code based on experiments
    private static synchronized void updateExperiments(Map<String, Object> result) {
        // Collects only entries that are not client tests; they become serverExperiments.
        StringBuilder sb = new StringBuilder();
        clientTestExperiments = new StringBuilder();
        for (String experimentId : result.keySet()) {
            Map<String, Object> experiment = JavaUtil.getMap(result, experimentId);
            boolean clientTest = JavaUtil.getBoolean(experiment, "client_test", false);
            String groupId = JavaUtil.getString(experiment, "group");
            // Entries without a group are skipped entirely. In debug builds the problem is also
            // saved through the HockeyApp exception handler.
            if (JavaUtil.isEmpty(groupId)) {
                if (FlipboardManager.instance.debugBuild) {
                    ExceptionHandler.saveException(new InvalidParameterException("Group id is null or empty for Experiment: " + experimentId), new FlCrashListener());
                }
                continue;
            }

            // A client test is reported only when a case below sets used. Only experiment "230" is
            // handled, so any other client-test id neither changes code nor appears in the
            // summary.
            if (clientTest) {
                boolean used = false;
                switch (experimentId) {
                    case "230":
                        switch (groupId) {
                            case "1":
                                ItemActionBar.showFacePile = false;
                                ItemActionBar.includeAllCounts = false;
                                used = true;
                                break;
                            case "2":
                                // Facepile only rendering
                                ItemActionBar.showFacePile = true;
                                ItemActionBar.includeAllCounts = false;
                                used = true;
                                break;
                            case "3":
                                // All counts rendering
                                ItemActionBar.showFacePile = false;
                                ItemActionBar.includeAllCounts = true;
                                used = true;
                                break;
                            case "4":
                                // Default: Facepile + all counts rendering
                                // This is the code fallback
                                ItemActionBar.showFacePile = true;
                                ItemActionBar.includeAllCounts = true;
                                used = true;
                                break;
                            // An unknown group gets the same rendering as group 4, but used stays
                            // false, so it is left out of the summary.
                            default:
                                ItemActionBar.showFacePile = true;
                                ItemActionBar.includeAllCounts = true;
                                break;
                        }
                        break;
                }
                if (used) {
                    if (clientTestExperiments.length() != 0) {
                        clientTestExperiments.append(',');
                    }
                    clientTestExperiments.append(experimentId);
                    clientTestExperiments.append('_');
                    clientTestExperiments.append(groupId);
                }
            } else {
                if (sb.length() != 0) {
                    sb.append(",");
                }
                sb.append(experimentId).append("_").append(groupId);
            }
        }
        // serverExperiments is only overwritten when non-empty. A map holding only client tests,
        // or an empty map, keeps the previous server list.
        if (sb.length() > 0) {
            serverExperiments = sb.toString();
        }
    }
}
