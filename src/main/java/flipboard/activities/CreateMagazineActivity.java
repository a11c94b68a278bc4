/*
 * Screen for creating a magazine. onCreate binds the views, loads a background image from the
 * launch extras, wires the title and description watchers, and in the education flow shows a hint
 * on the title. The next button handler in $$ViewBinder$1 sends the create request.
 * CreateMagazineActivity$10 records the result in magazine and isPublishedDone and reveals the
 * invite views, whose taps reach onInviteClick to request a section link for the new magazine.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jakewharton.rxbinding.widget.RxTextView;

import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLToolbar;
import flipboard.gui.hints.EducationHintView;
import flipboard.json.JsonSerializationWrapper;
import flipboard.model.Image;
import flipboard.model.Magazine;
import flipboard.service.FlapClient;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.toolbox.rx.ObserverAdapter;
import flipboard.util.ColorFilterUtil;
import flipboard.util.Load;
import flipboard.util.Load$CompleteLoader;

import java.util.List;

import rx.Observable;

public class CreateMagazineActivity extends FlipboardActivity {
    FLMediaView backgroundImageView;
    TextView nextButton;
    FLToolbar toolbar;
    EditText editTitle;
    EditText editDescription;
    SwitchCompat discoverabilityToggle;
    View discoverabilityContainer;
    LinearLayout buttonsContainer;
    TextView invitePeopleText;
    TextView callToActionTextView;
    TextView shareLinkText;
    List<View> inviteViews;
    View editContainer;
    TextView discoverabilitySummary;
    View editTextsContainer;
    /**
     * Set when creation succeeds. onInviteClick reads its remote id and title, so it must be
     * filled before an invite tap.
     */
    Magazine magazine;
    String navFrom;
    /**
     * Null unless an image was supplied in the extras; the default background path leaves it
     * unset.
     */
    private String imageUrl;
    /**
     * False until the published state is shown; the next button handler reads it to choose between
     * creating and closing.
     */
    boolean isPublishedDone;
    /**
     * Set only after publishing in the education flow; onInviteClick hides the hint and clears the
     * reference.
     */
    EducationHintView educationHintView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_magazine);
        ButterKnife.bind(this);
        setSupportActionBar(toolbar);
        // Canceled is the default; only a create reply that carries a magazine replaces it with OK
        // and the new id.
        setResult(RESULT_CANCELED);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        if (extras != null) {
            Load$CompleteLoader completeLoader;
            // Background source order: an image JSON wins over a plain URL, and without either the
            // configured default magazine image is used. With no extras at all, nothing is loaded
            // and navFrom stays null.
            if (extras.containsKey("extra_image_json")) {
                Image magazineImage = JsonSerializationWrapper.fromJson(extras.getString("extra_image_json"), Image.class);
                completeLoader = Load.createLoader(this).load(magazineImage);
                imageUrl = magazineImage.getLargestAvailableUrl();
            } else if (extras.containsKey("extra_image_url")) {
                imageUrl = extras.getString("extra_image_url");
                completeLoader = Load.createLoader(this).load(imageUrl);
            } else {
                completeLoader = Load.createLoader(this).load(FlipboardManager.instance.getConfig().DefaultMagazineImageURLString);
            }
            completeLoader.into(backgroundImageView);

            navFrom = extras.getString("navFrom");
        }

        editTitle.setTypeface(FlipboardManager.instance.titleTypeface);
        editTitle.setHint(getString(R.string.magazine_title_hint).toUpperCase());
        // Two watchers sit on the title: one restyles the next button, and the other restores the
        // uppercased hint when the field is emptied.
        editTitle.addTextChangedListener(new CreateMagazineActivity$1(this));
        editTitle.addTextChangedListener(new CreateMagazineActivity$2(this));

        boolean showEducationOnLaunch = intent.getBooleanExtra("in_education_flow", false);
        if (showEducationOnLaunch) {
            View educationView = getLayoutInflater().inflate(R.layout.hint_view, null);
            ((FLTextView) educationView.findViewById(R.id.hint_view_title)).setText(R.string.education_hint_create_title);
            ((FLTextView) educationView.findViewById(R.id.hint_view_body)).setText(R.string.education_hint_create_body);
            FLTextView linkHelpTextView = (FLTextView) educationView.findViewById(R.id.hint_view_link_help);
            linkHelpTextView.setVisibility(View.VISIBLE);
            linkHelpTextView.setText(R.string.education_hint_create_help);
            EducationHintView hintView = new EducationHintView(this);
            hintView.show(this, editTitle, educationView);
            // hides the hint once a title has been typed
            Observable titleChangeObservable = RxTextView.textChanges(editTitle).compose(BindTransformer.bindActivity(this))
                    .filter(new CreateMagazineActivity$4(this));
            titleChangeObservable.subscribe(new CreateMagazineActivity$3(this, hintView));
        }

        editDescription.setTypeface(FlipboardManager.instance.inputTypeface);
        editDescription.addTextChangedListener(new CreateMagazineActivity$5(this));

        Drawable constructionIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_construction, null);
        // mutate() gives this drawable its own state, so the red filter does not tint other uses
        // of the same icon.
        constructionIcon.mutate().setColorFilter(ColorFilterUtil.getColorFilterForColor(getResources().getColor(R.color.flipboard_red)));
        invitePeopleText.setCompoundDrawablesWithIntrinsicBounds(constructionIcon, null, null, null);

        Drawable chainIcon = ResourcesCompat.getDrawable(getResources(), R.drawable.icon_chain, null);
        chainIcon.mutate().setColorFilter(ColorFilterUtil.getColorFilterForColor(getResources().getColor(R.color.flipboard_red)));
        shareLinkText.setCompoundDrawablesWithIntrinsicBounds(chainIcon, null, null, null);

        // When the user's loaded flag is set, the switch is forced off and disabled along with its
        // row, so the create request is sent as a private magazine.
        if (FlipboardManager.instance.user.loaded) {
            discoverabilityToggle.setChecked(false);
            discoverabilityToggle.setEnabled(false);
            discoverabilitySummary.setText(R.string.magazine_discoverability_summary);
            discoverabilityContainer.setEnabled(false);
        }
    }

    final void onInviteClick(View view) {
        // Only the share-link text marks the request to suppress the social notification; the
        // invite-people text does not.
        boolean suppressSocialNotification = view.getId() == R.id.activity_create_mag_share_link;
        FlapClient.createSectionLink(this, this.magazine.remoteid, this.magazine.title, this.imageUrl, true)
                .doAfterTerminate(new CreateMagazineActivity$7(this))
                .doOnNext(new CreateMagazineActivity$6(this, suppressSocialNotification))
                .compose(BindTransformer.bindActivity(this))
                .subscribe(new ObserverAdapter());

        // The education hint is hidden on the first invite tap and dropped, so later taps skip
        // this.
        if (educationHintView != null) {
            educationHintView.hide();
            educationHintView = null;
        }
    }

    @Override
    public final String getScreenName() {
        // This is the same string the next button handler passes to the login prompt.
        return "magazine_create";
    }

}
