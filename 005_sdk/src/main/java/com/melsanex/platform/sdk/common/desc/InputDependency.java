package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Links a source setting to dependent fields. The base version does nothing when the source
 * changes, and subclasses supply the behaviour.
 */
public class InputDependency
{
	public InputDependency(String source, String... dependentFields)
	{
    this.iSource = source;
    for (String f : dependentFields)
		{
			// Null field names are dropped, so the list never contains null.
			if (f != null) iDependentFields.add(f);
		}
	}

  public void onSourceUpdated(Settings settings, Map components)
	{ }

	public String getSource()
	{
		return iSource;
	}

	public List getDependentFields()
	{
		return iDependentFields;
	}
	
	public SettingsDescriptor getSettingsDescriptor()
	{
		return iSettingsDescriptor;
	}

	/**
	 * Must be set before descriptor-level updates can happen; while it is null, only the
	 * components are touched.
	 */
	public void setSettingsDescriptor(SettingsDescriptor sd)
	{
		iSettingsDescriptor = sd;
	}

	private String iSource;
	private List iDependentFields = new ArrayList();
	private SettingsDescriptor iSettingsDescriptor;
}
