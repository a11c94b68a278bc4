package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * A section offered or preselected during first launch.
 */
public class FirstRunSection extends JsonSerializable {
    public String remoteid;
    public String title;
    public String alternateTitle;
    public String description;
    public String feedType;
    public String imageURL;
    /** File name of the photo shown for the selected category, such as "city-life.jpg". */
    public String selectedImageName;
    public String position;
    public boolean preselected;
    public List<TopicInfo> relatedTopics;

    /** Whether the user picked it in the category grid. */
    public transient boolean isSelected;

    public FirstRunSection() {
    }
}
