/*
 * Assigns the user to a group of experiment 231, which decides whether flipping bitmaps are
 * unloaded, and records the group for reporting.
 */
package flipboard.abtest.testcase;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.service.FlipboardManager;

/**
 * Test case for groups and their buckets of trying out unloading of flipping bitmaps.
 */
public class OOMTest {
    private static final int EXPERIMENT_ID = 231;

    /**
     * Only buckets 1–10, 81–90 and 91–100 out of 100 are covered; the two control groups keep
     * unloading enabled.
     */
    public enum TestGroup {
        KEEP_BITMAPS(1, 10, 1, false),
        CONTROL_1(81, 90, 2, true),
        CONTROL_2(91, 100, 3, true);

        int minBucket;
        int maxBucket;
        int groupId;
        public final boolean unloadFlippingBitmaps;

        TestGroup(int minBucket, int maxBucket, int groupId, boolean unloadFlippingBitmaps) {
            this.minBucket = minBucket;
            this.maxBucket = maxBucket;
            this.groupId = groupId;
            this.unloadFlippingBitmaps = unloadFlippingBitmaps;
        }

    }

    /**
     * Unlike FirstLaunchTest, this method has no device, locale or first-launch filter. Every call
     * re-checks the seed and records the matched group, and addExperiment drops repeats.
     */
    public static TestGroup chooseTestGroup() {
        final FlipboardManager fm = FlipboardManager.instance;
        String seed = fm.experimentSeed;
        for (TestGroup testGroup: TestGroup.values()) {
            if (PseudoRandom.isInBucket(EXPERIMENT_ID, seed, 100, testGroup.minBucket, testGroup.maxBucket)) {
                Experiments.addExperiment(String.valueOf(EXPERIMENT_ID), String.valueOf(testGroup.groupId));
                return testGroup;
            }
        }
        // A seed in buckets 11–80 matches no group, so null is returned and nothing is recorded.
        return null;
    }

}
