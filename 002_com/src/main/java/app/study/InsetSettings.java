package app.study;

import com.melsanex.common.Util;
import com.melsanex.common.util.Identifiable;
import com.melsanex.platform.common.MWJsonUtil;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The insets a user gave one plot of a study, in pixels above and below the plot's values, and
 * whether the plot is shown. The name is the key of the plot.
 */
public class InsetSettings implements Identifiable, MWJsonUtil {
  private String name;
  private int topInset;
  private int bottomInset;
  private boolean enabled = true;

  public InsetSettings() { }

  public InsetSettings(JSONObject obj) {
    fromJSON(obj);
  }

  /** Reads the map that toJson() gives. */
  public static InsetSettings fromMap(Map map) {
    return new InsetSettings(new JSONObject(map));
  }

  public String getName() { return name; }
  public void setName(String name) { this.name = name; }

  public int getTopInset() { return topInset; }
  public void setTopInset(int topInset) { this.topInset = topInset; }

  public int getBottomInset() { return bottomInset; }
  public void setBottomInset(int bottomInset) { this.bottomInset = bottomInset; }

  public boolean isEnabled() { return enabled; }
  public void setEnabled(boolean enabled) { this.enabled = enabled; }

  public InsetSettings copy() {
    InsetSettings s = new InsetSettings();
    s.name = name;
    s.topInset = topInset;
    s.bottomInset = bottomInset;
    s.enabled = enabled;
    return s;
  }

  @Override
  public InsetSettings clone() { return copy(); }

  @Override
  public List getNVPs() {
    // The defaults here are the ones fromJSON reads back.
    return Util.list(
      stringNameValue("name", name),
      nvp("top", topInset, 0),
      nvp("bottom", bottomInset, 0),
      nvp("enabled", enabled, true));
  }

  @Override
  public void fromJSON(JSONObject obj) {
    name = obj.str("name");
    topInset = obj.getInt("top", 0);
    bottomInset = obj.getInt("bottom", 0);
    enabled = obj.is("enabled", true);
  }
}
