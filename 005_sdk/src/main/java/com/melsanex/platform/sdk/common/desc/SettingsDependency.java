/*
 * Enables or disables dependent settings according to a shared condition evaluated over source
 * settings. When a source changes, onSourceUpdated asks areConditionsMet for one verdict and
 * applies it both to any on-screen row nodes passed in the map and to the matching setting
 * descriptors, so the form and the model agree.
 */
package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.SettingsBase;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

/**
 * See {@link DisplayDependency}.
 */
public class SettingsDependency extends InputDependency
{
    private Condition condition;

    public SettingsDependency(String fieldId, String dependencyFieldId, Condition condition)
    {
        this(Util.list(fieldId), Util.list(dependencyFieldId), condition, false);
    }

    public SettingsDependency(String fieldId, List dependencyFieldIds, Condition condition)
    {
        this(Util.list(fieldId), dependencyFieldIds, condition, false);
    }

    public SettingsDependency(String fieldId, String dependencyFieldId, Condition condition, boolean removeControl)
    {
        this(Util.list(fieldId), Util.list(dependencyFieldId), condition, removeControl);
    }

    public SettingsDependency(String fieldId, List dependencyFieldIds, Condition condition, boolean removeControl)
    {
        this(Util.list(fieldId), dependencyFieldIds, condition, removeControl);
    }

    /**
     * Null entries in dependencyFieldIds are skipped, removeControl is passed to setHideControl,
     * and the shorter constructors pass false.
     */
    public SettingsDependency(List fieldIds, List dependencyFieldIds, Condition condition, boolean removeControl)
    {
        super(fieldIds);
        for (Iterator itr = dependencyFieldIds.iterator(); itr.hasNext(); )
        {
            String id = (String) itr.next();
            if (id == null) continue;
            dependentFields.add(id);
        }
        this.condition = condition;
        this.setHideControl(removeControl);
    }

    @Override
    public void onSourceUpdated(SettingsBase settings, Map map)
    {
        boolean enabled = areConditionsMet(settings);

        // The same verdict is applied to every dependent field, so a row is disabled exactly when
        // the conditions are not met.
        for (String id : (List<String>) getDependentFields())
        {
            if (map != null)
            {
                Node row = (Node) map.get(id);
                if (row != null) row.setDisable(!enabled);
            }

            SettingsDescriptor sds = this.getSettingsDescriptor();
            // Without a descriptor, only the rows in the map are updated.
            if (sds == null) continue;
            SettingDescriptor sd = sds.getSetting(id);
            if (sd != null) sd.setEnabled(enabled);
        }
    }

    @Override
    public boolean areConditionsMet(SettingsBase settings)
    {
        boolean enabled = false;
        // The condition does not depend on the source id, so the result is true when the condition
        // holds and at least one source is not a BaseInfo reporting itself disabled; an empty
        // source list yields false.
        for (String id : (List<String>) getSources())
        {
            Object obj = settings.get(id);
            boolean disabled = (obj instanceof BaseInfo ? !((BaseInfo) obj).isEnabled() : false);
            if (!disabled && condition.eval(settings))
            {
                enabled = true;
                break;
            }
        }
        return enabled;
    }
}
