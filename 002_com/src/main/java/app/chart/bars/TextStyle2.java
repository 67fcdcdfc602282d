/*
 * Holds how a piece of text is drawn: its text, font, alignment, colors, border color and stroke,
 * and outline shape. A style is filled field by field, copied from another style, or loaded from
 * JSON or an XML element, and getNVPs writes it back under the keys fromJSON reads. Foreground,
 * border color and border stroke fall back to the shared static defaults when null.
 */
package app.chart.bars;

import com.melsanex.common.ColorConstants;
import com.melsanex.common.Enums;
import com.melsanex.common.Enums.Text.Align;
import com.melsanex.common.Enums.Text.Outline;
import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.XmlUtil;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.util.List;
import java.util.StringTokenizer;

import org.json.JSONObject;
import org.w3c.dom.Element;

public class TextStyle2 implements Identifiable, JSONSerializable {
  /**
   * Seeds foreground when a style is built and is read again by getForeground whenever foreground
   * is null; changing it later does not touch styles whose foreground is already set.
   */
  public static Color defaultForeground = ColorConstants.BLACK;
  private Font font;
    public Font getDefaultFont() {
        return null;
    }

    private String text;
  private Enums.Text.Align horizontalAlign = Enums.Text.Align.LEFT;
  private Enums.Text.Align verticalAlign = Enums.Text.Align.TOP;
  private Color foreground = defaultForeground;
  private Color background = defaultBackground;
  /**
   * Two extra background colors with no default; they stay null unless set or loaded.
   */
  private Color background1, background2;
  private Color borderColor = defaultBorder;
  private boolean showBorder = false;
  private boolean showOutline = false;
  private BasicStroke borderStroke = null;

  private Enums.Text.Outline outline = null;


  public TextStyle2() {}

  public TextStyle2(JSONObject json) {
    fromJSON(json);
  }

  public void setFont(Font font) {
    this.font = font;
  }

  public Font getFont() {
    return font;
  }

  public void setText(String text) {
    this.text = text;
  }

  public String getText() {
    return text;
  }

  public Color getForeground() { return foreground == null ? defaultForeground:foreground; }
  public void setForeground(Color foreground) { this.foreground = foreground; }
  /**
   * Tells an explicit color apart from the fallback; because foreground starts as
   * defaultForeground, this stays true until foreground is set to null.
   */
  public boolean hasForeground() { return foreground != null; }

  public Color getBackground() { return background; }
  public void setBackground(Color background) { this.background = background; }

  public Color getBackground1() { return background1; }
  public void setBackground1(Color color) { background1 = color; }

  public Color getBackground2() { return background2; }
  public void setBackground2(Color color) { background2 = color; }

  public Color getBorderColor() { return borderColor == null ? defaultBorder:borderColor; }
  public void setBorderColor(Color borderColor) { this.borderColor = borderColor; }

  public BasicStroke getBorderStroke() { return borderStroke == null ? getDefaultStroke():borderStroke; }

    public BasicStroke getDefaultStroke() {
        return defaultStroke;
    }

    public void setBorderStroke(BasicStroke stroke) { this.borderStroke = stroke; }

  public boolean isShowBorder() { return showBorder; }
  public void setShowBorder(boolean val) { showBorder = val; }

  public boolean isShowOutline() { return showOutline; }
  /**
   * Turning the outline on with no shape chosen picks RECTANGLE; turning it off keeps the chosen
   * shape, so it comes back if the outline is turned on again.
   */
  public void setShowOutline(boolean val) {
    showOutline = val;
    if (showOutline && outline == null) {
      outline = Enums.Text.Outline.RECTANGLE;
    }
  }

  public Enums.Text.Outline getOutline() { return outline; }
  public void setOutline(Enums.Text.Outline outline) { this.outline = outline; }

  public Enums.Text.Align getHorizontalAlign() { return horizontalAlign; }
  public void setHorizontalAlign(Enums.Text.Align halign) { this.horizontalAlign = halign; }

  public Enums.Text.Align getVerticalAlign() { return verticalAlign; }
  public void setVerticalAlign(Enums.Text.Align valign) { this.verticalAlign = valign; }

  /**
   * Assigns all thirteen fields from the other style, sharing its Font, Color and stroke objects
   * instead of making new ones.
   */
  public void copyFrom(TextStyle2 other) {
    this.font = other.font;
    this.text = other.text;
    this.horizontalAlign = other.horizontalAlign;
    this.verticalAlign = other.verticalAlign;
    this.foreground = other.foreground;
    this.background = other.background;
    this.borderColor = other.borderColor;
    this.showBorder = other.showBorder;
    this.showOutline = other.showOutline;
    this.outline = other.outline;
    this.background1 = other.background1;
    this.background2 = other.background2;
    this.borderStroke = other.borderStroke;
  }

  @Override
  public List getNVPs() {
    // Keys and defaults must match those read in fromJSON for a round trip to restore the same
    // style. The border stroke goes through getBorderStroke, so a null stroke is written as
    // defaultStroke and compared against it.
    return Util.list(
            nvp("halign",horizontalAlign, Enums.Text.Align.LEFT),
            nvp("valign",verticalAlign, Enums.Text.Align.TOP),
            nvp("showOutline",showOutline, false),
            nvp("showBorder",showBorder, false),
            nvp("outline", outline),
            textNvp("text",text),
            nvpFont("font",getFont()),
            nvp("fg",foreground, ColorConstants.BLACK),
            nvp("bg",background, ColorConstants.WHITE),
            nvp("bg1",background1),
            nvp("bg2",background2),
            nvp("border",borderColor, ColorConstants.BLACK),
            nvp("borderStroke",getBorderStroke(), getDefaultStroke())
    );
  }


      @Override
      public void fromJSON(JSONObject json) {
          // A null object leaves every field unchanged. Otherwise every field is overwritten, so a
          // key missing from the JSON resets its field to the listed default or to whatever the
          // one-argument getter returns.
          if (json == null) return;
          horizontalAlign = json.getTextAlign("halign", Enums.Text.Align.LEFT);
          verticalAlign = json.getTextAlign("valign", Enums.Text.Align.TOP);
          showOutline = json.is("showOutline", false);
          showBorder = json.is("showBorder", false);
          outline = json.getTextOutline("outline");
          text = json.str("text");
          font = json.getFont("font");
          foreground = json.getColor("fg", ColorConstants.BLACK);
          background = json.getColor("bg", ColorConstants.WHITE);
          background1 = json.getColor("bg1");
          background2 = json.getColor("bg2");
          borderColor = json.getColor("border", ColorConstants.BLACK);
          borderStroke = json.getStroke("borderStroke");
      }

      /**
       * Unlike fromJSON, this overwrites a field only when its attribute or child element is
       * present, except showBorder and showOutline, which are always reassigned. Names go through
       * Enum.valueOf, which throws IllegalArgumentException for an unknown name.
       */
      public void fromXml(Element node) {
    String val = node.getAttribute("halign");
    if (!Util.isEmpty(val)) horizontalAlign = Enums.Text.Align.valueOf(val);
    val = node.getAttribute("valign");
    if (!Util.isEmpty(val)) verticalAlign = Enums.Text.Align.valueOf(val);
    showBorder = Util.toBoolean(node.getAttribute("showBorder"));
    // Assigned directly, so outline is not defaulted to RECTANGLE the way setShowOutline does it.
    showOutline = Util.toBoolean(node.getAttribute("showOutline"));
    val = node.getAttribute("outline");
    if (!Util.isEmpty(val)) outline = Enums.Text.Outline.valueOf(val);

    Element child = XmlUtil.getChildElement("value", node);
    if (child != null) text = XmlUtil.getText(child);

    child = XmlUtil.getChildElement("font", node);
    if (child != null) font = UIUtil.readFont(child);

    child = XmlUtil.getChildElement("fgColor", node);
    if (child != null) foreground = Util.readColor(child);

    child = XmlUtil.getChildElement("bgColor", node);
    if (child != null) background = Util.readColor(child);

    child = XmlUtil.getChildElement("bgColor1", node);
    if (child != null) background1 = Util.readColor(child);

    child = XmlUtil.getChildElement("bgColor2", node);
    if (child != null) background2 = Util.readColor(child);

    child = XmlUtil.getChildElement("borderColor", node);
    if (child != null) borderColor = Util.readColor(child);

    child = XmlUtil.getChildElement("borderStroke", node);
    if (child != null) {
      float width = 1f;
      float[] dash = null;
      if (!Util.isEmpty(child.getAttribute("width"))) {
        width = Util.toFloat(child.getAttribute("width"));
      }
      if (!Util.isEmpty(child.getAttribute("dash"))) {
        // A dash attribute of "4,2" yields two tokens and the array {4f, 2f}.
        StringTokenizer st = new StringTokenizer(child.getAttribute("dash"), ",");
        dash = new float[st.countTokens()];
        int i = 0;
        while (st.hasMoreTokens()) {
          dash[i++] = Util.toFloat(st.nextToken());
        }
      }
      // With no dash values the result is a plain stroke of the given width, which defaults to 1;
      // otherwise the width and pattern go to UIUtil.createStroke.
      if (Util.isEmpty(dash)) borderStroke = new BasicStroke(width);
      else borderStroke = UIUtil.createStroke(width, dash);
    }
  }

  /**
   * Object.clone makes a shallow copy, so the new style shares its font, colors and stroke with
   * this one. A CloneNotSupportedException is rethrown as InternalError.
   */
  public TextStyle2 copy() {
    try {
      return (TextStyle2)super.clone();
    }
    catch (CloneNotSupportedException e) {
      throw new InternalError();
    }
  }

  @Override
  public Object clone() {
    return copy();
  }

  public static BasicStroke thickStroke = new BasicStroke(2f);
  /**
   * Used by getBorderStroke when no stroke is set; because it is static and mutable, reassigning
   * it changes every style that has no stroke of its own.
   */
  public static BasicStroke defaultStroke = new BasicStroke(1f);
  /**
   * Seeds background for new styles; unlike foreground and border, getBackground has no fallback,
   * so a null background stays null.
   */
  public static Color defaultBackground = ColorConstants.WHITE;
  public static Color defaultBorder = ColorConstants.BLACK;
}
