/*
 * Edits one marker setting (type, size, fill and outline colors, enabled flag) and keeps it in
 * both markerProperty and the SettingsBase. User edits go through commitAction, which builds a new
 * MarkerInfo and stores it. Values set on the property from outside, such as by MarkerDialog, are
 * copied into the controls and stored by the property listener. The updating flag keeps that
 * listener from echoing a commit back into the controls that produced it.
 */
package app.settings.ui;

import com.melsanex.common.Enums.Icon;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.MarkerInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.MarkerDescriptor;

import javafx.beans.Observable;
import javafx.beans.property.ObjectProperty;
import javafx.beans.property.SimpleObjectProperty;

public class MarkerSettingsBox extends SettingControl {

	public MarkerSettingsBox(MarkerDescriptor descriptor, SettingsBase settings, boolean disabled) {
		MarkerInfo info = settings.getMarker(descriptor.getId());
		// With no stored marker, the descriptor's default is shown; it is not written to the
		// settings until an edit commits.
		if(info == null) info = descriptor.getDefaultValue();
		markerProperty.set(info);

		// The wrapper reads the commitAction field only when it runs, so the controls built next
		// still reach the action that is assigned further down.
		Runnable r = () -> { commitAction.run(); };
		var type = createComboBox(descriptor.getTypes(), info.getType(), r);
		var size = createComboBox(descriptor.getSizes(), info.getSize(), r);
		var color = createColorButton(info.getFillColor(), r);
		var color1 = createColorButton(info.getOutlineColor(), r);
		var enabled = createCheckBox("LBL_ENABLED", info.isEnabled());
		enabled.selectedProperty().addListener((obs, oldval, newval) -> commitAction.run());

		commitAction = () -> {
			updating = true;
			markerProperty.set(new MarkerInfo(type.getValue(), size.getValue(), color.getAwtColor(), color1.getAwtColor(), enabled.isSelected()));
			settings.set(descriptor.getId(), markerProperty.get());
			refreshAction.run();
			updating = false;
		};

		var editor = createIconButton(Icon.PENCIL, e -> {
			MarkerDialog dlg = new MarkerDialog(this, descriptor);
			dlg.show();
		});


		markerProperty.addListener((obs, oldVal, newVal) -> {
			if(updating) return;
			MarkerInfo info1 = (MarkerInfo) newVal;
			type.setValue(info1.getType());
			size.setValue(info1.getSize());
			color.setColor(UIUtil.toFxColor(info1.getFillColor()));
			color1.setColor(UIUtil.toFxColor(info1.getOutlineColor()));
			enabled.setSelected(info1.isEnabled());
			settings.set(descriptor.getId(), info1);
			refreshAction.run();
		});

		// Expanded mode shows all four editors inline. Otherwise the fill color and the pencil
		// button appear only where the descriptor supports them.
		if(descriptor.isExpanded()) {
			addChildren(type, size, color, color1);
			if(descriptor.isSupportsDisable()) addChildren(enabled);
		}
		else {
			if(descriptor.isSupportsColor()) addChildren(color);
			if(descriptor.isSupportsAdvanced()) addChildren(editor);
			if(descriptor.isSupportsDisable()) addChildren(enabled);
		}

		disabledProperty().addListener((Observable o) -> refreshEnabledState());
		if(disabled) setDisable(true);

		// While the marker is not enabled, its four editors are disabled. The enabled box and the
		// pencil button follow only the control's own disabled state, so the marker can still be
		// switched back on.
		refreshAction = () -> {
			type.setDisable(isDisable() || !enabled.isSelected());
			size.setDisable(isDisable() || !enabled.isSelected());
			color.setDisable(isDisable() || !enabled.isSelected());
			color1.setDisable(isDisable() || !enabled.isSelected());
			enabled.setDisable(isDisable());
			editor.setDisable(isDisable());
		};
		refreshAction.run();
	}

	public ObjectProperty getMarkerProperty() {
		return markerProperty;
	}

	public ObjectProperty<MarkerInfo> valueProperty() {
		return markerProperty;
	}

	private ObjectProperty markerProperty = new SimpleObjectProperty();
	private Runnable commitAction = null;
	private Runnable refreshAction = null;
	private boolean updating = false;

}
