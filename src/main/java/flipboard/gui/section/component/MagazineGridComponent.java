/*
 * Drives a magazine grid. setMagazines turns a magazine list into the grid's items, adding default
 * tiles and a create-new tile when the grid is editable.
 * MagazineGridComponent$MagazineTileViewAdapter asks this class for tile sizes and calls bindTile
 * to fill each tile. The adapter and the tile holders read the editable flag, selection mode,
 * selected magazine and tint colors held here, so setMagazines should run before tiles are drawn.
 */
package flipboard.gui.section.component;

import android.view.View;
import android.widget.AbsListView;

import butterknife.ButterKnife;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.model.Magazine;
import flipboard.service.FlipboardManager;
import flipboard.service.Section$MagazineVisibility;
import flipboard.util.Load;
import flipboard.util.Load$Loader;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MagazineGridComponent {
    /**
     * Filled by the view binder in the constructor and used as the image tint for selected and
     * unselected tiles.
     */
    int selectedTint;
    int unselectedTint;

    /**
     * The last magazine tapped in SINGLE mode, kept so its selection can be cleared when another
     * magazine is tapped.
     */
    Magazine selectedMagazine;

    public final FLDynamicGridView gridView;

    public MagazineGridComponent(FLDynamicGridView gridTileView) {
        // Only binds the tint colors from resources; no views are looked up.
        ButterKnife.bind(this, gridTileView);

        gridView = gridTileView;
        gridView.setViewAdapter(new MagazineGridComponent$MagazineTileViewAdapter(this));
    }

    MagazineGridComponent$SelectionMode selectionMode = MagazineGridComponent$SelectionMode.DISABLED;

    boolean editable;

    /**
     * Remote ids of every magazine bound to a tile; entries are only ever added.
     */
    private final Set<String> seenRemoteIds = new HashSet<>();

    /**
     * Populates this component with the given set of magazines.
     *
     * @param magazines the magazines to populate the grid.
     * @param editable  whether this grid should contain special tile for editing and create new magazines.
     */
    public final void setMagazines(List<? extends Magazine> magazines, boolean editable, MagazineGridComponent$SelectionMode selectionMode) {
        this.selectionMode = selectionMode;
        this.editable = editable;
        List<Object> arrayList;
        // An editable grid always ends with a create-new tile, e.g. three magazines give four
        // items. A null or empty list gives the public and private default tiles plus create-new,
        // which makes three items.
        if (editable) {
            // With no magazines, show the default public and private magazine tiles.
            if (magazines == null || magazines.isEmpty()) {
                arrayList = new ArrayList<>(3);
                arrayList.add(new Magazine(FlipboardApplication.instance.getString(R.string.title_section_public_magazines), Section$MagazineVisibility.publicMagazine, R.drawable.category_shared_border, null));
                arrayList.add(new Magazine(FlipboardApplication.instance.getString(R.string.title_section_private_magazines), Section$MagazineVisibility.privateMagazine, R.drawable.category_readinglist_border, null));
            } else {
                arrayList = new ArrayList<>(magazines.size() + 1);
                arrayList.addAll(magazines);
            }
            arrayList.add(new MagazineGridComponent$CreateNewMagazineTile());
        } else {
            // When the grid is not editable, the items are the magazines as given, with no extra
            // tiles.
            arrayList = new ArrayList<>(magazines.size());
            arrayList.addAll(magazines);
        }
        gridView.setItems(arrayList);
    }

    public MagazineGridComponent$OnMagazineSelectedListener selectionListener;

    /**
     * Creates layout params for a tile view, depends on the current column width.
     */
    final AbsListView.LayoutParams createTileLayoutParams() {
        int columnWidth = gridView.getColumnWidthSafe();
        // Height is the width divided by 0.8, which makes a 4:5 tile, e.g. a 200 px column gives a
        // 250 px tile.
        return new AbsListView.LayoutParams(columnWidth, (int) (columnWidth / 0.8f));
    }

    final void bindTile(Magazine magazine, MagazineGridComponent$MagazineTileHolder holder) {
        seenRemoteIds.add(magazine.remoteid);

        // A dummy magazine shows its built-in drawable. Any other magazine loads a remote image
        // over a placeholder color and falls back to the configured default image when it has no
        // image or its URL is not valid.
        if (magazine.isDummyMagazine) {
            holder.imageView.setImageResource(magazine.defaultMagazineDrawableId);
        } else {
            Load$Loader loader = Load.createLoader(holder.imageView.getContext())
                    .placeholder(R.color.flip_ui_off);
            if (magazine.image == null || !magazine.image.hasValidUrl()) {
                loader.load(FlipboardManager.instance.getConfig().DefaultMagazineImageURLString)
                        .into(holder.imageView);
            } else {
                loader.load(magazine.image)
                        .into(holder.imageView);
            }
        }

        holder.titleTextView.setText(magazine.title);

        String userId = FlipboardManager.instance.user.uid;

        // Labels appear only in editable grids. A private magazine gets the private icon and
        // label. Otherwise, a magazine by another author gets the following icon and label, and
        // the user's own public magazine gets neither.
        if (editable) {
            if (!magazine.isMagazineVisible()) {
                holder.icon.setImageResource(R.drawable.add_maglist_private_icon);
                holder.icon.setVisibility(View.VISIBLE);
                holder.typeTextView.setText(R.string.magazine_type_private);
                holder.typeTextView.setVisibility(View.VISIBLE);
            } else if (magazine.author != null && !magazine.author.userid.equals(userId)) {
                holder.icon.setImageResource(R.drawable.add_maglist_follow_icon);
                holder.icon.setVisibility(View.VISIBLE);
                holder.typeTextView.setText(R.string.magazine_type_following);
                holder.typeTextView.setVisibility(View.VISIBLE);
            }
        }

        // With selection disabled the tint is not touched here, so it stays as getView left it.
        if (selectionMode != MagazineGridComponent$SelectionMode.DISABLED) {
            holder.setSelected(magazine.isSelected);
        }
    }
}
