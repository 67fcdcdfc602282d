/*
 * Describes an exit point setting: it keeps the pips and lots it was built with, stores an
 * ExitPoint made from them as the default value and hands editing to an ExitPointInput.
 */
package com.melsanex.platform.sdk.common.desc;


import com.melsanex.platform.sdk.common.ExitPoint;
import com.melsanex.platform.sdk.common.Settings;

import javax.swing.JComponent;

public class ExitPointDescriptor extends SettingDescriptor
{
	private int iPips, iLots;

	public ExitPointDescriptor(String name, String label, int pips, int lots, boolean showMarker, boolean supportsDisable)
	{
		super(name, label, new ExitPoint(pips, lots, showMarker));
		iPips = pips;
		iLots = lots;
		// The descriptor starts enabled only when the marker is shown, matching the showMarker
		// flag given to the default ExitPoint.
		setEnabled(showMarker);
		setSupportsDisable(supportsDisable);
		setGridWidth(3);
	}

	@Override
	public ExitPoint getDefaultValue()
	{
		return (ExitPoint) super.getDefaultValue();
	}

  @Override
  public JComponent createInput(Settings settings, boolean disabled)
	{
		ExitPointInput p = new ExitPointInput(this, settings);
		if (disabled)
			p.setEnabled(false);
		return p;
	}

	public int getPips()
	{
		return iPips;
	}
	
	public int getLots()
	{
		return iLots;
	}
}
