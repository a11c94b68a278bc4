package flipboard.gui.section.component;

import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.model.Magazine;
import flipboard.service.Flap$TypedResultObserver;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

/**
 * Supplies FLDynamicGridView with tiles for the items of MagazineGridComponent, which are
 * magazines plus at most one create-new tile. It decides each tile's type and whether it can be
 * dragged, and it builds or recycles tile views and leaves the binding to the component. Taps
 * toggle selection and are reported through the component's listener, and drag moves are sent to
 * FlipboardManager. Shared state lives on the component: editable, selectionMode, selectedMagazine
 * and the tints.
 */
class MagazineGridComponent$MagazineTileViewAdapter implements FLDynamicGridView.ViewAdapter {
        final MagazineGridComponent component;

        MagazineGridComponent$MagazineTileViewAdapter(MagazineGridComponent magazineGridComponent) {
            component = magazineGridComponent;
        }

        @Override
        public final int getViewTypeCount() {
            // Type 0 is a magazine tile and type 1 is the create-new tile; getView and onItemClick
            // both switch on these values.
            return 2;
        }

        @Override
        public final int getItemViewType(Object item) {
            if (item instanceof MagazineGridComponent$CreateNewMagazineTile) {
                return 1;
            }
            return 0;
        }

        @Override
        public final boolean isDraggable(Object magazine) {
            // A tile can be dragged only if it is a real magazine in an editable grid and the
            // signed-in user is its author. The create-new tile and dummy magazines never move.
            if (getItemViewType(magazine) != 0 || !component.editable) {
                return false;
            }
            Magazine magazine1 = (Magazine) magazine;
            if (magazine1.isDummyMagazine) {
                return false;
            }
            String id = magazine1.author.userid;
            // Compares the author's userid with the current user's uid, e.g. a followed magazine
            // by another author returns false.
            return FlipboardManager.instance.user.uid.equals(id);
        }

        @Override
        public final View getView(int position, Object item, View convertView, ViewGroup parent) {
            View tileView;
            switch (getItemViewType(item)) {
                case 1:
                    if (convertView == null) {
                        tileView = View.inflate(parent.getContext(), R.layout.magazine_new_tile, null);
                        // Tile size follows the grid's current column width and is set only when
                        // the view is first inflated; recycled views keep the size they had.
                        tileView.setLayoutParams(component.createTileLayoutParams());
                    } else {
                        tileView = convertView;
                    }
                    break;

                default:
                case 0:
                    MagazineGridComponent$MagazineTileHolder holder;
                    if (convertView == null) {
                        tileView = View.inflate(parent.getContext(), R.layout.magazine_display_tile, null);
                        holder = new MagazineGridComponent$MagazineTileHolder(component);
                        ButterKnife.bind(holder, tileView);
                        tileView.setLayoutParams(component.createTileLayoutParams());
                        // The holder is stored as the view's tag, and that tag is how a recycled
                        // view finds its holder below.
                        tileView.setTag(holder);
                    } else {
                        tileView = convertView;
                        holder = (MagazineGridComponent$MagazineTileHolder) convertView.getTag();

                        // A recycled tile is first reset to a blank, unselected state. bindTile
                        // sets the icon and type label only for private or followed magazines and
                        // tints only when selection is on, so anything not cleared here would
                        // carry over.
                        holder.imageView.reset();
                        holder.titleTextView.setText("");
                        holder.icon.setImageResource(0);
                        holder.icon.setVisibility(View.GONE);
                        holder.typeTextView.setVisibility(View.GONE);
                        AndroidUtil.setTint(holder.imageView, holder.magazineGridService.unselectedTint);
                    }
                    component.bindTile((Magazine) item, holder);
                    break;
            }
            return tileView;
        }

        @Override
        public final void onItemClick(Object item, View view) {
            // With no listener set, a tap does nothing at all, not even toggle selection.
            if (component.selectionListener != null) {
                if (getItemViewType(item) == 1) {
                    component.selectionListener.onCreateNewMagazine();
                } else if (item instanceof Magazine) {
                    Magazine magazine = (Magazine) item;
                    // Each tap toggles the tapped magazine. In SINGLE mode the previously selected
                    // magazine is also cleared, e.g. tapping A then B leaves only B selected.
                    // Tapping A twice leaves A deselected but still recorded as selectedMagazine.
                    magazine.isSelected = !magazine.isSelected;
                    if (component.selectionMode == MagazineGridComponent$SelectionMode.SINGLE) {
                        if (component.selectedMagazine != null && component.selectedMagazine != magazine) {
                            component.selectedMagazine.isSelected = false;
                        }
                        component.selectedMagazine = magazine;
                    }
                    // Redraws every tile so both the old and the new selection tints are
                    // refreshed.
                    component.gridView.adapter.notifyDataSetChanged();
                    component.selectionListener.onMagazineSelected(magazine);
                }
            }
        }

        @Override
        public final void onItemMoved(int originalIndex, Object originalItem, int newIndex, Object newItem) {
            // The move is described by magazineTarget strings: the moved magazine's own, and
            // newItem's as the one to place it after.
            String newMagName = ((Magazine) originalItem).magazineTarget;
            // Dropping at the top passes a null after-name. Neither outcome of the move updates
            // the grid.
            String newAfterName = newItem == null ? null : ((Magazine) newItem).magazineTarget;

            FlipboardManager.instance.moveMagazine(FlipboardManager.instance.user, newMagName, newAfterName, new Flap$TypedResultObserver() {
                @Override
                public final void onSuccess(Object result) {

                }

                @Override
                public final void onFailure(String message) {

                }
            });
        }
    }
