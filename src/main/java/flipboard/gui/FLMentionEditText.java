package flipboard.gui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.tokenautocomplete.TokenCompleteTextView;

import flipboard.app.R;
import flipboard.model.FeedItem;
import flipboard.model.MentionLink;
import flipboard.model.SearchResultItem;
import flipboard.service.FlipboardManager;
import flipboard.toolbox.AndroidUtil;
import flipboard.util.FlipboardUtil;
import flipboard.util.FlipboardUtil$ErrorSeverity;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class FLMentionEditText extends TokenCompleteTextView {
    /**
     * Separator placed in front of each mention token in the text
     */
    public static final char SEPARATOR_CHAR = '\u26a1';

    /** Regular expression used to determine the mention text */
    static Pattern mentionPattern = Pattern.compile(".*(@[a-zA-Z0-9]+)$");

    /** Account service the mention is targeted to */
    String service;

    private SearchListAdapter adapter;

    /** The service item the user is replying to, if any */
    FeedItem itemReplyingTo;

    public FLMentionEditText(Context context) {
        super(context);
        init(context, null);
    }

    public FLMentionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public FLMentionEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    @Override
    protected final View getViewForObject(Object object) {
        FLStaticTextView view = new FLStaticTextView(getContext());
        view.setTextColor(getResources().getColor(R.color.brand_accent));
        // Tokens are SearchResultItem objects, and any other type fails this cast.
        view.setText("@" + ((SearchResultItem) object).title);
        return view;
    }

    @Override
    protected final Object defaultObject(String completionText) {
        // A mention needs a search result behind it, so typed text alone never becomes a token.
        return null;
    }

    private void init(Context context, AttributeSet attrs) {
        AndroidUtil.configurePaint(getPaint());
        if (attrs != null) {
            TypedArray b = context.obtainStyledAttributes(attrs, R.styleable.FLTextView);
            String customFont = b.getString(0);
            if (customFont == null) {
                customFont = "normal";
                // textStyle is read raw as a flag string. 0x1 (bold) and 0x3 (bold|italic) select
                // the bold font, while italic alone stays normal.
                String typeAttr = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "textStyle");
                if (typeAttr != null) {
                    if (typeAttr.equals("0x1") || typeAttr.equals("0x3")) {
                        customFont = "bold";
                    }
                }
            }
            if (!isInEditMode()) {
                setTypeface(FlipboardManager.instance.getTypeface(customFont));
            }
            int inputCode = 0;
            String inputType = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "inputType");
            if (inputType != null) {
                // Integer.decode accepts the 0x form, and a non-numeric value throws
                // NumberFormatException.
                inputCode = Integer.decode(inputType);
            }
            // The text class is always OR-ed in, so a missing inputType still gives a text field.
            setInputType(inputCode | InputType.TYPE_CLASS_TEXT);
            b.recycle();
        }

        // The drop-down adapter is created for every constructor, and
        // setSearchResults uses it.
        adapter = new SearchListAdapter(getContext());
        setAdapter(adapter);

        // This watcher starts the profile search while an @word is typed.
        addTextChangedListener(new FLMentionEditText$1(this));
        allowCollapse(false);
        // Tokens are split by SEPARATOR_CHAR, the same character getMentions and getStrippedText
        // search for.
        setSplitChar(SEPARATOR_CHAR);
        setDeletionStyle(TokenCompleteTextView.TokenDeleteStyle.PartialCompletion);
        setTokenizer(new FLMentionTokenizer(this));
        setLongClickable(true);
    }

    /**
     * Set the search results for appearance in the drop down list
     * @param searchResults The results to display, or null to show the loading indicator
     */
    public void setSearchResults(List<SearchResultItem> searchResults) {
        // Results replace the previous list rather than adding to it.
        adapter.clear();
        if (searchResults == null) {
            SearchResultItem loadingItem = new SearchResultItem();
            loadingItem.feedType = SearchResultItem.FEED_TYPE_LOADING;
            adapter.addItem(loadingItem);
        } else {
            adapter.addItems(searchResults);
        }
        showDropDown();
    }

    public void setService(String service) {
        this.service = service;
    }

    /**
     * Retrieve the locations of each mention in the current text
     * @return A list of mention links with the current ranges and userids
     */
    @SuppressWarnings("unchecked")
    public List<MentionLink> getMentions() {
        // Positions are measured in the trimmed text. For example, "Hi ⚡@bob!" with title "Bob
        // Smith" becomes "Hi Bob Smith!" and yields [3, 12].
        String fullText = getText().toString().trim();
        List objs = getObjects();
        List<MentionLink> links = new ArrayList<>(objs.size());
        for (SearchResultItem sr : (List<SearchResultItem>) objs) {
            String mentionedName = SEPARATOR_CHAR + sr.searchTerm;
            // The index is -1 when the token text is not found. Such mentions, and ranges past the
            // text end, are reported at INFO severity and skipped.
            int index = fullText.indexOf(mentionedName);
            // This runs after indexOf and before the next item, so later ranges are measured in
            // text where earlier mentions are already expanded to their titles.
            fullText = fullText.replace(mentionedName, sr.title);
            int[] ranges = new int[2];
            ranges[0] = index;
            ranges[1] = ranges[0] + sr.title.length();
            if (ranges[0] < 0 || ranges[1] > fullText.length()) {
                FlipboardUtil.reportError(
                        new RuntimeException("Invalid text location for mention"),
                        FlipboardUtil$ErrorSeverity.INFO,
                        "Full text was '" + fullText + "'\nsearchResult title was '" + sr.title + "'"
                );
                continue;
            }
            links.add(new MentionLink(sr.userid, ranges));
        }
        return links;
    }

    /**
     * @return The text with each token replaced by its display name
     */
    @SuppressWarnings("unchecked")
    public String getStrippedText() {
        String ret = getText().toString();
        List objs = getObjects();
        for (SearchResultItem sr : (List<SearchResultItem>) objs) {
            String mentionedName = SEPARATOR_CHAR + sr.searchTerm;
            // This replaces every occurrence, and unlike getMentions the text is not trimmed.
            ret = ret.replace(mentionedName, sr.title);
        }
        return ret;
    }

    /**
     * Sets the service item that is being replied to
     * @param item The item being replied to
     */
    public void setItemReplyingTo(FeedItem item) {
        itemReplyingTo = item;
    }

    public FeedItem getItemReplyingTo() {
        return itemReplyingTo;
    }

    /**
     * Focuses the box and opens the keyboard, so a reply can be typed
     */
    public void startReply() {
        requestFocus();
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Adds a mention token for the search result, shown in the text as name
     */
    public void insertMention(SearchResultItem mention, String name) {
        addObject(mention, name);
    }

    @Override
    public boolean onKeyPreIme(int keyCode, KeyEvent event) {
        // Back drops focus before the keyboard handles it, and the event is still passed on. This
        // fires on both key down and key up.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            clearFocus();
        }
        return super.onKeyPreIme(keyCode, event);
    }
}
