/*
 * Builds locally searchable result entries from an account, a magazine or a section. Each
 * constructor fills the id, title, image, description, service where available, and feed type from
 * its source. Each one then sets lowercaseTitle, the title lowercased in the default locale, which
 * is empty when the title is null.
 */
package flipboard.service;

import flipboard.model.Magazine;
import flipboard.model.SearchResultItem;
import flipboard.model.TocSection;
import flipboard.model.UserService;

public class FLSearchManager$LocalSearchableItem extends SearchResultItem {
    public String lowercaseTitle;

    public FLSearchManager$LocalSearchableItem(Account account) {
        UserService service = account.userInfo;
        // Flipboard's own account uses the id of its profile section. Other services use the
        // account's own remote id.
        if ("flipboard".equals(account.getService())) {
            this.remoteid = service.profileSection.remoteid;
        } else {
            this.remoteid = service.remoteid;
        }
        this.title = account.getName();
        this.description = account.userInfo.screenname;
        this.imageURL = service.getProfileImage();
        this.feedType = SearchResultItem.FEED_TYPE_PROFILE;
        // A null title is appended as nothing, so lowercaseTitle is never null.
        StringBuilder nameBuilder = new StringBuilder();
        if (this.title != null) {
            nameBuilder.append(this.title);
        }
        this.service = service.name;
        this.lowercaseTitle = nameBuilder.toString().toLowerCase();
    }

    public FLSearchManager$LocalSearchableItem(Magazine magazine) {
        this.remoteid = magazine.remoteid;
        this.title = magazine.title;
        this.imageURL = magazine.imageURL;
        this.description = magazine.description;
        this.feedType = SearchResultItem.FEED_TYPE_MAGAZINE;
        StringBuilder nameBuilder = new StringBuilder();
        if (this.title != null) {
            nameBuilder.append(this.title);
        }
        this.lowercaseTitle = nameBuilder.toString().toLowerCase();
    }

    public FLSearchManager$LocalSearchableItem(Section section) {
        // The image set here is replaced at the end of the null check below whenever tocSection
        // exists.
        this.remoteid = section.tocSection.remoteid;
        this.title = section.getTitle();
        this.imageURL = section.tocSection.getImage();
        TocSection usedSection = section.tocSection;
        // Topic, magazine and profile are checked in that order, and anything else is a source.
        if (section.isTopic()) {
            this.feedType = SearchResultItem.FEED_TYPE_TOPIC;
        } else if (section.isMagazine()) {
            this.feedType = SearchResultItem.FEED_TYPE_MAGAZINE;
        } else if (section.isProfile()) {
            this.feedType = SearchResultItem.FEED_TYPE_PROFILE;
        } else {
            this.feedType = SearchResultItem.FEED_TYPE_SOURCE;
        }
        if (usedSection != null) {
            boolean isAccountSection;
            // A section counts as an account section only when its service name equals its remote
            // id and the user has that service linked.
            if ((section.tocSection == null || section.tocSection.service == null || !section.tocSection.service.equals(section.tocSection.remoteid)) || !section.user().isAccountLinked(section.tocSection.service)) {
                isAccountSection = false;
            } else {
                isAccountSection = true;
            }
            if (isAccountSection) {
                // The description becomes the account's name. If no account is found, the
                // description stays unset.
                Account account = FlipboardManager.instance.user.getAccountForService(section.getService());
                if (account != null) {
                    this.description = account.getName();
                }
            } else {
                this.description = usedSection.description;
            }
            this.imageURL = usedSection.getImage();
            this.service = usedSection.service;
        }
        StringBuilder nameBuilder = new StringBuilder();
        if (this.title != null) {
            nameBuilder.append(this.title);
        }
        this.lowercaseTitle = nameBuilder.toString().toLowerCase();
    }
}
