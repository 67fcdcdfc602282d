/*
 * Holds a copy setup, made of a name and a read-only list of CopyRule entries, with a key built
 * from both. It is written to and read from one pipe-separated string, "N|name|rule|rule", where
 * the leading "N|" appears only when disabled.
 */
package zalmevik.model;

import com.melsanex.common.Util;
import com.melsanex.platform.sdk.common.BaseInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class CopyInfo extends BaseInfo {
  private String name;
  private List<CopyRule> rules;

  public CopyInfo() {
    this("", Collections.emptyList(), true);
  }

  public CopyInfo(String name, List<CopyRule> rules, boolean enabled) {
    super(enabled);
    this.name = name;
    if (rules == null) {
      rules = Collections.emptyList();
    }
    // The list is wrapped, not copied, so later changes to the caller's list show through.
    this.rules = Collections.unmodifiableList(rules);
    
    // The key combines the name, the keys of all rules and the base key
    String s = name;
    for(CopyRule rule : rules) {
      s += "|" + rule.getKey();
    }
    // Name "A" with rule keys "k1" and "k2" gives "A|k1|k2" followed by the key BaseInfo already
    // holds.
    setKey(s + this.getKey());
  }

  public String getName() {
    return name;
  }

  public List<CopyRule> getRules() {
    return rules;
  }
  
  public CopyRule findRule(String name) {
    for(var r : rules) {
      if (Util.compare(r.getName(), name)) return r;
    }
    return null;
  }
  
  @Override
  public Object toJson(BaseInfo baseline) {
    // Returns null when equal to the baseline, so only differing values are written.
    if (this.equals(baseline)) return null;

    String val = isEnabled() ? "" : "N|";
    val += name;
    for(CopyRule rule : rules) {
      val += "|" + rule.toJson(null);
    }
    return Util.stripTrailing(val, "|");
  }

  public static CopyInfo parse(Object value, CopyInfo defaults) {
    String s = "";
    if (value != null) {
      s = value.toString();
    }
    // A null or empty value yields the defaults, which may themselves be null.
    if (s.equals("")) return defaults;
    
    if (s.equals("N") && defaults != null) {
      return (CopyInfo)defaults.enabled(false);
    }
    
    // A leading "N|" marks a disabled entry
    boolean enabled = !s.startsWith("N|");
    if (!enabled) {
      // Example: "N|abc|r1|r2" becomes disabled, with name "abc" and rules parsed from "r1" and
      // "r2".
      s = s.substring(2);
    }
    String[] tokens = s.split("\\|");
    String name = Util.toString(tokens[0]);
    List<CopyRule> rules = new ArrayList();
    for(int i = 1; i < tokens.length; ++i) {
      rules.add(CopyRule.parse(tokens[i], null));
    }
    return new CopyInfo(name, rules, enabled);
  }
}
