package app.ui3;

/** Formats values as strings. */
public interface StringFormatter<T> {

  /** Format the given object value as a string. */
  String format(T value);
}
