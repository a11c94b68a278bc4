/*
 * Represents a drawer folder of configured sections, identified by groupid and reported with item
 * type 3. getChildren builds the child list from sections on the first call and returns that
 * cached list afterwards, so later changes to sections are not reflected.
 */
package flipboard.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigFolder extends ContentDrawerListItemBase {
    public static final String GROUP_ID_FAVORITES = "_favorites_";
    public static final String GROUP_ID_FEATURED = "featured";
    public static final String GROUP_ID_NEW = "new";
    public static final String GROUP_ID_SIMPLIFIED_UI = "simplifiedui";
    public static final String GROUP_ID_EXPLORE_SPOTLIGHT = "exploreSpotlight";

    public String groupid;
    public String categoryTitle;
    public List<ConfigSection> sections;
    public String language;
    public String remoteid;

    public boolean isGroup(@ConfigFolder$GroupId String groupId) {
        // A null groupid matches no group.
        return groupid != null && groupid.equals(groupId);
    }

    @Override
    public int getItemType() {
        return 3;
    }

    @Override
    public List<ContentDrawerListItem> getChildren() {
        if (children == null) {
            children = new ArrayList<>();
            if (sections != null) {
                children.addAll(sections);
            }
        }
        return children;
    }
}
