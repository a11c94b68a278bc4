/*
 * Renders MagazinePickerFragment's rows list. Each row's getViewType chooses the holder, so the
 * list's content and order come only from that list. Only magazine rows receive data on bind; the
 * header and spacer rows are fixed.
 */
package flipboard.activities;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import flipboard.app.R;
import flipboard.gui.firstrun.PickerList$MagazineRow;
import flipboard.gui.firstrun.TopicPickerMagazineRow;
import flipboard.model.Magazine;

class MagazinePickerFragment$MagazinePickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   final MagazinePickerFragment fragment;

   MagazinePickerFragment$MagazinePickerAdapter(MagazinePickerFragment fragment) {
      this.fragment = fragment;
   }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Type 2 is the header, 3 the blank bottom spacer and 1 a magazine row; any other type
        // yields a null holder.
        if (viewType == 2) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.topic_picker_header_row, parent, false);
            holder = new MagazinePickerFragment$HeaderRowViewHolder(view);
        } else if (viewType == 3) {
            // A plain view sized to the bottom bar height leaves empty space at the end of the
            // list equal to that bar.
            View view = new View(parent.getContext());
            view.setLayoutParams(
                    new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            parent.getResources().getDimensionPixelSize(R.dimen.picker_bottom_bar_height)));
            holder = new MagazinePickerFragment$MagazinePickerAdapter$1(this, view);
        } else if (viewType == 1) {
            TopicPickerMagazineRow magazineRow = (TopicPickerMagazineRow) LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.topic_picker_magazine_row, parent, false);
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) magazineRow.getLayoutParams();
            layoutParams.bottomMargin = parent.getResources().getDimensionPixelSize(R.dimen.magazine_row_bottom_margin);
            holder = new MagazinePickerFragment$MagazineRowViewHolder(this.fragment, magazineRow);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == 1) {
            MagazinePickerFragment$MagazineRowViewHolder rowViewHolder = (MagazinePickerFragment$MagazineRowViewHolder) holder;
            PickerList$MagazineRow magazineRow = (PickerList$MagazineRow) this.fragment.rows.get(position);
            for (Magazine m : magazineRow.magazines) {
                // Records every magazine ID that gets bound. The set drops repeats, so rebinding a
                // row while scrolling does not raise the number_items count that hidePage reports.
                rowViewHolder.fragment.shownMagazineIds.add(m.remoteid);
            }
            // Every row is given the fragment's shared recycleBin.
            rowViewHolder.row.bindRow(magazineRow, rowViewHolder.fragment.recycleBin);
        }
    }

   @Override
   public int getItemCount() {
      return this.fragment.rows.size();
   }

   @Override
   public int getItemViewType(int position) {
      // This delegates to the row, so the fragment's rows list alone decides the types.
      return this.fragment.rows.get(position).getViewType();
   }
}
