package flipboard.toolbox;

/**
 * Picks the string Format.joinMapped joins for an item.
 */
public interface Format$Selector {
    String remoteId(Object item);
}
