/*
 * Shows a topic header: the section title, with a follower count beneath it. setItem sets the
 * title at once, then subscribes to the section's sidebar. The label mapping runs on the
 * computation scheduler, and the result is applied on the main thread. Measure and layout stack
 * the two texts and center them vertically inside the padding.
 */
package flipboard.gui.section.header;

import android.content.Context;
import android.util.AttributeSet;

import butterknife.BindView;
import butterknife.ButterKnife;

import flipboard.app.R;
import flipboard.gui.FLStaticTextView;
import flipboard.gui.FLTextView;
import flipboard.gui.FLViewGroup;
import flipboard.service.Section;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class TopicHeaderView extends FLViewGroup {
	@BindView(R.id.topic_title) protected FLTextView topicTextView;
	@BindView(R.id.topic_follower_count) protected FLStaticTextView followerCountTextView;

	public TopicHeaderView(Context context) {
		super(context);
	}

	public TopicHeaderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TopicHeaderView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override protected void onFinishInflate() {
		super.onFinishInflate();
		ButterKnife.bind(this);
	}

	@Override protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		measureChildWithMargins(topicTextView, widthMeasureSpec, 0, heightMeasureSpec, 0);
		measureChildWithMargins(followerCountTextView, widthMeasureSpec, 0, heightMeasureSpec, 0);

		int contentHeight = getChildrenHeight(topicTextView, followerCountTextView);
		// Padding is added here so that resolveSize compares the full height against the parent's
		// spec.
		int totalHeight = contentHeight + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), resolveSize(totalHeight, heightMeasureSpec));
	}

	@Override protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int height = bottom - top - getPaddingTop() - getPaddingBottom();
		int contentHeight = getChildrenHeight(topicTextView, followerCountTextView);
		int parseLeft = getPaddingLeft();
		int parseRight = (right - left) - getPaddingRight();
		// Centers the pair: with 200 px of inner height and 120 px of content, the title starts 40
		// px below the top padding.
		top = getPaddingTop() + (height - contentHeight) / 2;
		top += layoutChildFromTop(topicTextView, top, parseLeft, parseRight, 1);
		layoutChildFromTop(followerCountTextView, top, parseLeft, parseRight, 1);
	}

	public void setItem(Section section) {
		String topic = section.getTitle();
		topicTextView.setText(topic);
		// Mapping runs off the main thread, and the result is switched back before touching views,
		// since Android views must be updated on the main thread.
		section.observeSidebar()
				.observeOn(Schedulers.computation())
				.map(new TopicHeaderView$2(this))
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Action1<String>() {
					// The mapper yields null when no follower metric is found, and that null is
					// passed straight to setText.
					@Override public void call(String followingCount) {
						followerCountTextView.setText(followingCount);
					}
				}, new Action1<Throwable>() {
					@Override public void call(Throwable throwable) {
						// Leave the follower count as it is when the sidebar cannot be loaded.
					}
				});
	}
}
