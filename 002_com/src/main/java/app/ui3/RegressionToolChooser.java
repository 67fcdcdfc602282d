package app.ui3;

import javafx.beans.property.ObjectProperty;

/**
 * Menu button over the regression tools.
 */
public class RegressionToolChooser extends ComponentMenuButton
{
  public RegressionToolChooser(ObjectProperty idProperty, ObjectProperty graphProperty)
  {
    super(idProperty, graphProperty, "regression_line", "regression_channel", "regression_channel_std");
  }
}
