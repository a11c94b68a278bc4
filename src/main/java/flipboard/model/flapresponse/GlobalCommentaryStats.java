package flipboard.model.flapresponse;

import flipboard.json.JsonSerializable;

/**
 * Counts of a magazine's activity everywhere, not only among the user's friends.
 */
public class GlobalCommentaryStats extends JsonSerializable {
    public int commentCount;
    public int likeCount;
    public int shareCount;
}
