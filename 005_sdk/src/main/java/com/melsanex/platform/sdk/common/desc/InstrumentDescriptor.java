package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.platform.sdk.common.SettingsBase;

import app.settings.ui.InstrumentSettingsBox;

import javafx.scene.Node;

import javax.swing.JComponent;

/**
 * The InstrumentDescriptor allows the user to select an instrument.
 */
public class InstrumentDescriptor extends SettingDescriptor
{
  /**
   * Create an instrument descriptor with no default value
   * @param name The study internal name for the instrument
   * @param displayName The label shown for the instrument
   */
	public InstrumentDescriptor(String name, String displayName)
	{
		// No default instrument is given.
		super(name, displayName, null);
		setGridWidth(4);
	}

  /**
   * Another version of the InstrumentDescriptor that also sets the chart instrument options.
   *
   * @param name The study internal name for the instrument
   * @param displayName The label shown for the instrument
   * @param useChartDefault If true then the chart instrument is the default
   * @param allowChartInstrument If true then the chart instrument is supported
   */
	public InstrumentDescriptor(String name, String displayName, boolean useChartDefault, boolean allowChartInstrument)
	{
		super(name, displayName, null);
		// Both chart-instrument options are false unless this constructor is used.
		iSupportsChartInstrument = allowChartInstrument;
		iChartInstrumentDefault = useChartDefault;
		setGridWidth(4);
	}

  @Override
  public JComponent createInput(Settings settings, boolean disabled)
	{
		InstrumentInput p = new InstrumentInput(this, settings);
		if (disabled)
			p.setEnabled(false);
		return p;
	}

  @Override
  public Node createControl(SettingsBase settings, boolean disabled)
	{
		return new InstrumentSettingsBox(this, settings, disabled || isReadOnly());
	}

	/**
	 * Says whether the chart's own instrument may be chosen.
	 */
	public boolean supportsChartInstrument()
	{
		return iSupportsChartInstrument;
	}
	
	/**
	 * Says whether the chart's instrument is the initial choice.
	 */
	public boolean isChartInstrumentDefault()
	{
		return iChartInstrumentDefault;
	}
	
	private boolean iSupportsChartInstrument = false;
	private boolean iChartInstrumentDefault = false;
}
