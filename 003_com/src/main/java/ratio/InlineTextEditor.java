/*
 * Shows a floating editor over a chart to edit an annotation's text, or the tag of the "ind"
 * indicator when the item's definition id is "price_guide". show builds a text area, a toolbar for
 * size, color, bold, italic and underline, and OK/Discard buttons, and places them through the
 * active themed stage beside the given bounds. Toolbar controls only restyle the text area; the
 * onSave closure, created inside show, writes text and style back into the item's settings. When
 * the content leaves its scene, a listener unhooks the mouse handlers, commits if needed and
 * reselects the annotation.
 */
package ratio;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.common.Enums.Align;
import com.melsanex.platform.sdk.common.IndicatorInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.TextStyle;
import com.melsanex.platform.ui.draw.graph.CompositeGraph;
import com.melsanex.platform.ui.util.ColorPickerButton;
import com.melsanex.platform.ui.util.ThemedStage;
import com.melsanex.platform.ui.util.Refreshable;
import app.cloud.AppSettings;
import app.info.FontColorValue;

import java.awt.geom.Rectangle2D;

import javafx.event.EventHandler;
import javafx.geometry.Point2D;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleButton;
import javafx.scene.control.ToolBar;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.VBox;

/**
 * Edits a text annotation or an indicator tag in place
 */
public class InlineTextEditor implements Refreshable {
	CompositeGraph graph;
	ComponentInstance item;
	Rectangle2D bounds;
	Align align;
	Runnable onCommit, onSave;
	boolean dismissOnCommit = false;
	boolean isIndicatorTag = false;
	/**
	 * Text at opening; it fills the area, places the caret at its end and is written back on
	 * discard.
	 */
	String text;

	public InlineTextEditor(CompositeGraph graph, ComponentInstance item, Rectangle2D bounds, String text) {
		this.graph = graph;
		this.item = item;
		this.bounds = bounds;
		this.text = text;
		// Tag mode is fixed here and changes the style source, the minimum height, live text
		// writing and what onSave stores.
		isIndicatorTag = CommonUtil.isEqual((Object) item.getComponent().getDefinition().getId(), (Object) "price_guide");
	}
	
	/**
	 * onCommit is run by OK, by plain Enter and by the scene listener when closing without OK or
	 * discard, so it must be set before show.
	 */
	public void setCallbacks(Runnable onCommit, boolean dismissOnCommit) {
		this.onCommit = onCommit;
		this.dismissOnCommit = dismissOnCommit;
	}

	/**
	 * onSave is assigned only inside show, so save must be called after show.
	 */
	public void save() {
		onSave.run();
	}

	public void show() {
		ThemedStage stage = (ThemedStage) UIUtil.getActiveStage();
		var outsideClickHandler = new OutsideClickHandler(this);

		Runnable closeRunnable = () -> UIUtil.runOnFxThread(() -> {
			stage.clearNodePanes();
			var tool = graph.getChart().getActiveTool();
			if (tool != null) tool.exitTool();
		});
		outsideClickHandler.onClose = closeRunnable;
		
		SettingsBase sets = item.getSettings();
		Align align = sets.getEnum("align");
		if (align == null) align = Align.LEFT;
		TextStyle tSettings = sets.getTextStyle("font");
		// For a tag, the indicator's tag style replaces the "font" style; the app comment style is
		// the last fallback.
		if (isIndicatorTag) tSettings = sets.getIndicator("ind").getTagStyle();
		if (tSettings == null) tSettings = AppSettings.getCommentStyle();
		// Width is at least 150 and, for annotations only, height at least 80; bounds of 100x40
		// give 150x80 for an annotation but 150x40 for a tag.
		int width = (int) bounds.getWidth();
		if (width < 150) width = 150;
		int height = (int) bounds.getHeight();
		if (height < 80 && !isIndicatorTag) height = 80;
		TextArea textArea = createTextArea(text, width, height, true);
		textArea.setFont(UIUtil.toFxFont(tSettings.getFont()));
		// Every keystroke of an annotation is written straight into the settings; discarding
		// restores the original text.
		textArea.textProperty().addListener((obs, oldText, newText) -> { if (!isIndicatorTag) sets.set("text", newText); });
		textArea.setWrapText(true);
		// Alignment classes are cleared first, so at most one is applied, and LEFT keeps the
		// default.
		textArea.getStyleClass().removeAll("centeredTextArea", "rightTextArea");
		if (!CommonUtil.isEmpty(text)) textArea.positionCaret(text.length());
		switch(align) {
		case MIDDLE:
			textArea.getStyleClass().add("centeredTextArea");
			break;
		case RIGHT:
			textArea.getStyleClass().add("rightTextArea");
			break;
		default:
			break;
		}

		Spinner<Double> tSize = 
				createSpinner(tSettings.getFont().getSize2D(), 4, 99, 0.5);
		tSize.setPrefWidth(70);

		ColorPickerButton tColor = createColorButton(tSettings.getColor());
		tColor.makeCompact();

		final ToggleButton bold = createToggleButton(Enums.Icon.BOLD, tSettings.getFont().isBold());
		final ToggleButton italic = createToggleButton(Enums.Icon.ITALIC, tSettings.getFont().isItalic());
		final ToggleButton underl = createToggleButton(Enums.Icon.UNDERLINE, UIUtil.isUnderlined(tSettings.getFont()));

		// Rebuilds the style from the stored settings each time and overlays the toolbar values,
		// so toolbar changes reach the settings only through onSave.
		TextStyleSupplier styleSupplier = () -> {
			TextStyle style = sets.getTextStyle("font");
			if (isIndicatorTag) style = sets.getIndicator("ind").getTagStyle();
			if (style == null) style = AppSettings.getCommentStyle();
			return style
					.withSize(CommonUtil.toFloat(tSize.getValue()))
					.withColor(tColor.getSelectedColor())
					.withBold(bold.isSelected())
					.withItalic(italic.isSelected())
					.withUnderline(underl.isSelected());
		};
		// Any toolbar change re-fonts the text area through the supplier; only the resulting font
		// is applied to the area.
		Runnable textUpdate = () -> {
			textArea.setFont(UIUtil.toFxFont(styleSupplier.getFont().getFont()));
		};
		tSize.valueProperty().addListener((obs, val1, val2) -> textUpdate.run());
		tColor.colorProperty().addListener((obs, val1, val2) -> textUpdate.run());
		bold.selectedProperty().addListener((obs, val1, val2) -> textUpdate.run());
		italic.selectedProperty().addListener((obs, val1, val2) -> textUpdate.run());
		underl.selectedProperty().addListener((obs, val1, val2) -> textUpdate.run());

		onSave = () -> {
			String text = textArea.getText();
			if (isIndicatorTag) {
				IndicatorInfo ii = sets.getIndicator("ind");
				// Tag text is trimmed and stripped of trailing newlines, and an empty result hides
				// the tag; the tag background takes the label color only when an empty stored tag
				// first gets text.
				text = CommonUtil.removeTrailing(CommonUtil.trim(text), "\n");
				ii = ii.setShowTag(!CommonUtil.isEmpty(text));
				if (CommonUtil.isEmpty(ii.getTag()) && !CommonUtil.isEmpty(text)) {
					ii = ii.setTagBgColor(ii.getLabelColor());
				}
				ii = ii.setTag(text).setTagStyle(styleSupplier.getFont());
				sets.set("ind", ii);
			} else {
				sets.set("text", text);
				// Annotations store the text and the combined style, wrapped in a FontColorValue,
				// under "font".
				sets.set("font", new FontColorValue(styleSupplier.getFont()));
			}
		};

		ToolBar toolbar = new ToolBar(tSize, tColor, createSpacer(10), createSeparator(), bold, italic, underl);

		// One-element array so the lambdas can update a captured final variable; true tells the
		// scene listener that OK or Discard already handled the close, so it skips onCommit.
		final boolean[] finished = { false };
		Runnable commit = () -> {
			finished[0] = true;
			onCommit.run();
			closeRunnable.run();
		};
		// Discard calls neither onCommit nor onSave.
		Runnable discard = () -> {
			finished[0] = true;
			if (!isIndicatorTag) sets.set("text", text);
			closeRunnable.run();
		};

		var buttonBar = createButtonBar(new Node[] {
				createButton("BTN_OK", e-> {
					commit.run();
				}),
				createButton("BTN_DISCARD", e-> {
					discard.run();
				})
		});
		buttonBar.setAlignment(Pos.CENTER);



		VBox content = createVBox(textArea, toolbar, buttonBar);
		content.setFillWidth(true);
		content.setStyle(
				"-fx-background-color: -fx-inner-border, -fx-body-color;\n" + 
						"-fx-background-insets: 0, 1;\n" + 
						"-fx-background-radius: 2px, 1px;\n" + 
						"-fx-padding: 0.333333em 0.666667em 0.333333em 0.666667em;"
				);

		// Escape discards. Enter is always consumed: alone it commits, with Shift it inserts a
		// newline at the caret, and with only Alt, Ctrl or Meta it does nothing. The handler sits
		// on both the area and the container.
		EventHandler<KeyEvent> keyHandler = e -> {
			if (CommonUtil.isAnyOf(e.getCode(), KeyCode.ESCAPE)) {
				discard.run();
			}
			if (CommonUtil.isAnyOf(e.getCode(), KeyCode.ENTER)) {
				e.consume();

				if (e.isAltDown() || e.isShiftDown() || e.isControlDown() || e.isMetaDown()) {
					if (e.isShiftDown()) {
						e.consume();
						textArea.insertText(textArea.getCaretPosition(), "\n");
					}
				} else {
					commit.run();
				}
			}
		};
		textArea.setOnKeyPressed(keyHandler);
		content.setOnKeyPressed(keyHandler);

		// Presses on the canvas or its parent go to the outside-click handler, whose onClose is
		// closeRunnable; both registrations are removed in the scene listener.
		graph.getCanvas().addEventHandler(MouseEvent.MOUSE_PRESSED, outsideClickHandler);
		graph.getCanvas().getParent().addEventHandler(MouseEvent.MOUSE_PRESSED, outsideClickHandler);
		// Losing the scene means the editor was closed by any path, so handlers are removed, the
		// edit is committed unless it was already committed or discarded, and the annotation is
		// reselected.
		content.sceneProperty().addListener((v, oldScene, newScene) -> {
			if (newScene != null) return;
			graph.getCanvas().removeEventHandler(MouseEvent.MOUSE_PRESSED, outsideClickHandler);
			graph.getCanvas().getParent().removeEventHandler(MouseEvent.MOUSE_PRESSED, outsideClickHandler);
			
			if (!finished[0]) onCommit.run();
			closeRunnable.run();
			outsideClickHandler.closed = true;
			var annotation = graph.findAnnotation(item.getId());
			if (annotation != null) graph.setSelectedItems(CommonUtil.listOf(annotation));
		});

		// The editor's corner goes to the screen point 14 left and 5 up from the bounds' top-left
		// corner in canvas coordinates.
		Point2D loc = graph.getCanvas().localToScreen(bounds.getX()-14, bounds.getY()-5);
		stage.showNodeAt(content, loc.getX(), loc.getY());
		// Focus is requested through runLater with a delay of 50 rather than directly after
		// showNodeAt.
		UIUtil.runLater(()-> {
			UIUtil.focus(textArea);
		}, 50);
	}

}
