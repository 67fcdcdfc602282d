package com.melsanex.platform.sdk.common;

/**
 * This Name/Value pair class is used in a variety of places in the api. It is a simple wrapper that defines both a name and a value.
 */
public class NVP {

    /**
     * Create an NVP with the given name and value.
     */
    public NVP(String name, String value) {
        iName = name;
        iValue = value;
    }
    
    /**
     * The name is the label shown in UI elements, while the value is what callers read back.
     */
    public String getName() {
        return iName;
    }
    
    public String getValue() {
        return iValue;
    }
    
    /** This will use the name as the string output when the pair appears in UI elements such as a ComboBox. */
    @Override
    public String toString() {
        // Combo boxes show the name, so two entries with the same name look the same even when
        // their values differ.
        return iName;
    }

    private String iName;
    private String iValue;
}
