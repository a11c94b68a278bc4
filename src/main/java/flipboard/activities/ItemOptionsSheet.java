/*
 * Builds and shows a bottom-sheet menu of actions for one feed item inside a section. show()
 * inflates a fixed menu resource and turns on items one by one based on the item's capabilities,
 * the current user's ownership or authorship, configuration and debug flags. It then refreshes the
 * sheet, gives haptic feedback and shows it partly raised. The click listener routes each menu id
 * to a helper or to the activity. Nearly every action dismisses the sheet first, while the "more"
 * action replaces it with a second sheet supplied by the caller.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.view.SupportMenuInflater;
import android.view.HapticFeedbackConstants;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.flipboard.bottomsheet.commons.MenuSheetView;

import flipboard.app.R;
import flipboard.model.ConfigService;
import flipboard.model.FeedItem;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.service.User;
import flipboard.toolbox.Format;
import flipboard.util.ColorFilterUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.ImageSave;
import flipboard.util.SocialHelper;

import java.util.Collections;

public class ItemOptionsSheet {

    /**
     * Called when the tuning item is chosen. If no listener is supplied, that click is reported as
     * unhandled.
     */
    public interface OnTuningMenuClickedListener {
        public void onTuningMenuClicked();
    }

    /**
     * @param activity flipboard activity
     * @param navFrom origin screen from which the menu is opened.
     * @param foYouSheet     Sheet shown when the "more" item is picked; may be null.
     */

    public static void show(final FlipboardActivity activity, final Section section,
                                 final FeedItem item, final String navFrom,
                                 final MenuSheetView foYouSheet, final OnTuningMenuClickedListener listener) {
        // A null section, item or item type means nothing is shown, and the method returns without
        // touching the bottom sheet.
        if (section == null || item == null || item.type == null) {
            return;
        }

        // For each click, the result tells the sheet whether the item was handled. It is true
        // except for unknown ids and for tuning with no listener.
        MenuSheetView sheetView = new MenuSheetView(activity, MenuSheetView.MenuType.LIST, new MenuSheetView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem menuItem) {
                boolean result = true;
                switch (menuItem.getItemId()) {
                    case R.id.action_edit:
                        // The sheet is dismissed before the action starts, so any screen or sheet
                        // the action opens is not stacked on top of this menu.
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        SocialHelper.editItem(activity, item, section);
                        break;
                    case R.id.action_move:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        SocialHelper.moveItem(activity, item, section);
                        break;
                    case R.id.action_share_to:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        SocialHelper.showShareSheet(activity, item, section, navFrom, null);
                        break;
                    case R.id.action_open_link:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        SocialHelper.openSourceUrl(activity, item);
                        break;
                    case R.id.action_save_image:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        ImageSave.saveImage(activity, item, section);
                        break;
                    case R.id.action_send_download:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        SocialHelper.sendDownload(activity, item);
                        break;
                    case R.id.action_share_to_apps:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        SocialHelper.shareToApps(activity, item);
                        break;
                    case R.id.action_share_to_flipboard:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        SocialHelper.shareToFlipboard(activity, section, item, (View.OnClickListener) null);
                        break;
                    case R.id.action_report_bug:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        activity.reportBug(section, Collections.singletonList(item));
                        break;
                    case R.id.action_tuning:
                        activity.bottomSheet.dismissSheet((Runnable) null);
                        if (listener != null) {
                            listener.onTuningMenuClicked();
                        } else {
                            // The sheet has already been dismissed at this point, so without a
                            // listener the tuning click closes the menu and does nothing more.
                            result = false;
                        }
                        break;
                    case R.id.action_more_menu:
                        // This is the only action that does not dismiss the sheet. It shows the
                        // caller's sheet in place of this one, with the peek translation reset to
                        // 0.
                        if (foYouSheet != null) {
                            activity.bottomSheet.setPeekSheetTranslation(0);
                            activity.bottomSheet.showWithSheetView(foYouSheet);
                            activity.applyTransparentBackground();
                        }
                        break;
                    default:
                        result = false;
                        break;
                }

                return result;
            }

        });
        // Items are only ever switched on below, so any item the menu resource leaves hidden stays
        // hidden unless its condition holds.
        new SupportMenuInflater(sheetView.getContext()).inflate(R.menu.menu_item_tuning, sheetView.getMenu());
        // This first refresh loads the inflated items into the sheet. The second refresh, after
        // the visibility changes, applies those changes.
        sheetView.updateMenu();

        String sectionUrl;
        boolean isSectionOwner;
        boolean isAuthor;

        Menu menu = sheetView.getMenu();

        // Opening the link needs both the item's own flag and link sharing to be enabled globally.
        if (item.canShareLink && !FlipboardManager.isLinkSharingDisabled()) {
            menu.findItem(R.id.action_open_link).setVisible(true);
        }
        if (item.canShareUrl()) {
            MenuItem actionMenu = menu.findItem(R.id.action_share_to);
            Resources res = activity.getResources();
            // mutate() gives this icon its own drawable state, so the red tint does not carry over
            // to other places that use the same icon resource.
            Drawable drawable = ColorFilterUtil.tintDrawable(actionMenu.getIcon().mutate(), res.getColor(R.color.text_color_red));
            actionMenu.setVisible(true).setIcon(drawable);

        }

        // The tuning item is always shown and tinted, whether or not a listener was given.
        MenuItem switchParent = menu.findItem(R.id.action_tuning);
        Resources res = activity.getResources();
        Drawable drawable = ColorFilterUtil.tintDrawable(switchParent.getIcon().mutate(), res.getColor(R.color.text_color_red));
        switchParent.setVisible(true).setIcon(drawable);
        isSectionOwner = section.isOwnedBy(FlipboardManager.instance.user);
        isAuthor = item.isAuthor(FlipboardManager.instance.user);
        sectionUrl = FlipboardUtil.getMagazineTarget(section, item);
        // Edit needs ownership or authorship plus a magazine target for the item. Move also needs
        // section ownership. For example, an author who does not own the section sees only Edit.
        if ((isSectionOwner || isAuthor) && sectionUrl != null) {
            menu.findItem(R.id.action_edit).setVisible(true);
            if (isSectionOwner) {
                menu.findItem(R.id.action_move).setVisible(true);
            }
        }

        if (item.canSaveImage()) {
            menu.findItem(R.id.action_save_image).setVisible(true);
        }

        User user = SocialHelper.flipboardManager.user;
        // The send-download item appears only when shouldShowFirstRun is true. Its title is set to
        // a subject line built from the active config service.
        if (User.shouldShowFirstRun()) {
            MenuItem sendDownloadMenu = menu.findItem(R.id.action_send_download);
            ConfigService service = FlipboardManager.instance.user.getActiveConfigService();
            String subject;
            // With no active service, or one without a name, the generic subject is used.
            // Otherwise the service name is formatted into the other subject string.
            if (service == null || service.getName() == null) {
                subject = activity.getString(R.string.send_to_auto_subject);
            } else {
                subject = Format.format(activity.getString(R.string.send_to_other_x_subject), service.getName());
            }

            sendDownloadMenu.setVisible(true).setTitle(subject);
        }

        // Bug reporting needs both debug mode and the bug-reporting flag.
        if (SocialHelper.flipboardManager.debugMode && SocialHelper.flipboardManager.bugReportingEnabled) {
            menu.findItem(R.id.action_report_bug).setVisible(true);
        }

        if (foYouSheet != null) {
            menu.findItem(R.id.action_more_menu).setVisible(true);
        }

        sheetView.updateMenu();
        activity.getContentView().performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);

        // The sheet first peeks at two thirds of the bottom sheet's height, computed in integer
        // math. For example, a height of 1000 gives 2000 / 3 = 666.
        activity.bottomSheet.setPeekSheetTranslation(activity.bottomSheet.getHeight() * 2 / 3);
        activity.bottomSheet.showWithSheetView(sheetView);
        activity.applyTransparentBackground();
    }
}
