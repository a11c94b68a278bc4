/*
 * Renders each row of the avatar source dialog from two parallel lists. items holds the row
 * titles, and images holds, at the same index, either a drawable resource id or an image URL.
 * Integer entries fill avatar_image and hide maki_image, while String entries fill maki_image and
 * hide avatar_image.
 */
package flipboard.activities;

import flipboard.app.R;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.util.Load;

import java.util.List;

class ChooseAvatarActivity$4 extends BaseAdapter {
    final List items;
    final List images;
    final ChooseAvatarActivity activity;

    ChooseAvatarActivity$4(ChooseAvatarActivity chooseavataractivity, List list, List list1) {
        activity = chooseavataractivity;
        items = list;
        images = list1;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, since rows have no other key.
        return (long)i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewgroup) {
        // A new row is inflated on every call; the view argument passed in is not reused.
        LinearLayout linearlayout = (LinearLayout)View.inflate(activity, R.layout.fl_dialog_item_with_avatar, null);
        if (images.get(i) instanceof Integer)
        {
            ImageView imageview = (ImageView)linearlayout.findViewById(R.id.avatar_image);
            imageview.setVisibility(View.VISIBLE);
            imageview.setImageResource(((Integer)images.get(i)).intValue());
            linearlayout.findViewById(R.id.maki_image).setVisibility(View.GONE);
        } else
        if (images.get(i) instanceof String)
        {
            ImageView imageview1 = (ImageView)linearlayout.findViewById(R.id.maki_image);
            imageview1.setVisibility(View.VISIBLE);
            // URL entries are the account profile pictures added by choosePicture, loaded
            // asynchronously and cropped to a circle.
            Load.createLoader(imageview1.getContext()).circleCrop().load((String)images.get(i)).into(imageview1);
            linearlayout.findViewById(R.id.avatar_image).setVisibility(View.GONE);
        }
        ((TextView)linearlayout.findViewById(R.id.textview)).setText((CharSequence)items.get(i));
        return linearlayout;
    }
}
