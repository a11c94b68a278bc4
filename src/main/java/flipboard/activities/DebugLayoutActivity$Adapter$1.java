/*
 * Shows one section page template as readable text on a dark background; the list adapter creates
 * it on an item click and swaps it in for the whole content view.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.SectionPageTemplate;
import flipboard.toolbox.JavaUtil;

class DebugLayoutActivity$Adapter$1 extends FlipboardFragment {
    final DebugLayoutActivity$Adapter adapter;
    final SectionPageTemplate template;

    DebugLayoutActivity$Adapter$1(DebugLayoutActivity$Adapter debugLayoutActivityAdapter, SectionPageTemplate sectionPageTemplate) {
        adapter = debugLayoutActivityAdapter;
        template = sectionPageTemplate;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        FLStaticTextView textView = new FLStaticTextView(layoutInflater.getContext());
        textView.setBackgroundResource(R.color.background_dark);
        // All of the shown text comes from JavaUtil.toReadableString on the template captured at
        // construction.
        textView.setText(JavaUtil.toReadableString(template));
        return textView;
    }
}
