package app.drawing;

import com.melsanex.common.Colors;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.ui.draw.figure.component.general.VolumeProfileComponent;
import com.melsanex.platform.ui.draw.graph.Graph;
import app.info.DoubleInfo;
import points.ChartPoint;
import ratio.ComponentInstance;
import chart.study.ChartElement;

import java.awt.Color;

@SuppressWarnings("serial")
public class VolumeProfile2 extends VolumeProfileDrawing {

  @Override
  public Definition getDefinition() {
    return definition;
  }

  public VolumeProfile2() {
    super();
  }

  /**
   * Creates a new instance of this drawing type
   */
  public VolumeProfile2(ChartPoint start, ChartPoint end) {
    super(start, end);
  }

  /**
   * Returns the chart element for this drawing.
   */
  @Override
  public ChartElement createDefaultRenderer() {
    // The component is created with no graph; the drawing's own settings are copied onto it before
    // build, so build sees the final values.
    ComponentInstance component = new VolumeProfileComponent().createInstance((Graph)null);
    applyRendererSettings(component);
    var settings = component.getSettings();
    settings.set("maxWidth", new DoubleInfo(getMaxBarWidth(), isMaxWidthEnabled()));
    // Colors are copied only when set on this drawing, so an unset color keeps the component's own
    // default rather than the field's RED or GREEN.
    if (has("bidColor")) settings.set("bidColor", new ColorInfo(getBidColor()));
    if (has("askColor")) settings.set("askColor", new ColorInfo(getAskColor()));
    settings.set("showBAVol", isShowBAVol());
    component.build();
    return component;
  }

  @Override
  public String getType() {
    return "vp";
  }

  /**
   * Returns the color for the bid volume.
   * @return Color
   */
  public Color getBidColor() {
    return bidColor;
  }

  /**
   * Sets the color for the bid volume.
   * @param c Color
   */
  public void setBidColor(Color c) {
    set("bidColor", c);
  }

  /**
   * Returns the color for the ask volume.
   * @return Color
   */
  public Color getAskColor() {
    return askColor;
  }

  /**
   * Sets the color for the ask volume.
   * @param c Color
   */
  public void setAskColor(Color c) {
    set("askColor", c);
  }

  /**
   * Returns if the ask/offer and bid volume should be displayed for each price.
   * @return true if bid/ask is used.
   */
  public boolean isShowBAVol() {
    return showBAVol;
  }

  /**
   * Sets if the ask/offer and bid volume should be displayed for each price.
   */
  public void setShowBAVol(boolean b) {
    set("showBAVol", b);
  }

  /**
   * Returns true if this volume profile displays bars
   * @return boolean
   */
  public boolean isUseBars() {
    return useBars;
  }

  /**
   * Shared by every instance; getDefinition returns this one object.
   */
  private static Definition definition = new VolumeProfile2Definition();

  private boolean useBars = false, showBAVol = false;
  /**
   * Used until onChange sees "bidColor" or "askColor"; a null stored value is cast and kept as
   * null.
   */
  private Color bidColor = Colors.RED, askColor = Colors.GREEN;

  @Override
  protected void onChange(String key, Object oldValue, Object newValue) {
    // The superclass runs first, then the key's stored value is mirrored into a field so the
    // getters avoid a settings lookup.
    super.onChange(key, oldValue, newValue);
    switch (key) {
      case "useBars":
        useBars = is(key);
        break;
      case "bidColor":
        bidColor = (Color)get(key);
        break;
      case "askColor":
        askColor = (Color)get(key);
        break;
      case "showBAVol":
        showBAVol = is(key);
        break;
    }
  }

}
