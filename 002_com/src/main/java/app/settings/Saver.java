package app.settings;

/**
 * Declares one save operation that receives an untyped parent object.
 */
interface Saver {
  public void save(Object parent);
}
