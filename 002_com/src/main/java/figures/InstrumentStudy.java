/*
 * Models an instrument price-bar overlay as a keyed settings bag whose keys and defaults come from
 * InstrumentStudyDefinition, and converts it into a study renderer. readXml fills the bag from
 * saved XML. createDefaultRenderer copies the values into a StudyModel for the INSTRUMENT_OVERLAY
 * study, including visibility rules and a price-bar description. The inverted flag is also held in
 * a field that onChange refreshes when the "inverted" key changes.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.BarType;
import com.melsanex.platform.databean.LiveTicker;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.databean.Settings.Definition;
import com.melsanex.platform.databean.VisibilityExpression;
import com.melsanex.platform.sdk.common.Enums;
import com.melsanex.platform.sdk.common.PriceBarInfo;
import com.melsanex.platform.sdk.common.Settings;
import com.melsanex.common.util.XmlUtil;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import app.analysis.BarSizeRules;
import app.analysis.LineStyle;
import app.analysis.StudyBase;
import app.study.StudyFactory;
import app.study.StudyModel;

public class InstrumentStudy extends FigureModel {

  @Override
  public String getTypeId() {
    return "instrument_study";
  }
  
  @Override
  public StudyBase createDefaultRenderer() {
    // The INSTRUMENT_OVERLAY study info is looked up and the model is initialised before any
    // settings are written to it.
    StudyModel m = new StudyModel(StudyFactory.getStudyInfoByKey("com.melsanex", "INSTRUMENT_OVERLAY"));
    m.initialize();
    m.getSettings2().setBarUpdates(isBarUpdates());
    m.setInverted(isInverted());
    m.setShowLegend(isShowLegend());
    
    // Hidden, locked, underlay and the current-bar-size visibility flags are copied one by one
    // from this figure.
    m.setHidden(isHidden());
    m.setLocked(isLocked());
    m.setUnderlay(isUnderlay());
    m.setVisibleCurrentBSOnly(isVisibleCurrentBSOnly());
    m.setVisibleGTECurrentBS(isVisibleGTECurrentBS());
    m.setVisibleLTECurrentBS(isVisibleLTECurrentBS());

    // Each visibility expression is converted with toV7 into a bar-size rule. With no expressions,
    // no rules are set on the model.
    if (!Util.isEmpty(getVisibilityExpressions())) {
      ArrayList sizeExps = new ArrayList<>();
      for (VisibilityExpression exp : (List<VisibilityExpression>) getVisibilityExpressions()) {
        sizeExps.add(exp.toV7());
      }
      m.setBarSizeRules(new BarSizeRules(sizeExps));
    }
    
    Settings s = m.getSettings2();
    s.setBarUpdates(isBarUpdates());
    s.set("instrument", LiveTicker.get(getInstrument14()));
    // The price bar starts from the bar type and input. A stored line style then overrides its
    // colour, a width other than 1 and a non-null dash.
    PriceBarInfo pb = new PriceBarInfo((getBarType()).getPriceBarType(), getBarInput(), true);
    if (this.has("line")) {
      LineStyle ls = (LineStyle)get("line");
      if (ls != null) {
        // Each setter's result is cast back to PriceBarInfo and reassigned, so the change is kept
        // in pb.
        pb = (PriceBarInfo)pb.setColor(ls.getColor());
        // A width of exactly 1.0 is skipped. For example, a line style width of 2.5 is applied,
        // while 1.0 leaves the price bar's own width.
        if (ls.getWidth() != 1.0F) pb = (PriceBarInfo)pb.setStrokeWidth(ls.getWidth()); 
        if (ls.getDash() != null) pb = (PriceBarInfo)pb.setDash(ls.getDash()); 
      } 
    } 
    s.set("priceBar", pb);
    // Shift, lock-shift and show-label are written as boxed values into the study settings.
    s.set("shift", Integer.valueOf(getShift()));
    s.set("lockShift", Boolean.valueOf(isLockShift()));
    s.set("showLabel", Boolean.valueOf(isShowLabel()));
    // Called once, after every setting has been written.
    m.onSettingsChanged();
    return m;
  }
  
  @Override
  public boolean supportsUnderlay() {
    return true;
  }
  
  
  //////////////////////////////////////////
  // GETTERS/SETTERS

  public MWInstrument getInstrument14() {
    return (MWInstrument) get("instr");
  }
  /**
   * Stores the given instrument under the "instr" key that getInstrument14 and
   * createDefaultRenderer read.
   */
  public void instrumentKeyOf(MWInstrument instr) {
    set("instr", instr);
  }
  public BarType getBarType() {
    return (BarType) get("barType");
  }
  public void setBarType(BarType type) {
    set("barType", type);
  }
  public Enums.BarInput getBarInput() {
    return (Enums.BarInput) get("barInput");
  }
  public void setBarInput(Enums.BarInput input) {
    set("barInput", input);
  }
  
  public Color getBarColor() {
    return (Color) get("barColor");
  }
  public void setBarColor(Color c) {
    set("barColor", c);
  }
  public Color getBarColor2() {
    return (Color) get("barColor2");
  }
  public void setBarColor2(Color c) {
    set("barColor2", c);
  }
  
  public void setShowAxis(boolean b) {
    set("showAxis", b);
  }
  public boolean isShowAxis() {
    return is("showAxis");
  }
  // cached copy of the "inverted" setting, kept in sync by onChange
  private boolean inverted = false;
  /**
   * Only the settings key is written here. The cached field follows through onChange.
   */
  public void setInverted(boolean b) {
    set("inverted", b);
  }
  public boolean isInverted() {
    // Reads the field, not the settings key. It starts false and changes only when onChange sees
    // the "inverted" field.
    return inverted;
  }
  public boolean isBarUpdates() {
    return is("barUpdates");
  }
  public void setBarUpdates2(boolean b) {
    set("barUpdates", b);
  }

  public boolean isShowLabel() {
    return is("showLabel");
  }
  public void setShowLabel(boolean showLabel) {
    set("showLabel", showLabel);
  }
  public boolean isShowLegend() {
    return is("showLegend");
  }
  public void setShowLegend(boolean showLegend) {
    set("showLegend", showLegend);
  }
  
  public int getShift() {
    // Falls back to 0 when no shift is returned.
    return get("shift", Integer.valueOf(0)).intValue();
  }
  public void setShift(int shift) {
    set("shift", Integer.valueOf(shift));
  }
  public boolean isLockShift() {
    return is("lockShift");
  }
  public void setLockShift(boolean b) {
    set("lockShift", Boolean.valueOf(b));
  }



  //////////////////////////////////////////
  // XML SERIALIZATION

  @Override
  protected void readXml(Element xml) {
    // Attributes are applied only when non-empty. BarType and BarInput names go through valueOf,
    // so an unknown name throws.
    super.readXml(xml);
    String str = xml.getAttribute("barType");
    if (!Util.isEmpty(str)) setBarType(BarType.valueOf(str)); 
    str = xml.getAttribute("barInput");
    if (!Util.isEmpty(str)) setBarInput(Enums.BarInput.valueOf(str)); 
    // Bar colours have no presence check. A missing child element means a null element is passed
    // to readColor and its result is stored.
    setBarColor(Util.readColor(XmlUtil.getChildElement("barColor", xml)));
    setBarColor2(Util.readColor(XmlUtil.getChildElement("barColor2", xml)));
    str = xml.getAttribute("showAxis");
    if (!Util.isEmpty(str)) setShowAxis(Util.toBoolean(str)); 
    str = xml.getAttribute("inverted");
    if (!Util.isEmpty(str)) setInverted(Util.toBoolean(str));
    str = xml.getAttribute("barUpdates");
    if (!Util.isEmpty(str)) setBarUpdates2(Util.toBoolean(str));
    str = xml.getAttribute("showLabel");
    if (!Util.isEmpty(str)) setShowLabel(Util.toBoolean(str)); 
    str = xml.getAttribute("showLegend");
    if (!Util.isEmpty(str)) setShowLegend(Util.toBoolean(str)); 
    // a "showBars" attribute set to false means no bars are drawn
    str = xml.getAttribute("showBars");
    // Read after barType, so a false value overrides any bar type from the type attribute, while
    // true leaves it unchanged.
    if (!Util.isEmpty(str))
      if (!Util.toBoolean(str)) setBarType(BarType.NO_BARS);  
    str = xml.getAttribute("shift");
    if (!Util.isEmpty(str)) setShift(Util.toInt(str)); 
    str = xml.getAttribute("lockShift");
    if (!Util.isEmpty(str)) setLockShift(Util.toBoolean(str)); 
    // The instrument child is read and stored unconditionally. What a missing element yields is
    // left to MWInstrument.read.
    MWInstrument instr = MWInstrument.read(XmlUtil.getChildElement("instrument", xml));
    instrumentKeyOf(instr);
  }
  

  
  ////////////////////////////////////////////
  // DEFINITION
  
  private static Definition definition4 = new InstrumentStudyDefinition();
  
  @Override
  public Definition getDefinition() {
    // A single static definition instance is shared by all instrument studies.
    return definition4;
  }

  @Override
  protected void onChange(String field, Object v1, Object v2) {
    // The superclass handler runs first. Any field other than "inverted" returns early. For
    // example, a change with field "inverted" while the key now holds true sets the cached field
    // to true.
    super.onChange(field, v1, v2);
    if (!Util.compare(field, "inverted")) return;
    this.inverted = is("inverted");
  }
}
