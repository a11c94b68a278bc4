/*
 * A custom view group shows a profile header: an avatar, a name with a verified type and an edit
 * button, a subtitle and a metric bar. After inflation it binds its children and wraps the metric
 * bar in a MetricBarComponent. onMeasure and onLayout stack the children vertically and center the
 * stack, with the edit button placed beside the name. Content comes through setItem for a Section
 * or bindAccount for an Account. Each fills the texts and the avatar, then starts an asynchronous
 * metrics load that feeds the component.
 */
package flipboard.gui.section.header;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.gui.MetricBar;
import flipboard.gui.UsernameTextView;
import flipboard.gui.section.ItemDisplayUtil;
import flipboard.gui.section.component.MetricBarComponent;
import flipboard.gui.section.component.MetricBarComponent$2;
import flipboard.gui.section.component.MetricBarComponent$OnMetricClickListener;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.model.UserService;
import flipboard.service.Account;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.Load;

import java.util.Collections;

public class ProfileHeaderView extends FLViewGroup {
	@BindView(R.id.profile_avatar) protected ImageView avatarImageView;
	@BindView(R.id.profile_name) protected UsernameTextView titleTextView;
	@BindView(R.id.edit_button) protected ImageView editButton;
	@BindView(R.id.profile_subtitle) protected FLTextView subtitleTextView;
	@BindView(R.id.metric_bar) protected MetricBar metricBar;

	private MetricBarComponent metricBarComponent;
	/**
	 * Pixel cap for the metric bar, written by the generated binder during ButterKnife.bind in
	 * onFinishInflate, so it is set before any measure pass.
	 */
	int maxWidth;

	public ProfileHeaderView(Context context) {
		super(context);
	}

	public ProfileHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ProfileHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
		// Binding must run first, because the component is handed the bound metricBar field.
		metricBarComponent = new MetricBarComponent(metricBar, 4);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildWithMargins(avatarImageView, widthMeasureSpec, 0, heightMeasureSpec, 0);
		measureChildWithMargins(titleTextView, widthMeasureSpec, 0, heightMeasureSpec, 0);
		measureChildView(editButton, widthMeasureSpec, heightMeasureSpec);
		measureChildWithMargins(subtitleTextView, widthMeasureSpec, 0, heightMeasureSpec, 0);

		// Cap the metric bar's width at maxWidth
		int metricWidth = Math.min(MeasureSpec.getSize(widthMeasureSpec), maxWidth);
		// EXACTLY forces the capped width on the bar. With a 1080 px spec and a maxWidth of 600,
		// the bar is measured at exactly 600.
		int metricMeasureSpec = MeasureSpec.makeMeasureSpec(metricWidth, MeasureSpec.EXACTLY);
		measureChildWithMargins(metricBar, metricMeasureSpec, 0, heightMeasureSpec, 0);

		// The edit button is left out of the height because it sits beside the title rather than
		// in the vertical stack.
		int contentHeight = getChildrenHeight(avatarImageView, titleTextView, subtitleTextView, metricBar);

		// resolveSize lets an EXACTLY or tighter AT_MOST parent spec override the content height.
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(contentHeight, heightMeasureSpec));
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int contentHeight = getChildrenHeight(avatarImageView, titleTextView, subtitleTextView, metricBar);
		int parseLeft = getPaddingLeft();
		int parseRight = (right - left) - getPaddingRight();
		// Centers the stack vertically. With 400 px of inner height and 300 px of content, the
		// first child starts 50 px below the top padding.
		top = getPaddingTop() + (height - contentHeight) / 2;
		// The value each call returns is added to top, which moves the next child further down.
		top += layoutChildFromTop(avatarImageView, top, parseLeft, parseRight, 1);
		top += layoutChildFromTop(titleTextView, top, parseLeft, parseRight, 1);
		// This must follow the title's layout, because it reads the title's right, top and bottom
		// edges to place the button just right of the name, vertically centered.
		layoutChildFromLeft(editButton, titleTextView.getRight(), titleTextView.getTop(), titleTextView.getBottom(), Gravity.CENTER_VERTICAL);
		top += layoutChildFromTop(subtitleTextView, top, parseLeft, parseRight, 1);
		layoutChildFromTop(metricBar, top, parseLeft, parseRight, 1);
	}

	public final void setEditClickListener(View.OnClickListener listener) {
		// The edit button becomes visible only when a listener is set. The title gets the same
		// listener, so tapping the name does the same as tapping the button.
		editButton.setVisibility(View.VISIBLE);
		editButton.setOnClickListener(listener);
		titleTextView.setOnClickListener(listener);
	}

	public void setOnMetricClickListener(MetricBarComponent$OnMetricClickListener listener) {
		// A null listener passes null clickable types to the bar and also clears the component's
		// listener.
		metricBarComponent.metricBar.setClickableMetricTypes(listener == null ? null : listener.getMetricTypes());
		metricBarComponent.onMetricClickListener = listener;
	}

	public void setItem(Section section) {
		String title = section.getTitle();
		String description = null;
		Image profileImage = null;
		String verifiedType = null;

		// Without a profile link, image, description and verified type stay null, which yields the
		// placeholder avatar and a null subtitle.
		FeedSectionLink profileSectionLink = section.getMeta().profileSectionLink;
		if (profileSectionLink != null) {
			profileImage = profileSectionLink.image;
			description = profileSectionLink.description;
			verifiedType = profileSectionLink.verifiedType;
		}

		// The placeholder is built from the section title at 70 dp converted to pixels. It shows
		// while the image loads, or on its own when there is no image.
		Drawable placeholder = ItemDisplayUtil.getAvatarPlaceholder(getContext(), section.getTitle(), AndroidUtil.dpToPx(getContext(), 70.0F));

		if (profileImage != null) {
			Load.createLoader(getContext())
					.circleCrop()
					.placeholder(placeholder)
					.load(profileImage)
					.into(avatarImageView);
		} else {
			avatarImageView.setImageDrawable(placeholder);
		}
		AndroidUtil.setTextOrHide(titleTextView, title);
		AndroidUtil.setTextOrHide(subtitleTextView, description);
		titleTextView.setVerifiedType(verifiedType);
		// Old metrics are cleared before subscribing, so a reused header does not keep the
		// previous section's values until the new sidebar arrives.
		metricBarComponent.metricBar.clear();
		section.observeSidebar().subscribe(new MetricBarComponent$2(metricBarComponent));
	}

	public final void bindAccount(Account account, String gid) {
		String name = null;
		String description = null;
		String avatarURL = null;

		// A null account leaves the name, description and URL null, which leads to the
		// avatar_empty drawable below.
		if (account != null) {
			UserService userService = account.userInfo;
			name = account.getName();
			if (userService != null) {
				avatarURL = userService.getProfileImage();
				description = userService.description;

				if (userService.profileSection != null) {
					// The verified type is only updated when a profile section exists; otherwise
					// the title keeps whatever type was set earlier.
					titleTextView.setVerifiedType(userService.profileSection.verifiedType);
				}
			}
		}

		Drawable avatarPlaceholder;
		// An empty or null name cannot seed a generated placeholder, so the fixed avatar_empty
		// drawable is used instead.
		if (TextUtils.isEmpty(name)) {
			avatarPlaceholder = getContext().getResources().getDrawable(R.drawable.avatar_empty);
		} else {
			avatarPlaceholder = ItemDisplayUtil.getAvatarPlaceholder(getContext(), name, AndroidUtil.dpToPx(getContext(), 70.0F));
		}

		if (avatarURL != null) {
			Load.createLoader(getContext())
					.circleCrop()
					.placeholder(avatarPlaceholder)
					.load(avatarURL)
					.into(avatarImageView);
		} else {
			avatarImageView.setImageDrawable(avatarPlaceholder);
		}

		AndroidUtil.setTextOrHide(titleTextView, name);
		AndroidUtil.setTextOrHide(subtitleTextView, description);
		// Request the metrics of the user's posts section
		FlipboardManager.instance.fetchSectionMetrics(Collections.singletonList("flipboard-_posts_:m:" + gid + "-0"), metricBarComponent.commentaryObserver);
	}

	public void setSubtitleMaxLines(int maxLines) {
		subtitleTextView.setMaxLines(maxLines);
	}
}
