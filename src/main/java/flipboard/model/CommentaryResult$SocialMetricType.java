/*
 * Source-only marker for strings holding a CommentaryResult metric type.
 */
package flipboard.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface CommentaryResult$SocialMetricType {
}
