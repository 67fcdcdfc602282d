/*
 * Holds the identifying and display metadata for one chart component: group, optional namespace,
 * id, names, help text, icon, category list and four behaviour flags. Display texts (name,
 * description, help text) pass through ChartUtil.getString on construction, while the short name
 * and ids are stored as given. Identity rests only on the key built from namespace and id, so two
 * descriptors that differ in any other field still compare equal. Instances are not changed after
 * construction; withVisible builds a new one instead.
 */
package app.icons;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums;

import java.util.List;

public class ComponentDescriptor {

  String group;
  String namespace;
  String id;
  String name;
  String helpText;
  String shortName;
  String description;
  boolean overlay;
  boolean alwaysOn;
  boolean multiInstance;
  boolean visible;
  FXIcon icon;
  List categories;

  /**
   * Short form: empty namespace, description, help text and short name, overlay, alwaysOn and
   * multiInstance false, and visible true.
   */
  public ComponentDescriptor(String group, String id, String name, FXIcon icon, Enums.ComponentCategory... categories) {
    this(group, "", id, name, icon, Util.list(categories), "", "", "", false, false, false, true);
  }

  public ComponentDescriptor(String group, String namespace, String id, String name, FXIcon icon, List categories, String description, String helpText, String shortName,
      boolean overlay, boolean alwaysOn, boolean multiInstance, boolean visible) {
    this.group = group;
    this.namespace = namespace;
    this.id = id;
    this.name = ChartUtil.getString(name);
    this.icon = icon;
    this.categories = categories;
    this.description = ChartUtil.getString(description);
    this.helpText = ChartUtil.getString(helpText);
    this.shortName = shortName;
    this.overlay = overlay;
    this.alwaysOn = alwaysOn;
    this.multiInstance = multiInstance;
    this.visible = visible;
  }

  /**
   * Copies every field except visible into a new descriptor; the category list object is passed
   * on, not copied.
   */
  public ComponentDescriptor withVisible(boolean flag) {
    return new ComponentDescriptor(group, namespace, id, name, icon, categories, description, helpText, shortName, overlay, alwaysOn, multiInstance, flag);
  }

  /**
   * For example, id "line" with namespace "ns" gives "ns;line", and with an empty namespace gives
   * just "line".
   */
  public String getKey() {
    return Util.isEmpty(namespace) ? id : namespace + ";" + id;
  }

  public FXIcon getIcon() {
    return icon;
  }

  public String getGroup() {
    return group;
  }

  public String getNamespace() {
    return namespace;
  }

  public String getId() {
    return id;
  }

  public String getName() {
    return name;
  }

  public String getHelpText() {
    return helpText;
  }

  public String getShortName() {
    return shortName;
  }

  public String getDescription() {
    return description;
  }

  public boolean isOverlay() {
    return overlay;
  }

  public boolean isAlwaysOn() {
    return alwaysOn;
  }

  public boolean isMultiInstance() {
    return multiInstance;
  }

  public boolean isVisible() {
    return visible;
  }

  public List getCategories() {
    return categories;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == null) {
      return false;
    }
    if (this == obj) {
      return true;
    }
    // An argument that is not a ComponentDescriptor fails the cast and lands in the catch,
    // returning false.
    try {
      return Util.compare(getKey(), ((ComponentDescriptor) obj).getKey());
    }
    catch (Exception exception) {
      return false;
    }
  }

  public int getKeyHash() {
    return getKey().hashCode();
  }

  /**
   * ORDER_FLOW is tested first, so a component in both ORDER_FLOW and ELLIOTT_WAVE maps to
   * ORDER_FLOW_COMPONENTS; a component in neither category gets null.
   */
  public Enums.Feature getFeature() {
    if (categories.contains(Enums.ComponentCategory.ORDER_FLOW)) {
      return Enums.Feature.ORDER_FLOW_COMPONENTS;
    }
    else if (categories.contains(Enums.ComponentCategory.ELLIOTT_WAVE) || categories.contains(Enums.ComponentCategory.EW_MARKERS)) {
      return Enums.Feature.ELLIOTT_WAVE;
    }
    else {
      return null;
    }
  }

}
