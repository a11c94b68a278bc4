/*
 * Click handler for a topic tag. It flips the attached topic's isSelected flag, restyles the tag
 * to match, tells the registered listener, and plays the selection animation. Clicks on a tag with
 * no topic do nothing.
 */
package flipboard.gui;

import android.view.View;
import android.view.animation.AnimationUtils;
import flipboard.app.R;

class SelectableTopicTagView$1 implements View.OnClickListener {
    final SelectableTopicTagView owner;

    SelectableTopicTagView$1(SelectableTopicTagView owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.topic != null) {
            SelectableTopicTagView selectableTopicTagView = this.owner;
            // The flag is flipped before the listener is called, so the listener sees the new
            // state.
            selectableTopicTagView.topic.isSelected = !selectableTopicTagView.topic.isSelected;
            this.owner.updateSelectedState(this.owner.topic.isSelected);
            if (this.owner.clickListener != null) {
                this.owner.clickListener.onTopicClicked(this.owner.topic);
            }
            this.owner.startAnimation(AnimationUtils.loadAnimation(this.owner.getContext(), R.anim.topic_tag_select));
        }
    }
}
