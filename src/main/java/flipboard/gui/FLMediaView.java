/*
 * Frame layout that shows one image and sizes itself to the image's aspect ratio once setImageSize
 * has given the dimensions. The image view, the download spinner and the load button are each
 * created on first request and added as children. Animated drawables run only while the page is
 * visible at flip state 0, and a flip start stops an animated GIF. When an on-demand loader is
 * set, the image downloads only after the load button is clicked.
 */
package flipboard.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import flipboard.app.R;
import flipboard.app.flipping.FLViewIntf;
import flipboard.app.flipping.FlipUtil;
import flipboard.toolbox.rx.BindTransformer;
import flipboard.util.GifLoadRequest;
import flipboard.util.Load;
import flipboard.util.Load$CompleteLoader;

import rx.android.schedulers.AndroidSchedulers;

public class FLMediaView extends FrameLayout implements View.OnClickListener, FLViewIntf {
   private boolean attached;
   private FLBusyView progressView;
   private int imageWidth;
   private int imageHeight;
   private ImageView regularImageView;
   private FLChameleonImageView loadButton;
   /**
    * Loader waiting for a click; set by setOnDemandImageUrl and cleared by reset or by the click
    * that uses it.
    */
   private Load$CompleteLoader onDemandLoader;
   public boolean visible = false;
   /**
    * MIN_VALUE until the first visibility change; only 0 counts as showing.
    */
   public int flipState = Integer.MIN_VALUE;

   public FLMediaView(Context context) {
      super(context);
   }

   public FLMediaView(Context context, AttributeSet attrs) {
      super(context, attrs);
   }

   public FLMediaView(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
   }

   protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
      // Without both image dimensions, as after reset, FrameLayout measures normally.
      if(this.imageWidth > 0 && this.imageHeight > 0) {
         int width;
         int height;
         // Example: a 800x600 image with an exact width of 400 gets height 300. An AT_MOST height
         // of 250 caps it at 250, and the aspect ratio is then not kept.
         if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
               height = MeasureSpec.getSize(heightMeasureSpec);
            } else {
               height = this.imageHeight * width / this.imageWidth;
               if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                  height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
               }
            }
         } else if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = this.imageWidth * height / this.imageHeight;
            if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
               width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
            }
         } else {
            // With no exact side, the image's own size is used, capped by any AT_MOST limit:
            // 800x600 under AT_MOST 400 on both sides gives 400x400.
            width = this.imageWidth;
            if(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.AT_MOST) {
               width = Math.min(this.imageWidth, MeasureSpec.getSize(widthMeasureSpec));
            }

            height = this.imageHeight;
            if(MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
               height = Math.min(this.imageHeight, MeasureSpec.getSize(heightMeasureSpec));
            }
         }

         // The image fills exactly the computed size; the spinner and load button are measured
         // with the parent's specs and centre themselves.
         if(this.regularImageView != null) {
            this.regularImageView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
         }

         if(this.progressView != null) {
            this.measureChild(this.progressView, widthMeasureSpec, heightMeasureSpec);
         }

         if(this.loadButton != null) {
            this.measureChild(this.loadButton, widthMeasureSpec, heightMeasureSpec);
         }

         this.setMeasuredDimension(width, height);
      } else {
         super.onMeasure(widthMeasureSpec, heightMeasureSpec);
      }

   }

   public void setImageResource(int resId) {
      this.getRegularImageView().setImageResource(resId);
   }

   public void setDrawable(Drawable drawable) {
      this.getRegularImageView().setImageDrawable(drawable);
   }

   public void setScaleType(ImageView.ScaleType scaleType) {
      this.getRegularImageView().setScaleType(scaleType);
   }

   /**
    * Stored for the next measure pass; this method does not request one.
    */
   public final void setImageSize(int width, int height) {
      this.imageWidth = width;
      this.imageHeight = height;
   }

   public final void reset() {
      if(this.regularImageView != null) {
         this.regularImageView.setImageDrawable((Drawable)null);
         Load.clearView(this.regularImageView);
      }

      if(this.progressView != null) {
         this.progressView.setVisibility(View.INVISIBLE);
      }

      this.onDemandLoader = null;
      if(this.loadButton != null) {
         this.loadButton.setVisibility(View.INVISIBLE);
      }

      // A zero size makes onMeasure fall back to FrameLayout until setImageSize is called again.
      this.imageHeight = this.imageWidth = 0;
   }

   public void setBitmap(int resId) {
      this.getRegularImageView().setImageResource(resId);
   }

   public void setBitmap(Bitmap bitmap) {
      this.getRegularImageView().setImageBitmap(bitmap);
   }

   /**
    * Created lazily with CENTER_CROP, so setScaleType, setDrawable and the bitmap setters all
    * create it on first use.
    */
   public ImageView getRegularImageView() {
      if(this.regularImageView == null) {
         this.regularImageView = new ImageView(this.getContext());
         this.regularImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
         this.addView(this.regularImageView);
      }

      return this.regularImageView;
   }

   public void setForeground(Drawable drawable) {
      super.setForeground(drawable);
   }

   @Override
   public final void onPageVisibilityChanged(boolean visible, int flipState) {
      this.visible = visible;
      this.flipState = flipState;
      // Only a drawable already set at this moment is started or stopped.
      if(this.regularImageView != null && this.regularImageView.getDrawable() instanceof Animatable) {
         Animatable animatable = (Animatable)this.regularImageView.getDrawable();
         if(this.visible && this.flipState == 0) {
            animatable.start();
         } else {
            animatable.stop();
         }
      }

   }

   public final boolean isShowing() {
      return this.visible && this.flipState == 0;
   }

   protected void onAttachedToWindow() {
      super.onAttachedToWindow();
      this.attached = true;
      ImageView imageView = this.regularImageView;
      // Subscribes only when the image view already holds a GIF load request at attach time.
      if(this.attached && imageView != null) {
         Object tag = imageView.getTag(R.id.load_request_tag);
         if(tag instanceof GifLoadRequest) {
            // Stop the animation once a flip starts
            FlipUtil.eventBus.events(new FlipUtil.Message[]{FlipUtil.Message.FLIP_STARTED}).observeOn(AndroidSchedulers.mainThread()).doOnNext(new FLMediaView$1(this, imageView)).compose(BindTransformer.bindView(this)).subscribe();
         }
      }

   }

   public void setDownloadProgress(float progress) {
      // Values in [0, 1) go to the spinner, which is created on first use; anything else, such as
      // 1.0 when done or a negative value, hides an existing spinner without creating one.
      if(progress >= 0.0F && progress < 1.0F) {
         FLBusyView busyView = this.getProgressView();
         busyView.setProgressPercent(progress);
      } else if(this.progressView != null) {
         this.progressView.setVisibility(View.INVISIBLE);
      }

   }

   public FLBusyView getProgressView() {
      if(this.progressView == null) {
         this.progressView = new FLBusyView(this.getContext(), (AttributeSet)null, android.R.style.Widget_Holo_Light_ProgressBar_Large);
         int size = this.getResources().getDimensionPixelSize(R.dimen.media_busy_size);
         // The spinner is a fixed square centred over the image.
         this.progressView.setLayoutParams(new LayoutParams(size, size, Gravity.CENTER));
         this.addView(this.progressView);
      }

      return this.progressView;
   }

   View getLoadButton() {
      if(this.loadButton == null) {
         this.loadButton = new FLChameleonImageView(this.getContext());
         this.loadButton.setImageResource(R.drawable.media_load_button);
         FLChameleonImageView button = this.loadButton;
         // The icon is tinted white in its normal and checked states, and with the pressed colour
         // when pressed in either state.
         int color = this.getResources().getColor(R.color.white);
         int pressedColor = this.getResources().getColor(R.color.media_load_pressed);
         button.defaultColor = color;
         button.hasDefaultColor = true;
         button.defaultCheckedColor = color;
         button.pressedColor = pressedColor;
         button.hasPressedColor = true;
         button.pressedCheckedColor = pressedColor;
         button.hasCheckedColor = true;
         button.refreshColors();
         this.loadButton.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
         // Clicks reach onClick, which runs the pending on-demand load.
         this.loadButton.setOnClickListener(this);
         this.addView(this.loadButton);
      }

      return this.loadButton;
   }

   public void setOnDemandImageUrl(Load$CompleteLoader loader) {
      this.onDemandLoader = loader;
      // Shows the load button, creating it if needed; nothing downloads until it is clicked.
      this.getLoadButton().setVisibility(View.VISIBLE);
   }

   public void onClick(View view) {
      // Without a pending loader, a click does nothing.
      if(this.onDemandLoader != null) {
         // Allows the download and then loads into this view; the loader is cleared afterwards, so
         // a second click does nothing.
         this.onDemandLoader.allowDownload();
         this.onDemandLoader.into(this);
         this.getLoadButton().setVisibility(View.INVISIBLE);
         this.onDemandLoader = null;
      }

   }
}
