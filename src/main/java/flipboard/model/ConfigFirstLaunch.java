package flipboard.model;

import flipboard.json.JsonSerializable;

import java.util.List;

/**
 * The sections a new user starts with. Field names are the keys of the file.
 */
public class ConfigFirstLaunch extends JsonSerializable {
    public List<FirstRunSection> DefaultSections;
    /** Used instead of DefaultSections after the topic picker, when present. */
    public List<FirstRunSection> TopicPickerDefaultSections;
    public List<FirstRunSection> SectionsToChooseFrom;
    public List<ConditionalSection> ConditionalFirstLaunchSections;
}
