/*
 * Lays out and paints one TPO profile on a chart: price rows as boxes of cells, an optional volume
 * profile column, open and close markers, initial-balance and opening-range boxes, value-area
 * fills, price lines and single-print extensions. layout(ctx) turns the profile's rows into pixel
 * rectangles held in rowShapes and volumeRowShapes, and works out value-area row indices, marker
 * paths and how far naked lines reach. draw, contains, getPopupMessage and isVisible then read
 * those cached results, so layout must run before them whenever the chart scale or data changes.
 * Each figure finds its neighbours in study.profileFigures. A figure's right edge comes from the
 * next figure's startX, and in compact layout its left edge comes from the previous figure's
 * startX plus computeWidth. Because of this, laying figures out in list order gives consistent
 * placement.
 */
package com.melsanex.platform.premium_study.order_flow.tpo;

import com.melsanex.common.ui.UIUtil;
import com.melsanex.common.ui.util.FXGraphics2D;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.DataContext;
import com.melsanex.platform.sdk.common.DataSeries;
import com.melsanex.platform.sdk.common.DrawContext;
import com.melsanex.platform.sdk.common.Instrument;
import com.melsanex.platform.sdk.common.PathInfo;
import com.melsanex.platform.sdk.common.Util;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.profile.TPOCell;
import com.melsanex.platform.sdk.profile.TPOProfile;
import com.melsanex.platform.sdk.profile.TPORow;
import com.melsanex.platform.sdk.profile.VolumeProfile;
import com.melsanex.platform.sdk.profile.VolumeRow;

import java.awt.BasicStroke;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

/**
 * Chart figure for a single profile; every pixel value below is in chart coordinates from the most
 * recent layout call.
 */
public class TpoProfileFigure extends Figure {
  /**
   * Shared study holding all display settings, the list of sibling figures and the last layout
   * bounds.
   */
  final TPOStudy study;
  /**
   * When set, draw links this profile's last price to this figure's open price with a red line.
   */
  TpoProfileFigure linkedProfile;
  TPOProfile profile;
  /**
   * rthSession and ethSession decide whether POC lines show when the session setting is "RTH" or
   * "ETH"; rthSession also starts compact placement in split-by-session mode.
   */
  boolean ethSession=false, rthSession=false, sessionFlag=false;
  /**
   * Widest row measured in cells, or in letter columns in letters mode, as found by the last
   * layout.
   */
  int maxCellCount = 0;
  long timeBounds[] = null;
  private VolumeProfile volumeProfile;
  /**
   * volumePocArrow holds the close-marker triangle built in layout and openArrow the open-marker
   * triangle; each stays null until its marker is enabled.
   */
  private Path2D volumePocArrow=null, openArrow=null;
  /**
   * Thin boxes spanning the initial-balance and opening ranges, set back to null when the feature
   * is off.
   */
  private Rectangle2D ibrRect=null, orRect=null;
  /**
   * rowShapes holds TPORowRenderer objects in the same order as profile.getRows(), so a value-area
   * row index is also an index into this list; volumeRowShapes does the same for volume rows.
   */
  List rowShapes=new ArrayList(), volumeRowShapes=new ArrayList();
  /**
   * Value-area bounds as row indices, -1 until showRange computes them.
   */
  private int vaHighIndex=-1, vaLowIndex=-1;
  private int volumeVaHighIndex=-1, volumeVaLowIndex=-1;
  /**
   * startX of -999 means not laid out yet, and a neighbour's layout checks for it. maxShapeX is
   * the rightmost row edge plus trailingPadding and is the lowest x a price line may end at.
   */
  private double startX=-999, endX, maxShapeX, trailingPadding=0;
  /**
   * Pixel x where naked POC or value-area lines stop, meaning the first later bar that traded
   * through the price or else the right edge of the view; -1 means no extent was computed.
   */
  private int pocExtentX, volumePocExtentX, vaHighExtentX, vaLowExtentX;
  /**
   * Pixel width of one cell; layout may shrink it below study.width to fit the space available.
   */
  double rowWidth;
  boolean lettersMode;
  /**
   * Fill rectangles that extend single-print rows to the right; rebuilt on every layout.
   */
  private List<Rectangle2D> extensionRects;
  /**
   * Cached neighbours found by findNext and findPrevious.
   */
  TpoProfileFigure nextProfile, prevProfile;

  /**
   * Takes rowWidth and lettersMode from the study as starting values; layout recomputes both each
   * time it runs.
   */
  TpoProfileFigure(TPOStudy study, TPOProfile profile, VolumeProfile volumeProfile) {
    this.study=study;
    this.rowWidth=study.width;
    this.lettersMode=study.alignLetters;
    this.extensionRects=new ArrayList();
    this.nextProfile=null;
    this.prevProfile=null;
    this.profile=profile;
    this.volumeProfile=volumeProfile;
  }

  /**
   * Returns the figure after this one in study.profileFigures, or null when this one is last or
   * not in the list. The result is cached only when it is not null, so a missing neighbour is
   * looked up again on every call.
   */
  private TpoProfileFigure findNext(TpoProfileFigure profile) {
    if (nextProfile!=null) return nextProfile;
    List<TpoProfileFigure> profiles = study.profileFigures;
    if (Util.isEmpty(profiles)) return null;
    int index = profiles.indexOf(profile);
    if (index < 0 || index >= profiles.size()-1) return null;
    return nextProfile = profiles.get(index+1);
  }

  /**
   * Mirror of findNext that returns the figure before this one. Index 0 gives null, so the first
   * profile never gets compact placement.
   */
  private TpoProfileFigure findPrevious(TpoProfileFigure profile) {
    if (prevProfile!=null) return prevProfile;
    List<TpoProfileFigure> profiles = study.profileFigures;
    if (Util.isEmpty(profiles)) return null;
    int index = profiles.indexOf(profile);
    if (index <= 0 || index >= profiles.size()) return null;
    return prevProfile = profiles.get(index-1);
  }

  /**
   * The profile POC line shows only if its path is enabled and the session setting is "BOTH" or
   * matches this profile's session flag; any other setting hides it.
   */
  boolean isPrimaryPocVisible() {
    if (!study.pocLinePath.isEnabled()) return false;
    if ("BOTH".equals(study.pocSession)) return true;
    if ("RTH".equals(study.pocSession)) return rthSession;
    if ("ETH".equals(study.pocSession)) return ethSession;
    return false;
  }

  /**
   * Same rule as isPrimaryPocVisible, but using the volume-profile POC path and its own session
   * setting.
   */
  boolean isSecondaryPocVisible() {
    if (!study.vpPocLinePath.isEnabled()) return false;
    if ("BOTH".equals(study.vpPocSessionSetting)) return true;
    if ("RTH".equals(study.vpPocSessionSetting)) return rthSession;
    if ("ETH".equals(study.vpPocSessionSetting)) return ethSession;
    return false;
  }

  /**
   * Estimates this figure's drawn width so the next figure can sit beside it in compact layout.
   * Example: widest row 40 px with open marker, close marker and IBR on gives 40+10+6+5 = 61, plus
   * any trailing padding from the last layout.
   */
  double computeWidth() {
    double width=0;
    // Only row widths are compared here; the horizontal offset that markers and count labels add
    // before the rows is not part of this maximum.
    for(Iterator iter = rowShapes.iterator(); iter.hasNext();) {
      TPORowRenderer shape = (TPORowRenderer)iter.next();
      if (shape.bounds.getWidth() > width) width=shape.bounds.getWidth();
    }
    // Open Marker
    if (study.openMarkerColor.isEnabled()) width+=10;
    // Close Marker
    if (study.closeMarkerColor.isEnabled()) width+=6;
    if (study.ibrEnabled) width+=5;
    if (study.orEnabled) width+=5;
    if (study.showVolumeProfile && volumeProfile!=null) width += study.vpWidth+8;
    width += this.trailingPadding;
    return width;
  }

  @Override
  public boolean isVisible(DrawContext ctx) {
    // A figure with no data context or POC path setting is never drawn.
    if (ctx == null || ctx.getDataContext()==null || study.pocLinePath == null) return false;
    DataSeries series = ctx.getDataContext().getDataSeries();
    Rectangle bounds = ctx.getBounds();
    if (bounds == null) return false;

    // Profiles starting at or after the end of the visible range are hidden.
    if (profile.getStartTime() >= series.getVisibleEndTime()) return false;

    // Check naked POC
    if (pocExtentX == -1 || pocExtentX > bounds.x) {
      if (study.nakedPoc && isPrimaryPocVisible()) {
        return true;
      }
    }

    // Check naked volume profile POC
    if (volumePocExtentX == -1 || volumePocExtentX > bounds.x) {
      if (study.vpNakedPocFlag && isSecondaryPocVisible()) {
        return true;
      }
    }

    // Check naked Range Lines
    if (study.rangeLinePath.isEnabled() && study.nakedRl) {
      // The value-area high and low lines are checked separately, so either one still reaching the
      // view is enough to keep the figure.
      if (vaHighExtentX == -1 || vaHighExtentX > bounds.x) {
        return true;
      }
    }
    if (study.rangeLinePath.isEnabled() && study.nakedRl) {
      if (vaLowExtentX == -1 || vaLowExtentX > bounds.x) {
        return true;
      }
    }

    // Check single print color extension areas
    if (study.spColorInfo.isEnabled() && !extensionRects.isEmpty()) {
      for (Rectangle2D rect : extensionRects) {
        if (rect.intersects(bounds)) return true;
      }
    }

    // Check to see if this profile ends before the visible area
    BarSize tpoBarSize = study.effectiveBarSize();
    // For intraday sizes, a profile ending more than one TPO bar before the visible start is
    // hidden. With 30-minute bars, a profile ending 40 minutes before the visible start is hidden
    // and one ending 20 minutes before is kept. Other bar sizes skip this test.
    if (tpoBarSize.isIntraday() && profile.getEndTime() + tpoBarSize.getSizeMillis() < series.getVisibleStartTime()) return false;    
    return true;
  }

  @Override
  public boolean contains(double x, double y, DrawContext ctx) {
    // Hit test against the last layout: TPO rows first, with coordinates truncated to int, then
    // volume rows.
    for (Iterator iter = rowShapes.iterator(); iter.hasNext();) {
      TPORowRenderer shape = (TPORowRenderer) iter.next();
      if (shape.contains((int) x, (int) y)) return true;
    }
    for (Iterator iter = volumeRowShapes.iterator(); iter.hasNext();) {
      VolumeRowRenderer shape = (VolumeRowRenderer) iter.next();
      if (shape.bounds.contains(x, y)) return true;
    }
    return false;
  }

  /**
   * Builds a tooltip from profile-wide values plus the details of the first row under the point;
   * returns null when the point is over no row.
   */
  @Override
  public String getPopupMessage(double x, double y, DrawContext ctx) {
    Instrument instr = ctx.getDataContext().getInstrument();
    String msgText = "";
    // The value area is measured by time or by volume depending on rangeByTime; that choice
    // changes the VAH and VAL shown.
    int va[] = study.rangeByTime ? profile.getTimeValueArea(study.rangeRatio) : profile.getVolumeValueArea(study.rangeRatio);
    msgText += study.get("LBL_HIGH")+": "+instr.format(profile.getHighPrice())+"\n";
    msgText += study.get("LBL_LOW")+": "+instr.format(profile.getLowPrice())+"\n";
    msgText += study.get("LBL_CLOSE")+": "+instr.format(profile.getLastPrice())+"\n";
    msgText += study.get("LBL_VAH")+": "+instr.format(profile.getVAHigh(va))+"\n";
    msgText += study.get("LBL_VAL")+": "+instr.format(profile.getVALow(va))+"\n";
    msgText += study.get("LBL_POC")+": "+instr.format(profile.getPOC().getStartPrice())+"\n";
    msgText += "-----------------------\n";
    // Only the first TPO row containing the point is described, and the method returns right after
    // it.
    for (Iterator iter = rowShapes.iterator(); iter.hasNext();) {
      TPORowRenderer shape = (TPORowRenderer) iter.next();
      if (!shape.contains((int) x, (int) y)) continue;
      TPORow row = shape.row;
      msgText += study.get("LBL_PRICE_RANGE")+": "+instr.format(row.getStartPrice())+" - "+instr.format(row.getEndPrice())+"\n";
      msgText += study.get("LBL_VOLUME")+": "+study.formatVolume(row.getVolume())+"\n";
      if (row.getBidVolume()>0) msgText += study.get("LBL_BID_VOLUME")+": "+study.formatVolume(row.getBidVolume())+"\n";
      if (row.getAskVolume()>0) msgText += study.get("LBL_ASK_VOLUME")+": "+study.formatVolume(row.getAskVolume())+"\n";
      if (row.getDelta() != 0) msgText += study.get("LBL_DELTA") + ": " + study.formatVolume(row.getDelta()) + "\n";

      // separator
      if (volumeProfile!=null && volumeProfile.getTotalVolume() > 0){
        msgText += "-----------------------\n";
        if (volumeProfile.getTotalVolume() > 0) msgText += study.get("LBL_TOTAL_VOLUME") + ": " + study.formatVolume(volumeProfile.getTotalVolume()) + "\n";
        if (volumeProfile.getTotalAskVolume() > 0) msgText += study.get("LBL_TOTAL_ASK_VOLUME") + ": " + study.formatVolume(volumeProfile.getTotalAskVolume()) + "\n";
        if (volumeProfile.getTotalBidVolume() > 0) msgText += study.get("LBL_TOTAL_BID_VOLUME") + ": " + study.formatVolume(volumeProfile.getTotalBidVolume()) + "\n";
        if (volumeProfile.getTotalDelta() != 0) msgText += study.get("LBL_TOTAL_DELTA") + ": " + study.formatVolume(volumeProfile.getTotalDelta()) + "\n";
      }
      msgText += "-----------------------\n";
      msgText += study.get("LBL_SHIFT_CLICK_EXPAND") + "\n";
      // The split-click hint names Cmd on macOS and Ctrl elsewhere.
      msgText += study.get(com.melsanex.common.Util.isMacOSX() ? "LBL_CMD_CLICK_SPLIT" : "LBL_CTRL_CLICK_SPLIT");
      return msgText;
    }
    // Volume rows are checked only when no TPO row matched; these tooltips carry no click hints.
    for (Iterator iter = volumeRowShapes.iterator(); iter.hasNext();) {
      VolumeRowRenderer shape = (VolumeRowRenderer) iter.next();
      if (!shape.bounds.contains(x, y)) continue;
      VolumeRow row = shape.row;
      msgText += study.get("LBL_PRICE_RANGE")+": "+instr.format(row.getStartPrice())+" - "+instr.format(row.getEndPrice())+"\n";
      msgText += study.get("LBL_VOLUME")+": "+study.formatVolume(row.getVolume())+"\n";
      if (row.getBidVolume()>0) msgText += study.get("LBL_BID_VOLUME")+": "+study.formatVolume(row.getBidVolume())+"\n";
      if (row.getAskVolume()>0) msgText += study.get("LBL_ASK_VOLUME")+": "+study.formatVolume(row.getAskVolume())+"\n";
      if (row.getDelta() != 0) msgText += study.get("LBL_DELTA") + ": " + study.formatVolume(row.getDelta()) + "\n";

      // separator
      if (volumeProfile == null || volumeProfile.getTotalVolume() <= 0) return msgText;
      msgText += "-----------------------\n";
      if (volumeProfile.getTotalVolume() > 0) msgText += study.get("LBL_TOTAL_VOLUME") + ": " + study.formatVolume(volumeProfile.getTotalVolume()) + "\n";
      if (volumeProfile.getTotalAskVolume() > 0) msgText += study.get("LBL_TOTAL_ASK_VOLUME") + ": " + study.formatVolume(volumeProfile.getTotalAskVolume()) + "\n";
      if (volumeProfile.getTotalBidVolume() > 0) msgText += study.get("LBL_TOTAL_BID_VOLUME") + ": " + study.formatVolume(volumeProfile.getTotalBidVolume()) + "\n";
      if (volumeProfile.getTotalDelta() != 0) msgText += study.get("LBL_TOTAL_DELTA") + ": " + study.formatVolume(volumeProfile.getTotalDelta()) + "\n";
      return msgText;
    }
    return null;
  }

  @Override
  public void layout(DrawContext ctx) {
    Rectangle bounds = ctx.getBounds();
    // Saves the view bounds on the shared study; drawPriceLine reads them from there, not from its
    // own context.
    study.bounds = bounds;
    List<TPORow> rows = profile.getRows();
    DataContext dctx = ctx.getDataContext();
    DataSeries series = dctx.getDataSeries();
    // True only when both the TPO bar size and the chart bar size are 1440 minutes (daily).
    boolean adjustForMinutes = (study.effectiveBarSize().getIntervalMinutes() == 1440 &&
        dctx.getChartBarSize().getIntervalMinutes() == 1440);
    long adjStartTime, adjEndTime;
    adjStartTime = profile.getFirstTime();
    adjEndTime = profile.getLastTime();
    if (adjustForMinutes) { // Adjust the start/end times to the nearest bar when using a daily TPO bar size
      // With daily bars, the profile's x span is snapped to the chart bar found at its first time
      // plus six hours; if no bar is found the raw times stay.
      int index=series.findIndex(adjStartTime + 21600000L); // six hours
      if (index != -1) {
        adjStartTime=series.getStartTime(index);
        adjEndTime=series.getEndTime(index);     
      } 
    }
    startX = ctx.translateTime(adjStartTime);
    // In compact layout, an RTH profile in split-by-session mode, or a profile whose start time is
    // in splitTimes, sits 5 px right of the previous figure. Example: previous startX 100 and
    // computeWidth 61 give startX 166. This relies on the previous figure having been laid out
    // already.
    if (study.isCompactLayout()) {
      TpoProfileFigure startPrevious = null;
      if (study.isSplitBySession() && rthSession) startPrevious = findPrevious(this);
      else if (study.splitTimes.contains(profile.getStartTime())) startPrevious = findPrevious(this);
      if (startPrevious != null) {
        startX = (int)(startPrevious.startX + startPrevious.computeWidth() + 5);
      }
    }
    endX = ctx.translateTime(adjEndTime);

    // The right edge is the next figure's stored startX, which may come from an earlier layout; if
    // the next figure was never laid out, its first time is translated, snapped to a daily bar
    // when needed.
    TpoProfileFigure next = findNext(this);
    if (next != null && next.profile != null) {
      if (next.startX != -999) endX = next.startX;
      else {
        long endTime = next.profile.getFirstTime();
        if (adjustForMinutes) { // Adjust the start/end times to the nearest bar when using a daily TPO bar size
          int index=series.findIndex(endTime);
          if (index != -1) endTime=series.getStartTime(index);
        }
        endX = ctx.translateTime(endTime);
      }
    }    
    // Letters mode, where each cell takes its letter's column, applies to every profile when
    // alignLetters is set, or else only to profiles whose start time is in alignedTimes.
    lettersMode = study.alignLetters || study.alignedTimes.contains(profile.getStartTime());

    // Half a tick in pixels, rounded; rows move down by this when the tick interval is one tick or
    // less.
    int midTickHeight = (int) Math.round(ctx.getTickHeight() / 2.0);
    float lastPrice = profile.getLastPrice();
    double xOffset = startX, paddedX = startX+5, lastY = ctx.translateValue(lastPrice);

    List shapes = new ArrayList();

    // Keep a profile that is still in progress anchored to the left edge of the view
    boolean showVol = profile.getEndTime() > dctx.getCurrentTime();
    int boundMaxX = bounds.x + bounds.width;
    if (showVol && xOffset < bounds.x && (endX - xOffset > study.vpWidth)) xOffset = bounds.x;

    if (study.showVolumeProfile && volumeProfile!=null) {
      // A left-side volume profile takes vpWidth+2 px before everything else.
      if (study.vpLeftSide) xOffset += study.vpWidth+2;
    }

    // Open Marker
    if (study.openMarkerColor.isEnabled()) {
      Path2D.Double path = new Path2D.Double();
      final int arrowWidth = 3, arrowHeight = 6;
      double x = xOffset+arrowWidth+2, y = ctx.translateValue(profile.getOpenPrice());
      path.moveTo(x-arrowWidth, y-arrowHeight);
      path.lineTo(x+arrowWidth+1, y);
      path.lineTo(x-arrowWidth, y+arrowHeight);
      path.closePath();
      openArrow=path;
      xOffset+=10;
    }
    
    // Initial Balance Range
    if (study.ibrEnabled) {
      int y=ctx.translateValue(profile.getIBRHigh());
      ibrRect = TPOStudy.createBox(xOffset, y, 3, ctx.translateValue(profile.getIBRLow())-y);
      xOffset += 4;
    } else ibrRect=null;
    
    if (study.orEnabled) {
      int y=ctx.translateValue(profile.getORHigh());
      orRect = TPOStudy.createBox(xOffset, y, 3, ctx.translateValue(profile.getORLow())-y);
      xOffset += 4;
    } else orRect=null;
    double mainXOffset=xOffset;    
    // Leaves room left of the rows for the cell-count labels that draw places just before each
    // row: the width of the largest count as text, plus 4 px.
    if (study.cellCountFont.isEnabled()) {
      int maxLen = 0;
      for (TPORow row : rows) if (row.getCells().size() > maxLen) maxLen = row.getCells().size();
      xOffset+=Util.strWidth(maxLen+"", study.cellCountFont.getFont())+4;
    }
    double lastX = xOffset;
    rowWidth=study.width;
    int maxLen=0;
    // In letters mode a row's extent is the letter index of its last cell, so each row needs at
    // least one cell there.
    for (TPORow row : rows) {
      List <TPOCell> cells = row.getCells();      
      int len = cells.size();
      if (lettersMode) len = profile.getLetterIndex(cells.get(cells.size()-1).getLetter()); 
      if (len > maxLen) maxLen = len;
    }
    this.maxCellCount=maxLen;    
    // When widths are constrained outside compact layout, the cell width shrinks so the widest row
    // fits before endX. Example: 8 px cells, 20 cells and 120 px of room give 6 px cells.
    if (study.constrainWidth && !study.isCompactLayout()) {
      double calcWidth = endX - lastX; 
      if (rowWidth*maxLen > calcWidth && maxLen>0) rowWidth = calcWidth / maxLen;
    }
    // lastX becomes 5 px right of the row holding the last price, or 0 if no row holds it.
    lastX = layoutRows(ctx, rows, shapes, lastPrice, lastX);
    
    // Close Marker
    if (study.closeMarkerColor.isEnabled()) {
      Path2D.Double path = new Path2D.Double();
      final int arrowWidth = 3, arrowHeight = 6;
      double x = lastX, y = lastY;
      path.moveTo(x+arrowWidth, y-arrowHeight);
      path.lineTo(x-arrowWidth-1, y);
      path.lineTo(x+arrowWidth, y+arrowHeight);
      path.closePath();
      volumePocArrow=path;
    } else volumePocArrow=null;

    // Value-area rows get the range color unless POC coloring is on and the row is the POC.
    // Indices outside the row list are skipped, and the index pair is stored for draw.
    if (study.showRange) {
      TPORow POCProfileRow = profile.getPOC();
      int va[] = study.rangeByTime ? profile.getTimeValueArea(study.rangeRatio) : profile.getVolumeValueArea(study.rangeRatio);
      if (va != null && va.length == 2) {
        vaHighIndex = va[1];
        vaLowIndex = va[0];
        if (study.rangeBarColor.isEnabled()) {
          for (int i = va[0]; i <= va[1]; i++) {
            if (i >= 0 && i < shapes.size()) {
              if (!study.pocColor.isEnabled() || !((TPORowRenderer) shapes.get(i)).row.isPOC()) {
                ((TPORowRenderer) shapes.get(i)).colorOverride = study.rangeBarColor.getColor();
              }
            }
          }
        }
      }
    }

    // Determine the max x for the profile
    double maxX = Integer.MIN_VALUE;
    for (Iterator iter = shapes.iterator(); iter.hasNext();) {
      TPORowRenderer shape = (TPORowRenderer) iter.next();
      if (shape.getRight() > maxX) maxX = shape.getRight();
    }
    
    long currentTime=ctx.getDataContext().getCurrentTime();
    // Applies only to the last figure while its profile is still running: it reserves trailing
    // space in proportion to the time left, at least 20 px of base width, rounded down to a
    // multiple of 5. Example: width 100 with 37% of the time left gives 37, rounded down to 35.
    if (next == null && currentTime < profile.getEndTime()) {
      double currentWidth = (maxX-startX);
      if (currentWidth < 20) currentWidth = 20;
      // Reserve space in proportion to the time left in the profile
      double timeRatio = 1 - (double)(currentTime-profile.getStartTime())/(double)(profile.getEndTime()-profile.getStartTime());
      this.trailingPadding = (int)(currentWidth*(timeRatio))/5*5;  
      maxX += this.trailingPadding;    
    } else trailingPadding = 0;
    maxShapeX = maxX;     
    // The row list is replaced as a whole, so draw and hit tests never see a half-built list.
    rowShapes = shapes;
    
    // Compute naked POC extent
    pocExtentX = -1;
    if (study.nakedPoc && isPrimaryPocVisible()) {
      int pocRowIndex = series.findIndex(profile.getEndTime());
      BarSize bs = series.getBarSize(), tpoBarSize=study.effectiveBarSize();
      if (bs != null && tpoBarSize != null && bs.getSizeMillis() == tpoBarSize.getSizeMillis()) {
        if (pocRowIndex>=0) {
          pocExtentX = boundMaxX;
          if (pocRowIndex < (series.size()-1)) pocExtentX = ctx.translateTime(series.getStartTime(pocRowIndex+1));
          float midpoint = profile.getPOCMidpoint();
          boolean found=false;
          for (int i=pocRowIndex; i < series.size()-1; i++) {
            if (series.getHigh(i+1) >= midpoint && series.getLow(i+1) <= midpoint) {
              pocExtentX = ctx.translateTime(series.getStartTime(i+1));
              found=true;
              break;
            }              
          }
          if (!found) pocExtentX=boundMaxX;
        }
      } else {
        // With a smaller chart bar size, the search starts one bar after the bar containing the
        // profile end; with a larger one it includes that bar. The extent stays -1 when the start
        // index falls outside the series.
        if (bs != null && tpoBarSize != null && bs.getSizeMillis() < tpoBarSize.getSizeMillis()) pocRowIndex++;
        if (pocRowIndex>0 && pocRowIndex < series.size()) {
          float midpoint = profile.getPOCMidpoint();
          pocExtentX = boundMaxX; 
          for (int i=pocRowIndex; i < series.size(); i++) {
            if (series.getHigh(i) >= midpoint && series.getLow(i) <= midpoint) {
              pocExtentX = ctx.translateTime(series.getStartTime(i));
              break;
            }              
          }
        }
      }
    }
    vaLowExtentX = -1;
    vaHighExtentX = -1;
    // Naked value-area lines: high and low are searched separately from the bar containing the
    // profile end, each taking the first bar that trades through its price. The loop stops once
    // both are found, and any not found reach the view's right edge.
    if (study.nakedRl && study.rangeLinePath.isEnabled()) {
      int pocRowIndex = series.findIndex(profile.getEndTime());
      if (pocRowIndex>0 && pocRowIndex < series.size()) {
        int va[] = study.rangeByTime ? profile.getTimeValueArea(study.rangeRatio) : profile.getVolumeValueArea(study.rangeRatio);
        float vaHigh = profile.getVAHigh(va);
        float vaLow = profile.getVALow(va);
        for (int i=pocRowIndex; i < series.size(); i++) {
          if (vaHighExtentX == -1 && series.getHigh(i) >= vaHigh && series.getLow(i) <= vaHigh) vaHighExtentX = ctx.translateTime(series.getStartTime(i));
          if (vaLowExtentX == -1 && series.getHigh(i) >= vaLow && series.getLow(i) <= vaLow) vaLowExtentX = ctx.translateTime(series.getStartTime(i));
          if (vaLowExtentX != -1 && vaHighExtentX != -1) break;
        }
        if (vaHighExtentX == -1) vaHighExtentX = boundMaxX;
        if (vaLowExtentX == -1) vaLowExtentX = boundMaxX;
      }
    }

    // Determine the extension lines for the single print rows
    var skipRows = new HashSet();
    final List<Rectangle2D> extList = new ArrayList();
    if (study.spColorInfo.isEnabled()) {
      for (TPORow row : profile.getRows()) {
        if (row.getCellCount()>1) break;
        skipRows.add(row);
      }
      for (TPORow row : Util.reverse(profile.getRows())) {
        if (row.getCellCount()>1) break;
        skipRows.add(row);
      }

      // Finds the first bar at or after the profile end, using the last bar when none matches.
      int index = series.findIndex(profile.getEndTime());            
      if (index == -1) index = series.size()-1;
      if (series.getStartTime(index) < profile.getEndTime()) index++;

      // Each single-print row extends by default to the view's right edge, or to the next
      // profile's start when spStartOfProfile is set. Otherwise it stops at the first bar, from
      // the shared index on, whose range covers the row's whole price span and lies right of the
      // row. A covering bar left of the row moves the shared start index forward for later rows.
      for (TPORowRenderer shape : (List<TPORowRenderer>) rowShapes) {
        TPORow row = shape.row;
        if (skipRows.contains(row) || row.getCellCount()>1) continue;
        int lastIndex = index;
        double x = ctx.getBounds().getMaxX();
        if (study.spStartOfProfile) {
          if (next != null) x = ctx.translateTime(next.profile.getStartTime());
        }
        else { 
          while(lastIndex < series.size() && lastIndex>=0) {
            if (series.getHigh(lastIndex) >= row.getEndPrice() && series.getLow(lastIndex) <= row.getStartPrice()) {
              x = ctx.translateTime(series.getStartTime(lastIndex));
              if (x > shape.getRight()) break;
              index++;
            }
            lastIndex++;
          }
        }
        // A rectangle is added only when the end lies right of the row, spanning from the row's
        // right edge to that x at the row's height.
        if (x > shape.getRight()) extList.add(TPOStudy.createBox(shape.getRight(), shape.bounds.getY(), x-shape.getRight(), shape.bounds.getHeight()));
      }
    }
    extensionRects = extList;

    // volOffset is the right edge of the volume column. On the left it sits at startX+vpWidth,
    // which fills the space reserved earlier. On the right it starts at endX, moves to the view
    // edge for the last non-compact figure, is kept at least vpWidth+10 px past the rows (always
    // so in split compact layout), and is clamped to the view edge when the profile starts inside
    // the view.
    if (study.showVolumeProfile && volumeProfile!=null) {
      double volOffset = endX;
      if (study.vpLeftSide) volOffset = this.startX + study.vpWidth;
      else {
        double vbwidth = maxShapeX+study.vpWidth + 10;
        if (next == null && !study.isCompactLayout()) volOffset = ctx.getBounds().getMaxX();
        if (volOffset < vbwidth || study.isSplitBySession() && study.isCompactLayout()) volOffset = (int)vbwidth;
        if (volOffset > ctx.getBounds().getMaxX() && startX < ctx.getBounds().getMaxX()) volOffset = ctx.getBounds().getMaxX();
      }
      List<VolumeRow> volRows = volumeProfile.getRows();
      VolumeRow POCProfileRow = volumeProfile.getPOC();
      // get POC
      double dPOC = POCProfileRow != null ? POCProfileRow.getVolume() : 0.0;

      List<VolumeRowRenderer> shapes2 = new ArrayList<VolumeRowRenderer>();
      for (VolumeRow row : volRows) {
        // Bar length scales with volume relative to the POC row: half the POC volume with vpWidth
        // 100 gives 50 px; bars are never shorter than 2 px.
        int width = (int) ((row.getVolume() / dPOC) * study.vpWidth);
        if (width < 2) width = 2;
        int oy = ctx.translateValue(row.getStartPrice());
        int y2 = ctx.translateValue(row.getEndPrice());
        int height = Math.abs(oy - y2);
        if (height < 2) height = 2;
        int y = Math.min(oy, y2);
        // Rows one tick or less in height move down half a tick, as TPO rows do.
        if (volumeProfile.getRangeTicks() <= 1) y += midTickHeight;
        // Right-aligned bars grow leftward from volOffset; otherwise they start at
        // volOffset-vpWidth.
        VolumeRowRenderer shape = new VolumeRowRenderer(study, row, TPOStudy.createBox(study.vpRightAlign ? volOffset - width : volOffset - study.vpWidth, y, width, height));
        if (study.vpPocColor.isEnabled() && row.isPOC()) shape.color = study.vpPocColor.getColor();
        shapes2.add(shape);
      }
      
      // Compute naked volume profile POC extent
      volumePocExtentX = -1;
      if (study.vpNakedPocFlag && isSecondaryPocVisible()) {
        int pocRowIndex = series.findIndex(volumeProfile.getEndTime());
        BarSize bs = series.getBarSize(), tpoBarSize = study.effectiveBarSize();
        if (bs != null && tpoBarSize != null && bs.getSizeMillis() == tpoBarSize.getSizeMillis()) {
          if (pocRowIndex >= 0) {
            volumePocExtentX = boundMaxX;
            if (pocRowIndex < (series.size() - 1)) volumePocExtentX = ctx.translateTime(series.getStartTime(pocRowIndex + 1));
            float midpoint = volumeProfile.getPOCMidpoint();
            boolean found = false;
            for (int i = pocRowIndex; i < series.size() - 1; i++) {
              if (series.getHigh(i + 1) >= midpoint && series.getLow(i + 1) <= midpoint) {
                volumePocExtentX = ctx.translateTime(series.getStartTime(i + 1));
                found = true;
                break;
              }
            }
            if (!found) volumePocExtentX = boundMaxX;
          }
        } else {
          if (bs!=null && tpoBarSize!=null && bs.getSizeMillis() < tpoBarSize.getSizeMillis()) {
            pocRowIndex++;
          }
          if (pocRowIndex>0 && pocRowIndex < series.size()) {
            float midpoint = volumeProfile.getPOCMidpoint();
            volumePocExtentX = boundMaxX;
            for (int i = pocRowIndex; i < series.size(); i++) {
              if (series.getHigh(i) >= midpoint && series.getLow(i) <= midpoint) {
                volumePocExtentX = ctx.translateTime(series.getStartTime(i));
                break;
              }
            }
          }
        }
      }

      // Volume value area: stores the low and high row indices and recolors rows in between,
      // skipping negative indices and stopping past the last row, unless the row is the colored
      // POC.
      if (study.showVpRange) {      
        int[] vp = null;
        vp = volumeProfile.getValueArea(study.vpRangeRatio);
        if (vp != null) {
          volumeVaHighIndex = vp[1];
          volumeVaLowIndex = vp[0];
          if (study.vpRangeBarColor.isEnabled()) {
            for (int i = vp[0]; i <= vp[1]; i++) {
              if (i < 0) continue;
              if (i >= shapes2.size()) break;
              if (!study.vpPocColor.isEnabled() || !shapes2.get(i).row.isPOC()) shapes2.get(i).color = study.vpRangeBarColor.getColor();
            }
          }
        }
      }
      volumeRowShapes = shapes2;
    } 
  }

  /**
   * Builds one box per row starting at xOffset. Width is cells times rowWidth, or in letters mode
   * (letter index of last cell + 1) times rowWidth, so rowWidth 6 with index 3 gives 24 px. Height
   * is at least 2 px. Returns the x 5 px past the last row containing lastPrice, with later
   * matches overwriting earlier ones, or 0 when none does.
   */
  private double layoutRows(DrawContext ctx, List<TPORow> rows, List shapes, float lastPrice, double xOffset) {
    int midTickHeight = (int) Math.round(ctx.getTickHeight() / 2.0);
    double lastX = 0;
    for (TPORow row : rows) {
      List<TPOCell> cells = row.getCells();      
      double width = rowWidth * (cells.size());
      if (lettersMode) width = rowWidth * (profile.getLetterIndex(cells.get(cells.size()-1).getLetter())) + rowWidth;
      int oy = ctx.translateValue(row.getStartPrice());
      int y2 = ctx.translateValue(row.getEndPrice());
      int height = Math.abs(oy - y2);
      if (height < 2) height = 2;
      int y = Math.min(oy, y2);
      if (study.tickInterval <= 1) y += midTickHeight;
      TPORowRenderer shape = new TPORowRenderer(this, row, TPOStudy.createBox(xOffset, y, width, height));
      if (study.pocColor.isEnabled() && row.isPOC()) shape.colorOverride = study.pocColor.getColor();
      shapes.add(shape);

      if (row.contains(lastPrice)) {
        lastX = xOffset + width + 5;
      }
    }
    return lastX;
  }
  /**
   * Draws a horizontal price line and an optional right-aligned label. It starts at the right edge
   * of the row holding the price, or at startX if none does. It ends at endX, trimmed as described
   * below, or at extendToX when that is not -1.
   */
  private void drawPriceLine(FXGraphics2D g, DrawContext ctx, PathInfo linePath, String prefix, float price, int extendToX) {
    if (!linePath.isEnabled()) return;    
    Instrument instr = ctx.getDataContext().getInstrument();
    List shapes = this.rowShapes;
    List vShapes = this.volumeRowShapes;
    int y = ctx.translateValue(price);
    if (ctx.isSelected()) g.setStroke(linePath.getSelectedStroke());
    else g.setStroke(linePath.getStroke());
    g.setColor(linePath.getColor());
    double endX = this.endX, startX = this.startX;
    Rectangle bounds=study.bounds;
    int boundMaxX = bounds.x + bounds.width;

    // Clips to the view's right edge only when the profile starts more than 150 px left of it.
    // Example: right edge 800 and startX 500 give an end of 800; with startX 700 the end stays at
    // endX.
    if (boundMaxX < endX && boundMaxX>startX+150)
      endX = boundMaxX;
    for (Iterator iter = shapes.iterator(); iter.hasNext();) {
      TPORowRenderer shape = (TPORowRenderer) iter.next();
      if (shape.row.getStartPrice() <= price && price <= shape.row.getEndPrice()) {
        startX = shape.getRight();
        break;
      }
    }
    // With the volume column on the right, the line stops where the volume bar at that price
    // begins.
    if (!study.vpLeftSide) {
      for (Iterator iter = vShapes.iterator(); iter.hasNext();) {
        VolumeRowRenderer shape = (VolumeRowRenderer) iter.next();
        if (shape.row.getStartPrice() <= price && price <= shape.row.getEndPrice()) {
          endX = shape.bounds.getX();
          break;
        }
      }
    }
    boolean rthTf = false;
    // With RTH-only daily profiles on a chart that is not showing RTH, lines stop at the profile's
    // end time.
    if (study.rthOnly && !ctx.getDataContext().isRTH() && study.effectiveBarSize().getIntervalMinutes() == 1440) rthTf = true;
    if (rthTf) {
      int rthX=ctx.translateTime(profile.getEndTime());
      if (endX > rthX) endX = rthX;
    }
    // Lines always reach at least past the rows and trailing padding.
    if (endX < maxShapeX) endX = maxShapeX;
    // A naked-line extent is capped at the view's right edge and then replaces the computed end.
    if (extendToX > boundMaxX) extendToX = boundMaxX;
    if (extendToX != -1) endX=extendToX;
    g.drawLine2D(startX, y, endX, y);

    if (study.lineFont.isEnabled()) {
      String str = instr.format(price);
      if (!Util.isEmpty(prefix)) str = prefix+" "+str;
      g.setFont(study.lineFont.getFont());
      FontMetrics fm = g.getFontMetrics();
      int width = UIUtil.getStringWidth(str, study.lineFont.getFont());
      double x = endX-width-2;
      g.setColor(ctx.getDefaults().getBackgroundColor());
      // Fills a rounded background rectangle behind the label so the text stays readable over the
      // chart.
      g.fillRoundRect2D(x-2, y-fm.getHeight() / 2 - 1, width + 5, fm.getHeight()+2, 4,4);
      g.setColor(linePath.getColor());
      g.drawString(str, (float) x, y + fm.getHeight() / 2 - 2);
      endX = x - 4;
    }
  }

  /**
   * Paints in a fixed order, with later items on top: single-print extensions, link line, value
   * areas with their lines, volume rows, counts, TPO rows, price and POC lines, IB extensions,
   * markers and range boxes. Nothing is drawn when the last layout produced no rows.
   */
  @Override
  public void draw(Graphics2D g, DrawContext ctx) {
    List shapes = this.rowShapes;
    List vShapes = this.volumeRowShapes;
    Instrument instr = ctx.getDataContext().getInstrument();

    if (Util.isEmpty(shapes)) return;

    // Requires the FXGraphics2D implementation for its double-precision drawing helpers.
    FXGraphics2D g2 = (FXGraphics2D)g;
    Rectangle bounds = ctx.getBounds();
    
    // Draw the single print extension lines
    if (study.spColorInfo.isEnabled()) {
      g2.setColor(study.spColorInfo.getColor());
      for (Rectangle2D rect : extensionRects) g2.fill(rect);
    }
    
    // The link line starts 5 px right of the row holding this profile's last price and ends 10 px
    // left of the linked profile's row holding its open; it is skipped if either row is missing.
    if (linkedProfile != null) {
      Point2D start = null, end = null;
      for (Iterator iter = shapes.iterator(); iter.hasNext();) {
        TPORowRenderer shape = (TPORowRenderer) iter.next();
        if (shape.row.contains(profile.getLastPrice())) {
          start = new Point2D.Double(shape.getRight()+5, ctx.translateValue(profile.getLastPrice()));
          break;
        }
      }
      for (Iterator iter = linkedProfile.rowShapes.iterator(); iter.hasNext();) {
        TPORowRenderer shape = (TPORowRenderer) iter.next();
        if (shape.row.contains(linkedProfile.profile.getOpenPrice())) {
          end = new Point2D.Double(shape.bounds.getX()-10, ctx.translateValue(linkedProfile.profile.getOpenPrice()));
          break;
        }
      }
      if (start != null && end != null) {
        g2.setStroke(new BasicStroke(2f));
        g2.setColor(X11Colors.RED);
        g2.drawLine((int) start.getX(), (int) start.getY(),  (int) end.getX(), (int) end.getY());
      }
    }
    // Draw VA Box
    if (study.showVpRange) {
      if (volumeVaHighIndex >= 0 && volumeVaLowIndex >= 0 && volumeVaHighIndex < vShapes.size()) {
        VolumeRowRenderer high, low;
        high = (VolumeRowRenderer) vShapes.get(volumeVaHighIndex);
        low = (VolumeRowRenderer) vShapes.get(volumeVaLowIndex);
        double y = high.bounds.getY();
        double y2 = low.bounds.getY() + low.bounds.getHeight();
        double x2 = high.bounds.getX() + high.bounds.getWidth();
        double x3 = ((TPORowRenderer) shapes.get(0)).bounds.getX();
        if (study.vpLeftSide) {
          x2 = endX;
          x3=high.bounds.getX() + high.bounds.getWidth();
        }
        if (study.vpRangeFillColor.isEnabled()) {
          g2.setColor(study.vpRangeFillColor.getColor());
          g2.fillRect2D(x3, y, x2-x3, y2 - y);
        }
        
        // Lines mark the top of the value-area high row and the bottom of the value-area low row.
        drawPriceLine(g2, ctx, study.vpRangeLinePath,"",high.row.getEndPrice(), -1);
        drawPriceLine(g2, ctx, study.vpRangeLinePath,"",low.row.getStartPrice(), -1);
      }
    }

    // TPO value-area fill from the value-area high row's left edge to endX, trimmed the same way
    // drawPriceLine trims lines: view-edge clip past 150 px, RTH daily end, and at least
    // maxShapeX.
    if (study.showRange) {
      if (vaHighIndex >= 0 && vaLowIndex >= 0 && vaHighIndex < shapes.size()) {
        TPORowRenderer high, low;
        high = (TPORowRenderer) shapes.get(vaHighIndex);
        low = (TPORowRenderer) shapes.get(vaLowIndex);
        double x = high.bounds.getX();
        double y = high.bounds.getY();
        double y2 = low.bounds.getY() + low.bounds.getHeight();
        double x2 = endX;
        boolean rthTf = false;
        if (study.rangeFillColor.isEnabled()) {
          int boundMaxX = bounds.x + bounds.width;
          
          double startX = this.startX;
          if (boundMaxX < x2) {
            if (boundMaxX>startX+150)
            x2 = boundMaxX;
          }
          if (study.rthOnly && !ctx.getDataContext().isRTH() && study.effectiveBarSize().getIntervalMinutes() == 1440) rthTf = true;
          if (rthTf) {
            int rthX=ctx.translateTime(profile.getEndTime());
            if (x2 > rthX) x2 = rthX;
          }
          if (x2 < maxShapeX) x2 = maxShapeX;
          
          g2.setColor(study.rangeFillColor.getColor());
          g2.fillRect2D(x, y, x2 - x, y2 - y);
        }
        
        // Value-area lines run to their naked extents, or to the normal end when the extent is -1.
        drawPriceLine(g2, ctx, study.rangeLinePath,"",high.row.getEndPrice(), vaHighExtentX);
        drawPriceLine(g2, ctx, study.rangeLinePath,"",low.row.getStartPrice(), vaLowExtentX);
      }
    }
    // Only volume bars overlapping the view are drawn.
    for (Iterator iter = vShapes.iterator(); iter.hasNext();) {
      VolumeRowRenderer shape = (VolumeRowRenderer) iter.next();
      if (bounds.contains(shape.bounds) || bounds.intersects(shape.bounds)) shape.draw(g2);
    }

    // Counts are right-aligned 2 px left of each row and centered vertically. A 12 px row with a
    // 10 px font puts the baseline at maxY-4.
    if (study.cellCountFont.isEnabled()) {
      g2.setFont(study.cellCountFont.getFont());
      g2.setColor(study.cellCountFont.getColor());
      FontMetrics fm = g2.getFontMetrics();
      for (Iterator iter = shapes.iterator(); iter.hasNext();) {
        TPORowRenderer shape = (TPORowRenderer) iter.next();
        String str=shape.row.getCells().size()+"";
        int width=fm.stringWidth(str);
        double y=shape.bounds.getMaxY()-(((shape.bounds.getHeight() - fm.getHeight()) / 2.0)+3);
        g2.drawString(str, (float) shape.bounds.getX()-width-2, (float) (y));
      }      
    }    

    // Draw the rows
    for (Iterator iter = shapes.iterator(); iter.hasNext();) {
      TPORowRenderer shape = (TPORowRenderer) iter.next();
      if (bounds.contains(shape.bounds) || bounds.intersects(shape.bounds)) shape.draw(g2);
    }
    // Mid
    drawPriceLine(g2, ctx, study.midLinePath,"M:", profile.getMidPrice(), -1);
    // High
    drawPriceLine(g2, ctx, study.highLinePath,"H:", profile.getHighPrice(), -1);
    // Low
    drawPriceLine(g2, ctx, study.lowLinePath,"L:", profile.getLowPrice(), -1);

    // Volume POC
    if (isSecondaryPocVisible() && volumeProfile!=null && volumeProfile.getPOC() != null) {
      drawPriceLine(g2, ctx, study.vpPocLinePath,"P:", volumeProfile.getPOC().getRowPrice(), volumePocExtentX);
    }
    // Profile POC
    if (isPrimaryPocVisible() && profile.getPOC() != null) {
      drawPriceLine(g2, ctx, study.pocLinePath,"P:", profile.getPOC().getRowPrice(), pocExtentX);
    }

    // Initial balance range extensions
    double ibrHigh = ctx.translateValue(profile.getIBRHigh());
    double ibrLow = ctx.translateValue(profile.getIBRLow());
    double ibrHeight = ibrHigh - ibrLow;
    
    if (study.ibrTop1Path!=null && study.ibrTop1Path.isEnabled())
      drawPriceLine(g2, ctx, study.ibrTop1Path, "E1:", instr.round((float)ctx.translate2Value(ibrHigh + (ibrHeight * study.ibrExt1Ratio))), -1);

    if (study.ibrBottom1Path!=null && study.ibrBottom1Path.isEnabled())
      drawPriceLine(g2, ctx, study.ibrBottom1Path, "E1:", instr.round((float)ctx.translate2Value(ibrLow - (ibrHeight * study.ibrExt1Ratio))), -1);

    if (study.ibrTop2Path!=null && study.ibrTop2Path.isEnabled())
      drawPriceLine(g2, ctx, study.ibrTop2Path, "E2:", instr.round((float)ctx.translate2Value(ibrHigh + (ibrHeight * study.ibrExt2Ratio))), -1);

    if (study.ibrBottom2Path!=null && study.ibrBottom2Path.isEnabled())
      drawPriceLine(g2, ctx, study.ibrBottom2Path, "E2:", instr.round((float)ctx.translate2Value(ibrLow - (ibrHeight * study.ibrExt2Ratio))), -1);

    if (study.ibrTop3Path!=null && study.ibrTop3Path.isEnabled())
      drawPriceLine(g2, ctx, study.ibrTop3Path, "E3:", instr.round((float)ctx.translate2Value(ibrHigh + (ibrHeight * study.ibrExt3Ratio))), -1);

    if (study.ibrBottom3Path!=null && study.ibrBottom3Path.isEnabled())
      drawPriceLine(g2, ctx, study.ibrBottom3Path, "E3:", instr.round((float)ctx.translate2Value(ibrLow - (ibrHeight * study.ibrExt3Ratio))), -1);

    if (study.ibrTop4Path!=null && study.ibrTop4Path.isEnabled())
      drawPriceLine(g2, ctx, study.ibrTop4Path, "E4:", instr.round((float)ctx.translate2Value(ibrHigh + (ibrHeight * study.ibrExt4Ratio))), -1);

    if (study.ibrBottom4Path!=null && study.ibrBottom4Path.isEnabled())
      drawPriceLine(g2, ctx, study.ibrBottom4Path, "E4:", instr.round((float)ctx.translate2Value(ibrLow - (ibrHeight * study.ibrExt4Ratio))), -1);

    // Draw the close marker
    if (study.closeMarkerColor.isEnabled() && volumePocArrow!=null) {
      g2.setPaint(study.closeMarkerColor.getColor());
      g2.fill(volumePocArrow);
    }

    // Draw the open marker
    if (study.openMarkerColor.isEnabled() && openArrow!=null) {
      g2.setPaint(study.openMarkerColor.getColor());
      g2.fill(openArrow);
    }

    // Draw the IBR Box
    if (ibrRect!=null) {
      g2.setPaint(study.ibrColor);
      g2.fill(ibrRect);
    }

    // Draw the OR Box
    if (orRect!=null) {
      g2.setPaint(study.orColor);
      g2.fill(orRect);
    }
  }
}
