package app.ui3;

import javafx.scene.control.ButtonBase;
import javafx.scene.control.ScrollPane.ScrollBarPolicy;
import javafx.scene.layout.Pane;

/**
 * Dialog for showing non-editable, multi-line text
 
 */
public class TextDialog extends ValidatedDialog
{
  /**
   * Constructor 
   * @param title The title to show
   * @param text Text to show in the dialog. Can be multi-line using a '\n' character to delimit lines
   */
  public TextDialog(String title, String text)
  {
    super(true);
    setTitle(title);
    setBottomButtons(new ButtonBase[]{createOkButton()});
    Pane textPane = createTextPane(text, 550);
    // Text taller than 300 goes into a vertical scroll pane fixed to the 550 width; shorter text
    // is shown directly.
    if (textPane.getPrefHeight()>300) {
      var sp = createScrollPane(textPane);
      sp.setHbarPolicy(ScrollBarPolicy.NEVER);
      sp.setFitToWidth(true);
      sp.setMinHeight(300);
      setCenterNode(sp);
    } 
    else setCenterNode(textPane);
  }

  /** The text in a label that wraps at the width (pixels), in a pane as tall as the wrapped text. */
  private Pane createTextPane(String text, int width)
  {
    javafx.scene.control.Label label = new javafx.scene.control.Label(text);
    label.setWrapText(true);
    label.setPrefWidth(width);
    javafx.scene.text.Text measure = new javafx.scene.text.Text(text);
    measure.setFont(label.getFont());
    measure.setWrappingWidth(width);
    javafx.scene.layout.VBox pane = new javafx.scene.layout.VBox(label);
    pane.setPrefHeight(measure.getLayoutBounds().getHeight());
    return pane;
  }
}
