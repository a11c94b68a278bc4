/*
 * Looks up one feed item by the section and item ids passed as intent extras and shows its string
 * form, re-indented as JSON when it parses, in a selectable monospace text view inside a scroll
 * view built in code.
 */
package flipboard.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import flipboard.model.FeedItem;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Debug screen ("JSONExplorer" in the item debug menu): the JSON of the item "feedItemId" of the
 * section "sectionId", indented for reading.
 */
public class JsonExplorerActivity extends FlipboardActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Section section = flipboardManager.user.findSection(getIntent().getStringExtra("sectionId"));
        String feedItemId = getIntent().getStringExtra("feedItemId");
        // A missing section and a missing item both lead to the "No item" message; if the extra
        // itself is absent, string concatenation shows the id as "null".
        FeedItem item = section != null ? section.findItem(feedItemId) : null;
        String text;
        if (item == null) {
            text = "No item " + feedItemId;
        } else {
            text = item.toString();
            try {
                // toString(2) indents each nesting level by two spaces, and the parse only
                // succeeds when the item's string form is one whole JSON object.
                text = new JSONObject(text).toString(2);
            } catch (JSONException e) {
                // shown as it is
            }
        }

        TextView textView = new TextView(this);
        textView.setTypeface(Typeface.MONOSPACE);
        textView.setTextIsSelectable(true);
        int padding = AndroidUtil.dpToPx(this, 8);
        textView.setPadding(padding, padding, padding, padding);
        textView.setText(text);
        // The scroll view is needed because a long item's JSON runs far past one screen.
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(textView);
        setContentView(scrollView);
    }

    @Override
    public String getScreenName() {
        return "json_explorer";
    }
}
