/*
 * Handles the items of a debug menu sheet shown for one item view, working on the page the flip
 * transition currently shows. Ids 0 to 6 open a JSON explorer for the item, regroup the current
 * page, print layout scores, force a relayout, offer a post layout chooser, check duplicates, or
 * show a share package sheet. The method returns true for these ids and false for any other.
 * Several branches close the activity's bottom sheet before doing their work.
 */
package flipboard.gui.section;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.flipboard.bottomsheet.commons.MenuSheetView;

import flipboard.activities.FlipboardActivity;
import flipboard.activities.JsonExplorerActivity;
import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.app.flipping.FlipTransitionBase;
import flipboard.gui.FLToast;
import flipboard.gui.section.item.PostItemView;
import flipboard.gui.section.item.SectionViewHolder;
import flipboard.model.FeedItem;
import flipboard.model.SectionPageTemplate;
import flipboard.sharepackages.SharePackageView;
import flipboard.util.FlipboardUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class SectionFragment$57 implements MenuSheetView.OnMenuItemClickListener {
    final SectionFragment fragment;
    final FlipTransitionBase flipTransition;
    final View view;

    SectionFragment$57(SectionFragment sectionFragment, FlipTransitionBase flipTransitionBase, View view) {
        this.fragment = sectionFragment;
        this.flipTransition = flipTransitionBase;
        this.view = view;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        boolean z = true;
        int currentViewIndex = this.flipTransition.getCurrentViewIndex();
        // The group is looked up before the switch, so currentViewIndex must be a valid index into
        // groups for every id, including ids that never use the group.
        Group group = this.fragment.groups.get(currentViewIndex);
        switch (menuItem.getItemId()) {
            case 0:
                // The item comes from the view cast to SectionViewHolder. Its id and the section's
                // remote id are passed as extras.
                Intent intent = new Intent(this.fragment.getActivity(), JsonExplorerActivity.class);
                intent.putExtra("feedItemId", ((SectionViewHolder) this.view).getItem().id);
                intent.putExtra("sectionId", this.fragment.section.tocSection.remoteid);
                this.fragment.startActivity(intent);
                break;
            case 1:
                ((FlipboardActivity) this.fragment.getActivity()).bottomSheet.dismissSheet((Runnable) null);
                // Regroups only the current page's items. Earlier groups are passed in, for
                // example groups 0 to 2 at index 3, and none at index 0. The page's pagebox is kept if
                // there is one.
                List subList = currentViewIndex > 0 ? this.fragment.groups.subList(0, currentViewIndex) : Collections.emptyList();
                List singletonList = group.sidebarGroup != null ? Collections.singletonList(group.sidebarGroup) : Collections.emptyList();
                // group.items is copied into a new ArrayList before the call, so the regroup
                // receives a list separate from the group's own.
                Grouper.regroup(this.fragment.section, new ArrayList(group.items), subList, singletonList, this.fragment.getPageWidth(), this.fragment.getPageHeight(), false);
                break;
            case 2:
                ((FlipboardActivity) this.fragment.getActivity()).bottomSheet.dismissSheet((Runnable) null);
                FeedItem feedItem = (FeedItem) this.view.getTag();
                // indexOf gives the item's slot in the group, which also selects its area in the
                // template. An item that is not in the group gives -1, and nothing is printed.
                int indexOf = group.items.indexOf(feedItem);
                if (indexOf >= 0) {
                    System.out.println("current score: " + Group.computeScore(this.flipTransition.getWidth(), this.flipTransition.getHeight(), group.template.getAreas(true).get(indexOf), this.fragment.section, feedItem, true, null));
                    // The same item is scored again against area 0 of the one-up template, for
                    // comparison with its current area.
                    System.out.println("1up score: " + Group.computeScore(this.flipTransition.getWidth(), this.flipTransition.getHeight(), Grouper.getOneUpTemplate().getAreas(true).get(0), this.fragment.section, feedItem, true, null));
                    break;
                }
                break;
            case 3:
                ((FlipboardActivity) this.fragment.getActivity()).bottomSheet.dismissSheet((Runnable) null);
                // forceLayout on the page, and through SectionFragment$57$1 on its children, marks
                // them to be measured again. requestLayout then starts that pass, and invalidate
                // redraws the page.
                ViewGroup viewGroup = (ViewGroup) this.flipTransition.getCurrentView();
                viewGroup.forceLayout();
                FlipboardUtil.forEachChildView(viewGroup, new SectionFragment$57$1(this));
                viewGroup.requestLayout();
                viewGroup.invalidate();
                break;
            case 4:
                // The layout chooser works only for a PostItemView in phone mode. Its item ids 0
                // to 5 match the cases handled by SectionFragment$57$2.
                if (this.view instanceof PostItemView && FlipboardApplication.instance.isPhoneMode()) {
                    MenuSheetView menuSheetView = new MenuSheetView(this.fragment.getContext(), MenuSheetView.MenuType.LIST, null, new SectionFragment$57$2(this));
                    Menu menu = menuSheetView.getMenu();
                    menu.add(0, 0, 0, "Image top");
                    menu.add(0, 1, 0, "Image right");
                    menu.add(0, 2, 0, "Image right (full height)");
                    menu.add(0, 3, 0, "Full bleed");
                    menu.add(0, 4, 0, "No Image");
                    menu.add(0, 5, 0, "Reset");
                    menuSheetView.updateMenu();
                    ((FlipboardActivity) this.fragment.getActivity()).bottomSheet.setPeekSheetTranslation(0.0f);
                    ((FlipboardActivity) this.fragment.getActivity()).bottomSheet.showWithSheetView(menuSheetView);
                    ((FlipboardActivity) this.fragment.getActivity()).applyTransparentBackground();
                    break;
                }
                ((FlipboardActivity) this.fragment.getActivity()).bottomSheet.dismissSheet((Runnable) null);
                // Otherwise the sheet closes and an error toast states the limit.
                FLToast.showError((FlipboardActivity) this.fragment.getActivity(), "Sorry, only works for post items and phone");
                break;
            case 5:
                this.fragment.checkDuplicates();
                break;
            case 6:
                // The share sheet is inflated without a parent, given a white background, and
                // bound to the section and the item from the view's tag.
                SharePackageView sharePackageView = (SharePackageView) ((FlipboardActivity) this.fragment.getActivity()).getLayoutInflater().inflate(R.layout.share_package_sheet, null);
                sharePackageView.setBackgroundResource(R.color.white);
                sharePackageView.bind(this.fragment.section, (FeedItem) this.view.getTag(), true);
                ((FlipboardActivity) this.fragment.getActivity()).bottomSheet.setPeekSheetTranslation(0.0f);
                ((FlipboardActivity) this.fragment.getActivity()).bottomSheet.showWithSheetView(sharePackageView);
                break;
            default:
                // Unknown ids land here, and the click is reported as not handled.
                z = false;
                break;
        }
        return z;
    }
}
