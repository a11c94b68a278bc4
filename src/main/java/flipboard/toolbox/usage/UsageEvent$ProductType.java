package flipboard.toolbox.usage;

/**
 * Product a usage event comes from; the constant's name is uploaded as prod_type.
 */
public enum UsageEvent$ProductType {
    android
}
