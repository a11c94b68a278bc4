/*
 * Row holder for one like. Its constructor binds the views, hides the bottom text, sets the
 * avatar's width and height to avatarSize, and makes the avatar visible.
 */
package flipboard.activities;

import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import flipboard.gui.FLMediaView;
import flipboard.gui.FLTextView;
import flipboard.model.FeedSectionLink;

public class SocialInfoFragment$LikesHolder extends RecyclerView.ViewHolder {
        // bound by SocialInfoFragment$LikesHolder$$ViewBinder
        View container;
        FLMediaView avatar;
        FLTextView authorName;
        FLTextView bottomText;
        int avatarSize;
        Drawable placeholder;
        FeedSectionLink sectionLink;

        public SocialInfoFragment$LikesHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
            bottomText.setVisibility(View.GONE);
            // Order matters here: avatar and avatarSize are set only by the bind call above, so
            // reading them before that call would fail or give zero.
            ViewGroup.LayoutParams params = avatar.getLayoutParams();
            params.width = avatarSize;
            params.height = avatarSize;
            avatar.setVisibility(View.VISIBLE);
        }
    }
