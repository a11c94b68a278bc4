package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import flipboard.app.R;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Light text view that breaks its text into lines itself and draws them. Lines break at spaces
 * and newlines; the last line that fits gets an ellipsis when text is left over. setBlock keeps a
 * corner free, so the lines beside it are shorter.
 */
public class FLStaticTextView extends View implements FLTextIntf {
    private final TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence text = "";
    private int gravity = Gravity.LEFT | Gravity.TOP;
    private int maxLines = Integer.MAX_VALUE;
    private float lineSpacingExtra;
    private float lineSpacingMultiplier = 1f;
    private boolean allCaps;
    /** Lines of text in these languages may break between any two characters. */
    private boolean breakAnywhere;
    private FLStaticTextView$BlockType blockType;
    private int blockWidth;
    private int blockHeight;
    /** The lines of the last measure, already cut and ellipsized. */
    private final List<String> lines = new ArrayList<>();

    public FLStaticTextView(Context context) {
        this(context, null);
    }

    public FLStaticTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        AndroidUtil.configurePaint(paint);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, getResources().getDisplayMetrics()));
        paint.setColor(0xff000000);
        String fontStyle = null;
        if (attrs != null) {
            // Indices follow R.styleable.FLStaticTextView: 0 textSize, 1 textColor, 3 gravity,
            // 9 text, 11 maxLines, 12 lines, 14 singleLine, 17 lineSpacingExtra,
            // 18 lineSpacingMultiplier, 19 textAllCaps, 21 fontStyle. View reads the paddings.
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.FLStaticTextView, 0, R.style.FLStaticTextView);
            paint.setTextSize(a.getDimensionPixelSize(0, (int) paint.getTextSize()));
            paint.setColor(a.getColor(1, paint.getColor()));
            gravity = a.getInt(3, gravity);
            CharSequence attrText = a.getText(9);
            if (attrText != null) {
                text = attrText;
            }
            maxLines = a.getInt(11, maxLines);
            maxLines = a.getInt(12, maxLines);
            if (a.getBoolean(14, false)) {
                maxLines = 1;
            }
            lineSpacingExtra = a.getDimensionPixelSize(17, 0);
            lineSpacingMultiplier = a.getFloat(18, 1f);
            allCaps = a.getBoolean(19, false);
            fontStyle = a.getString(21);
            a.recycle();
        }
        // Typeface lookup is skipped in the layout editor preview.
        if (!isInEditMode()) {
            paint.setTypeface(FlipboardManager.instance.getTypeface(fontStyle));
        }
    }

    @Override
    public void setText(CharSequence text) {
        setText(text, null);
    }

    /**
     * Sets text written in the given language (an ISO 639 code, or null). Chinese, Japanese, Korean
     * and Thai text has no spaces between words, so its lines break between any characters.
     */
    public void setText(CharSequence text, String language) {
        breakAnywhere = language != null && (language.startsWith("zh") || language.startsWith("ja")
                || language.startsWith("ko") || language.startsWith("th"));
        this.text = text == null ? "" : text;
        requestLayout();
        invalidate();
    }

    @Override
    public CharSequence getText() {
        return text;
    }

    @Override
    public float getTextSize() {
        return paint.getTextSize();
    }

    @Override
    public void setTextColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setTextColorResource(int colorRes) {
        setTextColor(getResources().getColor(colorRes));
    }

    @Override
    public void setTextSize(int unit, float size) {
        paint.setTextSize(TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics()));
        requestLayout();
        invalidate();
    }

    @Override
    public void setTextSizeWithUnit(int unit, int size) {
        setTextSize(unit, (float) size);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        requestLayout();
        invalidate();
    }

    /**
     * The line limit, or -1 when there is none, as TextView reports it.
     */
    public int getMaxLines() {
        return maxLines == Integer.MAX_VALUE ? -1 : maxLines;
    }

    /**
     * Keeps the corner free of text: lines whose top lies within height of the top are at most
     * width wide. A null type removes the block.
     */
    public void setBlock(FLStaticTextView$BlockType type, int width, int height) {
        blockType = type;
        blockWidth = width;
        blockHeight = height;
        requestLayout();
    }

    private int getLineHeight() {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        return Math.round((metrics.descent - metrics.ascent) * lineSpacingMultiplier + lineSpacingExtra);
    }

    private String displayText() {
        String s = text.toString();
        return allCaps ? s.toUpperCase() : s;
    }

    /**
     * The width the line starting at top may take, out of the content width.
     */
    private int lineWidthAt(int top, int width) {
        if (blockType == FLStaticTextView$BlockType.TOP_RIGHT && top < blockHeight) {
            return Math.min(width, blockWidth);
        }
        return width;
    }

    /**
     * Breaks the text into lines of the given width, at most lineLimit of them.
     */
    private void breakLines(int width, int lineLimit) {
        lines.clear();
        String s = displayText();
        int length = s.length();
        int lineHeight = getLineHeight();
        int start = 0;
        while (start < length && lines.size() < lineLimit) {
            int available = Math.max(1, lineWidthAt(lines.size() * lineHeight, width));
            int newline = s.indexOf('\n', start);
            int paragraphEnd = newline < 0 ? length : newline;
            int end = start + Math.max(1, paint.breakText(s, start, paragraphEnd, true, available, null));
            if (start == paragraphEnd) {
                end = start;
            } else if (end < paragraphEnd && !breakAnywhere) {
                // Break after the last space that fits, unless the word is longer than the line.
                int space = s.lastIndexOf(' ', end);
                if (space > start) {
                    end = space + 1;
                }
            }
            lines.add(s.substring(start, end).trim());
            start = end;
            if (start == paragraphEnd && newline >= 0) {
                start = newline + 1;
            }
        }
        if (start < length && !lines.isEmpty()) {
            // Text is left over: the last line takes the rest, shortened with an ellipsis.
            int last = lines.size() - 1;
            int available = Math.max(1, lineWidthAt(last * lineHeight, width));
            String rest = lines.get(last) + " " + s.substring(start).replace('\n', ' ');
            lines.set(last, TextUtils.ellipsize(rest, paint, available, TextUtils.TruncateAt.END).toString());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int horizontalPadding = getPaddingLeft() + getPaddingRight();
        int verticalPadding = getPaddingTop() + getPaddingBottom();

        int width;
        if (widthMode == MeasureSpec.EXACTLY) {
            width = widthSize;
        } else {
            // The widest paragraph on one line.
            float widest = 0;
            for (String paragraph : displayText().split("\n")) {
                widest = Math.max(widest, paint.measureText(paragraph));
            }
            width = (int) Math.ceil(widest) + horizontalPadding;
            if (widthMode == MeasureSpec.AT_MOST) {
                width = Math.min(width, widthSize);
            }
        }

        int lineHeight = Math.max(1, getLineHeight());
        int lineLimit = maxLines;
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            // Only as many lines as fit in the height, but always one.
            lineLimit = Math.min(lineLimit, Math.max(1, (heightSize - verticalPadding) / lineHeight));
        }
        breakLines(Math.max(0, width - horizontalPadding), lineLimit);

        if (widthMode != MeasureSpec.EXACTLY) {
            float widest = 0;
            for (String line : lines) {
                widest = Math.max(widest, paint.measureText(line));
            }
            width = Math.min(width, (int) Math.ceil(widest) + horizontalPadding);
        }
        int height = lines.size() * lineHeight + verticalPadding;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            height = Math.min(height, heightSize);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int contentWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int contentHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        int lineHeight = getLineHeight();
        int textHeight = lines.size() * lineHeight;
        int top = getPaddingTop();
        switch (gravity & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                top += (contentHeight - textHeight) / 2;
                break;
            case Gravity.BOTTOM:
                top += contentHeight - textHeight;
                break;
        }
        int ascent = paint.getFontMetricsInt().ascent;
        for (int i = 0; i < lines.size(); i++) {
            String line = lines.get(i);
            int lineTop = i * lineHeight;
            int available = lineWidthAt(lineTop, contentWidth);
            float lineWidth = paint.measureText(line);
            float x = getPaddingLeft();
            switch (gravity & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    x += (available - lineWidth) / 2;
                    break;
                case Gravity.RIGHT:
                    x += available - lineWidth;
                    break;
            }
            canvas.drawText(line, x, top + lineTop - ascent, paint);
        }
    }
}
