package app.ui3;

import javafx.beans.property.ObjectProperty;

/**
 * Menu button over the commentary tools: notes, callouts, annotations, shapes and arrows.
 */
public class CommentaryToolChooser extends ComponentMenuButton
{
  public CommentaryToolChooser(ObjectProperty idProperty, ObjectProperty graphProperty)
  {
    super(idProperty, graphProperty, "note", "box_callout", "balloon_callout", "line_callout", "annotation", "curly_annotation", "ellipse", "box", "rounded_box", "arrow");
  }
}
