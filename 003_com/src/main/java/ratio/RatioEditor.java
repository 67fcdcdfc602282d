/*
 * Builds and shows a popup form for one ratio entry. The form has a percentage spinner, a
 * use-defaults check box, and outline, line and font controls that appear only while defaults are
 * off. Each control stores a new entry in the shared value property through the entry's
 * with-methods, so the caller sees every edit at once. onAdd or onDelete must be set before
 * showAt, because showAt picks either add/cancel or delete/close buttons. updateState does nothing
 * until showAt has created the add button.
 */
package ratio;

import app.info.FontColorValue;
import app.info.TextStyleInfo;
import app.ui.settings.FontColorEditor;
import app.ui.settings.LineSettingsPanel;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.Enums.TextOutline;
import com.melsanex.platform.sdk.common.LineInfo;
import com.melsanex.platform.ui.util.Refreshable;
import com.melsanex.platform.ui.util.ThemedStage;

import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;
import javafx.beans.value.ChangeListener;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.Spinner;
import javafx.scene.control.TextField;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;

public class RatioEditor implements Refreshable {
	RatioChangeListener onDelete, onAdd;
	Node anchor, ownerNode;
	ObjectProperty valueProperty;
	ExpiryComboBox ratioSet;
	Spinner ratioSpinner;
	Button addButton;

	public RatioEditor(Node anchor, Node ownerNode, ObjectProperty valueProperty, ExpiryComboBox ratioSet) {
		this.anchor = anchor;
		this.ownerNode = ownerNode;
		// With no caller property, edits go into a private property that starts at size 0.0 and is
		// read back through getRatio.
		this.valueProperty = valueProperty != null ? valueProperty : new SimpleObjectProperty(new TextStyleInfo(0.0));
		this.ratioSet = ratioSet;
	}
	
	public void setOnDelete(RatioChangeListener onDelete) { this.onDelete = onDelete; }
	
	public void setOnAdd(RatioChangeListener onAdd) { this.onAdd = onAdd; }
	
	public TextStyleInfo getRatio() {
		return (TextStyleInfo)valueProperty.get();
	}

	/**
	 * Disables the add button when the spinner value, turned from percent into a fraction rounded
	 * to 5 decimals, equals the size of an entry already in the set. For example, 61.8 becomes
	 * 0.618 and is blocked if 0.618 is listed. Does nothing in delete mode, where no add button
	 * exists.
	 */
	@Override
	public void updateState() {
		if (addButton != null) {
			ratioSpinner.commitValue(); // make sure the spinner value matches the current editor value
			double val = CommonUtil.round(((double)ratioSpinner.getValue()) / 100, 5);
			boolean disable = false;
			for (TextStyleInfo ratio : ratioSet.getRatioList()) {
				if (ratio.getSize() == val) {
					disable = true;
					break;
				}
			}
			addButton.setDisable(disable);
		}
	}

	public void showAt(double x, double y) {
		GridPane pane = buildPane();
		
		ThemedStage stage = (ThemedStage) UIUtil.getPopupStage();
		VBox box = wrapInBox(pane);
		box.setStyle("-fx-background-color: -fx-inner-border, -fx-body-color;\n" + 
				"-fx-background-insets: 0, 1;\n" + 
				"-fx-background-radius: 3, 2;\n" + 
				"-fx-padding: 10 5 8 5;\n" + 
				"-fx-effect: dropshadow( gaussian , rgba(0,0,0,0.2) ,12, 0.0 ,8 ,8);");

		ExportGroupEditor handler = new ExportGroupEditor(this); 

		// Clears the popup, detaches the mouse handlers registered further down from both nodes,
		// and returns focus to the anchor.
		Runnable dismiss = () -> UIUtil.runLater(() -> {
			stage.clearNodePanes();
			anchor.removeEventHandler(MouseEvent.MOUSE_PRESSED, handler);
			ownerNode.removeEventHandler(MouseEvent.MOUSE_PRESSED, handler);
			anchor.requestFocus();
		});
		handler.onDismiss = dismiss;
		
		TextStyleInfo ratio = getRatio();
		// The entry stores a fraction but the spinner shows percent, so a size of 0.382 appears as
		// 38.2.
		ratioSpinner = createSpinner(ratio.getSize() * 100, -9999.0, 9999.0, 0.001);
		CheckBox useDefaults = createCheckBox("LBL_USE_DEFAULTS", ratio.isVisible());
		useDefaults.selectedProperty().addListener((ChangeListener<Boolean>) (ob, prev, val) -> {
			valueProperty.set(getRatio().withVisible(val));
		});

		TextOutline outline = ratio.getOutline();
		// Missing outline, line or font settings fall back to the ratio set defaults, so every
		// control starts with a value. A font that is disabled counts as missing.
		if (outline == null) outline = ratioSet.getDefaultOutline();
		ComboBox outlineCombo = createOutlineCombo(new TextOutline[] { TextOutline.NONE, TextOutline.RECTANGLE, TextOutline.ROUNDED }, outline);
		outlineCombo.valueProperty().addListener((ChangeListener<TextOutline>) (ob, prev, val) -> {
			valueProperty.set(getRatio().withOutline(val));
		});

		LineInfo line = ratio.getLine();
		if (line == null) line = ratioSet.getDefaultLine();
		LineSettingsPanel linePanel = new LineSettingsPanel(line);
		linePanel.infoProperty().addListener((ChangeListener<LineInfo>) (ob, prev, val) -> {
			valueProperty.set(getRatio().withLine(val));
		});
		
		FontColorValue font = ratio.getFont();
		if (font == null || !font.isEnabled()) font = ratioSet.getDefaultFont();
		FontColorEditor fc = new FontColorEditor(font, true, true, true);
		fc.valueProperty().addListener((ChangeListener<FontColorValue>) (ob, prev, val) -> {
			valueProperty.set(getRatio().withFont(val));
		});

		HBox box2;
		if (onAdd != null) 
			box2 = createBox(addButton = createButton("BTN_ADD", Icon.PLUS, e -> {
				// Commits typed text first, so getRatio holds the latest size before the popup
				// closes and the entry goes to onAdd.
				ratioSpinner.commitValue(); // make sure the spinner value matches the current editor value
				dismiss.run();
				if (onAdd != null) onAdd.run(getRatio());
			}), createTextButton("BTN_CANCEL", e -> dismiss.run()));
		else 
			box2 = createBox(createButton("BTN_DELETE", Icon.DELETE, e -> {
				dismiss.run();
				if (onDelete != null) onDelete.run(getRatio());
			}), createTextButton("BTN_CLOSE", e -> dismiss.run()));

		// Rebuilds the grid from scratch. It runs once at start and again on each toggle of use
		// defaults, adds the three style rows only while that box is cleared, and ends by
		// rechecking the add button.
		Runnable runner = () -> {
			int y0 = 0;
			pane.getChildren().clear();
			Label label = createLabel("LBL_RATIO");
			GridPane.setMargin(label, insets(0, 8, 0, 8));
			pane.setMinWidth(250);
			pane.addRow(y0++, label, createBox(ratioSpinner, createPlainLabel("%")));
			pane.add(useDefaults, 1, y0++);
			if (!useDefaults.isSelected()) {
				pane.addRow(y0++, createLabel("LBL_OUTLINE"), outlineCombo);
				pane.addRow(y0++, createLabel("LBL_LINE"), linePanel);
				pane.addRow(y0++, createLabel("LBL_TEXT_STYLE"), fc);
			}
			GridPane.setMargin(box2, insets(5, 0, 0, 0));
			pane.addRow(y0++, createPlainLabel(""), box2);
			updateState();
		};
		
		useDefaults.selectedProperty().addListener((ChangeListener<Boolean>) (ob, prev, val) -> {
			runner.run();
		});
		runner.run();
		
		// handle the enter, escape and space keys
		box.addEventHandler(KeyEvent.KEY_RELEASED, e -> {
			// Enter fires the add button only when it exists and is enabled; Escape and Space
			// close the popup.
			if (CommonUtil.contains(e.getCode(), KeyCode.ENTER)) {
				if (addButton != null && !addButton.isDisabled())
					addButton.fire();
			}
			else if (CommonUtil.contains(e.getCode(), KeyCode.ESCAPE, KeyCode.SPACE)) {
				dismiss.run();
			}
		});
		
		// Presses on the anchor or its owner reach the handler, whose onDismiss was set to the
		// dismiss action above.
		anchor.addEventHandler(MouseEvent.MOUSE_PRESSED, handler);
		ownerNode.addEventHandler(MouseEvent.MOUSE_PRESSED, handler);
		stage.clearNodePanes();
		stage.showNodeAt(box, x-10, y-2);
		
		// Selects the spinner text shortly after the popup is shown, so typing replaces the
		// current value.
		UIUtil.runDelayed(() -> {
			ratioSpinner.getEditor().requestFocus();
			ratioSpinner.getEditor().selectAll();
		}, 50);

		@SuppressWarnings("unchecked")
		ChangeListener<Double> listener = (ChangeListener<Double>) (ob, prev, val) -> {
			valueProperty.set(getRatio().withSize(CommonUtil.round(CommonUtil.unboxDouble(val) / 100, 5)));
			updateState();
		};
		ratioSpinner.valueProperty().addListener(listener);
		
		TextField editor = ratioSpinner.getEditor();
		// Keeps at most one decimal point. Typing a dot first collapses ".." to ".". If more than
		// one dot remains, the text is cut just after the first one, so "1.5." becomes "1.". The
		// text is then committed and the caret is put back where it was.
		editor.setOnKeyTyped(e -> {
			if (CommonUtil.contains(e.getCode(), KeyCode.ESCAPE, KeyCode.BACK_SPACE)) return;
			int pos = editor.getCaretPosition();
			if (CommonUtil.containsString(e.getCharacter(), ".")) {
				int cnt = 0;
				String str = CommonUtil.replace(editor.getText(), "..", ".");
				for (int i = 0; i < str.length(); i++)
					if (str.charAt(i) == '.') cnt++;

				if (cnt > 1) str = str.substring(0, str.indexOf('.')+1); // cut the text after the first '.'
				if (!CommonUtil.equalObjects(str, editor.getText())) editor.setText(str);
			}
			ratioSpinner.commitValue(); // make sure the spinner value matches the current editor value
			editor.positionCaret(pos);
		});
	}
}
