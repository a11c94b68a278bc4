/*
 * Connects CreateMagazineActivity to its layout. bind looks up each required view by id in the
 * source, casts it to the field's type, stores it on the activity, and attaches the click and
 * checked-change listeners ($$ViewBinder$1 to $5). Every lookup is required, so a layout missing
 * any id makes bind fail with an error naming the field from the description string. The returned
 * InnerUnbinder holds the listener-bearing views so they can be detached later. The activity calls
 * bind from onCreate before it uses any of these fields.
 */
package flipboard.activities;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Finder;
import butterknife.internal.Utils;
import butterknife.internal.ViewBinder;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.actionbar.FLToolbar;

public class CreateMagazineActivity$$ViewBinder<T extends CreateMagazineActivity> implements ViewBinder<T> {

    @Override
    public final Unbinder bind(Finder finder, T t, Object source) {
        // The unbinder is created first so each listener view can be recorded on it as soon as it
        // is found.
        CreateMagazineActivity$$ViewBinder$InnerUnbinder<T> unbinder = new CreateMagazineActivity$$ViewBinder$InnerUnbinder<>(t);
        t.backgroundImageView = (FLMediaView) finder.castView(finder.findRequiredView(source, R.id.activity_create_mag_background_imageview, "field 'backgroundImageView'"), R.id.activity_create_mag_background_imageview, "field 'backgroundImageView'");
        // The description names both the field and the handler method, so a missing view reports
        // both uses.
        View nextButtonView = finder.findRequiredView(source, R.id.activity_create_mag_next_button, "field 'nextButton' and method 'onNextClick'");
        t.nextButton = (TextView) finder.castView(nextButtonView, R.id.activity_create_mag_next_button, "field 'nextButton'");
        unbinder.nextButtonView = nextButtonView;
        // The listener gets the activity itself and reads its fields at click time, so it sees
        // whatever text and switch state exist then.
        nextButtonView.setOnClickListener(new CreateMagazineActivity$$ViewBinder$1(this, t));

        t.toolbar = (FLToolbar) finder.castView(finder.findRequiredView(source, R.id.activity_create_mag_toolbar, "field 'toolbar'"), R.id.activity_create_mag_toolbar, "field 'toolbar'");
        t.editTitle = (EditText) finder.castView(finder.findRequiredView(source, R.id.activity_create_mag_mag_edit_title, "field 'editTitle'"), R.id.activity_create_mag_mag_edit_title, "field 'editTitle'");
        t.editDescription = (EditText) finder.castView(finder.findRequiredView(source, R.id.activity_create_mag_mag_edit_description, "field 'editDescription'"), R.id.activity_create_mag_mag_edit_description, "field 'editDescription'");
        // The switch gets an OnCheckedChangeListener rather than a click listener, so changes made
        // in code, such as toggle() from the row, also update the summary.
        View discoverabilityToggleView = finder.findRequiredView(source, R.id.activity_create_mag_switch, "field 'discoverabilityToggle' and method 'onDiscoverabilityToggled'");
        t.discoverabilityToggle = (SwitchCompat) finder.castView(discoverabilityToggleView, R.id.activity_create_mag_switch, "field 'discoverabilityToggle'");
        unbinder.discoverabilityToggleView = discoverabilityToggleView;
        ((CompoundButton) discoverabilityToggleView).setOnCheckedChangeListener(new CreateMagazineActivity$$ViewBinder$2(this, t));

        View discoverabilityContainerView = finder.findRequiredView(source, R.id.activity_create_mag_discoverability_row, "field 'discoverabilityContainer' and method 'onClickDiscoverabilityRow'");
        // No cast here: the row is kept as a plain View, matching its field type.
        t.discoverabilityContainer = discoverabilityContainerView;
        unbinder.discoverabilityContainerView = discoverabilityContainerView;
        discoverabilityContainerView.setOnClickListener(new CreateMagazineActivity$$ViewBinder$3(this, t));

        t.buttonsContainer = (LinearLayout) finder.castView(finder.findRequiredView(source, R.id.activity_create_mag_invite_share_buttons_container, "field 'buttonsContainer'"), R.id.activity_create_mag_invite_share_buttons_container, "field 'buttonsContainer'");
        View invitePeopleTextView = finder.findRequiredView(source, R.id.activity_create_mag_invite_people, "field 'invitePeopleText' and method 'onInviteClick'");
        t.invitePeopleText = (TextView) finder.castView(invitePeopleTextView, R.id.activity_create_mag_invite_people, "field 'invitePeopleText'");
        unbinder.invitePeopleTextView = invitePeopleTextView;
        invitePeopleTextView.setOnClickListener(new CreateMagazineActivity$$ViewBinder$4(this, t));

        // The call-to-action, invite-people and share-link views are bound as fields and are also
        // looked up again below as members of inviteViews.
        t.callToActionTextView = (TextView) finder.castView(finder.findRequiredView(source, R.id.activity_create_mag_call_to_action, "field 'callToActionTextView'"), R.id.activity_create_mag_call_to_action, "field 'callToActionTextView'");
        View shareLinkTextView = finder.findRequiredView(source, R.id.activity_create_mag_share_link, "field 'shareLinkText' and method 'onInviteClick'");
        t.shareLinkText = (TextView) finder.castView(shareLinkTextView, R.id.activity_create_mag_share_link, "field 'shareLinkText'");
        unbinder.shareLinkTextView = shareLinkTextView;
        shareLinkTextView.setOnClickListener(new CreateMagazineActivity$$ViewBinder$5(this, t));

        t.editContainer = finder.findRequiredView(source, R.id.activity_create_mag_form_container, "field 'editContainer'");
        t.discoverabilitySummary = (TextView) finder.castView(finder.findRequiredView(source, R.id.activity_create_mag_discoverability_summary, "field 'discoverabilitySummary'"), R.id.activity_create_mag_discoverability_summary, "field 'discoverabilitySummary'");
        t.editTextsContainer = finder.findRequiredView(source, R.id.activity_create_mag_edittexts_container, "field 'editTextsContainer'");
        // The list order sets the animation order after publishing. CreateMagazineActivity$10$2
        // delays each view by 100 ms times its index, so the call-to-action text rises first and
        // the share link, fifth, starts 400 ms later.
        t.inviteViews = Utils.listOf(new View[]{finder.findRequiredView(source, R.id.activity_create_mag_call_to_action, "field 'inviteViews'"), finder.findRequiredView(source, R.id.activity_create_mag_public_link_text, "field 'inviteViews'"), finder.findRequiredView(source, R.id.activity_create_mag_invite_people, "field 'inviteViews'"), finder.findRequiredView(source, R.id.activity_create_mag_share_option, "field 'inviteViews'"), finder.findRequiredView(source, R.id.activity_create_mag_share_link, "field 'inviteViews'")});

        // Returning the unbinder lets the caller remove the five listeners and clear the fields
        // later.
        return unbinder;
    }
}
