package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * Root of first_launch_categories.json: the categories of the first-launch picker.
 */
public class FirstLaunchCategories extends JsonSerializable {
    public List<FirstRunSection> categories;
}
