package app.ui3;

import javafx.beans.property.ObjectProperty;

/**
 * Menu button over the Fibonacci drawing tools.
 */
public class FibToolChooser extends ComponentMenuButton
{
  public FibToolChooser(ObjectProperty idProperty, ObjectProperty graphProperty)
  {
    super(idProperty, graphProperty, "fib_retrace", "fib_extension", "fib_expansion", "fib_circle", "fib_fan", "fib_arc", "fib_ratio_timeline", "fib_ratio");
  }
}
