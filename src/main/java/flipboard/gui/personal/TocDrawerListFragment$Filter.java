package flipboard.gui.personal;

/**
 * Which of the user's follows a TOC drawer list shows.
 */
public enum TocDrawerListFragment$Filter {
    TOPICS,
    PEOPLE
}
