/*
 * Passes both properties and four pattern keys to ComponentMenuButton, which handles everything
 * else.
 */
package app.ui3;

import javafx.beans.property.ObjectProperty;

public class HarmonicPatternSettings extends ComponentMenuButton 
{
  public HarmonicPatternSettings(ObjectProperty resultsProperty, ObjectProperty graphProperty)
  {
    super(resultsProperty, graphProperty, "xabcd", "abcd", "fiveo", "three_drives");
  }
}
