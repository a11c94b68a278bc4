/*
 * Shows a profile's magazines as a grid of cover tiles, each with its title under the image, and
 * opens a magazine's section when its tile is tapped. newInstance stores the section id and
 * navFrom as arguments. onCreateView builds the grid and an adapter over the shared magazines
 * list, then starts loadMagazines. Each sidebar emission replaces that list with the first group's
 * items, refreshes the adapter and shows the empty message when the list is empty.
 */
package flipboard.gui.section;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.activities.FlipboardFragment;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.model.FeedItem;
import flipboard.model.SidebarGroup;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.util.ActivityUtil;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * The magazines of a profile, as a grid of covers. A cover opens its magazine.
 */
public class MagazineGridFragment extends FlipboardFragment {
    /**
     * Argument keys written by newInstance and read in onCreateView; getArguments is read with no
     * null check, so the fragment must be created through newInstance.
     */
    private static final String EXTRA_SECTION_ID = "extra_section_id";
    private static final String EXTRA_NAV_FROM = "extra_nav_from";

    /**
     * Backs both the adapter and the click handler; it is rewritten only in the sidebar callback,
     * which runs on the main thread.
     */
    private final List<FeedItem> magazines = new ArrayList<>();
    private BaseAdapter adapter;
    private TextView emptyView;

    public static Fragment newInstance(String sectionId, String navFrom) {
        MagazineGridFragment fragment = new MagazineGridFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_SECTION_ID, sectionId);
        args.putString(EXTRA_NAV_FROM, navFrom);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Context context = inflater.getContext();
        final String navFrom = getArguments().getString(EXTRA_NAV_FROM);
        FrameLayout root = new FrameLayout(context);
        GridView grid = new GridView(context);
        // As many 120dp columns as fit, stretched to fill the width, with 8dp between tiles and
        // around the grid.
        grid.setNumColumns(GridView.AUTO_FIT);
        grid.setColumnWidth(AndroidUtil.dpToPx(context, 120));
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        int spacing = AndroidUtil.dpToPx(context, 8);
        grid.setHorizontalSpacing(spacing);
        grid.setVerticalSpacing(spacing);
        grid.setPadding(spacing, spacing, spacing, spacing);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return magazines.size();
            }

            @Override
            public FeedItem getItem(int position) {
                return magazines.get(position);
            }

            @Override
            public long getItemId(int position) {
                // Positions serve as ids, so an id changes whenever the list is replaced.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled tile is reused as it is. A new tile gets child 0, the 150dp-high
                // cover, and child 1, the title limited to two lines. The binding below finds them
                // by those indices, so their order must not change.
                LinearLayout tile = (LinearLayout) convertView;
                if (tile == null) {
                    tile = new LinearLayout(context);
                    tile.setOrientation(LinearLayout.VERTICAL);
                    FLMediaView cover = new FLMediaView(context);
                    cover.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    tile.addView(cover, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AndroidUtil.dpToPx(context, 150)));
                    TextView title = new TextView(context);
                    title.setMaxLines(2);
                    title.setEllipsize(TextUtils.TruncateAt.END);
                    tile.addView(title);
                }
                FeedItem magazine = getItem(position);
                FLMediaView cover = (FLMediaView) tile.getChildAt(0);
                // Reset on every bind, reused tiles included; an image is loaded only for
                // magazines that have one.
                cover.reset();
                if (magazine.hasImage()) {
                    Load.createLoader(context).load(magazine.getImage()).into(cover);
                }
                ((TextView) tile.getChildAt(1)).setText(magazine.title);
                return tile;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                FeedItem magazine = magazines.get(position);
                // The magazine's remote id, title, service and image URL open its section, along
                // with the navFrom taken from the arguments.
                ActivityUtil.openSectionById(context, magazine.remoteid, magazine.title, magazine.service, magazine.imageURL, navFrom);
            }
        });
        root.addView(grid);
        // Lies over the grid and starts hidden, so it appears only after a load comes back with no
        // magazines.
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        emptyView.setText(R.string.empty);
        emptyView.setVisibility(View.GONE);
        root.addView(emptyView);
        // Called last because its callback uses adapter and emptyView, which must already be
        // assigned.
        loadMagazines(getArguments().getString(EXTRA_SECTION_ID));
        return root;
    }

    /**
     * The magazines come from the first sidebar group of the profile section.
     */
    private void loadMagazines(String sectionId) {
        // A section that is not among the user's own is created from the id alone, so its sidebar
        // can still be observed.
        Section section = FlipboardManager.instance.user.findSection(sectionId);
        if (section == null) {
            section = new Section(sectionId, null, null, null, false);
        }
        // Emissions arrive on the main thread, where the adapter and views may be touched, and the
        // stream is composed with the fragment binding.
        section.observeSidebar().observeOn(AndroidSchedulers.mainThread()).compose(BindTransformer.<List<SidebarGroup>>bindFragment(this))
                .subscribe(new Action1<List<SidebarGroup>>() {
                    @Override
                    public void call(List<SidebarGroup> sidebarGroups) {
                        // Each emission replaces the list instead of appending to it. An empty
                        // group list leaves the list empty, which makes the empty message show.
                        magazines.clear();
                        if (!sidebarGroups.isEmpty()) {
                            magazines.addAll(sidebarGroups.get(0).getItems());
                        }
                        adapter.notifyDataSetChanged();
                        emptyView.setVisibility(magazines.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
