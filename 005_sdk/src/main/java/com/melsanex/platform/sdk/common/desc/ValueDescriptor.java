package com.melsanex.platform.sdk.common.desc;

import com.melsanex.common.CommonUtil;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.Settings;


import java.util.ArrayList;
import java.util.List;

/**
 * Descriptor for a specific value line on a study.
 *
 */
public class ValueDescriptor {
  private Object iKey; // ID of the line
  private Enums.ValueType iType = Enums.ValueType.DOUBLE; // Type of values on the line
  private String iLabel; // Friendly name of the line
  private List iLabelValues = new ArrayList(); // Setting names used in label name
  private List iChoices = new ArrayList(); // potential choices (for CHOICE types)

  /**
   * Creates a Double type value
   */
  public ValueDescriptor(Object key, String label, String labelValues[]) {
    this(key, Enums.ValueType.DOUBLE, label, labelValues);
  }

  /**
   * Creates a new value descriptor with the specified type.
   * 
   * @param key ID of the line
   * @param label Friendly name of the line
   * @param vt The type (i.e. ValueType.DOUBLE)
   * @param labelValues Setting names
   */
  public ValueDescriptor(Object key, Enums.ValueType vt, String label, String labelValues[]) {
    iKey = key;
    iLabel = label;
    iType = vt;
    // A null array leaves the list empty, and then getLabel(Settings) returns the plain label.
    if (labelValues != null) {
      for (String s : labelValues)
        iLabelValues.add(s);
    }
    
    // BOOLEAN lines get true and false as their choices, so they can be offered the same way as
    // CHOICE lines.
    if(iType == Enums.ValueType.BOOLEAN) {
    	iChoices.add(true);
    	iChoices.add(false);
    }
  }
  
  /**
   * Creates a value of the specified type whose label takes no setting values.
   */
  public ValueDescriptor(Object key, Enums.ValueType vt, String label) {
    this(key, vt, label, null);
  }

  /**
   * The choices are appended after the shared constructor runs. The array must not be null.
   */
  public ValueDescriptor(Object key, Object[] choices, String label, String labelValues[]) {
	  this(key, Enums.ValueType.CHOICE, label, labelValues);
	  for(Object choice : choices) {
		  iChoices.add(choice);
	  }
  }

  /**
   * Returns the ID for this line.
   */
  public Object getKey() {
    return iKey;
  }
  
  /**
   * A null key gives an empty string here, whereas SignalDescriptor gives null. Enum keys give
   * their constant name.
   */
  public String getKeyAsString() {
    if (iKey == null) {
      return "";
    }
    if (iKey.getClass().isEnum()) {
      return ((Enum)iKey).name();
    }
    return CommonUtil.asString(iKey);
  }

  /**
   * Returns the friendly name of this line.
   */
  public String getLabel() {
    return iLabel;
  }

  /**
   * Returns the friendly name of this line, followed by the values of its label settings.
   */
  public String getLabel(Settings settings) {
    // Example: if the named settings hold 14, 0 and 2, the result is "label(14,2)". If every value
    // is skipped, the result is "label()".
    List labelValues = getLabelValues();
    String s = getLabel();
    if (!CommonUtil.isEmpty(labelValues)) {
      s += "(";
      boolean first = true;
      for (Object lv : labelValues) {
        Object value;
        if ((value = settings.getSetting((String)lv)) != null) {
          // Integer or Double values equal to zero are left out entirely, including their comma.
          if (value instanceof Integer && CommonUtil.numericValue(value) == 0) {
            continue;
          }
          if (value instanceof Double && CommonUtil.numericValue(value) == 0) {
            continue;
          }
          if (first) {
            first = false;
          } else {
            s += ",";
          }
          if (value instanceof Enums.BarInput) {
            s += ((Enums.BarInput)value).getShortLabel();
          } else if (value instanceof Instrument) {
            s += ((Instrument)value).getSymbol();
          } else if (value instanceof LabelProvider) {
            s += ((LabelProvider)value).getLabel(this);
          } else {
            s += value;
          }
        }
      }
      s += ")";
    }
    return s;
  }

  /**
   * The list of names of the settings associated with this line. For example, if this line is a specific moving average, the settings could
   * include setting.period.
   */
  public List getLabelValues() {
    // Returns the live list, not a copy. Changes made through it alter later labels.
    return iLabelValues;
  }

  /**
   * Returns the type of values on this line
   */
  public Enums.ValueType getType() {
    return iType;
  }
  
  public List getChoices() {
	  return iChoices;
  }

  /** Turns a value of the line into the text shown for it (in the data window, say). */
  public interface Formatter {
    String format(Object value);
  }

  private Formatter iFormatter; // Text of the values, when the study gives its own

  /**
   * Returns the formatter of this line's values, or null when they are shown as their type
   * shows them
   */
  public Formatter getFormatter() {
    return iFormatter;
  }

  /**
   * Sets the formatter of this line's values (null shows them as their type shows them)
   */
  public ValueDescriptor setFormatter(Formatter formatter) {
    iFormatter = formatter;
    return this;
  }
}
