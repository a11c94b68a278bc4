package flipboard.regex;

import java.io.IOException;
import java.util.Stack;

/**
 * Splits a text into tokens with the compiled Regex on top of regexStack: each call to next takes
 * the longest match at the current position, and on equal length the earliest pattern. token is
 * the action of that pattern (-1 at the end of the text), text the characters matched.
 */
public class Tokenizer {
    public final Stack<Regex> regexStack = new Stack<>();
    public int token;
    public CharSequence text;

    private final String input;
    private int pos;

    public Tokenizer(String input) {
        this.input = input;
    }

    public void next() throws IOException {
        if (pos >= input.length()) {
            token = -1;
            text = "";
            return;
        }
        Regex regex = regexStack.peek();
        Regex.State state = regex.states.get(0);
        int action = 0;
        int end = pos;
        for (int i = pos; i < input.length(); i++) {
            state = state.next(input.charAt(i));
            if (state == null) {
                break;
            }
            if (state.action != 0) {
                action = state.action;
                end = i + 1;
            }
        }
        if (action == 0) {
            throw new IOException("no token matches at " + pos + ": " + input.substring(pos, Math.min(input.length(), pos + 20)));
        }
        token = regex.patterns.get(action - 1).action;
        text = input.subSequence(pos, end);
        pos = end;
    }
}
