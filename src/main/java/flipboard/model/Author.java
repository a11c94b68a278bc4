package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.service.Account;

/**
 * A person who posted, liked or shared something. authorURL is the avatar to use when there is no
 * authorImage.
 */
public class Author extends JsonSerializable {
    public String service;
    public String userid;
    public String authorUsername;
    public String authorDisplayName;
    public String authorURL;
    public Image authorImage;

    public Author() {
    }

    public Author(Account account) {
        fromAccount(account);
    }

    /**
     * Takes identity and avatar from a signed-in account. authorImage is left as it is.
     */
    public Author fromAccount(Account account) {
        service = account.getService();
        userid = account.userInfo.userid;
        authorUsername = account.userInfo.screenname;
        authorDisplayName = account.getName();
        authorURL = account.userInfo.getProfileImage();
        return this;
    }
}
