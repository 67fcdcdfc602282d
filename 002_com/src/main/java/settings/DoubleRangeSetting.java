package settings;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.settings.ui.DoubleSettingControl;

import javafx.scene.Node;

/**
 * Setting descriptor holding a double value with a min, max and step.  
 */
public class DoubleRangeSetting extends SettingDescriptor {
	private double min, max, step;
	private boolean rounded = false;
	
	/**
	 * This setting cannot be disabled and is not rounded.
	 */
	public DoubleRangeSetting(String id, String name, DoubleValueInfo defaultValue, double min, double max, double step) {
		this (id, name, defaultValue, min, max, step, false);
	}
	
	/**
	 * Constructs a double range setting.
	 * @param id the id
	 * @param name the name
	 * @param defaultValue the default value
	 * @param min the min
	 * @param max the max
	 * @param step the step
	 * @param supportsDisable indicates if the setting supports being disabled
	 */
	public DoubleRangeSetting(String id, String name, DoubleValueInfo defaultValue, double min, double max, double step, boolean supportsDisable) {
		this(id, name, defaultValue, min, max, step, supportsDisable, false);
	}
	
	/**
	 * The limits and step are stored as given; the control applies them.
	 */
	public DoubleRangeSetting(String id, String name, DoubleValueInfo defaultValue, double min, double max, double step, boolean supportsDisable, boolean rounded) {
		super(id, name, defaultValue);
		this.min = min;
		this.max = max;
		this.step = step;
		this.rounded = rounded;
		this.setSupportsDisable(supportsDisable);
	}

	/**
	 * Returns the min
	 * @return min
	 **/
	public double getMin() {
		return min;
	}

	/**
	 * Returns the max
	 * @return max
	 **/
	public double getMax() {
		return max;
	}

	/**
	 * Returns the step
	 * @return step
	 **/
	public double getStep() {
		return step;
	}

	public boolean isRounded() {
		return rounded;
	}

	@Override
	public Node createControl(SettingsBase settings, boolean readOnly) {
		// The control reads min, max, step and rounding back from this descriptor.
		return new DoubleSettingControl(this, settings, readOnly || isReadOnly());
	}

	@Override
	public Object fromJson(Object obj) {
		// Empty or missing input gives back the default value.
		return DoubleValueInfo.parse(obj, (DoubleValueInfo)getDefaultValue());
	}
}
