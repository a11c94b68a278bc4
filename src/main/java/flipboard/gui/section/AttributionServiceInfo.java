/*
 * Shows the name and icon of the service an item came from, looked up in the service configuration
 * that FlipboardManager holds, with an optional caret that opens the item's menu. The constructor
 * builds the row of icon, name and caret in code. setItem fills the row and decides whether it is
 * drawn over the item's picture, which callers read through isOverlay. A caret tap reaches
 * onClick, which uses the section and item stored by setItem.
 */
package flipboard.gui.section;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.ColorFilterUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;

/**
 * The row naming where an item comes from: the service's icon and name, and a caret that opens
 * the item's options. Over an item's picture it is drawn as an overlay.
 */
public class AttributionServiceInfo extends LinearLayout implements View.OnClickListener {
    private static final int TEXT_COLOR = 0xFF757575;

    private final FLMediaView iconView;
    private final TextView nameView;
    private final ImageView caretView;
    private Section section;
    private FeedItem item;
    private boolean overlay;

    public AttributionServiceInfo(Context context) {
        this(context, null);
    }

    public AttributionServiceInfo(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = AndroidUtil.dpToPx(context, 8);
        // Vertical padding is half the horizontal one: with a padding of 17 px the sides get 17
        // and the top and bottom get 8, because integer division rounds down.
        setPadding(padding, padding / 2, padding, padding / 2);
        int iconSize = AndroidUtil.dpToPx(context, 16);
        iconView = new FLMediaView(context);
        LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
        iconParams.rightMargin = padding / 2;
        addView(iconView, iconParams);
        nameView = new TextView(context);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        // Zero width with weight 1 gives the name all the space the icon and caret leave, so a
        // long name is cut with an ellipsis instead of pushing the caret out of the row.
        addView(nameView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        caretView = new ImageView(context);
        caretView.setImageResource(R.drawable.chevron);
        caretView.setOnClickListener(this);
        caretView.setVisibility(GONE);
        addView(caretView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Applies the default color to the name and caret, which setInverted always sets together.
        setInverted(false);
    }

    public void setItem(Section section, FeedItem item) {
        this.section = section;
        this.item = item;
        FeedItem primary = item.getPrimaryItem();
        // An item without a service is treated as the app's own, so both the configuration lookup
        // and the overlay test below use that name.
        String service = primary.service != null ? primary.service : "flipboard";
        ConfigService config = FlipboardManager.instance.getConfigService(service);
        String name = config != null ? config.getName() : null;
        if (TextUtils.isEmpty(name)) {
            // When there is no configuration or it has no name, the item's source domain is shown
            // instead.
            name = primary.sourceDomain;
        }
        AndroidUtil.setTextOrHide(nameView, name);
        String icon = config != null ? config.getIcon() : null;
        if (icon != null) {
            iconView.setVisibility(VISIBLE);
            Load.createLoader(getContext()).load(icon).into(iconView);
        } else {
            iconView.setVisibility(GONE);
        }
        // Social posts with a picture carry their service over the picture.
        overlay = !"flipboard".equals(service) && primary.hasImage();
    }

    public void setInverted(boolean inverted) {
        int color = inverted ? Color.WHITE : TEXT_COLOR;
        nameView.setTextColor(color);
        caretView.setColorFilter(ColorFilterUtil.getColorFilterForColor(color));
    }

    public void setCaretEnabled(boolean enabled) {
        caretView.setVisibility(enabled ? VISIBLE : GONE);
    }

    /**
     * Drawn over the item's picture rather than above it.
     */
    public boolean isOverlay() {
        return overlay;
    }

    @Override
    public void onClick(View v) {
        // There is no item until setItem runs, so a tap before then does nothing.
        if (item != null) {
            FlipboardUtil.showItemMenu(section, item, v, "layout");
        }
    }
}
