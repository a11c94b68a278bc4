package flipboard.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;

import flipboard.gui.FLTextView;
import flipboard.model.Ad;
import flipboard.model.FeedSectionLink;
import flipboard.service.FLAdManager;
import flipboard.service.Section;

import java.util.List;

/**
 * Text helpers: section links inside text, link clicks on text views, and the estimate whether a
 * title fits a height.
 */
public class FLTextUtil {

    /**
     * Makes the first appearance of each link's title in the text a link that opens its section.
     * linkColor 0 leaves the links in the view's link color. A tap on a link in an ad also counts
     * as a click on the ad.
     */
    public static CharSequence addSectionLinks(String text, List<FeedSectionLink> links, Section section, Ad ad, String navFrom, int linkColor) {
        if (text == null) {
            return null;
        }
        SpannableString result = new SpannableString(text);
        if (links == null) {
            return result;
        }
        for (FeedSectionLink link : links) {
            if (link == null || link.title == null || link.title.isEmpty()) {
                continue;
            }
            int start = text.indexOf(link.title);
            if (start >= 0) {
                FLLinkSpan span = new FLLinkSpan(link, ad, navFrom);
                span.setColor(linkColor);
                result.setSpan(span, start, start + link.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        return result;
    }

    /**
     * Lets the view's links take taps.
     */
    public static void enableLinkClicks(FLTextView view) {
        if (!(view.getMovementMethod() instanceof LinkMovementMethod)) {
            view.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * Estimates whether charCount characters at textSize pixels fit into width by height within
     * maxLines lines, each line lineHeight times the text size high. A character is taken as half
     * the text size wide.
     */
    public static boolean fitsInHeight(double lineHeight, int width, int charCount, int maxLines, int textSize, int height) {
        if (textSize <= 0 || width <= 0) {
            return charCount == 0;
        }
        int charsPerLine = Math.max(1, (int) (width / (textSize * 0.5)));
        int lines = (charCount + charsPerLine - 1) / charsPerLine;
        if (maxLines > 0) {
            lines = Math.min(lines, maxLines);
        }
        return lines * textSize * lineHeight <= height;
    }

    /**
     * A link to a section inside text.
     */
    public static class FLLinkSpan extends ClickableSpan {
        final FeedSectionLink link;
        final Ad ad;
        final String navFrom;
        int color;

        FLLinkSpan(FeedSectionLink link, Ad ad, String navFrom) {
            this.link = link;
            this.ad = ad;
            this.navFrom = navFrom;
        }

        /**
         * 0 takes the view's link color.
         */
        public void setColor(int color) {
            this.color = color;
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            paint.setColor(color != 0 ? color : paint.linkColor);
            paint.setUnderlineText(false);
        }

        @Override
        public void onClick(View widget) {
            if (ad != null) {
                FLAdManager.trackClick(ad.click_value, ad.click_tracking_urls);
            }
            ActivityUtil.openSectionLink(widget.getContext(), link, navFrom);
        }
    }
}
