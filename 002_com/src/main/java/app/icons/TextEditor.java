/*
 * Pops up a text editor for a chart component's text, with a toolbar for size, color, bold, italic
 * and underline, shown on the active themed stage at the anchor bounds. show wires every control
 * and handler; its onCommit writes the text and font back to the item's settings, or for a
 * price_guide item the indicator's tag and tag style. Applying goes through the runnable given to
 * setDismissHandler, which must be set before show's buttons, keys or closing can run it. However
 * the editor closes, a scene listener detaches the outside-click handlers and reselects the
 * figure.
 */
package app.icons;

import app.cloud.AppSettings;
import app.ui3.ColorMenuButton;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;
import app.chart.bars.ChartFigure;
import settings.FontSetting;

import com.melsanex.common.Enums;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.ChartTool;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;

import java.awt.geom.Rectangle2D;

import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

/** This class is used to edit the text for a comment */
public class TextEditor implements Refreshable {
  CompositeGraph graph;
  ComponentModel item;
  Rectangle2D anchorBounds;
  Align alignment;
  Runnable onApply, onCommit;
  boolean dismissOnClick = false;
  boolean tagMode = false;
  /**
   * Set only by discard, so the scene listener skips onApply after Escape or Discard.
   */
  boolean discarded = false;
  String initialText;
  
  public TextEditor(CompositeGraph g, ComponentModel item, Rectangle2D anchor, String initialText) {
    this.graph = g;
    this.item = item;
    this.anchorBounds = anchor;
    this.initialText = initialText;
    // Tag mode is chosen once, from the item's type name.
    this.tagMode = Util.compare(item.getDefinition().getType().getName(), "price_guide");
  }

  /** Sets the action that applies the edited value when the editor closes */
  public void setDismissHandler(Runnable onApply, boolean dismissOnClick) {
    this.onApply = onApply;
    this.dismissOnClick = dismissOnClick;
  }
  
  public void commit() {
    // onCommit is assigned in show, so calling this before show finds it null.
    onCommit.run();
  }

  public void show() {
    ThemedStage stage = (ThemedStage)UIUtil.getActiveWindow();

    OutsideClickHandler outsideClickHandler = new OutsideClickHandler();
    // Hiding is posted to the FX thread, and the active tool's sub-tool is exited along with it.
    Runnable close = ()-> UIUtil.runOnFxThread(()->{
      stage.hideNodePane();
      // deselect the active tool
      ChartTool tool = graph.getGraphContext().getActiveTool();
      if (tool != null) tool.exitSubTool();
    });
    outsideClickHandler.onClick = close;
    // The flag is set before closing so that the scene listener, which runs on removal, sees it.
    Runnable discard = ()->{ discarded = true; close.run(); };
    
    SettingsBase settings = item.getSettings();
    Align align = (Align)settings.getEnum("align");
    if (align == null) align = Align.LEFT;
    TextStyle font = settings.getTextStyle("font");
    if (tagMode) {
      IndicatorInfo ii = settings.getIndicator("ind");
      font = ii.getTagStyle();
    }
    if (font == null) font = AppSettings.getCommentTextStyle(); // generic comment

    // Minimum size is 150 by 80, but height is not raised in tag mode: a 100x30 anchor gives
    // 150x80, or 150x30 for a tag.
    int width = (int)anchorBounds.getWidth();
    if (width < 150) width = 150;
    int height = (int)anchorBounds.getHeight();
    if (height < 80 && !tagMode) height = 80;

    TextArea ta = createTextArea(initialText, width, height, true);
    ta.setFont(UIUtil.toFxFont(font.getFont()));
    ta.setWrapText(true);
    // Both alignment classes are removed first; LEFT adds none back, so the area keeps its default
    // alignment.
    ta.getStyleClass().removeAll("centeredTextArea", "rightTextArea");
    if (!Util.isEmpty(initialText)) ta.positionCaret(initialText.length());
    switch (align) {
      case MIDDLE: ta.getStyleClass().add("centeredTextArea"); break;
      case RIGHT: ta.getStyleClass().add("rightTextArea"); break;
    }

    Spinner sizeSpinner = createSizeSpinner(font.getFont().getSize2D(), 4, 99, 0.5);
    sizeSpinner.setPrefWidth(70);
    ColorMenuButton colorMenu = createColorButton(font.getColor());
    colorMenu.makeCompact();
    ToggleButton bold = createToggle(Enums.Icon.BOLD, font.getFont().isBold());
    ToggleButton italic = createToggle(Enums.Icon.ITALIC, font.getFont().isItalic());
    ToggleButton underline = createToggle(Enums.Icon.UNDERLINE, UIUtil.isUnderline(font.getFont()));

    // Rereads the base style from settings on each call, with the same tag-mode and fallback rules
    // as above, then overrides it with the toolbar's current values.
    FontProvider fontProvider = ()-> {
      TextStyle f = settings.getTextStyle("font");
      if (tagMode) {
        IndicatorInfo ii = settings.getIndicator("ind");
        f = ii.getTagStyle();
      }
      if (f == null) f = AppSettings.getCommentTextStyle(); // generic comment
      return f
        .withSize(Util.toFloat(sizeSpinner.getValue()))
        .withColor(colorMenu.getAwtColor())
        .withBold(bold.isSelected())
        .withItalic(italic.isSelected())
        .withUnderline(underline.isSelected());
    };
    Runnable refreshFont = ()->ta.setFont(UIUtil.toFxFont(fontProvider.getFont().getFont()));

    // Every toolbar change previews the combined style in the text area.
    sizeSpinner.valueProperty().addListener((v, oldVal, newVal)->refreshFont.run());
    colorMenu.colorProperty().addListener((v, oldVal, newVal)->refreshFont.run());
    bold.selectedProperty().addListener((v, oldVal, newVal)->refreshFont.run());
    italic.selectedProperty().addListener((v, oldVal, newVal)->refreshFont.run());
    underline.selectedProperty().addListener((v, oldVal, newVal)->refreshFont.run());
    
    onCommit = () -> {
      String text = ta.getText();
      if (tagMode) {
        IndicatorInfo ii = settings.getIndicator("ind");
        // The tag is trimmed with newlines stripped; an empty result hides the tag, and a first
        // non-empty tag takes the label color as its background.
        String tag = Util.strip(Util.trim(text), "\n");
        ii = ii.setShowTag(!Util.isEmpty(tag));
        if (Util.isEmpty(ii.getTag()) && !Util.isEmpty(tag)) { // new tag
          ii = ii.setTagBgColor(ii.getLabelColor()); // use same color as label by default
        }
        settings.set("ind", ii.setTag(tag).setTagStyle(fontProvider.getFont()));
      } else {
        settings.set("text", text);
        settings.set("font", new FontSetting(fontProvider.getFont()));
      }
    };
    
    ToolBar toolbar = new ToolBar(sizeSpinner, colorMenu, createSpacer(10), createFlexibleSpacer(), bold, italic, underline);
    // OK applies and then closes; Discard closes without applying.
    createButtonBar(createButton("BTN_OK", e->{ onApply.run(); close.run(); }), createButton("BTN_DISCARD", e->discard.run())).setAlignment(Pos.CENTER);
    VBox root = createLayout(ta, toolbar);
    root.setFillWidth(true);
    root.setStyle(
      "-fx-background-color: -fx-inner-border, -fx-body-color;\n" +
      "-fx-background-insets: 0, 1;\n" +
      "-fx-background-radius: 2px, 1px;\n" +
      "-fx-padding: 0.333333em 0.666667em 0.333333em 0.666667em;"
    );
    
    EventHandler<Event> enterHandler = (e)-> {
      KeyEvent ke = (KeyEvent)e;
      
      // Escape discards; plain Enter applies and closes; Shift+Enter inserts a newline at the
      // caret, and Enter with only other modifiers does nothing. Enter is consumed in every case.
      if (Util.in(ke.getCode(), KeyCode.ESCAPE))
        discard.run();

      if (Util.in(ke.getCode(), KeyCode.ENTER)) {
        ke.consume();
        if (ke.isAltDown() || ke.isShiftDown() || ke.isControlDown() || ke.isMetaDown()) {
          if (ke.isShiftDown()) {
            ke.consume();
            ta.insertText(ta.getCaretPosition(), "\n");
          }
        } else {
          onApply.run();
          close.run();
        }
      }
    };
    // Registered on both the text area and the root layout, so keys pressed anywhere in the editor
    // reach it.
    ta.setOnKeyPressed(enterHandler);
    root.setOnKeyPressed(enterHandler);

    // A press on the canvas or its parent closes without setting discarded, so the edit is applied
    // by the scene listener.
    graph.getCanvas().addEventHandler(MouseEvent.MOUSE_PRESSED, outsideClickHandler);
    graph.getCanvas().getParent().addEventHandler(MouseEvent.MOUSE_PRESSED, outsideClickHandler);
    
    // Runs when the editor leaves the scene, however it was closed. It detaches the click
    // handlers, applies the edit unless it was discarded, and marks the outside handler as handled
    // so later clicks do not close it again.
    root.sceneProperty().addListener((v, oldVal, newVal)->{
      // Only removal from the scene matters; being shown attaches a scene and is ignored.
      if (newVal != null) return;
      graph.getCanvas().removeEventHandler(MouseEvent.MOUSE_PRESSED, outsideClickHandler);
      graph.getCanvas().getParent().removeEventHandler(MouseEvent.MOUSE_PRESSED, outsideClickHandler);
      if (!discarded) onApply.run();
      close.run();
      outsideClickHandler.handled = true;

      // find the text figure and put it in selected state when the editor closes
      ChartFigure fig = graph.findStudyById(item.getId());
      if (fig != null) graph.setSelectedItems(Util.list(fig));
    });
    

    // The screen position is the anchor's top-left corner offset by -14, -5 in canvas coordinates.
    Point2D bp = graph.getCanvas().localToScreen(anchorBounds.getX() - 14, anchorBounds.getY() - 5);
    stage.showNodeAt(root, bp.getX(), bp.getY());
    // Focus is requested 50 ms later rather than immediately after showing.
    UIUtil.runLater(()->{ UIUtil.requestFocus(ta); }, 50);
  }
  
}
