/*
 * Supplies FLDynamicGridView with tiles for the user's sections and handles drops and taps. Items
 * are Sections, and the synthetic topic-picker section, present only when topicPicker is set, gets
 * its own non-draggable tile type. A drop deletes the source section when trashHovered is set and
 * otherwise moves it within the user's list, with grid positions offset by one. A tap opens a
 * login screen, the section, or the topic picker.
 */
package flipboard.gui.personal;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import flipboard.activities.ContentDrawerActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.gui.FLDynamicGridView;
import flipboard.service.FlipboardManager;
import flipboard.service.FlipboardManager.RootScreenStyle;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.util.ActivityUtil;

class TocGridFragment$TocViewAdapter implements FLDynamicGridView.ViewAdapter {
    /**
     * Tile backgrounds cycle by position modulo 4; for example, position 6 gives index 2, which
     * holds toc_tile_bg_3.
     */
    public final int[] tileColors;
    final TocGridFragment fragment;

    TocGridFragment$TocViewAdapter(TocGridFragment fragment) {
        this.fragment = fragment;
        this.tileColors = new int[]{R.drawable.toc_tile_bg_0, R.drawable.toc_tile_bg_1, R.drawable.toc_tile_bg_3, R.drawable.toc_tile_bg_2};
    }

    @Override
    public final int getColumnCount() {
        return this.fragment.topicPicker ? 2 : 1;
    }

    @Override
    public final int getItemViewType(Object item) {
        // Type 1 is only the synthetic picker tile, and only when topicPicker is on; every other
        // item is type 0, a normal section tile.
        int i = 1;
        if (this.fragment.topicPicker) {
            Section section = (Section) item;
            if (!(section.tocSection.remoteid != null && section.tocSection.remoteid.equals("synthetic/topicPicker"))) {
                i = 0;
            }
        } else {
            i = 0;
        }
        return i;
    }

    @Override
    public final View getView(int position, Object item, View reusableView, ViewGroup parent) {
        Section section = (Section) item;
        if (getItemViewType(item) == 1) {
            if (reusableView == null) {
                reusableView = View.inflate(this.fragment.getActivity(), R.layout.toc_grid_picker_tile, null);
            }
        } else {
            TocGridTile tgt;
            if (reusableView == null) {
                tgt = (TocGridTile) View.inflate(this.fragment.getActivity(), R.layout.toc_grid_tile, null);
            } else {
                tgt = (TocGridTile) reusableView;
                // A recycled tile's image is reset before setSection binds the new section, so the
                // old image does not linger.
                tgt.image.reset();
            }
            tgt.tileDrawable = this.tileColors[position % this.tileColors.length];
            tgt.setSection(section);
            reusableView = tgt;
        }
        return reusableView;
    }

    @Override
    public final boolean isDraggable(Object item) {
        // Only normal tiles can be dragged, so the picker tile stays at the end, where
        // updateSections appended it.
        return getItemViewType(item) == 0;
    }

    @Override
    public final void onItemMoved(int from, Object item, int to, Object toItem) {
        // Each drop slides the trash button left by its own width and schedules
        // TocGridFragment$TocViewAdapter$1 to run one second later.
        this.fragment.trashButton.animate().translationX(-this.fragment.trashButton.getWidth()).setDuration(225L);
        FlipboardManager.instance.postDelayed(1000L, new TocGridFragment$TocViewAdapter$1(this));
        if (this.fragment.trashHovered) {
            User user = FlipboardManager.instance.user;
            // + 1 skips the first section, which the grid does not show
            if (from + 1 < user.sections.size()) {
                // The bounds check skips removal when from + 1 is past the user's list, and
                // trashHovered is then cleared so the next drop defaults to a move.
                user.removeSection(user.sections.get(from + 1));
            }
            this.fragment.trashHovered = false;
        } else {
            // Both indexes shift by one; for example, moving grid tile 0 to 2 moves user.sections
            // index 1 to 3.
            FlipboardManager.instance.user.moveSection(from + 1, to + 1, false);
        }
    }

    @Override
    public final void onItemClick(Object item, View view) {
        if (this.fragment.getActivity() != null) {
            Section section = (Section) item;
            // Placeholder sections open the service login screen for that section's service.
            if (section.meta.isPlaceHolder) {
                Intent i = new Intent(this.fragment.getActivity(), ServiceLoginActivity.class);
                i.putExtra("service", section.getService());
                i.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialPane");
                this.fragment.startActivity(i);
            } else if (section.tocSection.remoteid == null || !section.tocSection.remoteid.equals("synthetic/topicPicker")) {
                // Real sections open according to the root screen style: as an activity in TAB
                // style, or inside the host in TOC style, which requires the host to be a
                // ContentDrawerActivity. Any other style does nothing.
                FlipboardManager.RootScreenStyle style = FlipboardManager.getRootScreenStyle();
                if (style == FlipboardManager.RootScreenStyle.TAB) {
                    ActivityUtil.openSection(this.fragment.getActivity(), section, "toc");
                } else if (style == FlipboardManager.RootScreenStyle.TOC) {
                    ((ContentDrawerActivity) this.fragment.getActivity()).openSection(section, "contentGuide");
                }
            } else {
                // The only case left is the synthetic topic-picker tile.
                ActivityUtil.openInAppPicker(this.fragment.getActivity(), true, "toc_all");
            }
        }
    }
}
