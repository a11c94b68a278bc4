/*
 * Supplies the debug screen's list or grid with the templates in
 * FlipboardApplication.instance.matchingTemplates, one row per template. getView builds each row
 * from scratch: name and description lines above a row of previews drawn by
 * DebugLayoutActivity$DebugTemplateView. The adapter also handles item clicks, replacing the
 * activity's content with a fragment that shows the clicked template as text. Position, item id
 * and list index are the same number throughout.
 */
package flipboard.activities;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.SectionPageTemplate;

import java.util.List;

class DebugLayoutActivity$Adapter extends BaseAdapter implements AdapterView.OnItemClickListener {
    final DebugLayoutActivity activity;
    /**
     * The list reference is read once when the adapter is built, and getCount and getTemplate both
     * use it, so a position outside its size throws from List.get.
     */
    List<SectionPageTemplate> templates = FlipboardApplication.instance.matchingTemplates;

    DebugLayoutActivity$Adapter(DebugLayoutActivity debugLayoutActivity) {
        activity = debugLayoutActivity;
    }

    @Override
    public Object getItem(int i) {
        return getTemplate(i);
    }

    @Override
    public int getCount() {
        return templates.size();
    }

    private SectionPageTemplate getTemplate(int i) {
        return templates.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        final SectionPageTemplate template = getTemplate(i);
        LinearLayout linearLayout = new LinearLayout(activity);
        // Orientation 1 is vertical, so the name, the description and the preview row stack from
        // top to bottom.
        linearLayout.setOrientation(1);
        int dimensionPixelSize = activity.getResources().getDimensionPixelSize(R.dimen.item_padding_bottom);
        linearLayout.setPadding(dimensionPixelSize, dimensionPixelSize, dimensionPixelSize, dimensionPixelSize);
        FLStaticTextView textView = new FLStaticTextView(activity);
        textView.setText("Name: " + template.name);
        linearLayout.addView(textView);
        textView = new FLStaticTextView(activity);
        textView.setText("Description: " + template.description);
        linearLayout.addView(textView);
        LinearLayout previewRow = new LinearLayout(activity);
        // Orientation 0 is horizontal, which puts the portrait and landscape previews side by
        // side.
        previewRow.setOrientation(0);
        previewRow.setGravity(Gravity.CENTER_VERTICAL);
        // Weights 10 and 15 give the portrait preview two fifths of a TV row and the landscape one
        // three fifths. Outside TV mode the single preview fills the row.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2, 10.0f);
        // The true flag makes this first preview the portrait one. A width of 0 with a weight lets
        // the weights alone divide the row.
        previewRow.addView(new DebugLayoutActivity$DebugTemplateView(activity, activity, template, true), layoutParams);
        if (FlipboardApplication.instance.tvMode) {
            layoutParams = new LinearLayout.LayoutParams(0, -2, 15.0f);
            layoutParams.leftMargin = activity.margin;
            previewRow.addView(new DebugLayoutActivity$DebugTemplateView(activity, activity, template, false), layoutParams);
        }
        linearLayout.addView(previewRow);
        return linearLayout;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        // Replaces everything under android.R.id.content with the text fragment. There is no
        // addToBackStack call, so the list is swapped out rather than covered.
        activity.getSupportFragmentManager().beginTransaction().replace(android.R.id.content, new DebugLayoutActivity$Adapter$1(this, getTemplate(i))).commit();
    }
}
