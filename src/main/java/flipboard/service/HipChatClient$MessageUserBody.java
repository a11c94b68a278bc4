package flipboard.service;

/**
 * JSON body of a HipChat private message.
 */
public class HipChatClient$MessageUserBody {
    public final String message;

    public HipChatClient$MessageUserBody(String message) {
        this.message = message;
    }
}
