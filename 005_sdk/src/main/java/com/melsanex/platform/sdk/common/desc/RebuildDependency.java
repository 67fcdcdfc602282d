package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.desc.SettingsDependency.Condition;

import java.util.Iterator;
import java.util.List;

/**
 * A RebuildDependency causes the study form to be
 * completely rebuilt each time it is changed. The produces the appearance that one setting controls
 * another. For example, checking a box to enable a setting that causes a new input to be displayed.
 * Use this with caution though as this is considered an expensive operation. Try to use
 * DisplayDependency wherever possible.
 */
public class RebuildDependency extends InputDependency
{
    private Condition condition;

    /**
     * Build a rebuild dependency with the source setting and dependent fields.
     */
    public RebuildDependency(String fieldId, String dependencyFieldId, Condition condition)
    {
        this(Util.list(fieldId), Util.list(dependencyFieldId), condition);
    }

    /**
     * Build a rebuild dependency with the source setting and dependent fields.
     */
    public RebuildDependency(String fieldId, List dependencyFieldIds, Condition condition)
    {
        this(Util.list(fieldId), dependencyFieldIds, condition);
    }

    /**
     * Build a rebuild dependency with a list of sources and dependent fields.
     */
    public RebuildDependency(List fieldIds, List dependencyFieldIds, Condition condition)
    {
        super(fieldIds);
        // Null ids in the dependency list are skipped. A null list throws here.
        for (Iterator itr = dependencyFieldIds.iterator(); itr.hasNext(); )
        {
            String id = (String) itr.next();
            if (id == null) continue;
            dependentFields.add(id);
        }
        // The condition is never null-checked, so a null one fails on the first isRebuildForm
        // call.
        this.condition = condition;
    }

    @Override
    public boolean isRebuildForm(SettingsBase base)
    {
        // The whole form is rebuilt whenever the condition holds for the current settings, even if
        // the result is unchanged from last time.
        return condition.eval(base);
    }
}
