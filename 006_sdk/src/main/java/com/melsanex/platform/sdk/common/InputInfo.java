package com.melsanex.platform.sdk.common;

import com.melsanex.common.Util;
import com.melsanex.common.util.aa;
import com.melsanex.platform.sdk.common.Enums.BarInput;
import com.melsanex.platform.ui.draw.graph.ValueSource;

/**
 * Represents an input to an indicator with optional on/off functionality.
 * An example is an indicator that calculates a moving average with the 
 * option to show that moving average on the indicator.  The first setting
 * would be the period to use for the moving average and the second setting
 * allows the user to enable/disable the display of that calculation on
 * the indicator price axis using a specified color.
 */
public class InputInfo extends BaseInfo 
{
  private Object value;

  /**
   * Creates an InputInfo using the specified value.  
   * The enabled state will be set to true
   * @param value the supplied informational Object
   */
  public InputInfo(Object value)
  {
    this(value, true);
  }
  
  /**
   * Creates an InputInfo using the specified value and enabled state.
   * @param value the supplied informational Object
   * @param enabled the enabled state
   */
  public InputInfo(Object value, boolean enabled) 
  {
    super(enabled);
    this.value = value;
    _updateKey();
  }

  private void _updateKey() {
    // ValueSource values contribute their key to the key; any other value uses String.valueOf,
    // so a null value yields "null".
    setKey(String.valueOf(value instanceof ValueSource ? ((ValueSource)value).buildKey() : value) + getKey());
  }
  
  /** {@inheritDoc} */
  @Override
  protected void updateKey() 
  {
    super.updateKey();
    _updateKey();
  }
  
  /** @return the value */
  public Object getValue() 
  {
    return value;
  }

  /** {@inheritDoc} */
  @Override
  public InputInfo clone() 
  {
    InputInfo ret = (InputInfo)super.clone();
    // Values of this type get their own clone so that the copy does not share mutable state with
    // the original.
    if (this.value != null && this.value instanceof aa) ret.value = ((aa)this.value).clone();
    return ret;
  }

  /** {@inheritDoc} */
  @Override
  public Object toJson(BaseInfo base) 
  {
    if (this.equals(base)) return null;
    InputInfo info = null; 
    if (base != null) {      
      info = (InputInfo)base;
      // When disabled with the same value as the base, only "N" is written; fromJson restores the
      // default value in its disabled state.
      if (!this.isEnabled() && Util.compare(info.getValue(), this.value)) return "N";
    }

    String val = "";
    if (this.value instanceof ItemMeta) val = ((ItemMeta)this.value).getShortCode();
    else if (this.value instanceof ValueSource) val = ((ValueSource)this.value).buildKey();
    // Only item-meta and ValueSource values are written; any other value type is stored as an empty
    // string.
    return this.isEnabled() ? val : "N," + val;
  }

  /**
   * Creates an instance of this class from json produced by <code>toJson</code>
   * @see #toJson(BaseInfo)
   * @param value the json value
   * @param defaultInfo the default values if any value not present in the json
   * @return an InputInfo instance
   */
  public static InputInfo fromJson(Object value, InputInfo defaultInfo) 
  {
    String json = "";
    if (value != null) json = value.toString();
    // An empty string returns the default, which may be null.
    if (json.equals("")) return defaultInfo;

    if (json.equals("N") && defaultInfo != null) return new InputInfo(defaultInfo.getValue(), false);

    boolean enabled = !json.startsWith("N,");
    if (!enabled) json = json.substring(2);

    // A token matching a bar input short label becomes that input; any other text is wrapped as a
    // ValueSource.
    BarInput input = BarInput.fromShortLabel(json);
    if (input != null) return new InputInfo(input, enabled);
    return new InputInfo(new ValueSource(json), enabled);    
  }  
}
