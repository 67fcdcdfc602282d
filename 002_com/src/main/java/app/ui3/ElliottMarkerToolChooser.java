package app.ui3;

import javafx.beans.property.ObjectProperty;

/**
 * Menu button over the Elliott wave marker tools (wave labels 1-5, a-i and w-z).
 */
public class ElliottMarkerToolChooser extends ComponentMenuButton
{
  public ElliottMarkerToolChooser(ObjectProperty idProperty, ObjectProperty graphProperty)
  {
    super(idProperty, graphProperty, "ewmarker_1", "ewmarker_2", "ewmarker_3", "ewmarker_4", "ewmarker_5", "ewmarker_a", "ewmarker_b", "ewmarker_c", "ewmarker_d", "ewmarker_e", "ewmarker_f", "ewmarker_g", "ewmarker_h", "ewmarker_i", "ewmarker_w", "ewmarker_x", "ewmarker_y", "ewmarker_z");
  }
}
