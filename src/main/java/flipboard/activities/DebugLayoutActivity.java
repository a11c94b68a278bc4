/*
 * Debug screen that lists the section page templates. It creates one adapter and attaches it, as
 * both data source and click listener, to a new two-column GridView in TV mode or to the layout's
 * ListView otherwise. The inflated root then becomes the content view, and the toolbar gets a
 * fixed title.
 */
package flipboard.activities;

import flipboard.app.R;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;

import flipboard.app.FlipboardApplication;

/**
 * Lists the section page layout templates for debugging.
 */
public class DebugLayoutActivity extends FlipboardActivity {
    /**
     * Page padding in pixels, read in onCreate. The adapter uses it as the left margin of the
     * landscape preview in TV mode.
     */
    int margin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        margin = getResources().getDimensionPixelSize(R.dimen.page_padding);
        setContentView(R.layout.activity_debuglayout);
        ViewGroup root = (ViewGroup) View.inflate(this, R.layout.activity_debuglayout, null);
        DebugLayoutActivity$Adapter adapter = new DebugLayoutActivity$Adapter(this);
        if (FlipboardApplication.instance.tvMode) {
            root.removeView(root.findViewById(R.id.activity_debuglayout_list));
            GridView gridView = new GridView(this);
            gridView.setAdapter(adapter);
            gridView.setNumColumns(2);
            gridView.setOnItemClickListener(adapter);
            root.addView(gridView);
        } else {
            ListView listView = (ListView) root.findViewById(R.id.activity_debuglayout_list);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(adapter);
        }
        setContentView(root);
        getToolbar().setTitle("Layout templates");
    }

    @Override
    public final String getScreenName() {
        return "debug_layout";
    }
}
