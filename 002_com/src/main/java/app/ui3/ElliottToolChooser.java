package app.ui3;

import javafx.beans.property.ObjectProperty;

/**
 * Menu button over the Elliott wave pattern tools.
 */
public class ElliottToolChooser extends ComponentMenuButton
{
  public ElliottToolChooser(ObjectProperty idProperty, ObjectProperty graphProperty)
  {
    super(idProperty, graphProperty, "impulse", "leading_diagonal", "ending_diagonal", "abc_correction", "combination", "triangle");
  }
}
