/*
 * Supplies the daydream settings list with two fixed rows: a header at position 0 and, at position
 * 1, the update setting. The setting row's subtitle is the label for the activity's current
 * updateType. getView reads updateType and itemLabelIds from the activity, so notifyDataSetChanged
 * after a change redraws the label.
 */
package flipboard.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import flipboard.app.R;
import flipboard.gui.FLTextIntf;

class FlipboardDreamSettings$Adapter extends BaseAdapter {
    final FlipboardDreamSettings settings;

    @Override
    public int getCount() {
        return 2;
    }

    @Override
    public Object getItem(int position) {
        // Rows carry no data object; click handling uses the position alone.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // The two rows use separate view types, so ListView never hands a recycled header to the
        // item row or the other way round.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0) {
            if (convertView == null) {
                convertView = settings.getLayoutInflater().inflate(R.layout.flipboard_dream_settings_list_header, parent, false);
            }

            FLTextIntf summary = (FLTextIntf) convertView.findViewById(R.id.list_item_two_col_section_subtitle);
            summary.setText("");
        } else if (position == 1) {

            convertView = settings.getLayoutInflater().inflate(R.layout.flipboard_dream_settings_list_item, parent, false);
            FLTextIntf title = (FLTextIntf) convertView.findViewById(R.id.flipboard_dream_settings_list_item_title);
            FLTextIntf description = (FLTextIntf) convertView.findViewById(R.id.flipboard_dream_settings_list_item_subtitle);
            title.setText(settings.getResources().getString(R.string.daydream_update_title));
            // The label index is updateType's ordinal, so itemLabelIds must follow the enum order;
            // for example, ordinal 1 shows daydream_update_label_1.
            description.setText(settings.getResources().getString(this.settings.itemLabelIds[settings.updateType.ordinal()]));
            description.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    FlipboardDreamSettings$Adapter(FlipboardDreamSettings settings) {
        this.settings = settings;
    }
}
