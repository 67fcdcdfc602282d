package settings;

/**
 * Gives a setting's default when it is read rather than when the descriptor is built, so the
 * default follows the current preferences (BooleanDescriptor2 takes it as a lambda).
 */
@FunctionalInterface
public interface ArrowComponent2 {
	boolean defaultValue();
}
