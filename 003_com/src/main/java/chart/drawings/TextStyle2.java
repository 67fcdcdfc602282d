/*
 * Holds how chart text looks: font, text, alignment, colours, border and outline. It is filled
 * from JSON or XML, written out as name-value pairs through getNVPs, and copied through copyFrom
 * or clone. New instances start left- and top-aligned, black on white with a black border, and the
 * foreground, border and stroke getters fall back to the static defaults when their field is null.
 */
package chart.drawings;

import com.melsanex.common.BaseColors;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.Enums;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.common.util.XmlUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class TextStyle2 implements ListContainer, JsonSerializable
{
  /**
   * Shared by all instances: fields start from these values, and getters fall back to the current
   * value when a field is null.
   */
  public static Color defaultFg = BaseColors.BLACK;
  public static Color defaultBg = BaseColors.WHITE;
  public static Color defaultBorder = BaseColors.BLACK;
  public static BasicStroke thinStroke = new BasicStroke(1.0F);
  public static BasicStroke thickStroke = new BasicStroke(2.0F);
  private Font font;
  private String text;
  private Enums.Text.Align horizontalAlign = Enums.Text.Align.LEFT;
  private Enums.Text.Align verticalAlign = Enums.Text.Align.TOP;
  private Color fgColor = defaultFg;
  private Color bgColor = defaultBg;
  /**
   * The two extra background colours have no default and stay null unless set or read.
   */
  private Color bgColor1;
  private Color bgColor2;
  private Color borderColor = defaultBorder;
  private boolean showBorder = false;
  private boolean showOutline = false;
  /**
   * Null means getBorderStroke returns getDefaultStroke, the thin stroke.
   */
  private BasicStroke borderStroke = null;
  private Enums.Text.Outline outline = null;

  public TextStyle2()
  {
  }

  public TextStyle2(JSONObject json) {
    fromJSON(json);
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public Font getFont() {
    return font;
  }

  /**
   * Always returns null.
   */
  public Font getFontOverride()
  {
    return null;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public Color getFgColor() {
    return fgColor == null ? defaultFg : fgColor;
  }

  public void setFgColor(Color fgColor) {
    this.fgColor = fgColor;
  }

  public boolean hasFgColor() {
    return fgColor != null;
  }

  public Color getBgColor() {
    return bgColor;
  }

  public void setBgColor(Color bgColor) {
    this.bgColor = bgColor;
  }

  public Color getBgColor1() {
    return bgColor1;
  }

  public void setBgColor1(Color bgColor1) {
    this.bgColor1 = bgColor1;
  }

  public Color getBgColor2() {
    return bgColor2;
  }

  public void setBgColor2(Color bgColor2) {
    this.bgColor2 = bgColor2;
  }

  public Color getBorderColor() {
    return borderColor == null ? defaultBorder : borderColor;
  }

  public void setBorderColor(Color borderColor) {
    this.borderColor = borderColor;
  }

  public BasicStroke getBorderStroke() {
    return borderStroke == null ? getDefaultStroke() : borderStroke;
  }

  public BasicStroke getDefaultStroke() {
    return thinStroke;
  }

  public void setBorderStroke(BasicStroke borderStroke) {
    this.borderStroke = borderStroke;
  }

  public boolean isShowBorder() {
    return showBorder;
  }

  public void setShowBorder(boolean showBorder) {
    this.showBorder = showBorder;
  }

  public boolean isShowOutline() {
    return showOutline;
  }

  public void setShowOutline(boolean showOutline) {
    this.showOutline = showOutline;
    // Turning the outline on picks RECTANGLE when no shape is set; turning it off keeps the chosen
    // shape.
    if ((showOutline) && (outline == null))
      outline = Enums.Text.Outline.RECTANGLE;
  }

  public Enums.Text.Outline getOutline()
  {
    return outline;
  }

  public void setOutline(Enums.Text.Outline outline)
  {
    this.outline = outline;
  }

  public Enums.Text.Align getHAlign() {
    return horizontalAlign;
  }

  public void setHAlign(Enums.Text.Align hAlign) {
    horizontalAlign = hAlign;
  }

  public Enums.Text.Align getVAlign() {
    return verticalAlign;
  }

  public void setVAlign(Enums.Text.Align vAlign) {
    verticalAlign = vAlign;
  }

  /**
   * Copies every field, sharing the same Font, Color and stroke objects with the source.
   */
  public void copyFrom(TextStyle2 s)
  {
    font = s.font;
    text = s.text;
    horizontalAlign = s.horizontalAlign;
    verticalAlign = s.verticalAlign;
    fgColor = s.fgColor;
    bgColor = s.bgColor;
    borderColor = s.borderColor;
    showBorder = s.showBorder;
    showOutline = s.showOutline;
    outline = s.outline;
    bgColor1 = s.bgColor1;
    bgColor2 = s.bgColor2;
    borderStroke = s.borderStroke;
  }

  @Override
  public List getNVPs()
  {
    // The defaults passed here match those fromJSON uses, so values left at their default are
    // restored on reading. The border stroke goes through getBorderStroke, so a null stroke is
    // written as the default stroke.
    return CommonUtil.toList(new String[] { 
      objectNameValueIfChanged("halign", horizontalAlign, Enums.Text.Align.LEFT), 
      objectNameValueIfChanged("valign", verticalAlign, Enums.Text.Align.TOP), 
      booleanNameValueIfChanged("showOutline", showOutline, false), 
      booleanNameValueIfChanged("showBorder", showBorder, false), 
      nameValuePair("outline", outline), 
      quotedNameValue("text", text), 
      awtFontNameValue("font", getFont()), 
      colorNameValueIfChanged("fg", fgColor, BaseColors.BLACK), 
      colorNameValueIfChanged("bg", bgColor, BaseColors.WHITE), 
      colorNameValue("bg1", bgColor1), 
      colorNameValue("bg2", bgColor2), 
      colorNameValueIfChanged("border", borderColor, BaseColors.BLACK), 
      strokeNameValueIfChanged("borderStroke", getBorderStroke(), getDefaultStroke()) });
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    if (json == null) return;
    // Every field is assigned, so a missing key resets it to its default or to null, unlike
    // fromXml, which keeps current values. The outline is set directly, so no RECTANGLE default is
    // applied.
    horizontalAlign = json.getTextAlign("halign", Enums.Text.Align.LEFT);
    verticalAlign = json.getTextAlign("valign", Enums.Text.Align.TOP);
    showOutline = json.is("showOutline", false);
    showBorder = json.is("showBorder", false);
    outline = json.getTextOutline("outline");
    text = json.str("text");
    font = json.getFont("font");
    fgColor = json.getColor("fg", BaseColors.BLACK);
    bgColor = json.getColor("bg", BaseColors.WHITE);
    bgColor1 = json.getColor("bg1");
    bgColor2 = json.getColor("bg2");
    borderColor = json.getColor("border", BaseColors.BLACK);
    borderStroke = json.getStroke("borderStroke");
  }

  public void fromXml(Element xml) {
    String halign = xml.getAttribute("halign");
    if (!CommonUtil.isBlank(halign)) {
      // Enum.valueOf throws IllegalArgumentException for a name that is not an Align constant.
      horizontalAlign = Enums.Text.Align.valueOf(halign);
    }
    String valign = xml.getAttribute("valign");
    if (!CommonUtil.isBlank(valign)) {
      verticalAlign = Enums.Text.Align.valueOf(valign);
    }
    // Unlike the other attributes, both flags are set on every call, even when the attribute is
    // absent.
    showBorder = CommonUtil.isTrue((Object) xml.getAttribute("showBorder"));
    showOutline = CommonUtil.isTrue((Object) xml.getAttribute("showOutline"));
    String outline = xml.getAttribute("outline");
    if (!CommonUtil.isBlank(outline)) {
      this.outline = Enums.Text.Outline.valueOf(outline);
    }

    Element e = XmlUtils.getChild("value", xml);
    if (e != null) {
      text = XmlUtils.getText(e);
    }
    e = XmlUtils.getChild("font", xml);
    if (e != null) {
      font = UIUtil.parseFont(e);
    }
    e = XmlUtils.getChild("fgColor", xml);
    if (e != null) {
      fgColor = CommonUtil.parseColor(e);
    }
    e = XmlUtils.getChild("bgColor", xml);
    if (e != null) {
      bgColor = CommonUtil.parseColor(e);
    }
    e = XmlUtils.getChild("bgColor1", xml);
    if (e != null) {
      bgColor1 = CommonUtil.parseColor(e);
    }
    e = XmlUtils.getChild("bgColor2", xml);
    if (e != null) {
      bgColor2 = CommonUtil.parseColor(e);
    }
    e = XmlUtils.getChild("borderColor", xml);
    if (e != null) {
      borderColor = CommonUtil.parseColor(e);
    }
    e = XmlUtils.getChild("borderStroke", xml);
    if (e != null) {
      // Width defaults to 1. A dash list such as "4,2" becomes {4, 2}; with no dashes a plain
      // solid stroke of that width is built.
      float width = 1.0F;
      float[] dash = null;
      if (!CommonUtil.isBlank(e.getAttribute("width"))) {
        width = CommonUtil.parseFloat(e.getAttribute("width"));
      }
      if (!CommonUtil.isBlank(e.getAttribute("dash"))) {
        StringTokenizer toker = new StringTokenizer(e.getAttribute("dash"), ",");
        dash = new float[toker.countTokens()];
        int i = 0;
        while (toker.hasMoreTokens()) {
          dash[(i++)] = CommonUtil.parseFloat(toker.nextToken());
        }
      }
      if (CommonUtil.isEmpty((Object) dash))
        borderStroke = new BasicStroke(width);
      else
        borderStroke = UIUtil.createStroke(width, dash);
    }
  }

  public TextStyle2 copyStyle() {
    try {
      // Object.clone makes a shallow copy, so fonts, colours and strokes are shared with the
      // original; InternalError is thrown if cloning is unsupported.
      return (TextStyle2)super.clone();
    } catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  @Override
  public Object clone() {
    // Delegates to copyStyle, so both methods return the same kind of shallow copy.
    return copyStyle();
  }
}
