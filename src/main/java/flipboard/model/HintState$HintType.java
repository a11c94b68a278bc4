/*
 * Empty annotation type declared with no members.
 */
package flipboard.model;

public @interface HintState$HintType {
}
