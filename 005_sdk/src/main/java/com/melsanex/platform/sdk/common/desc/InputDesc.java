/*
 * Describes an input setting whose value is an InputInfo, optionally limited to a list of allowed
 * values. Each constructor passes through setInputs after the superclass stores the default, so
 * the default can be checked against that list.
 */
package com.melsanex.platform.sdk.common.desc;

import app.settings.ui.InputSettingsRow;

import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.sdk.common.SettingsBase;
import com.melsanex.platform.sdk.common.Util;

import javafx.scene.Node;

/** Descriptor for {@link InputInfo} settings which represent a subset of discrete values from the current data series data
 *   such as High, Low, Open, Close, etc., or a custom field in the data series
 */
public class InputDesc extends SettingDescriptor {
    /**
     * Allowed values; setInputs replaces a null argument with an empty array, so this is never
     * null after construction.
     */
    private Object inputs[];
    private boolean discreteValues = false;

    public InputDesc(String id, String label, InputInfo defaultValue) {
        this(id, label, defaultValue, false);
    }

    public InputDesc(String id, String label, InputInfo defaultValue, boolean supportsDisable) {
        this(id, label, defaultValue, null, supportsDisable);
    }

    public InputDesc(String id, String label, InputInfo defaultValue, Object[] inputs, boolean supportsDisable) {
    	super(id, label, defaultValue);
        setSupportsDisable(supportsDisable);
        // Must run after super so that setInputs can read the stored default.
        setInputs(inputs);
    }

    @Override public Node createControl(SettingsBase settings, boolean disableSetting) {
        return new InputSettingsRow(this, settings, disableSetting);
    }

    public Object[] getInputs() { return inputs; }
    public InputDesc setInputs(Object inputs[]) {
        if (inputs == null)
            inputs = new Object[] {};
        this.inputs = inputs;

        InputInfo defVal = (InputInfo)getDefaultValue();
        Object d = null;
        if (defVal != null)
             d = defVal.getValue();
        // A default not among the inputs is replaced by the first one; e.g. inputs {A, B} with
        // default C become default A. An empty list keeps the default.
        if (inputs.length > 0 && !Util.in(d, inputs))
            setDefaultValue(new InputInfo(inputs[0]));
        // Checks the stored array, so a null argument is treated like an empty list.
        discreteValues = !Util.isEmpty(this.inputs);
        return this;
    }

    public boolean isDiscreteValues() { return discreteValues ; }

    @Override public Object fromJson(Object obj) {
        // The default is passed to InputInfo.fromJson for it to fall back on.
        return InputInfo.fromJson(obj, (InputInfo)getDefaultValue());
    }
}
