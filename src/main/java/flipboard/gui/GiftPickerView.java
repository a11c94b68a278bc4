/*
 * Sheet view where the user picks one magazine from a grid to send as a gift. Selection events
 * from MagazineGridComponent toggle selectedMagazine and slide the bottom bar in or out. A tap on
 * the bar, handled through the view binder, gets a short URL and calls shareGift, which caches the
 * URL by title and opens the share sheet. Measuring and layout stack the ribbon, title,
 * description and grid from the top, with the grid taking the height that is left.
 */
package flipboard.gui;

import flipboard.app.R;
import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import butterknife.ButterKnife;

import com.flipboard.bottomsheet.commons.IntentPickerSheetView;

import flipboard.activities.FlipboardActivity;
import flipboard.gui.section.component.MagazineGridComponent;
import flipboard.gui.section.component.MagazineGridComponent$OnMagazineSelectedListener;
import flipboard.gui.section.component.MagazineGridComponent$SelectionMode;
import flipboard.model.FeedItem;
import flipboard.model.Magazine;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.util.SocialHelper;

import java.util.List;

public class GiftPickerView extends FLViewGroup implements MagazineGridComponent$OnMagazineSelectedListener {
    public FLDynamicGridView gridView;
    MagazineGridComponent gridComponent;
    public Magazine selectedMagazine;
    ArrayMap<String, String> sourceUrls;
    IntentPickerSheetView.OnIntentPickedListener intentPickedListener;
    /**
     * Bar height in pixels, set during binding. Translating the bar down by this amount hides it.
     */
    int hiddenOffset;
    View bottomBar;
    View ribbonView;
    View titleView;
    View descriptionView;

    public GiftPickerView(Context context, IntentPickerSheetView.OnIntentPickedListener intentPickedListener) {
        super(context);
        this.intentPickedListener = intentPickedListener;
        LayoutInflater.from(getContext()).inflate(R.layout.gift_picker_view, this);
        ButterKnife.bind(this);
        gridComponent = new MagazineGridComponent(gridView);
        gridComponent.selectionListener = this;
        sourceUrls = new ArrayMap<>(3);
        // Starts hidden below its resting place. This works because ButterKnife.bind has already
        // filled hiddenOffset.
        bottomBar.setTranslationY(hiddenOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int h = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        measureChildView(ribbonView, widthMeasureSpec, heightMeasureSpec);
        measureChildView(titleView, widthMeasureSpec, heightMeasureSpec);
        measureChildView(descriptionView, widthMeasureSpec, heightMeasureSpec);
        // The grid gets exactly the height left by the other top views. For example, with h of
        // 1000 and 300 used above, it gets 700. The bottom bar is not subtracted, so it sits over
        // the grid.
        int gridHeight = h - getChildrenHeight(new View[] {titleView, descriptionView, ribbonView});
        measureChildView(gridView, widthMeasureSpec, MeasureSpec.makeMeasureSpec(gridHeight, MeasureSpec.EXACTLY));
        measureChildView(bottomBar, widthMeasureSpec, heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int pL = getPaddingLeft();
        int pT = getPaddingTop();
        int pW = (right - left) - getPaddingRight();
        int y = pT;
        // Each call returns the height used, which moves y down for the next child. The same value
        // 17 is passed for every child.
        y += layoutChildFromTop(ribbonView, y, pL, pW, 17);
        y += layoutChildFromTop(titleView, y, pL, pW, 17);
        y += layoutChildFromTop(descriptionView, y, pL, pW, 17);
        y += layoutChildFromTop(gridView, y, pL, pW, 17);
        layoutChildFromBottom(bottomBar, y, pL, pW, 17);
    }

    public void setPersonas(List<Magazine> personas) {
        if (gridComponent != null) {
            // Uses single-selection mode, so only one magazine can be chosen at a time.
            gridComponent.setMagazines(personas, false, MagazineGridComponent$SelectionMode.SINGLE);
        }
    }

    @Override
    public final void onMagazineSelected(Magazine magazine) {
        // There are three cases. With nothing chosen, the magazine becomes the choice and the bar
        // is updated. Choosing the same object again clears the choice and the bar is updated.
        // Choosing a different magazine swaps the choice and leaves the bar alone.
        if (selectedMagazine == null) {
            selectedMagazine = magazine;
            updateBottomBar();
        } else  if (selectedMagazine == magazine) {
            selectedMagazine = null;
            updateBottomBar();
        } else {
            selectedMagazine = magazine;
        }
    }

    @Override
    public final void onCreateNewMagazine() {
    }

    /**
     * Caches the URL by title so a later send of the same magazine skips shortening. It then
     * builds a gift item from the magazine's image and title. The author is the Flipboard
     * account's name, or the "you" string when there is no account or name.
     */
    void shareGift(Magazine persona, String shortenedUrl) {
        sourceUrls.put(persona.title, shortenedUrl);
        FeedItem feedItem = new FeedItem();
        feedItem.type = "gift";
        feedItem.sourceURL = shortenedUrl;
        feedItem.image = persona.image;
        feedItem.title = persona.title;
        Account fliAccount = FlipboardManager.instance.user.getAccountForService("flipboard");
        if (fliAccount != null && fliAccount.getName() != null) {
            feedItem.authorDisplayName = fliAccount.getName();
        } else {
            feedItem.authorDisplayName = getResources().getString(R.string.you);
        }
        FlipboardActivity activity = (FlipboardActivity) getContext();
        if (activity != null) {
            SocialHelper.showShareSheet(activity, feedItem, null, null, intentPickedListener);
        }
    }

    public final void updateBottomBar() {
        // The bar slides in only when a magazine is chosen and marked selected. For example, after
        // a deselect selectedMagazine is null, so the bar slides down to hiddenOffset. Both
        // directions take 200 ms.
        if (selectedMagazine != null && selectedMagazine.isSelected) {
            bottomBar.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                        .translationY(0).setDuration(200).setListener(new GiftPickerView$3(this));
        } else {
            bottomBar.animate().setInterpolator(new AccelerateDecelerateInterpolator())
                        .translationY(hiddenOffset).setDuration(200).setListener(new GiftPickerView$4(this));
        }
    }
}
