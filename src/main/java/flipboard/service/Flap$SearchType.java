package flipboard.service;

/**
 * Kind of section search: the categories asked for and whether the reply is one stream.
 */
public enum Flap$SearchType {
    MEDIUM, MEDIUM2, MORE
}
