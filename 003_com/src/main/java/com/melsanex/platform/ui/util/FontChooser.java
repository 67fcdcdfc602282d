/*
 * A row of controls for editing a font: a family box, bold, italic and underline toggles, a size
 * spinner and, when showColor is set, a color picker. The controls start from the given font and
 * color, and every edit notifies ChangeListener2 listeners through one shared ChangeNotifier.
 * getFont() rebuilds a Font from the current control states, and isChanged() compares that result
 * and the picked color with the starting values.
 */
package com.melsanex.platform.ui.util;

import events.ChangeListener2;
import events.ChangeNotifier;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;

import javafx.beans.value.ChangeListener;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Spinner;
import javafx.scene.control.ToggleButton;
import javafx.scene.layout.HBox;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontPosture;
import javafx.scene.text.FontWeight;

public class FontChooser extends HBox implements Refreshable {
	private boolean showColor, enabled=true;
	/**
	 * The starting font and color, kept for isChanged(); edits never update them.
	 */
	private Font font;
	private Color color;
	private ComboBox familyBox;
	private Spinner sizeSpinner;
	private ToggleButton boldButton, underlineButton, italicButton;
	private ColorPickerButton colorPicker;
	private ChangeNotifier notifier = new ChangeNotifier(this);
	
	public FontChooser(Font font) { this(font, null, false); }
	
	public FontChooser(Font font, Color color, boolean showColor) {
		this.font = font;
		this.color = color;
		this.showColor = showColor;

		familyBox = UIUtil.createFontFamilyBox();
		familyBox.setPrefWidth(140);
		familyBox.setMaxWidth(140);

		boldButton = new ToggleButton("", Enums.Icon.BOLD.getGraphic());
		italicButton = new ToggleButton("", Enums.Icon.ITALIC.getGraphic());
		underlineButton = new ToggleButton("", Enums.Icon.UNDERLINE.getGraphic());
		// The spinner runs from 6 to 200 in steps of 0.5 and starts at 10 until the font's size is
		// applied below.
		sizeSpinner = new Spinner(6, 200, 10, 0.5);

		getChildren().addAll(createLabel("LBL_FONT"), familyBox, boldButton, italicButton, underlineButton, createLabel("LBL_FONT_SIZE"), sizeSpinner);
		if (showColor) {
			colorPicker = new ColorPickerButton(Color.WHITE);
			getChildren().addAll(createLabel("LBL_FONT_SIZE"), colorPicker);
		}
		// The controls are seeded before the handlers below are attached, so seeding sends no
		// notifications.
		familyBox.setValue(this.font.getFamily());
		sizeSpinner.getValueFactory().setValue(this.font.getSize());
		boldButton.setSelected(UIUtil.isBold(this.font));
		italicButton.setSelected(UIUtil.isItalic(this.font));
		if (showColor) colorPicker.setColor2(this.color);

		familyBox.setOnAction(e -> notifier.notifyListeners());
		boldButton.setOnAction(e -> notifier.notifyListeners());
		italicButton.setOnAction(e -> notifier.notifyListeners());
		underlineButton.setOnAction(e -> notifier.notifyListeners());
		// A spinner has no action event, so its value changes are watched through a listener.
		sizeSpinner.valueProperty().addListener((ChangeListener) (v,o,n) -> notifier.notifyListeners());
		if (showColor) colorPicker.setOnAction(e -> notifier.notifyListeners());
	}
	
	public Font getFont() {
		FontWeight weight = FontWeight.NORMAL;
		FontPosture posture = FontPosture.REGULAR;
		if (boldButton.isSelected()) weight = FontWeight.BOLD;
		if (italicButton.isSelected()) posture = FontPosture.ITALIC;
		return Font.font((String)familyBox.getSelectionModel().getSelectedItem(), weight, posture, CommonUtil.toDouble(sizeSpinner.getValue()));
	}
	
	public Color getColor() { 
		// The picker exists only when showColor was set, so null is returned otherwise.
		if (!showColor) return null;
		return colorPicker.getColor2(); 
	}
	
	/**
	 * enabled only records the last call here; it is separate from the node's own disable
	 * property.
	 */
	public void setEnabled(boolean flag) {
		this.enabled = flag;
		familyBox.setDisable(!flag);
		boldButton.setDisable(!flag);
		underlineButton.setDisable(!flag);
		italicButton.setDisable(!flag);
		sizeSpinner.setDisable(!flag);
		if (showColor) colorPicker.setDisable(!flag);
	}
	
	public boolean isEnabled() { return enabled; }
	
	public boolean isChanged() {
		// A changed font alone gives true; the color is compared only when a picker exists.
		if (!CommonUtil.equal(getFont(), font)) return true;
		if (!showColor) return false;
		return !CommonUtil.equal(color, colorPicker.getColor2());
	}
	
	public void addListener2(ChangeListener2 l) { notifier.addListener(l); }
	public void removeListener(ChangeListener2 l) { notifier.removeListener(l); }
}
