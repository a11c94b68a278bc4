package flipboard.model;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Marker kept only in source for the ConfigFolder GROUP_ID_ strings. Nothing checks it at runtime.
 */
@Retention(RetentionPolicy.SOURCE)
public @interface ConfigFolder$GroupId {
}
