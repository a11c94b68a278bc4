/*
 * Layout for the flip screen. Inflating flip_ui_view and binding through ButterKnife fill in the
 * header, caption field, magazine grid and two share toggles, and the grid is then loaded with the
 * user's magazines. A share toggle is shown only if the user has an account for that service; it
 * starts checked when the user state lists the service as selected, and it takes the configured
 * tile color of that service. On every layout pass the grid's column count is recomputed from the
 * view's width.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.gui.section.component.MagazineGridComponent$SelectionMode;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.User;

import java.util.ArrayList;
import java.util.List;

public class FlipUIView extends LinearLayout {
    /**
     * These five fields are set by ButterKnife.bind in initViews and nulled again by the unbinder.
     */
    LinearLayout header;
    public FLMentionEditText commentary;
    FLChameleonToggleButton twitterShareToggle;
    FLChameleonToggleButton facebookShareToggle;
    FLDynamicGridView magazineGrid;

    /**
     * Wraps magazineGrid; FlipUIController registers itself as its selection listener.
     */
    MagazineGridComponent magazineGridComponent;

    public FlipUIView(Context context) {
        super(context);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.background_dark));
        inflate(getContext(), R.layout.flip_ui_view, this);
        // Must come after inflate, since binding looks up the views inside the inflated layout;
        // the calls below rely on the bound fields.
        ButterKnife.bind(this);

        commentary.setService("flipboard");

        magazineGridComponent = new MagazineGridComponent(magazineGrid);
        magazineGridComponent.setMagazines(
                FlipboardManager.instance.user.getAllMagazines(), true, MagazineGridComponent$SelectionMode.DISABLED);
        List<Account> accounts = new ArrayList<>(FlipboardManager.instance.user.accounts.values());
        boolean hasFacebook = false;
        boolean hasTwitter = false;
        User user = FlipboardManager.instance.user;
        // A null userState leaves selectedShareServices null, so every toggle starts unchecked.
        List<String> selectedShareServices = user.userState != null ? user.userState.getSelectedShareServices() : null;
        for (Account account : accounts) {
            boolean isAccountSelected = selectedShareServices != null && selectedShareServices.contains(account.getService());
            // Accounts for other services are ignored, and a second account for the same service
            // just sets the same toggle again.
            switch (account.getService()) {
                case "facebook":
                    facebookShareToggle.setChecked(isAccountSelected);
                    hasFacebook = true;
                    break;
                case "twitter":
                    twitterShareToggle.setChecked(isAccountSelected);
                    hasTwitter = true;
                    break;
            }
        }

        int offColor = getResources().getColor(R.color.flip_ui_off);
        int offAccentColor = getResources().getColor(R.color.flip_ui_off_accent);
        int onColor;

        // Setup the share services
        if (hasTwitter) {
            // Color.parseColor needs #AARRGGBB here, so tocServiceTileColor must be six hex
            // digits; for example, "336699" becomes the opaque "#FF336699".
            onColor = Color.parseColor("#FF" + FlipboardManager.instance.getConfigService("twitter").tocServiceTileColor);
            twitterShareToggle.setColors(offColor, onColor, offAccentColor, onColor);
            twitterShareToggle.setVisibility(View.VISIBLE);
        } else {
            twitterShareToggle.setVisibility(View.GONE);
        }

        if (hasFacebook) {
            onColor = Color.parseColor("#FF" + FlipboardManager.instance.getConfigService("facebook").tocServiceTileColor);
            facebookShareToggle.setColors(offColor, onColor, offAccentColor, onColor);
            facebookShareToggle.setVisibility(View.VISIBLE);
        } else {
            facebookShareToggle.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // The cast truncates: a 1080-pixel width with 320-pixel columns gives 3 columns, and a
        // width narrower than one column gives 0.
        int numColumns = (int) (getWidth() / getResources().getDimension(R.dimen.flip_ui_column_width));
        magazineGrid.setNumColumns(numColumns);
    }
}
