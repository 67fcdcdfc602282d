package settings;

import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import app.settings.ui.LongSettingControl;

import javafx.scene.Node;

/**
 * Setting descriptor holding a long value with a min, max and step. 
 */
public class LongRangeSetting extends SettingDescriptor {
	private long min, max, step;
	private boolean rounded = false;

	/**
	 * Constructs a long range setting.  
	 * @param id the id
	 * @param name the name
	 * @param defaultValue the default value
	 */
	public LongRangeSetting(String id, String name, LongValue defaultValue) {
		// With no range given the value may be any long, stepped by 1.
		this(id, name, defaultValue, Long.MIN_VALUE, Long.MAX_VALUE, 1);
	}

	/**
	 * Constructs a long range setting.
	 * @param id the id
	 * @param name the name
	 * @param defaultValue the default value
	 * @param min the min
	 * @param max the max
	 * @param step the step
	 */
	public LongRangeSetting(String id, String name, LongValue defaultValue, long min, long max, long step) {
		this (id, name, defaultValue, min, max, step, false);
	}
	
	/**
	 * Constructs a long range setting that may support being disabled.
	 * 
	 * @param id the id
	 * @param name the name
	 * @param defaultValue the default value
	 * @param min the min
	 * @param max the max
	 * @param step the step
	 * @param supportsDisable indicates if the setting supports being disabled
	 */
	public LongRangeSetting(String id, String name, LongValue defaultValue, long min, long max, long step, boolean supportsDisable) {
		this(id, name, defaultValue, min, max, step, supportsDisable, false);
	}
	
	/**
	 * The limits and step are stored as given; nothing here checks that min is at most max or that
	 * step is positive.
	 */
	public LongRangeSetting(String id, String name, LongValue defaultValue, long min, long max, long step, boolean supportsDisable, boolean rounded) {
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
	public long getMin() {
		return min;
	}

	/**
	 * Returns the max
	 * @return max
	 **/
	public long getMax() {
		return max;
	}

	/**
	 * Returns the step
	 * @return step
	 **/
	public long getStep() {
		return step;
	}

	public boolean isRounded() {
		return rounded;
	}

	@Override
	public Node createControl(SettingsBase settings, boolean readOnly) {
		return new LongSettingControl(this, settings, readOnly || isReadOnly());
	}

	@Override
	public Object fromJson(Object obj) {
		// Unrecognized input falls back to the default, or to an enabled 0 when there is no
		// default.
		return LongValue.parse(obj, (LongValue)getDefaultValue());
	}
}
