/*
 * Holds a double setting value together with an enabled flag from BaseInfo. It also offers int,
 * long and float views of that value. toJson writes a compact form: nothing when the value equals
 * a reference, "N" for disabled and unchanged, "N,<number>" for disabled, and a plain number when
 * enabled. parse reads those forms back, falling back to a given default.
 */
package settings;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

public class DoubleValueInfo extends BaseInfo {
  private double value;

  public DoubleValueInfo(double value) {
    this(value, true);
  }

  public DoubleValueInfo(double value, boolean enabled) {
    super(enabled);
    this.value = value;
    refreshKey();
  }

  private void refreshKey() {
    // Prefixes the base key with the value's text, so infos that differ only in value get
    // different keys.
    setKey(value + getKey());
  }

  @Override
  protected void updateKey() {
    super.updateKey();
    // The base key is rebuilt first, then prefixed again, so the value part is not lost when the
    // base updates.
    refreshKey();
  }

  public double getValue() {
    return this.value;
  }

  public double getDouble() {
    return this.value;
  }

  public double getDoubleValue() {
    return this.value;
  }

  public float getFloatValue() {
    return (float) value;
  }

  public int getIntValue() {
    // Rounds half up before the cast, e.g. 2.5 gives 3 and -2.5 gives -2.
    return (int) Math.round(this.value);
  }

  public long getLongValue() {
    return Math.round(this.value);
  }

  @Override
  public Object toJson(BaseInfo rel) {
    Object json = null;
    // Returns null when this equals the reference, so there is nothing to store.
    if (equals(rel)) return json;
    if ((!isEnabled()) && (rel != null)) {
      // A disabled value matching the reference collapses to "N"; rel is assumed to be a
      // DoubleValueInfo.
      if (((DoubleValueInfo) rel).value == value) return "N";
    }
    double val = Math.round(value) == value ? Math.round(value) : value;
    if (isEnabled()) json = Double.valueOf(val);
    else {
      json = "N," + Util.formatDoubleShort(val, 10);
    }
    return json;
  }

  public static DoubleValueInfo parse(Object json, DoubleValueInfo def) {
    if (json == null) json = "";

    // Null and the empty string both return def unchanged.
    if (Util.compare(json, "")) return def;

    if ((json instanceof Number)) return new DoubleValueInfo(((Number) json).doubleValue(), true);
    String str;
    if ((json instanceof String)) {
      // A bare "N" means disabled with the default's value, or 0.0 when def is null.
      if ((str = (String) json).equals("N")) return new DoubleValueInfo(def == null ? 0.0D : def.value, false);
      // Example: "N,1.5" gives a disabled 1.5, while "1.5" gives an enabled 1.5.
      boolean enabled = !str.startsWith("N,");
      if (!enabled) str = str.substring(2);
      return new DoubleValueInfo(Util.toDouble(str), enabled);
    }

    // Any other JSON type keeps def, or an enabled 0.0 when def is null.
    return def == null ? new DoubleValueInfo(0.0D) : def;
  }

}
