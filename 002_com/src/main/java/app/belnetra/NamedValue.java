/*
 * Pairs a name with a double value, as stored in LevelEntry attributes.
 */
package app.belnetra;

public class NamedValue
{
  String name;
  double value;
  
  public NamedValue(String name, double value)
  {
    this.name = name;
    this.value = value;
  }
}
