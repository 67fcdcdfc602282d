/*
 * Represents a volume profile figure whose bid and ask colours and two flags are cached in fields
 * that onChange refreshes from the keyed store. createDefaultRenderer applies the base settings to
 * a volume profile drawing model, then adds the maximum width, the colours and the bid/ask volume
 * flag, and calls onSettingsChanged last.
 */
package figures;

import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.sdk.common.ColorInfo;
import com.melsanex.platform.ui.draw.figure.component.general.VolumeProfileDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import chart.settings.CoordinatePoint;
import app.analysis.StudyBase;
import settings.DoubleValueInfo;
import com.melsanex.common.ColorConstants;

import java.awt.Color;

public class VolumeProfileFigure extends VolumeProfileSettings {
  private static Definition definition8 = new VolumeProfileDefinition2();
  
  private boolean showBAVol = false;
  private boolean useBars = false;
  /**
   * These initial values match the definition defaults; onChange overwrites them whenever the
   * matching key changes.
   */
  private Color bidColor = ColorConstants.RED, askColor = ColorConstants.GREEN;
      
  public VolumeProfileFigure() {
    super();
  }
  
  public VolumeProfileFigure(CoordinatePoint beg, CoordinatePoint end) {
    super(beg, end);
  }
  
  @Override
  public StudyBase createDefaultRenderer() {
    var model = new VolumeProfileDescriptor().createDrawing((ChartGraph) null);
    applyTo(model);
    var settings = model.getSettings();
    // The maximum width and its enabled flag travel together in a single DoubleValueInfo.
    settings.set("maxWidth", new DoubleValueInfo(getMaxBarWidth(), isMaxWidthEnabled()));
    // A colour is written only when the store holds its key; otherwise the model keeps its own
    // default.
    if (has("bidColor")) settings.set("bidColor", new ColorInfo(getBidColor()));
    if (has("askColor")) settings.set("askColor", new ColorInfo(getAskColor()));
    settings.set("showBAVol", isShowBAVol());
    model.onSettingsChanged();
    return model;
  }
  
  @Override
  public String getTypeId() {
    return "vp";
  }
  
  public Color getBidColor() {
    return bidColor;
  }
  
  public void setBidColor(Color bidColor) {
    this.set("bidColor", bidColor);
  }
  
  public Color getAskColor() {
    return askColor;
  }
  
  public void setAskColor(Color askColor) {
    this.set("askColor", askColor);
  }
  
  public boolean isShowBAVol() {
    return showBAVol;
  }
  
  public void setShowBAVol(boolean showBAVol) {
    this.set("showBAVol", showBAVol);
  }
  
  @Override
  public Definition getDefinition() { return definition8; }
  
  public boolean isUseBars() {
    return useBars;
  }
  
  @Override
  protected void onChange(String key, Object oldVal, Object newVal) {
    super.onChange(key, oldVal, newVal);
    // Keys not listed here have no further effect beyond the super.onChange call above.
    switch (key) {
      case "showBAVol" -> showBAVol = is(key);
      case "useBars" -> useBars = is(key);
      case "bidColor" -> bidColor = get(key);
      case "askColor" -> askColor = get(key);
    }
  }
}
