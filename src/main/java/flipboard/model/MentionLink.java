package flipboard.model;

import flipboard.json.JsonSerializable;

/**
 * A @mention sent with a comment or flip: the mentioned user and the [start, end] range of the
 * name in the sent text.
 */
public class MentionLink extends JsonSerializable {
    public String userid;
    public int[] ranges;

    public MentionLink() {
    }

    public MentionLink(String userid, int[] ranges) {
        this.userid = userid;
        this.ranges = ranges;
    }
}
