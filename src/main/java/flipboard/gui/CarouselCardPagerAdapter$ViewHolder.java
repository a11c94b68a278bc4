/*
 * Holds the image, title, subhead and gradient views of one carousel page, filled by ButterKnife
 * binding against the page view given to the constructor.
 */
package flipboard.gui;

import android.view.View;

import butterknife.ButterKnife;

class CarouselCardPagerAdapter$ViewHolder {
        FLMediaView imageView;
        FLStaticTextView titleView;
        FLStaticTextView subheadView;
        View gradientView;

        public CarouselCardPagerAdapter$ViewHolder(View itemView) {
            ButterKnife.bind(this, itemView);
        }
    }
