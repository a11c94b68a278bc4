/*
 * Builds the licenses page from a fixed table of library names and licenses. onCreateView joins
 * each pair into a two-line block, separates blocks with a blank line, and shows the result in a
 * padded text view wrapped in a scroll view. The views are created in code on each call, with no
 * layout resource inflated.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import flipboard.toolbox.AndroidUtil;

/**
 * Settings page "Licenses" (GenericFragmentActivity type 15): the open-source libraries the app is
 * built with and the license of each.
 */
public class LicensesFragment extends FlipboardFragment {
    /**
     * Each row is {library name, license}, and rows appear on the page in this order. onCreateView
     * reads indexes 0 and 1 of every row, so each row needs at least two entries.
     */
    private static final String[][] libraries = {
            {"Android Support Library", "Apache License 2.0"},
            {"Butter Knife", "Apache License 2.0"},
            {"Glide", "BSD License"},
            {"Gson", "Apache License 2.0"},
            {"OkHttp, Okio", "Apache License 2.0"},
            {"Retrofit", "Apache License 2.0"},
            {"RxJava, RxAndroid", "Apache License 2.0"},
            {"RxBinding", "Apache License 2.0"},
            {"RxLifecycle", "Apache License 2.0"},
            {"Kotlin Standard Library", "Apache License 2.0"},
            {"AutoFitTextView", "Apache License 2.0"},
            {"MaterialEditText", "Apache License 2.0"},
            {"TokenAutoComplete", "Apache License 2.0"},
            {"ZXing Android Integration", "Apache License 2.0"},
            {"LeakCanary", "Apache License 2.0"},
            {"ImageViewZoom", "MIT License"},
            {"Snackbar", "MIT License"},
            {"Bugsnag", "MIT License"},
            {"HockeySDK", "MIT License"},
    };

    public static LicensesFragment newInstance() {
        return new LicensesFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        StringBuilder text = new StringBuilder();
        for (String[] library : libraries) {
            text.append(library[0]).append('\n').append(library[1]).append("\n\n");
        }
        TextView textView = new TextView(getActivity());
        int padding = AndroidUtil.dpToPx(getActivity(), 16);
        textView.setPadding(padding, padding, padding, padding);
        // trim drops the trailing blank line left after the last library, so "...HockeySDK\nMIT
        // License\n\n" ends the page as "...HockeySDK\nMIT License".
        textView.setText(text.toString().trim());
        ScrollView scrollView = new ScrollView(getActivity());
        scrollView.addView(textView);
        return scrollView;
    }
}
