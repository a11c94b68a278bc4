/*
 * User$StateChanger that copies display settings from a feed item's section onto a TocSection and
 * onto the section meta of a Flap$SectionInfo. It returns whether showLogotypeImage, enumerated,
 * title, noContentDisplayStyle, feedType or brick changed.
 */
package flipboard.service;

import flipboard.model.FeedItem;
import flipboard.model.TocSection;
import flipboard.toolbox.JavaUtil;

class Flap$UpdateRequest$3
    implements flipboard.service.User$StateChanger
{

    final flipboard.service.Flap$UpdateRequest request;
    final TocSection section;
    final FeedItem item;
    final flipboard.service.Flap$SectionInfo sectionInfo;

    Flap$UpdateRequest$3(flipboard.service.Flap$UpdateRequest request, TocSection section, FeedItem item, flipboard.service.Flap$SectionInfo sectionInfo)
    {
        this.request = request;
        this.section = section;
        this.item = item;
        this.sectionInfo = sectionInfo;
    }

    @Override
    public final boolean changeState()
    {
        boolean flag1 = section.showLogotypeImage != item.section.showLogotypeImage;
        section.showLogotypeImage = item.section.showLogotypeImage;
        // isBlockingAuthor is copied but never compared, so a change to it alone returns false.
        section.isBlockingAuthor = item.section.isBlockingAuthor;
        flag1 |= section.enumerated != item.section.enumerated;
        section.enumerated = item.section.enumerated;
        // A null incoming title is not compared, yet it is still copied. For example, title "News"
        // with an incoming null leaves the flag as it was and sets title to null.
        if(item.section.title != null)
        {
            flag1 |= !item.section.title.equals(section.title);
        }
        section.title = item.section.title;
        if(!JavaUtil.isEmpty(item.section.noContentDisplayStyle))
        {
            // This compares against sectionInfo's own tocSection, not the section field. An empty
            // incoming style is not compared but is still copied.
            flag1 |= !item.section.noContentDisplayStyle.equals(sectionInfo.section.tocSection.noContentDisplayStyle);
        }
        sectionInfo.section.tocSection.noContentDisplayStyle = item.section.noContentDisplayStyle;
        if(item.section.feedType != null)
        {
            flag1 |= !item.section.feedType.equals(section.feedType);
        }
        section.feedType = item.section.feedType;
        if(item.section.brick != null)
        {
            flag1 |= !item.section.brick.equals(section.brick);
        }
        section.brick = item.section.brick;
        // Copied onto the section meta without affecting the returned flag.
        sectionInfo.section.getMeta().magazineContributorsCanInviteOthers = item.section.magazineContributorsCanInviteOthers;
        return flag1;
    }
}
