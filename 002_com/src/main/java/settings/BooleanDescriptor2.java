/*
 * Describes a boolean setting edited through a single check box. The default comes either from a
 * fixed Boolean or from an ArrowComponent2 value source, and resolveDefault picks between them. A
 * warning text and trigger state can be attached through withWarning. The check box writes each
 * change straight into the settings and, when the trigger state is reached, shows that warning in
 * the enclosing ThemedStage.
 */
package settings;

import com.melsanex.platform.ui.util.ThemedStage;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.control.CheckBox;
import javafx.scene.layout.HBox;

public class BooleanDescriptor2 extends SettingDescriptor {
	FXIcon icon;
	/**
	 * When set, this source supplies the default in place of the value passed to the super
	 * constructor, which is null on that path.
	 */
	ArrowComponent2 valueSource;
	String warningText;
	boolean warnWhen = true;

	public BooleanDescriptor2(String key, String label, boolean defaultValue) {
		this(key, label, defaultValue, false, null);
	}

	public BooleanDescriptor2(String key, String label, ArrowComponent2 valueSource) {
		this(key, label, valueSource, false, null);
	}

	public BooleanDescriptor2(String key, String label, ArrowComponent2 valueSource, FXIcon icon) {
		this(key, label, valueSource, false, icon);
	}

	public BooleanDescriptor2(String key, String label, boolean defaultValue, FXIcon icon) {
		this(key, label, defaultValue, false, icon);
	}

	public BooleanDescriptor2(String key, String label, boolean defaultValue, boolean supportsDisable) {
		this(key, label, defaultValue, supportsDisable, null);
	}

	public BooleanDescriptor2(String key, String label, boolean defaultValue, boolean supportsDisable, FXIcon icon) {
		super(key, label, defaultValue, supportsDisable);
		this.icon = icon;
	}

	public BooleanDescriptor2(String key, String label, ArrowComponent2 arrowComponent, boolean supportsDisable, FXIcon icon) {
		super(key, label, null, supportsDisable);
		this.icon = icon;
		this.valueSource = arrowComponent;
	}

	public Boolean resolveDefault() {
		// With no value source the stored default is unboxed, so it must be a non-null Boolean.
		return valueSource == null ? ((Boolean) super.getDefaultValue()).booleanValue() : valueSource.defaultValue();
	}

	public FXIcon getIcon() {
		return icon;
	}

	/**
	 * Returns this so it can be chained after a constructor; warnWhen true warns on checking the
	 * box, false warns on unchecking it.
	 */
	public BooleanDescriptor2 withWarning(String warningText, boolean warnWhen) {
		this.warningText = warningText;
		this.warnWhen = warnWhen;
		return this;
	}

	@Override
	public Node createControl(SettingsBase settings, boolean readOnly) {
		String label;
		// When isShowLabel() is false the translated label goes on the check box itself; otherwise
		// the box gets no text.
		if (!isShowLabel()) {
			label = ChartUtil.translate(getLabel(), new Object[0]);
		}
		else {
			label = "";
		}
		// The check box starts from the stored value, with resolveDefault() passed as the fallback
		// argument.
		CheckBox chkBox = UIUtil.createCheckBox(label, settings.is(getId(), resolveDefault().booleanValue()));
		chkBox.setOnAction(e -> {
			settings.set(getId(), chkBox.isSelected());
			// The value is saved first; the warning then appears only if warningText is non-empty,
			// the new state equals warnWhen, and the box sits in a window that is a ThemedStage.
			if (!Util.isEmpty(this.warningText) && chkBox.isSelected() == this.warnWhen && chkBox.getScene() != null
							&& chkBox.getScene().getWindow() != null && (chkBox.getScene().getWindow() instanceof ThemedStage)) {
				((ThemedStage) chkBox.getScene().getWindow()).showWarning("TITLE_WARNING", this.warningText);
			}
		});
		if ((readOnly) || (isReadOnly())) chkBox.setDisable(true);

		HBox.setMargin(chkBox, new Insets(3.0, 0.0, 3.0, 0.0));
		return new HBox(new Node[] {chkBox});
	}

	@Override
	public Object fromJson(Object json) {
		// Null JSON yields the resolved default, so a descriptor backed by a value source gets
		// that source's default.
		if (json == null) return resolveDefault();

		if ((json instanceof Boolean)) return json;

		return Util.toBooleanObj(json);
	}

	@Override
	public Object getDefaultValue() {
		return resolveDefault();
	}


}
