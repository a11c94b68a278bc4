/*
 * Full-page meter view for a metered partner service. setService fills the background, title,
 * description, limit text and partner logo from the service's ConfigService, so onFinishInflate
 * must run first to look up those child views. A flip onto position 0 sets shown. On detach, a
 * display_page event with the service and the exit path is submitted, but only if shown was set.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.model.ConfigService;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.Format;
import flipboard.toolbox.usage.UsageEvent;
import flipboard.toolbox.usage.UsageEvent.CommonEventData;
import flipboard.toolbox.usage.UsageEvent.EventAction;
import flipboard.toolbox.usage.UsageEvent.EventCategory;
import flipboard.util.Load;
import flipboard.util.MeterView;
import flipboard.util.MeteringHelper;
import flipboard.util.MeteringHelper$ExitPath;
import flipboard.util.MeteringHelper$MeteringViewUsageType;

public class RoadBlock extends FrameLayout implements FLViewIntf, MeterView {
    public ImageView serviceLogo;
    private String service;
    /**
     * Set when the page is flipped to position 0 and never reset here. It decides whether the
     * detach event is sent.
     */
    private boolean shown;
    private FLMediaView mediaView;
    private FLStaticTextView descriptionText;
    private FLStaticTextView limitText;
    private FLTextView titleText;
    /**
     * Reported as the method of the detach event. Each constructor starts it at cancel until
     * setExitPath changes it.
     */
    private MeteringHelper$ExitPath exitPath;

    public RoadBlock(Context context) {
        super(context);
        this.exitPath = MeteringHelper$ExitPath.cancel;
    }

    public RoadBlock(Context context, AttributeSet set) {
        super(context, set);
        this.exitPath = MeteringHelper$ExitPath.cancel;
    }

    public RoadBlock(Context context, AttributeSet set, int style) {
        super(context, set, style);
        this.exitPath = MeteringHelper$ExitPath.cancel;
    }

    public void setService(String service) {
        this.service = service;
        ConfigService config = FlipboardManager.instance.getConfigService(service);
        Load.createLoader(getContext()).load(config.meteringRoadblockBackgroundUrl).into(mediaView);
        String s = Format.format(getResources().getString(R.string.roadblock_subscribe_format), config.getName());
        titleText.setText(s);
        s = MeteringHelper.descriptionFormat(config);
        // When descriptionFormat or limitFormat returns null, the matching text view keeps
        // whatever text it already had.
        if (s != null) {
            // With meteringMaxArticleCountPerSession of 5, the description format receives 5, 5
            // and the service name, and the limit format below receives only 5.
            descriptionText.setText(Format.format(s, Integer.valueOf(config.meteringMaxArticleCountPerSession), Integer.valueOf(config.meteringMaxArticleCountPerSession), config.getName()));
        }
        s = MeteringHelper.limitFormat(config);
        if (s != null) {
            limitText.setText(Format.format(s, Integer.valueOf(config.meteringMaxArticleCountPerSession)));
        }
        Load.createLoader(getContext()).load(config.meteringPartnerLogo).into(serviceLogo);
        serviceLogo.setTag(service);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mediaView = (FLMediaView) findViewById(R.id.media_background);
        descriptionText = (FLStaticTextView) findViewById(R.id.roadblock_description);
        limitText = (FLStaticTextView) findViewById(R.id.roadblock_limit);
        titleText = (FLTextView) findViewById(R.id.roadblock_title);
        // The underline flag is OR-ed into the existing paint flags, so other flags stay set.
        titleText.setPaintFlags(titleText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // Tagging the title and subscription texts with this RoadBlock lets code holding only one
        // of those views reach the road block.
        titleText.setTag(this);
        FLTextView subscriptionText = (FLTextView) findViewById(R.id.roadblock_subscription);
        subscriptionText.setPaintFlags(subscriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        subscriptionText.setTag(this);
        // Binding fills serviceLogo, which setService later loads into and tags.
        ButterKnife.bind(this);
    }

    @Override
    public void setExitPath(MeteringHelper$ExitPath exitPath) {
        this.exitPath = exitPath;
    }

    @Override
    public MeteringHelper$MeteringViewUsageType getViewType() {
        return MeteringHelper$MeteringViewUsageType.roadblockPage;
    }

    @Override
    public String getService() {
        return this.service;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A road block that was never flipped to position 0 logs nothing when it is detached.
        if (shown) {
            UsageEvent.create(UsageEvent.EventAction.display_page, UsageEvent.EventCategory.partner).set(UsageEvent.CommonEventData.target_id, service).set(UsageEvent.CommonEventData.display_style, MeteringHelper$MeteringViewUsageType.roadblockPage).set(UsageEvent.CommonEventData.method, exitPath).submit();
        }
    }

    @Override
    public final void onPageVisibilityChanged(boolean flipping, int position) {
        // Only a flip onto position 0 counts. A call with flipping false or another position
        // leaves shown as it was.
        if (flipping && position == 0) {
            shown = true;
        }
    }
}
