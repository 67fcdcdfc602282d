/*
 * Callback interface receiving an editor, a descriptor and a value, all typed as Object.
 */
package app.study;

public interface ValueUpdateListener
{
  public void valueUpdated(Object editor, Object desc, Object value);
}
