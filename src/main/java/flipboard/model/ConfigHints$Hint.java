/*
 * Describes one configurable hint: where and when it applies (languages, locales, version bounds
 * and conditions) and how it is drawn. The constructor sets the defaults: enabled, no version
 * bounds (-1), a duration of 8.0, a pulse opacity of 0.7, a pulse size of 90 and a bubble distance
 * of 40. title and subtitle resolve their keys through FlipboardManager's string lookup each time
 * they are called.
 */
package flipboard.model;

import flipboard.json.JsonSerializable;
import flipboard.service.FlipboardManager;

import java.util.List;

public class ConfigHints$Hint extends JsonSerializable {

	// Parameters
	public String     id;
	public String     tag;
	public String     type;
	public String     titleKey;
	public String     subtitleKey;
	public String     url;
	public List<String> languages;
	public List<String> locales;
	public List<String> tags;
	public List<String> idioms;
	public int         minVersion;
	public int         maxVersion;
	public float      duration;
	public List<ConfigHints$Condition> conditions;
	public List<ConfigHints$Condition> inclusionConditions;
	public float      backgroundOpacity;
	public float      presentationDelay;
	public boolean     modal;
	public boolean     hidePulse;
	public boolean     enabled;
	public float      pulseOpacity;
	public float      pulseSize;
	public float      bubbleDistance;
	/** ignore the global caps that would otherwise apply to this hint */
	public boolean    ignoresGlobalCaps;

	// Type Option
	public static final String TYPE_PULSE    = String.valueOf("pulse");

	public ConfigHints$Hint() {
		enabled = true;
		minVersion = maxVersion = -1; // No bounds.
		duration = 8.0f;
		pulseOpacity = 0.7f;
		pulseSize = 90;
		bubbleDistance = 40;
	}

	// Accessors

	public String title() {
		// Requires FlipboardManager.instance to be set before it is called.
		return FlipboardManager.instance.getString(titleKey);
	}

	public String subtitle() {
		return FlipboardManager.instance.getString(subtitleKey);
	}

}
