/*
 * A Pane holding one canvas that paints a cell in layers: an optional background, an optional
 * highlight fill, the aligned text and a dashed border when highlighted. Setters only store a
 * change and set the updated flag, and nothing is drawn until postUpdate or a resize. This lets
 * callers apply several setters and redraw once. TextInfo holds the text, font, color and
 * alignment, and caches the measured width and height so drawing does not measure again.
 */
package com.melsanex.platform.databean.cell;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;
import com.melsanex.platform.sdk.common.FontInfo;

import java.awt.FontMetrics;

import javafx.geometry.Pos;
import javafx.scene.canvas.Canvas;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;
import javafx.scene.paint.Color;
import javafx.scene.text.Font;
import javafx.scene.text.FontSmoothingType;

public class TextRenderer extends Pane 
  {
  protected TextInfo text = new TextInfo();
  protected Color bgColor = null;
  protected Color highlightColor = null;
  /**
   * Set by every setter that changes state and cleared by postUpdate, so a batch of setters leads
   * to one redraw.
   */
  protected boolean updated = false;
  protected boolean highlighted = false;
  
  public TextRenderer() 
  { 
    getChildren().addAll(canvas);
  }
  
  public boolean isResizable() { return true; }
  /**
   * Copies the new size to the pane and then redraws. A size of 10 pixels or less in either
   * direction skips drawing, and draw exceptions are printed so layout goes on.
   */
  public void resize(double width, double height)
  {
    super.resize(width, height);
    setWidth(width);
    setHeight(height);
    if (getWidth()<=10 || getHeight()<=10) return;
    try { draw(); } catch(Exception e) { e.printStackTrace(); }
  }

  protected GraphicsContext getGC() { return canvas.getGraphicsContext2D(); }
  
  /**
   * The order matters: the background goes first, the highlight fill over it, then the text, and
   * the dashed border last so nothing covers it.
   */
  protected void draw() 
  {
    // Clear first unless an opaque background will cover the whole area
    if (bgColor==null || !bgColor.isOpaque()) {
      getGC().clearRect(0, 0, getWidth(), getHeight());
    }
    drawBG();
    drawHighlightColor();
    drawText();
    if (isHighlighted())
      drawHighlight();
  }
  
  protected void drawBG()
  {
    if (bgColor==null) return;
    GraphicsContext gc = getGC(); 
    gc.setFill(bgColor);
    gc.fillRect(0, 0, getWidth(), getHeight());
  }

  protected void drawHighlightColor()
  {
    if (highlightColor==null) return;
    GraphicsContext gc = getGC(); 
    gc.setFill(highlightColor);
    gc.fillRect(0, 0, getWidth(), getHeight());
  }
  
  protected void drawText() { text.drawText(getGC(), bgColor, canvas); }


  /**
   * Keeps the background color but resets the text, highlight fill and border. It forces updated
   * so the cell redraws even when nothing changed.
   */
  public void clearExceptBg() { setText(""); setHighlightColor(null); highlighted = false; updated = true; postUpdate(); }
  
  public void clear() { setText(""); setBGColor(null); setHighlightColor(null); highlighted = false; updated = true; postUpdate(); }

  public void setText(String text) 
  { 
    // Text matching the current text is ignored, so no redraw is flagged.
    if (Util.compare(text, this.text.getText())) return;
    this.text.setText(text); 
    updated = true;
  }
  
  public String getText() { return text.getText(); }

  public void setFont(Font f) 
  { 
    // The identity check and then the equals check stop a redraw for the same font.
    if (text.getFont()==f) return;
    if (text.getFont()!=null && text.getFont().equals(f)) return;
    this.text.setFont(f); 
    updated = true;
  }
  
  public void setFrom(FontInfo fi) 
  {
    // A null or disabled FontInfo leaves the renderer as it is; each non-null part is applied
    // separately.
    if (fi==null || !fi.isEnabled()) return;
    if (fi.getFont()!=null) setFont(UIUtil.convertFont(fi.getFont()));
    if (fi.getColor()!=null) setTextColor(UIUtil.convertColor(fi.getColor()));
    if (fi.getBgColor()!=null) setBGColor(UIUtil.convertColor(fi.getBgColor()));
  }
  
  public void setAlignment(Pos alignment) 
  { 
    if (text.getAlignment()==alignment) return;
    this.text.setAlignment(alignment); 
    updated = true;
  }
  
  public Pos getAlignment() { return text.getAlignment();  }

  public void setTextColor(Color c) 
  { 
    if (Util.compare(c, text.getTextColor())) return;
    this.text.setTextColor(c); 
    updated = true;
  }
  
  public Color getTextColor() { return text.getTextColor(); }
  

  public void setBGColor(Color c)
  {
    if (Util.compare(c, bgColor)) return;
    this.bgColor = c; 
    updated = true;
  }

  public Color getBGColor() { return bgColor; }


  public void setHighlightColor(Color c) 
  {
    if (Util.compare(c, highlightColor)) return;
    this.highlightColor = c; 
    updated = true;
  }

  public Color getHighlightColor() { return highlightColor; }

  public void setTextWhite() { setTextColor(Color.WHITE); }

  public void setTextBlack() { setTextColor(Color.BLACK); }
  

  /**
   * Draws at once on the calling thread, and only if a change was recorded since the last draw.
   */
  public void postUpdate() { if (!updated) return; updated = false; draw(); }


  // A highlighted cell is drawn with a dashed gray border.
  public void setHighlighted(boolean b)
  {
    if (highlighted==b) return;
    highlighted = b;
    updated = true;
  }
  
  public boolean isHighlighted() { return highlighted; }

  /**
   * The 1-pixel inset keeps the 1.5-wide stroke inside the canvas. For a 100x20 cell it strokes a
   * 98x18 rectangle from (1,1).
   */
  protected void drawHighlight() 
  {
    if (!highlighted) return;
    GraphicsContext gc = getGC(); 
    gc.setStroke(Color.GRAY);
    gc.setLineWidth(1.5);
    gc.setLineDashes(5,5);
    gc.strokeRect(1, 1, getWidth()-2, getHeight()-2);
  }
  
  
  
  
  
  /**
   * The inner canvas takes its size from the parent pane rather than the size requested, so it
   * always fills the renderer, and it redraws after resizing.
   */
  private Canvas canvas = new Canvas()
  {
    @Override public boolean isResizable() { return true; }

    @Override public void resize(double width, double height)
    {
      super.resize(width, height);
      setWidth(((Region)getParent()).getWidth());
      setHeight(((Region)getParent()).getHeight());
      if (getWidth()<=10 || getHeight()<=10) return;
      try { draw(); } catch(Exception e) { e.printStackTrace(); }
    }

  };

  /**
   * Text within a bounding rectangle.
   */
  public static class TextInfo 
  {
    public TextInfo() {}
    public TextInfo(String text) { setText(text); }

    public void setAlignment(Pos alignment) { this.alignment = alignment; }
    public Pos getAlignment() { return alignment; }

    public void setTextColor(Color textColor) { this.textColor = textColor; }
    public Color getTextColor() { return textColor; }
    
    public double getWidth() { return tw; }
    public double getHeight() { return th; }

    /**
     * Example with canvas width 100 and text width 40: CENTER_RIGHT gives x=57, CENTER gives x=30,
     * and any other alignment gives a 3-pixel left inset. With height 20 and font height 14, y=3,
     * so the baseline passed on is 20-3-1=16.
     */
    public void drawText(GraphicsContext gc, Color bgColor, Canvas component) 
    { 
      if (Util.isEmpty(text)) return;
      double cw = component.getWidth(), ch = component.getHeight();
      double x = 3;
      if (alignment==Pos.CENTER_RIGHT) x = Math.floor(cw - tw - 3);
      else if (alignment==Pos.CENTER) x = Math.floor((cw - tw) / 2);
      double y = Math.round((ch - th) / 2);
      if (y<0) y = 0;
      drawText(gc, bgColor, x, ch-y-1, cw);
    }
    
    public void drawText(GraphicsContext gc, Color bgColor, double x, double y, double width) 
    {
      if (Util.isEmpty(text)) return;
      gc.setFont(getFont());
      Color tc = this.textColor;
      // Used only when textColor is null. With no background it falls back to white or black by
      // theme; otherwise it uses the color Util.getTextColor picks for the background.
      if (tc==null) tc = bgColor==null ? (UIUtil.darkTheme ? Color.WHITE : Color.BLACK) : Util.getTextColor(bgColor);
      gc.setFill(tc);
      gc.setFontSmoothingType(FontSmoothingType.LCD);
      gc.fillText(text, x, y);
    }

    public void setText(String text) 
    { 
      if (Util.compare(text, this.text)) return;
      // Null becomes empty and the text is trimmed, so the measured width is that of the trimmed
      // text.
      if (text==null) text = "";
      this.text = text.trim(); 
      layoutText();
    }
    
    public String getText() { return text; }


    public void layoutText() 
    { 
      // With no text or no font the width is 0, so alignment works as if the text were zero-width.
      if (Util.isEmpty(text) || font==null) { tw = 0; return; }
      if (fm==null)
        fm = UIUtil.getFontMetrics(font);
      tw = UIUtil.getTextWidth(text, font);
    }

    public void setFont(Font f) 
    { 
      if (this.font==f) return;
      if (this.font!=null && this.font.equals(f)) return;
      this.font = f; 
      // The height is recomputed only when the font changes. Setting fm to null makes the next
      // layoutText fetch metrics for the new font.
      this.th = this.font==null ? 0 : Math.round(UIUtil.getFontHeight(this.font)); 
      fm = null;
      layoutText();
    }
    
    public Font getFont() { return font; }
    
    
    protected String text;
    protected Color textColor = (UIUtil.darkTheme ? Color.WHITE : Color.BLACK);
    /**
     * tw is the measured text width and th the rounded font height, both in pixels.
     */
    protected double tw, th;
    protected Font font;
    protected Pos alignment;
    protected FontMetrics fm;
  }
}
