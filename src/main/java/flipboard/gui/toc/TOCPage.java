/*
 * Builds one TOC page entirely in code: a vertical stack of a header row over a weighted grid of
 * section tiles, with a drop-down panel layered on top of both in the FrameLayout. Tile taps go
 * through openSection, which opens either the section or a service login. The panel button, the
 * two panel buttons and a tap on the page call back into TOCView and TOCActivity. TOCView keeps
 * the open-panel state and drives setRefreshing and setPanelVisible, so the page itself only
 * switches the visibility and alpha of the views it built.
 */
package flipboard.gui.toc;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import flipboard.activities.ServiceLoginActivity;
import flipboard.activities.TOCActivity;
import flipboard.app.R;
import flipboard.gui.personal.TocGridTile;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.util.ActivityUtil;

import java.util.List;

/**
 * One page of the tablet TOC: a header with the app name, a refresh spinner and a button for the
 * panel, and a grid of section tiles below it. The panel drops down under the header with the
 * content guide and account buttons. Built only in code by TOCView.
 */
@SuppressLint("ViewConstructor")
public class TOCPage extends FrameLayout {
    /**
     * TOCView multiplies COLUMNS by ROWS to get how many sections go on one page, so changing
     * either one changes how the sections are split into pages.
     */
    static final int COLUMNS = 2;
    static final int ROWS = 3;
    /**
     * The tile backgrounds cycle through these four by the section's position in the whole list,
     * not its position on this page.
     */
    private static final int[] TILE_DRAWABLES = {R.drawable.toc_tile_bg_0, R.drawable.toc_tile_bg_1, R.drawable.toc_tile_bg_2, R.drawable.toc_tile_bg_3};

    private final List<Section> sections;
    /**
     * tiles holds one tile per section, at the section's own index, and setOnline reads every
     * entry. TOCView passes at most ROWS x COLUMNS sections, so every index gets a tile in the
     * grid loop.
     */
    private final TocGridTile[] tiles;
    private final ProgressBar refreshIndicator;
    private final View panel;

    TOCPage(final TOCView tocView, final TOCActivity activity, List<Section> sections, int firstIndex) {
        super(activity);
        this.sections = sections;
        // 4dp converted to pixels is the unit for all padding, margins and the spinner size below.
        // For example, at a display density of 2.0, spacing is 8px and the spinner is 48px square.
        int spacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        setBackgroundColor(Color.WHITE);

        LinearLayout content = new LinearLayout(activity);
        content.setOrientation(LinearLayout.VERTICAL);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        LinearLayout header = new LinearLayout(activity);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.setGravity(Gravity.CENTER_VERTICAL);
        header.setPadding(spacing * 4, spacing, spacing * 2, spacing);
        TextView title = new TextView(activity);
        title.setText(FlipboardManager.getAppName());
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
        title.setTypeface(FlipboardManager.instance.typeface);
        // Zero width with weight 1 lets the title take all the width the spinner and button leave,
        // which pushes those two to the right edge.
        header.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        refreshIndicator = new ProgressBar(activity);
        refreshIndicator.setIndeterminate(true);
        // The spinner starts hidden and is shown only through setRefreshing(true).
        refreshIndicator.setVisibility(GONE);
        int indicatorSize = spacing * 6;
        header.addView(refreshIndicator, new LinearLayout.LayoutParams(indicatorSize, indicatorSize));
        Button panelButton = new Button(activity);
        panelButton.setText("\u22ee");
        panelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The open state lives in TOCView, not in the page. A tap while any page's panel
                // is open closes that panel, even when it belongs to another page.
                if (tocView.isPanelOpen()) {
                    tocView.closePanel();
                } else {
                    tocView.openPanel(TOCPage.this);
                }
            }
        });
        header.addView(panelButton, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // The grid always has ROWS x COLUMNS cells, so the last page's tiles keep the same size.
        tiles = new TocGridTile[sections.size()];
        LinearLayout grid = new LinearLayout(activity);
        grid.setOrientation(LinearLayout.VERTICAL);
        grid.setPadding(spacing, spacing, spacing, spacing);
        for (int row = 0; row < ROWS; row++) {
            LinearLayout rowView = new LinearLayout(activity);
            rowView.setOrientation(LinearLayout.HORIZONTAL);
            for (int column = 0; column < COLUMNS; column++) {
                // i is the row-major index into this page's sections. For example, row 1, column 0
                // gives 1 * 2 + 0 = 2, the third section.
                int i = row * COLUMNS + column;
                View cell;
                if (i < sections.size()) {
                    final Section section = sections.get(i);
                    TocGridTile tile = new TocGridTile(activity);
                    // Adding firstIndex keeps the colour cycle going across pages. For example, on
                    // a page starting at 6, i = 1 gives (6 + 1) % 4 = 3, so the tile uses
                    // toc_tile_bg_3.
                    tile.tileDrawable = TILE_DRAWABLES[(firstIndex + i) % TILE_DRAWABLES.length];
                    tile.setSection(section);
                    tile.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            openSection(activity, section);
                        }
                    });
                    tiles[i] = tile;
                    cell = tile;
                } else {
                    // A blank view takes the place of a missing section, so it claims the same
                    // weight a tile would.
                    cell = new View(activity);
                }
                // Zero width with weight 1 splits each row evenly between the COLUMNS cells,
                // whether each cell holds a tile or the blank view.
                LinearLayout.LayoutParams cellParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
                cellParams.setMargins(spacing, spacing, spacing, spacing);
                rowView.addView(cell, cellParams);
            }
            // Zero height with weight 1 gives each of the ROWS rows an equal share of the grid's
            // height.
            grid.addView(rowView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // The grid takes all the height left under the header.
        content.addView(grid, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout panelView = new LinearLayout(activity);
        panelView.setOrientation(LinearLayout.VERTICAL);
        panelView.setBackgroundColor(getResources().getColor(R.color.background_light));
        panelView.setPadding(spacing * 4, spacing * 2, spacing * 4, spacing * 2);
        // Taps on the panel stay on it rather than reaching the page.
        panelView.setClickable(true);
        Button contentGuide = new Button(activity);
        contentGuide.setText("Content guide");
        contentGuide.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The panel is closed before handing off to the activity, so it is not still
                // showing on return.
                tocView.closePanel();
                activity.openContentDrawer(v);
            }
        });
        panelView.addView(contentGuide, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        Button account = new Button(activity);
        account.setText("Accounts");
        account.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                tocView.closePanel();
                activity.onAccountClicked(v);
            }
        });
        panelView.addView(account, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // The panel starts hidden; TOCView.openPanel shows it through setPanelVisible.
        panelView.setVisibility(GONE);
        panel = panelView;
        LayoutParams panelParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        // The offset is 6 x spacing for the spinner plus 2 x spacing for the header's top and
        // bottom padding, which is 32dp, so the panel drops down just under the header row.
        panelParams.topMargin = indicatorSize + spacing * 2;
        // The panel is added after content, so it draws over the grid.
        addView(panel, panelParams);

        // A tap on the page itself goes to the activity, which closes an open panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onPageClicked(v);
            }
        });
    }

    /**
     * A placeholder section (a service not signed in yet) opens that service's login instead.
     */
    static void openSection(TOCActivity activity, Section section) {
        if (section.isPlaceHolder()) {
            Intent intent = new Intent(activity, ServiceLoginActivity.class);
            intent.putExtra("service", section.getService());
            intent.putExtra("extra_usage_login_opened_from", "usageSocialLoginOriginSocialPane");
            activity.startActivity(intent);
        } else {
            // "toc" is passed to ActivityUtil as the place the section was opened from.
            ActivityUtil.openSection(activity, section, "toc");
        }
    }

    public List<Section> getSections() {
        return sections;
    }

    /**
     * Offline, the tiles of sections with nothing loaded to read are dimmed.
     */
    public void setOnline(boolean online) {
        for (int i = 0; i < tiles.length; i++) {
            // A tile is dimmed only when the app is offline and its section has no items. For
            // example, with online false and hasItems() false, the alpha is 0.4; in every other
            // case it is 1.
            tiles[i].setAlpha(online || sections.get(i).hasItems() ? 1f : 0.4f);
        }
    }

    void setRefreshing(boolean refreshing) {
        refreshIndicator.setVisibility(refreshing ? VISIBLE : GONE);
    }

    void setPanelVisible(boolean visible) {
        panel.setVisibility(visible ? VISIBLE : GONE);
    }
}
