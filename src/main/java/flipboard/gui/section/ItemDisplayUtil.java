package flipboard.gui.section;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import flipboard.app.FlipboardApplication;
import flipboard.app.R;
import flipboard.gui.FLMediaView;
import flipboard.model.FeedItem;
import flipboard.model.FeedSectionLink;
import flipboard.model.Image;
import flipboard.service.FlipboardManager;
import flipboard.service.Section;
import flipboard.toolbox.Format;
import flipboard.util.ActivityUtil;
import flipboard.util.FirstLaunchHelper;
import flipboard.util.FlipboardUtil;
import flipboard.util.Load;
import flipboard.util.TimeUtil;

import java.util.List;

/**
 * The texts, images and avatars shown for feed items.
 */
public final class ItemDisplayUtil {
    /**
     * Avatar backgrounds, picked by the hash of the name.
     */
    private static final int[] AVATAR_COLORS = {
            0xFFE57373, 0xFFF06292, 0xFFBA68C8, 0xFF7986CB, 0xFF4FC3F7,
            0xFF4DB6AC, 0xFF81C784, 0xFFFFB74D, 0xFFA1887F, 0xFF90A4AE};

    private ItemDisplayUtil() {
    }

    /**
     * The item's title as plain text, or its text when it has no title; never null.
     */
    public static String getItemTitle(FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        String title = primary.getStrippedTitle();
        if (TextUtils.isEmpty(title)) {
            title = primary.getPlainText();
        }
        return title != null ? title : "";
    }

    /**
     * The item's title; an item without one is named by its author, linked to the author's
     * section.
     */
    public static CharSequence getTitleText(Context context, FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        String title = primary.getStrippedTitle();
        if (!TextUtils.isEmpty(title)) {
            return title;
        }
        String author = getAuthorDisplayName(primary);
        FeedSectionLink authorLink = primary.getAuthorSectionLink();
        if (author == null || authorLink == null) {
            return author;
        }
        SpannableStringBuilder text = new SpannableStringBuilder(author);
        text.setSpan(new SectionLinkSpan(authorLink, "socialCard", 0), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    /**
     * The line under the title: the subtitle, the description or the excerpt, whichever comes
     * first.
     */
    public static String getSubtitle(FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        if (!TextUtils.isEmpty(primary.subtitle)) {
            return primary.subtitle;
        } else if (!TextUtils.isEmpty(primary.description)) {
            return primary.description;
        }
        return primary.getStrippedExcerptText();
    }

    /**
     * The author's display name, else the user name; null when the item names no author.
     */
    public static String getAuthorDisplayName(FeedItem item) {
        if (!TextUtils.isEmpty(item.authorDisplayName)) {
            return item.authorDisplayName;
        } else if (!TextUtils.isEmpty(item.authorUsername)) {
            return item.authorUsername;
        }
        FeedSectionLink authorLink = item.getAuthorSectionLink();
        return authorLink != null ? authorLink.title : null;
    }

    /**
     * Author and age of the item, for example "Jane Doe · 2h".
     */
    public static CharSequence getItemInfoText(FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        String author = getAuthorDisplayName(primary);
        CharSequence age = primary.dateCreated > 0 ? TimeUtil.formatTimeAgo(FlipboardApplication.instance, primary.dateCreated * 1000L) : null;
        if (author != null && age != null) {
            return TextUtils.concat(author, " \u00b7 ", age);
        }
        return author != null ? author : age;
    }

    /**
     * Why the item is in the feed ("Flipped into …"), with its sections linked. Null when the
     * item gives no reason.
     */
    public static CharSequence getReason(FeedItem item, Section section, String navFrom, boolean inverted) {
        FeedItem reason = item.reason;
        if (reason == null || TextUtils.isEmpty(reason.text)) {
            return null;
        }
        int color = inverted ? Color.WHITE : FlipboardApplication.instance.getResources().getColor(R.color.link_text);
        return addSectionLinks(reason.getPlainText(), reason.sectionLinks, navFrom, color);
    }

    /**
     * The caption the item was shared with, its sections linked in linkColor. In an attribution
     * the caption is left out when the item asks for that. Null when there is none.
     */
    public static CharSequence getCaption(FeedItem item, Section section, String navFrom, int linkColor, boolean inAttribution, boolean inverted) {
        if (inAttribution && item.hideCaptionInAttribution) {
            return null;
        }
        String caption = item.getPlainText();
        if (TextUtils.isEmpty(caption)) {
            return null;
        }
        return addSectionLinks(caption, item.sectionLinks, navFrom, inverted ? Color.WHITE : linkColor);
    }

    /**
     * Turns the titles of the links found in the text into links to their sections.
     */
    private static CharSequence addSectionLinks(String text, List<FeedSectionLink> links, String navFrom, int color) {
        SpannableStringBuilder result = new SpannableStringBuilder(text);
        if (links != null) {
            for (FeedSectionLink link : links) {
                if (link == null || TextUtils.isEmpty(link.title)) {
                    continue;
                }
                int start = text.indexOf(link.title);
                if (start >= 0) {
                    result.setSpan(new SectionLinkSpan(link, navFrom, color), start, start + link.title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }
        return result;
    }

    /**
     * "1 like", "3 likes"; null for no count.
     */
    public static String formatCount(Resources resources, int count, int singularRes, int pluralRes) {
        if (count <= 0) {
            return null;
        }
        return Format.format(resources.getString(count == 1 ? singularRes : pluralRes), count);
    }

    /**
     * The URL of an author's picture; null without one.
     */
    public static String getAuthorImageUrl(Image image, String service) {
        if (image == null) {
            return null;
        }
        String url = image.getSmallestAvailableUrl();
        return url != null ? url : image.getLargestAvailableUrl();
    }

    /**
     * The picture that represents the item: its image, else its cover or poster.
     */
    public static Image getDisplayImage(FeedItem item) {
        FeedItem primary = item.getPrimaryItem();
        Image image = primary.getImage();
        if (image == null) {
            image = primary.coverImage != null ? primary.coverImage : primary.posterImage;
        }
        return image;
    }

    /**
     * The avatar colour for a name's hash.
     */
    public static int getAvatarColor(int hash) {
        return AVATAR_COLORS[(hash & Integer.MAX_VALUE) % AVATAR_COLORS.length];
    }

    /**
     * A round avatar of size pixels: the name's initial in white on the colour.
     */
    public static Drawable createAvatarDrawable(Context context, String name, int size, int color) {
        return new AvatarDrawable(initial(name), size, color);
    }

    /**
     * An avatar for a name that has no picture, coloured by the name.
     */
    public static Drawable getAvatarPlaceholder(Context context, String name, int size) {
        return createAvatarDrawable(context, name, size, getAvatarColor(name != null ? name.hashCode() : 0));
    }

    /**
     * Shows the picture at url in the view, cropped round, with the name's avatar until it loads
     * or when there is no url.
     */
    public static void loadAvatar(Context context, String name, String url, FLMediaView view, int size) {
        Drawable placeholder = getAvatarPlaceholder(context, name, size);
        if (url == null) {
            view.setDrawable(placeholder);
        } else {
            Load.createLoader(context).circleCrop().load(url).placeholder(placeholder).into(view);
        }
    }

    private static String initial(String name) {
        if (name == null) {
            return "";
        }
        String trimmed = name.trim();
        return trimmed.isEmpty() ? "" : trimmed.substring(0, trimmed.offsetByCodePoints(0, 1)).toUpperCase();
    }

    /**
     * A blurred copy, for backgrounds: scaled down and up again with filtering.
     */
    public static Bitmap blurBitmap(Context context, Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap small = Bitmap.createScaledBitmap(bitmap, Math.max(1, width / 16), Math.max(1, height / 16), true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, width, height, true);
        if (small != blurred) {
            small.recycle();
        }
        return blurred;
    }

    /**
     * The colour, darker while pressed.
     */
    public static Drawable createBackgroundDrawable(int color) {
        StateListDrawable drawable = new StateListDrawable();
        int pressed = Color.argb(Color.alpha(color), Color.red(color) * 4 / 5, Color.green(color) * 4 / 5, Color.blue(color) * 4 / 5);
        drawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressed));
        drawable.addState(new int[0], new ColorDrawable(color));
        return drawable;
    }

    /**
     * Makes the view say that continuing accepts the terms of use, with the terms linked.
     */
    public static void setupTermsOfService(final TextView view) {
        FirstLaunchHelper.setupLinkText(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = FlipboardManager.instance.getConfig().TermsOfUseURLString;
                if (url != null) {
                    FlipboardUtil.openUrl(view.getContext(), url);
                }
            }
        });
    }

    /**
     * The item whose id or remote id is the id; null when none is.
     */
    public static FeedItem findMatchingItem(String id, List<FeedItem> items) {
        if (id != null && items != null) {
            for (FeedItem item : items) {
                if (id.equals(item.id) || id.equals(item.remoteid) || id.equals(item.getPrimaryItem().remoteid)) {
                    return item;
                }
            }
        }
        return null;
    }

    /**
     * A link to a section; a colour of 0 keeps the text's colour.
     */
    private static class SectionLinkSpan extends ClickableSpan {
        private final FeedSectionLink link;
        private final String navFrom;
        private final int color;

        SectionLinkSpan(FeedSectionLink link, String navFrom, int color) {
            this.link = link;
            this.navFrom = navFrom;
            this.color = color;
        }

        @Override
        public void onClick(View widget) {
            ActivityUtil.openSectionLink(widget.getContext(), link, navFrom);
        }

        @Override
        public void updateDrawState(TextPaint paint) {
            if (color != 0) {
                paint.setColor(color);
            }
            paint.setUnderlineText(false);
        }
    }

    /**
     * A circle of the colour with the initial in its middle.
     */
    private static class AvatarDrawable extends Drawable {
        private final String initial;
        private final int size;
        private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Rect textBounds = new Rect();

        AvatarDrawable(String initial, int size, int color) {
            this.initial = initial;
            this.size = size;
            circlePaint.setColor(color);
            textPaint.setColor(Color.WHITE);
            textPaint.setTextAlign(Paint.Align.CENTER);
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            float radius = Math.min(bounds.width(), bounds.height()) / 2f;
            canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, circlePaint);
            textPaint.setTextSize(radius);
            textPaint.getTextBounds(initial, 0, initial.length(), textBounds);
            canvas.drawText(initial, bounds.exactCenterX(), bounds.exactCenterY() + textBounds.height() / 2f, textPaint);
        }

        @Override
        public int getIntrinsicWidth() {
            return size;
        }

        @Override
        public int getIntrinsicHeight() {
            return size;
        }

        @Override
        public void setAlpha(int alpha) {
            circlePaint.setAlpha(alpha);
            textPaint.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            circlePaint.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
