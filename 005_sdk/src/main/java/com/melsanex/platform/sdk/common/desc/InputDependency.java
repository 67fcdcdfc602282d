package com.melsanex.platform.sdk.common.desc;

import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Links one or more source settings to dependent fields. The base version does nothing when a
 * source changes and its conditions always hold; subclasses supply the behaviour.
 */
public class InputDependency
{
	public InputDependency(String source, String... dependentFields)
	{
    this.iSource = source;
    if (source != null) iSources.add(source);
    for (String f : dependentFields)
		{
			// Null field names are dropped, so the list never contains null.
			if (f != null) this.dependentFields.add(f);
		}
	}

	/**
	 * A dependency on several source settings; null ids are dropped. The subclass adds the dependent
	 * fields.
	 */
	public InputDependency(List sources)
	{
		for (Object s : sources)
		{
			if (s != null) iSources.add((String) s);
		}
		iSource = iSources.isEmpty() ? null : iSources.get(0);
	}

  public void onSourceUpdated(SettingsBase settings, Map components)
	{ }

	/** Whether the conditions of this dependency hold for the settings; true when it has none. */
	public boolean areConditionsMet(SettingsBase settings)
	{
		return true;
	}

	/** Whether a change of a source must build the whole settings form anew. */
	public boolean isRebuildForm(SettingsBase settings)
	{
		return false;
	}

	/** Whether the dependent controls are hidden, rather than disabled, while the conditions fail. */
	public boolean isHideControl()
	{
		return hideControl;
	}

	public InputDependency setHideControl(boolean hide)
	{
		hideControl = hide;
		return this;
	}

	public String getSource()
	{
		return iSource;
	}

	public List<String> getSources()
	{
		return iSources;
	}

	/**
	 * Adds a second source setting: a change of it updates the dependents too, and the conditions
	 * of a subclass weigh it with the first.
	 */
	public void setSource2(String source)
	{
		addSource(source);
	}

	/** Adds a third source setting, as setSource2 does. */
	public void setSource3(String source)
	{
		addSource(source);
	}

	private void addSource(String source)
	{
		if (source != null && !iSources.contains(source)) iSources.add(source);
	}

	public List<String> getDependentFields()
	{
		return dependentFields;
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
	private List<String> iSources = new ArrayList<>();
	protected List<String> dependentFields = new ArrayList<>();
	private boolean hideControl = false;
	private SettingsDescriptor iSettingsDescriptor;
}
