package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.MAMethodInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;

import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import app.info.DoubleInfo;
import app.info.EnumInfo;

/**
 * Defines a dependent relationship between two inputs based on a condition.
 * <p>When the dependency conditions are met, the 'dependent' inputs will be enabled. Otherwise they will be disabled.</p>
 */
public class ConditionDependency extends InputDependency
{
     /**
      * Evaluated once per enabled source in areConditionsMet and never null-checked, so a null
      * condition throws NullPointerException on the first evaluation.
      */
     private Condition condition;     
     
     /** Evaluates the value of a source field. */
     public interface Condition 
     {
         boolean eval(Object value);
     }

    /**
     * Initializes the dependency object
     * @param sourceFieldId the ID of the source field
     * @param dependentFieldIds the IDs of the fields that will be enabled, or disabled, based on the outcome of the conditions
     * @param condition the condition that defines the dependency state
     */
    public ConditionDependency(String sourceFieldId, List dependentFieldIds, Condition condition) {
        this(Util.list(new String[]{sourceFieldId}), dependentFieldIds, condition, false);
    }

    /**
     * Initializes the dependency object
     * @param sourceFieldId the ID of the source field
     * @param dependentFieldId the ID of the field that will be enabled, or disabled, based on the outcome of the conditions
     * @param condition the condition that defines the dependency state
     */
    public ConditionDependency(String sourceFieldId, String dependentFieldId, Condition condition) {
        this(Util.list(new String[]{sourceFieldId}), Util.list(new String[]{dependentFieldId}), condition, false);
    }

    /**
     * Initializes the dependency object
     * @param sourceFieldId the ID of the source field
     * @param dependentFieldId the ID of the field that will be enabled, or disabled, based on the outcome of the conditions
     * @param condition the condition that defines the dependency state
     * @param hidden set to true to hide the controls
     */
    public ConditionDependency(String sourceFieldId, String dependentFieldId, Condition condition, boolean hidden) {
        this(Util.list(new String[]{sourceFieldId}), Util.list(new String[]{dependentFieldId}), condition, hidden);
    }

    /**
     * Initializes the dependency object
     * @param sourceFieldId the ID of the source field
     * @param dependentFieldIds the IDs of the fields that will be enabled, or disabled, based on the outcome of the conditions
     * @param condition the condition that defines the dependency state
     * @param hidden set to true to hide the controls
     */
    public ConditionDependency(String sourceFieldId, List dependentFieldIds, Condition condition, boolean hidden) {
        this(Util.list(new String[]{sourceFieldId}), dependentFieldIds, condition, hidden);
    }

    /**
     * Initializes the dependency object
     * @param sourceFieldIds the IDs of the source fields
     * @param dependentFieldIds the IDs of the fields that will be enabled, or disabled, based on the outcome of the conditions
     * @param condition the dependency condition
     * @param hidden set to true to hide the controls
     */
    public ConditionDependency(List sourceFieldIds, List dependentFieldIds, Condition condition, boolean hidden) {
        // Source IDs go to the superclass; dependents are collected here. A null dependentFieldIds
        // list throws, while null entries inside it are skipped, so [null, "x"] adds only "x".
        super(sourceFieldIds);
        for(String id : (List<String>)dependentFieldIds) {
            if(id==null) continue;
            dependentFields.add(id);
        }
        this.condition = condition;
        // The constructors without a hidden argument pass false here.
        setHideControl(hidden);
    }

    /**
     * Is called when a source field value changes.
     * @param settings the settings object that contains the field values
     * @param componentMap the map of components whose key is the field ID, or null
     */
    public void onSourceUpdated(SettingsBase settings, Map componentMap)
    {
        // The outcome is computed once and applied to every dependent, both to its live UI node
        // and to its descriptor, so the two stay in step.
        boolean enable = areConditionsMet(settings);
        for(String id : getDependentFields()) {
            // componentMap may be null when no controls exist; the descriptor below is still
            // updated.
            if(componentMap!=null) {
                Node comp = (Node)componentMap.get(id);
                if(comp!=null) {
                    comp.setDisable(!enable);
                }
            }

            SettingsDescriptor sd = getSettingsDescriptor();
            // Without a settings descriptor only the UI nodes change; continue moves on to the
            // next dependent.
            if(sd==null) continue;
            SettingDescriptor s = sd.getSetting(id);
            if(s!=null) {
                s.setEnabled(enable);
            }
        }
    }

    /**
     * An OR across sources: true as soon as one enabled source passes the condition. No sources,
     * or only disabled ones, gives false.
     */
    public boolean areConditionsMet(SettingsBase s) {
        boolean enable = false;
        for(String id: getSources()) {
            Object f = s.get(id);
            // A source whose BaseInfo is disabled is skipped, so it can neither enable the
            // dependents nor count against them.
            if(f instanceof BaseInfo && !((BaseInfo)f).isEnabled()) continue;
            if(condition.eval(get(f))) {
                enable = true;
                break;
            }
        }
        return enable;
    }

    /**
     * Unwraps a settings value into the plain value the condition receives. A disabled BaseInfo
     * yields null, and unrecognised types pass through unchanged.
     */
    private Object get(Object o) {
        if(o instanceof BaseInfo && !((BaseInfo)o).isEnabled()) return null;
        if(o instanceof DoubleInfo) return ((DoubleInfo)o).getDoubleValue();
        else if(o instanceof ColorInfo) return ((ColorInfo)o).getColor();
        else if(o instanceof StringInfo) return ((StringInfo)o).getValue();
        else if(o instanceof EnumInfo) return ((EnumInfo)o).getEnumValue();
        else if(o instanceof InputInfo) return ((InputInfo)o).getValue();
        else if(o instanceof MAMethodInfo) return ((MAMethodInfo)o).getValue();
        else return o;
    }
}
