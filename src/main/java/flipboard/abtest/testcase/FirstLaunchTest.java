/*
 * Decides, per call, which onboarding sign-in variant of experiment 226 applies. Each should*
 * method calls getRandomTestGroup, which may assign a bucket from the experiment seed and record
 * it through Experiments.addExperiment. Each then lets a debug-only preference override the chosen
 * group's flag. Repeated calls record the same pair, which addExperiment ignores as a duplicate.
 */
package flipboard.abtest.testcase;

import android.os.Build;

import flipboard.abtest.Experiments;
import flipboard.abtest.PseudoRandom;
import flipboard.app.FlipboardApplication;
import flipboard.service.FlipboardManager;

import java.util.Locale;

/**
 * Test cases for launch onboarding flow (experiment 226).
 */
public class FirstLaunchTest {
    private static final int EXPERIMENT_ID = 226;

    /**
     * Buckets 1–30 and 81–100 out of 100 are assigned. A seed landing in 31–80 matches no group,
     * and the user is left out of the test.
     */
    enum TestGroup {
        NEW_SIGN_IN_SIGN_UP_DESIGN(1, 10, 1, true, false, false),
        NEW_SIGN_IN_SIGN_UP_DESIGN_WITH_PHONE_NUMBER_OPTION(11, 20, 2, true, true, false),
        NEW_SIGN_IN_SIGN_UP_DESIGN_WITH_SMART_LOCK(21, 30, 3, true, false, true),
        CONTROL_1(81, 90, 4, false, false, false),
        CONTROL_2(91, 100, 5, false, false, false);

        int minBucket;
        int maxBucket;
        int groupId;
        boolean newSignInDesign;
        boolean phoneNumberOption;
        boolean smartLock;

        TestGroup(int minBucket, int maxBucket, int groupId, boolean newSignInDesign, boolean phoneNumberOption, boolean smartLock) {
            this.minBucket = minBucket;
            this.maxBucket = maxBucket;
            this.groupId = groupId;
            this.newSignInDesign = newSignInDesign;
            this.phoneNumberOption = phoneNumberOption;
            this.smartLock = smartLock;
        }

        /**
         * Returns null for an id no constant uses, which the callers treat as no override.
         */
        static TestGroup findByGroupId(int groupId) {
            for (TestGroup testGroup : TestGroup.values()) {
                if (testGroup.groupId == groupId) {
                    return testGroup;
                }
            }
            return null;
        }
    }

    /**
     * Returns a test group that users should be part of.
     * May return null which means the user is not part of any test group.
     */
    private static TestGroup getRandomTestGroup() {
        // Only devices on API 21 or higher in phone mode with a US default country can be placed;
        // any other device gets null without anything being recorded.
        FlipboardApplication app = FlipboardApplication.instance;
        final boolean isPhoneMode = app.isPhoneMode();
        final boolean isUsLocale = Locale.getDefault().getCountry().equals(Locale.US.getCountry());

        if (Build.VERSION.SDK_INT >= 21 && isPhoneMode && isUsLocale) {
            final FlipboardManager fm = FlipboardManager.instance;
            // Later launches return null, so after the first launch every flag falls back to false
            // unless the debug override is set.
            if (!fm.isFirstLaunch()) {
                return null;
            }
            String seed = fm.experimentSeed;
            for (TestGroup testGroup: TestGroup.values()) {
                // PseudoRandom decides from the experiment id and seed whether the user falls in
                // this group's bucket range out of 100. Constants are checked in declaration order
                // and the first match wins.
                if (PseudoRandom.isInBucket(EXPERIMENT_ID, seed, 100, testGroup.minBucket, testGroup.maxBucket)) {
                    Experiments.addExperiment(String.valueOf(EXPERIMENT_ID), String.valueOf(testGroup.groupId));
                    return testGroup;
                }
            }
        }

        return null;
    }

    private static TestGroup getOverrideTestGroup() {
        if (FlipboardManager.instance.debugBuild) {
            // The preference is stored as a string; the default "0" means no override, and a
            // non-numeric value throws NumberFormatException here.
            int groupId = Integer.parseInt(FlipboardManager.instance.sharedPreferences.getString("pref_key_first_launch_experiment_override", "0"));
            if (groupId != 0) {
                return TestGroup.findByGroupId(groupId);
            }
        }
        return null;
    }

    /**
     * The random group is computed first and recorded even when a debug override then replaces its
     * flag.
     */
    public static boolean shouldUseNewSignInDesign() {
        TestGroup randomTestGroup = getRandomTestGroup();
        boolean newSignInDesign = false;
        if (randomTestGroup != null) {
            newSignInDesign = randomTestGroup.newSignInDesign;
        }
        // Only for dev
        TestGroup overrideTestGroup = getOverrideTestGroup();
        if (overrideTestGroup != null) {
            newSignInDesign = overrideTestGroup.newSignInDesign;
        }

        return newSignInDesign;
    }

    public static boolean shouldShowPhoneNumberOption() {
        TestGroup randomTestGroup = getRandomTestGroup();
        boolean phoneNumberOption = false;
        if (randomTestGroup != null) {
            phoneNumberOption = randomTestGroup.phoneNumberOption;
        }
        // Only for dev
        TestGroup overrideTestGroup = getOverrideTestGroup();
        if (overrideTestGroup != null) {
            phoneNumberOption = overrideTestGroup.phoneNumberOption;
        }

        return phoneNumberOption;
    }

    public static boolean shouldUseSmartLock() {
        TestGroup randomTestGroup = getRandomTestGroup();
        boolean smartLock = false;
        if (randomTestGroup != null) {
            smartLock = randomTestGroup.smartLock;
        }
        // Only for dev
        TestGroup overrideTestGroup = getOverrideTestGroup();
        if (overrideTestGroup != null) {
            smartLock = overrideTestGroup.smartLock;
        }

        return smartLock;
    }
}
