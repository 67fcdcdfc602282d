package app.study;

/**
 * Always reports active, loaded and holding booleans, and starts every value array empty.
 */
class DefaultStudyFlags extends FlagHolder {
  static double []EMPTY_DOUBLES = new double[0];
  static boolean []EMPTY_BOOLEANS = new boolean[0];
  static Object []EMPTY_OBJECTS = new Object[0];
  
  @Override boolean isActive() { return true; }
  @Override boolean hasBooleans() { return true; }
  @Override boolean isLoaded() { return true; }
  
  /**
   * Shared empty arrays avoid a null check before any array is filled.
   */
  double []doubles = EMPTY_DOUBLES;
  boolean []booleans = EMPTY_BOOLEANS;
  Object []objects = EMPTY_OBJECTS;
}
