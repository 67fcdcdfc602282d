/*
 * Describes a setting that holds a DoubleValueInfo and is edited through a QuantityEditor bound to
 * one instrument that every instance shares. The constructors chain down to the five-argument
 * form, which sets whether the label shows and whether the setting can be disabled. Parsing falls
 * back to the default value.
 */
package settings;

import app.settings.ui.QuantityEditor;

import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingDescriptor;

import javafx.scene.Node;

/**
 * A setting whose control edits a value for the shared instrument.
 */
public class InstrumentSetting extends SettingDescriptor
{
	/**
	 * Static, so an assignment affects controls created afterwards by every InstrumentSetting; it
	 * is read only when createControl runs.
	 */
	public static MWInstrument instrument;

	public InstrumentSetting(String id, String name)
	{
		// With no default given, the value is -1, enabled.
		this(id, name, new DoubleValueInfo(-1, true));
	}
	
	public InstrumentSetting(String id, String name, DoubleValueInfo defaultValue)
	{
		this(id, name, defaultValue, false);
	}
	
	/**
	 * Creates a setting that shows its label.  
	 * @param id
	 * @param name
	 * @param defaultValue
	 * @param supportsDisable
	 */
	public InstrumentSetting(String id, String name, DoubleValueInfo defaultValue, boolean supportsDisable)
	{
		this(id, name, defaultValue, true, supportsDisable);
	}
	
	public InstrumentSetting(String id, String name, DoubleValueInfo defaultValue, boolean showLabel, boolean supportsDisable)
	{
		super(id, name, defaultValue);
		this.setShowLabel(showLabel);
		this.setSupportsDisable(supportsDisable);
	}

	@Override
	public Node createControl(SettingsBase settings, boolean readOnly)
	{
		return new QuantityEditor(this, settings, instrument, readOnly || isReadOnly());
	}
	
	@Override
	public Object fromJson(Object obj)
	{
		return DoubleValueInfo.parse(obj, (DoubleValueInfo)getDefaultValue());
	}
}
