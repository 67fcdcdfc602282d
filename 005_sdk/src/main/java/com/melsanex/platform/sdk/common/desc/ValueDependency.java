package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.MAMethodInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.StringInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javafx.scene.Node;

import app.info.DoubleInfo;
import app.info.EnumInfo;

/**
 * Defines a dependent relationship between two inputs based on a value. <p>When the dependency conditions are met, the 'dependent' inputs will be enabled. Otherwise they will be
 * disabled.</p>
 *
 */
public class ValueDependency extends InputDependency
{
     /**
      * These values enable the dependents when any source matches one. The list constructors copy
      * the caller's list and throw if it is null.
      */
     private List values;
     /**
      * When true the final result is inverted, so the dependents are enabled only when no source
      * matches any value.
      */
     private boolean reversed=false;

    /**
     * Initializes the dependency object
     * @param sourceFieldId the ID of the source field
     * @param dependentFieldId the ID of the field that will be enabled, or disabled, based on the outcome of the conditions
     * @param value the value that if matched by the source value, the dependent field will be enabled
     */
    public ValueDependency(String sourceFieldId, String dependentFieldId, Object value) {
        // Unlike the list constructors, this adds a null dependentFieldId as it is.
        super(sourceFieldId);
        dependentFields.add(dependentFieldId);
        values = Util.list(new Object[]{value});
    }

    /**
     * Initializes the dependency object
     * @param sourceFieldId the ID of the source field
     * @param dependentFieldId the ID of the field that will be enabled, or disabled, based on the outcome of the conditions
     * @param values the values that if matched by the source value, the dependent field will be enabled
     */
    public ValueDependency(String sourceFieldId, String dependentFieldId, List values) {
        super(sourceFieldId);
        dependentFields.add(dependentFieldId);
        this.values = new ArrayList(values);
    }

    /**
     * Initializes the dependency object
     * @param sourceFieldId the ID of the source field
     * @param dependentFieldIds the IDs of the fields that will be enabled, or disabled, based on the outcome of the conditions
     * @param values the values that if matched by the source value, the dependent fields will be enabled
     */
    public ValueDependency(String sourceFieldId, List dependentFieldIds, List values) {
        super(sourceFieldId);
        // Null IDs are skipped, so they never reach the dependent list.
        for(String id : (List<String>)dependentFieldIds) {
            if(id==null) continue;
            dependentFields.add(id);
        }
        this.values = new ArrayList(values);
    }

    /**
     * Initializes the dependency object
     * @param sourceFieldId the ID of the source field
     * @param dependentFieldIds the IDs of the fields that will be enabled, or disabled, based on the outcome of the conditions
     * @param value the values that if matched by the source value, the dependent fields will be enabled
     */
    public ValueDependency(String sourceFieldId, List dependentFieldIds, Object value) {
        super(sourceFieldId);
        for(String id: (List<String>)dependentFieldIds) {
            if(id==null) continue;
            dependentFields.add(id);
        }
        this.values = Util.list(new Object[]{value});
    }

    /**
     * Initializes the dependency object
     * @param sourceFieldIds the IDs of the source fields
     * @param dependentFieldIds the IDs of the fields that will be enabled, or disabled, based on the outcome of the conditions
     * @param values the values that if matched by the source value, the dependent fields will be enabled
     */
    public ValueDependency(List sourceFieldIds, List dependentFieldIds, List values) {
        super(sourceFieldIds);
        for(String id: (List<String>)dependentFieldIds) {
            if(id==null) continue;
            dependentFields.add(id);
        }
        this.values = new ArrayList(values);
    }

    /**
     * Is called when a source field value changes.
     * @param settings the settings object that contains the field values
     * @param componentMap the map of components whose key is the field ID, or null
     */
    public void onSourceUpdated(SettingsBase settings, Map componentMap)
    {
        // The outcome is computed once and applied to both the UI node and the descriptor of every
        // dependent.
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
            // Without a settings descriptor only the UI nodes change.
            if(sd==null) continue;
            SettingDescriptor s = sd.getSetting(id);
            if(s!=null) {
                s.setEnabled(enable);
            }
        }
    }

    public boolean getReversed() {
        return reversed;
    }

    public void setReversed(boolean reversed) {
        this.reversed = reversed;
    }

    /**
     * Any matching (value, source) pair sets enable. break leaves only the inner loop, so the
     * remaining values are still checked, but the result cannot revert. Example: values [A, B]
     * with a source holding B gives true, or false when reversed. Empty values or sources give
     * false, or true when reversed.
     */
    public boolean areConditionsMet(SettingsBase s) {
        boolean enable = false;
        for(Object value : values) {
            for(String id: getSources()) {
                // Disabled sources are not skipped; they compare as null, so a null entry in
                // values matches a disabled source.
                if(Util.equal(value, get(s.get(id)))) {
                    enable = true;
                    break;
                }
            }
        }   

        return reversed ? !enable : enable;
    }

    /**
     * Unwraps a settings value for comparison. A disabled BaseInfo yields null, and unrecognised
     * types pass through unchanged.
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
