package flipboard.gui;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.widget.MultiAutoCompleteTextView;

/**
 * Finds the "@name" being typed in a comment editor, so it can be completed to a mention. Only
 * an editor writing to the "flipboard" service has mentions; elsewhere no token is found.
 */
public class FLMentionTokenizer implements MultiAutoCompleteTextView.Tokenizer {
    private final FLMentionEditText editor;

    public FLMentionTokenizer(FLMentionEditText editor) {
        this.editor = editor;
    }

    /**
     * The position of the '@' that starts the word at the cursor, or the cursor when that word is
     * not a mention.
     */
    @Override
    public int findTokenStart(CharSequence text, int cursor) {
        if (!"flipboard".equals(editor.service)) {
            return cursor;
        }
        int start = cursor;
        while (start > 0 && !isSeparator(text.charAt(start - 1)) && text.charAt(start - 1) != '@') {
            start--;
        }
        if (start > 0 && text.charAt(start - 1) == '@') {
            return start - 1;
        }
        return cursor;
    }

    @Override
    public int findTokenEnd(CharSequence text, int cursor) {
        int end = cursor;
        while (end < text.length() && !isSeparator(text.charAt(end))) {
            end++;
        }
        return end;
    }

    /**
     * The completed mention followed by a space, keeping any spans it carries.
     */
    @Override
    public CharSequence terminateToken(CharSequence text) {
        int length = text.length();
        if (length > 0 && text.charAt(length - 1) == ' ') {
            return text;
        }
        if (text instanceof Spanned) {
            SpannableString terminated = new SpannableString(text + " ");
            TextUtils.copySpansFrom((Spanned) text, 0, length, Object.class, terminated, 0);
            return terminated;
        }
        return text + " ";
    }

    private static boolean isSeparator(char c) {
        return Character.isWhitespace(c) || c == FLMentionEditText.SEPARATOR_CHAR;
    }
}
