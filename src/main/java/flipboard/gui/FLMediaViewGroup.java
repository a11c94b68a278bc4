/*
 * Shows up to four images as FLMediaView children arranged in fractional cells from ImageGroup.
 * setImages chooses which images to show and picks layouts from their count and the first image's
 * orientation. It then rebuilds one child per image, loading each by URL or from its drawable.
 * onMeasure sizes each child from its cell and onLayout places it, and both add padding on inner
 * edges. A second constructor builds a copy from another group's shown images and listeners.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.app.flipping.FlipUtil;
import flipboard.model.Image;
import flipboard.util.Load;

import java.util.ArrayList;
import java.util.List;

public class FLMediaViewGroup extends ViewGroup implements FLViewIntf {
   private final ImageGroup imageGroup = new ImageGroup();
   private final List<FLMediaView> mediaViews = new ArrayList<>();
   private View.OnClickListener clickListener;
   private OnLongClickListener longClickListener;
   private boolean visible;
   private int flipState = Integer.MIN_VALUE;
   /**
    * Gap in pixels placed before any cell that is not on the left or top edge.
    */
   private final int imagePadding;
   private final Drawable placeholder;

   public FLMediaViewGroup(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.imagePadding = this.getResources().getDimensionPixelSize(R.dimen.media_view_group_image_padding);
      // Placeholder shown while a URL image loads, taken from a colour resource.
      this.placeholder = ResourcesCompat.getDrawable(this.getResources(), R.color.text_secondary, null);
   }

   public FLMediaViewGroup(Context context, FLMediaViewGroup group) {
      super(context);
      this.imagePadding = group.imagePadding;
      this.placeholder = group.placeholder;
      // Copies the other group's already-trimmed image list, so the copy shows the same images;
      // visibility and flip state start at their defaults.
      this.setImages(group.imageGroup.images, group.clickListener, group.longClickListener);
   }

   public final void setImages(List<Image> images, View.OnClickListener clickListener, OnLongClickListener longClickListener) {
      this.mediaViews.clear();
      this.clickListener = clickListener;
      this.longClickListener = longClickListener;
      this.removeAllViews();
      ImageGroup group = this.imageGroup;
      group.images.clear();
	  if (images != null && !images.isEmpty()) {
		  // Two images show only the first; more than four show the first four
		  if (images.size() == 2) {
			  group.images.add(images.get(0));
		  }
		  else if (images.size() > 4) {
			  group.images.addAll(images.subList(0, 4));
		  }
		  else {
			  group.images.addAll(images);
		  }
		  // Layouts depend only on how many images are kept and whether the first one is
		  // landscape.
		  group.layouts = ImageGroup.layoutsFor(group.images.size(), group.images.get(0).isLandscape());
	  }

      int index = 0;

      int next;
      for(int count = this.imageGroup.count(); index < count; index = next) {
         FLMediaView mediaView = new FLMediaView(this.getContext());
         mediaView.setForeground(ResourcesCompat.getDrawable(this.getResources(), R.drawable.item_background_inverted, null));
         mediaView.setOnClickListener(clickListener);
         mediaView.setOnLongClickListener(longClickListener);
         this.addView(mediaView);
         this.mediaViews.add(mediaView);
         Image image = this.imageGroup.images.get(index);
         // Images that must not be cropped are fitted whole instead of the default centre crop.
         if(image.noCrop()) {
            mediaView.setScaleType(ImageView.ScaleType.FIT_CENTER);
         }

         mediaView.setImageSize(image.original_width, image.original_height);
         // The group's last flip state is pushed to each new child, because onPageVisibilityChanged only
         // stores it.
         FlipUtil.applyFlipState(mediaView, this.visible, this.flipState);
         // The loader indexes the caller's list; this matches the kept image because the kept
         // images are always a prefix of that list.
         if(image.hasValidUrl()) {
            Load.createLoader(this.getContext()).placeholder(this.placeholder).load(images.get(index)).into(mediaView);
         } else {
            mediaView.setDrawable(image.drawable);
         }

         next = index + 1;
      }

   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      int width = MeasureSpec.getSize(widthMeasureSpec);
      int height = MeasureSpec.getSize(heightMeasureSpec);
      int widthMode = MeasureSpec.getMode(widthMeasureSpec);
      int heightMode = MeasureSpec.getMode(heightMeasureSpec);
      int count = this.imageGroup.count();
      // A single image gets the parent's specs, and the group takes the child's measured size,
      // which follows the image's aspect ratio.
      if(count == 1) {
         View view = this.mediaViews.get(0);
         view.measure(MeasureSpec.makeMeasureSpec(width, widthMode), MeasureSpec.makeMeasureSpec(height, heightMode));
         this.setMeasuredDimension(view.getMeasuredWidth(), view.getMeasuredHeight());
      } else {
         int index = 0;

         while(true) {
            if(index >= count) {
               // With several images, or none, the group takes the spec sizes whatever their
               // modes.
               this.setMeasuredDimension(width, height);
               return;
            }

            ImageGroup$ImageLayout layout = this.imageGroup.getLayout(index);
            // Example: a cell with x 0.5 and width 0.5 in a 600 px group with padding 4 gets left
            // 300, layoutWidth 300, maxWidth 300 and child width 296; onLayout then places it from
            // 304 to 600.
            int layoutWidth = (int)(layout.width * (float)width);
            int layoutHeight = (int)(layout.height * (float)height);
            int left = (int)(layout.x * (float)width);
            int top = (int)(layout.y * (float)height);
            // The min keeps a cell from reaching past the group's edge.
            int maxWidth = Math.min(width - left, layoutWidth);
            int maxHeight = Math.min(height - top, layoutHeight);
            int childWidth = maxWidth;
            if(layout.x > 0.0F) {
               childWidth = maxWidth - this.imagePadding;
            }

            int childHeight = maxHeight;
            if(layout.y > 0.0F) {
               childHeight = maxHeight - this.imagePadding;
            }

            this.mediaViews.get(index).measure(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            index += 1;
         }
      }
   }

   protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
      int width = right - left;
      int height = bottom - top;
      int count = this.imageGroup.count();

      for(int index = 0; index < count; ++index) {
         View view = this.mediaViews.get(index);
         ImageGroup$ImageLayout layout = this.imageGroup.getLayout(index);
         int childLeft = (int)(layout.x * (float)width);
         // Shifts inner cells by the padding their measured size gave up, leaving the gap on their
         // left or top.
         if(layout.x > 0.0F) {
            childLeft += this.imagePadding;
         }

         int childTop = (int)(layout.y * (float)height);
         if(layout.y > 0.0F) {
            childTop += this.imagePadding;
         }

         view.layout(childLeft, childTop, view.getMeasuredWidth() + childLeft, view.getMeasuredHeight() + childTop);
      }

   }

   @Override
   public final void onPageVisibilityChanged(boolean visible, int flipState) {
      // Children already added keep their state; the stored values reach only children created by
      // later setImages calls.
      this.visible = visible;
      this.flipState = flipState;
   }
}
