/*
 * Lays out first-run category tiles in a fixed grid whose shape depends on screen size and
 * orientation, and styles a tile as selected or not. The constructor picks the tile counts and
 * builds the shared greyscale filter. onMeasure gives every child one equal cell, and onLayout
 * places the cells line by line, centred. In this class, rows is the number of tiles across and
 * columns the number of tiles down.
 */
package flipboard.gui.firstrun;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.model.FirstRunSection;

public class SelectCategoriesGrid extends ViewGroup {
    private int columns;
    private int rows;
    private int spacing;

    // greyscale color filter used to dim photos in unselected tiles
    private static ColorMatrixColorFilter grayFilter;

    public boolean compact = false;

    public SelectCategoriesGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Removes all colour, then scales alpha to 0.4, so unselected photos appear grey at 40
        // percent opacity.
        ColorMatrix desaturate = new ColorMatrix();
        desaturate.setSaturation(0.0f); // remove color
        ColorMatrix brightScale = new ColorMatrix();
        brightScale.setScale(1.0f, 1.0f, 1.0f, .4f);
        desaturate.postConcat(brightScale);
        // The filter is static and rebuilt by each new grid, so the static updateSelectionState
        // can use it once a grid exists.
        grayFilter = new ColorMatrixColorFilter(desaturate);
        // Screens under 600dp smallest width get 3 tiles across by 6 down and set compact; wider
        // screens get 6 across by 3 down in landscape and 4 across by 5 down otherwise.
        if (context.getResources().getConfiguration().smallestScreenWidthDp < 600) {
            columns = 6;
            rows = 3;
            this.compact = true;
        } else if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            columns = 3;
            rows = 6;
        } else {
            columns = 5;
            rows = 4;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void updateSelectionState(Context context, View tile, FLStaticTextView tileLabel, FirstRunSection section, boolean selected) {
        // Hide/show check mark, set label color
        Resources r = context.getResources();
        ImageView check = ((ImageView) tile.findViewById(R.id.check_mark));
        if (selected) {
            check.setImageResource(R.drawable.check_circle);
            tileLabel.setTextColor(r.getColor(R.color.first_run_tag_text));
        } else {
            check.setImageDrawable(null);
            tileLabel.setTextColor(r.getColor(R.color.grey_semi_transparent));
        }

        // Desaturate photo if not selected
        ImageView photo = (((ImageView) tile.findViewById(R.id.tile_photo)));
        String imageResourceName = null;
        if (section.selectedImageName != null) {
            // Turns a file name into a drawable resource name: hyphens become underscores and the
            // last four characters are cut, so a-b.png becomes a_b.
            imageResourceName = section.selectedImageName.replaceAll("-", "_");
            imageResourceName = imageResourceName.substring(0, imageResourceName.length() - 4);
        }
        if (imageResourceName != null) {
            View photoOverlay = tile.findViewById(R.id.photo_overlay);
            if (selected) {
                // On API 16 and below the filtered photo uses a software layer, and selecting it
                // sets it back to no layer.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
                    photo.setLayerType(View.LAYER_TYPE_NONE, null);
                }
                photo.setColorFilter(null);
                photoOverlay.setBackgroundResource(R.drawable.tile_photo_overlay);
            } else {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN){
                    photo.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
                photo.setColorFilter(grayFilter);
                photoOverlay.setBackgroundResource(R.drawable.tile_photo_overlay_unselected);
            }
            // Looks the drawable up by name in this app's package and sets it for both the
            // selected and the unselected state.
            photo.setImageResource(context.getResources().getIdentifier(imageResourceName, "drawable",  context.getPackageName()));
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        spacing = getResources().getDimensionPixelSize(R.dimen.tile_spacing);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        int count = getChildCount();
        // Width is shared by rows tiles across and height by columns tiles down, after the gaps
        // are taken off. Compact example: width 1000 with spacing 10 and rows 3 gives (1000-20)/3
        // = 326, and height 1800 with columns 6 gives (1800-50)/6 = 291.
        int col = (width - (spacing * (rows - 1))) / rows;
        int row = (height - (spacing * (columns - 1))) / columns;

        int colSpec = MeasureSpec.makeMeasureSpec(col, MeasureSpec.EXACTLY);
        int rowSpec = MeasureSpec.makeMeasureSpec(row, MeasureSpec.EXACTLY);

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            child.measure(colSpec, rowSpec);
        }
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();
        // With no children there is no first child to size the grid from.
        if (count == 0) {
            return;
        }

        // Center tiles in grid
        int gridWidth = rows * getChildAt(0).getMeasuredWidth() + spacing * (rows - 1);
        int gridLeft = (r - l - gridWidth) / 2;
        int gridHeight = columns * getChildAt(0).getMeasuredHeight() + spacing * (columns - 1);
        int gridTop = (b - t - gridHeight) / 2;


        for (int i=0; i < count; i++) {
            int column = i % rows;
            int row = i / rows;

            int childLeft = gridLeft + column * (getChildAt(i).getMeasuredWidth() + spacing);
            int childTop = gridTop + row * (getChildAt(i).getMeasuredHeight() + spacing);
            int childRight = childLeft + getChildAt(i).getMeasuredWidth();
            int childBottom = childTop + getChildAt(i).getMeasuredHeight();

            getChildAt(i).layout(childLeft, childTop, childRight, childBottom);
        }
    }
}
