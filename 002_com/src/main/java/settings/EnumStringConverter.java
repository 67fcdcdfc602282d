/*
 * Converts text to an enum constant through its one abstract method, with overridable defaults for
 * display text, tooltip and extra data.
 */
package settings;

@FunctionalInterface
public abstract interface EnumStringConverter {
	public abstract Enum from(String text);

	default public String format(Enum e) {
		return toText(e);
	}

	default public String toText(Enum e) {
		return e == null ? "" : e.toString();
	}

	default public String getTooltip(Enum e) {
		return "";
	}

	default public Object getExtra(Enum e) {
		return null;
	}
}
