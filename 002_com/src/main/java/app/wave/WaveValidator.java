/*
 * Checks a wave drawn on a chart against pattern rules and records what it breaks, and separately
 * projects a next point for a partly drawn pattern. validateWave is the entry point. It compares
 * the wave with its parent wave's coordinates and checks that successive points alternate in
 * direction. It then dispatches on the wave kind to one check method, which may run shared checks
 * first and look up sub-waves by id in the StudyCollection. All findings go into one
 * caller-supplied map keyed by wave type, each value a list of RatioOption entries whose boolean
 * is true for a warning and false for an error. projectTargetPoint works only on a list of Point2D
 * and is not part of the validation path.
 */
package app.wave;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.ErrorCodes;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.Coordinate;
import com.melsanex.platform.ui.draw.graph.ChartGraph;
import app.analysis.StudyCollection;
import app.bars.Bar2;

import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Holds only static methods and no fields; the errors map passed between the methods is the only
 * shared data.
 */
public class WaveValidator {
  /**
   * Requires wave and studies to be non-null; g is used only by the impulse and diagonal checks.
   * Findings are appended, so entries already in errors are kept. An unlisted wave kind throws
   * IllegalArgumentException after the parent and alternation checks have already added their
   * entries.
   */
  public static void validateWave(Map errors, WaveModel wave, StudyCollection studies, ChartGraph g) {
    Long pid = wave.getPid();
    // The parent is found by id in studies, and the cast assumes the study with that id is a
    // WaveModel.
    WaveModel parentWave = pid == null ? null : (WaveModel)studies.getStudyById(pid);
    
    if (parentWave != null) {
      Coordinate c, pc;
      Coordinate parentStart, parentEnd;
      Enums.WaveType start = wave.getOp();
      Enums.WaveType end = wave.getTp();
      // Only whether these parent coordinates exist is tested; they decide which of the two
      // overlap checks below runs.
      parentStart = parentWave.getCoordinate(start);
      parentEnd = parentWave.getCoordinate(end);
      
      if (parentStart != null) {
        c = wave.getFinalCoordinate();
        pc = parentWave.getCoordinate(start.getNextType());
        // An error is added to the final type when this wave's final point is later than the
        // parent's point of the type after start by more than 60000 in getTime units.
        if (c != null && pc != null && c.getTime()-pc.getTime() > 60000L) addError(errors, wave.getFinalType(), ErrorCodes.E_OVERLAPS_PARENT_WAVE.getMessage());
      }
      if (parentEnd != null) {
        c = wave.getOriginCoordinate();
        pc = parentWave.getCoordinate(end.getPrevType());
        // This is the same check at the other end: the origin may not be earlier than the parent's
        // point of the type before end by more than 60000.
        if (pc != null && c != null && pc.getTime()-c.getTime() > 60000L) addError(errors, wave.getOriginType(), ErrorCodes.E_OVERLAPS_PARENT_WAVE.getMessage());
      }
    }
    boolean invert = wave.isInverted();
    List<Enums.WaveType> types = wave.getWaveTypes();
    // The loop starts at index 2, so the first pair compared is entries 1 and 2, and invert flips
    // after each step so consecutive legs must alternate. For example, with invert false entry 2
    // may not be below entry 1, then with invert true entry 3 may not be above entry 2.
    for(int i=2; i<types.size(); i++) {
      Enums.WaveType type = types.get(i);
      Coordinate c = wave.getCoordinate(type);
      Coordinate pc = wave.getCoordinate(types.get(i-1));
      // A missing coordinate returns from the whole method, so the kind-specific checks in the
      // switch do not run for an incomplete wave.
      if (c == null || pc == null) return;
      if ((invert && c.getValue() > pc.getValue()) || (!invert && c.getValue() < pc.getValue()))
        addError(errors, type,
          ErrorCodes.E_WAVE_END_BEFORE_PREV.getMessage(type.getText(wave.getDegree()), types.get(i-1).getText(wave.getDegree())));
      invert= !invert;
    }
    
    // Exactly one kind-specific check runs for each wave, and COMBINATION and TRIPLE_COMBO share
    // one.
    switch(wave.getWave()) {
      case IMPULSE:
        checkImpulse(errors, wave, studies, g);
        break;
      case LEADING_DIAGONAL:
        checkLeadingDiagonal(errors, wave, studies, g);
        break;
      case ENDING_DIAGONAL:
        checkEndingDiagonal(errors, wave, studies, g);
        break;
      case CORRECTION:
        checkCorrection(errors, wave, studies);
        break;
      case TRIANGLE:
        checkTriangle(errors, wave, studies);
        break;
      case COMBINATION:
      case TRIPLE_COMBO:
        checkCombination(errors, wave, studies);
        break;
      default:
        throw new IllegalArgumentException("Unexpected value: " + wave.getWave());
    }

  }
  
  /**
   * The list for a type is created on first use, so the map has keys only for types with findings,
   * and several messages for one type accumulate in call order.
   */
  static void addError(Map errors, Enums.WaveType type, String msg) {
    List opts = (List) errors.get(type);
    
    if (opts == null) errors.put(type, opts = new ArrayList());
    // false marks this entry as an error.
    opts.add(new RatioOption(msg, false));
  }

  static void addWarning(Map errors, Enums.WaveType type, String msg) {
    List opts = (List) errors.get(type);
    
    if (opts == null) errors.put(type, opts = new ArrayList());
    // true marks this entry as a warning.
    opts.add(new RatioOption(msg, true));
  }

  /**
   * Adds an error when the final point lies beyond the origin on the side invert selects; for
   * example, with invert false an end of 105 against an origin of 100 is flagged. Both coordinates
   * must be present.
   */
  static void checkNetRetracement(Map errors, WaveModel wave, StudyCollection studies) {
    boolean invert = wave.isInverted();
    Coordinate end = wave.getFinalCoordinate();
    Coordinate origin = wave.getOriginCoordinate();
    if ((invert && end.getValue() < origin.getValue()) || (!invert && end.getValue() > origin.getValue())) {
      Enums.WaveType type = wave.getFinalType();
      addError(errors, type, ErrorCodes.E_NOT_A_NET_RETRACEMENT.getMessage(type.getText(wave.getDegree())));
    }
  }

  /**
   * Shared by impulses and diagonals. It dereferences the origin, all five point coordinates and
   * g's chart window, so all must be present. Every value and height is rounded with the
   * instrument's roundTenth before any comparison.
   */
  static void checkImpulseWaves2To4(Map errors, WaveModel wave, StudyCollection studies, ChartGraph g) {
    boolean invert = wave.isInverted();

    Coordinate origin = wave.getOriginCoordinate();
    Coordinate w1 = wave.getCoordinate(Enums.WaveType.ONE);
    Coordinate w2 = wave.getCoordinate(Enums.WaveType.TWO);
    Coordinate w3 = wave.getCoordinate(Enums.WaveType.THREE);
    Coordinate w4 = wave.getCoordinate(Enums.WaveType.FOUR);
    Coordinate w5 = wave.getCoordinate(Enums.WaveType.FIVE);
    MWInstrument inst = g.getChartWindow().getInstrument();

    // Change this if you want to adjust
    double warnError = .1;
    
    // The shortest-wave rule below runs only when wave 5's time is not past the end of the time
    // axis.
    boolean validWave5 = w5.getTime() <= g.getTimeAxis().getEndTime();

    double originVal = inst.roundTenth(origin.getValue());
    double w1Val = inst.roundTenth(w1.getValue());
    double w2Val = inst.roundTenth(w2.getValue());
    double w3Val = inst.roundTenth(w3.getValue());
    double w4Val = inst.roundTenth(w4.getValue());
    double w5Val = inst.roundTenth(w5.getValue());

    double w1Height = inst.roundTenth(Math.abs(w1Val-originVal));
    double w2Height = inst.roundTenth(Math.abs(w2Val-w1Val));
    double w3Height = inst.roundTenth(Math.abs(w3Val-w2Val));
    // w4Height is measured from the wave 4 point to the wave 5 point, and that span is what the
    // shortest-wave test compares with wave 3.
    double w4Height = inst.roundTenth(Math.abs(w5Val-w4Val));

    // Wave 2 beyond origin
    if ((invert && w2Val < originVal) || (!invert && w2Val > originVal)) {
      // For example, w1Height 10 with w2Height 10.5 gives 0.05, under 0.1, so only a warning;
      // w2Height 12 gives 0.2 and an error. A zero w1Height divides to Infinity or NaN, and
      // neither is below 0.1, so an error is added.
      if (w2Height / w1Height - 1 < warnError)
        addWarning(errors, Enums.WaveType.TWO, ErrorCodes.W_WAVE2_BEYOND_ORIGIN.getMessage());
      else
        addError(errors, Enums.WaveType.TWO, ErrorCodes.E_WAVE2_BEYOND_ORIGIN.getMessage());
    }
    
    // Wave 3 short of wave 1
    if ((invert && w3Val < w1Val) || (!invert && w3Val > w1Val)) {
      // Flags wave 3 when its value is past w1Val on the side invert selects, and unlike the other
      // rules here there is no warning band.
      addError(errors, Enums.WaveType.THREE, ErrorCodes.E_WAVE3_SHORT_OF_WAVE1.getMessage());
    }
    
    // Wave 3 the shorest wave
    if (validWave5 && w3Height < w1Height && w3Height < w4Height) {
      // For example, w1Height 10, w4Height 12 and w3Height 9.5 give 10 / 9.5 - 1 of about 0.053,
      // under 0.1, so a warning; w3Height 8 gives 0.25 and an error.
      if (Math.min(w1Height, w4Height) / w3Height -1 < warnError)
        addWarning(errors, Enums.WaveType.THREE, ErrorCodes.E_WAVE3_SHORTEST_WAVE.getMessage());
      else
        addError(errors, Enums.WaveType.THREE, ErrorCodes.E_WAVE3_SHORTEST_WAVE.getMessage());
    }
    
    // Check wave 2
    WaveModel wave2 = getSubWave(wave, Enums.WaveType.TWO, studies);
    // A wave 2 sub-wave must be corrective, and a triangle there also adds a warning.
    if (wave2 != null) {
      checkCorrectiveWave(errors, wave2, Enums.WaveType.TWO, wave.getDegree());
      if (wave2.getWave() == Enums.Wave.TRIANGLE) addWarning(errors, Enums.WaveType.TWO, ErrorCodes.W_WAVE2_TRIANGLE.getMessage());
    }
      
    // Check wave 4s
    WaveModel wave4 = getSubWave(wave, Enums.WaveType.FOUR, studies);
    // No null test is needed here because checkCorrectiveWave returns at once when wave 4 has no
    // sub-wave.
    checkCorrectiveWave(errors, wave4, Enums.WaveType.FOUR, wave.getDegree());
  }
  
  /**
   * All impulse wave 2 to 4 rules run first, then the diagonal-only ones, and both sets of
   * findings go into the same map.
   */
  static void checkDiagonalWaves(Map errors, WaveModel wave, StudyCollection studies, ChartGraph g) {
    checkImpulseWaves2To4(errors, wave, studies, g);

    boolean invert = wave.isInverted();
    
    Coordinate w1 = wave.getCoordinate(Enums.WaveType.ONE);
    Coordinate w2 = wave.getCoordinate(Enums.WaveType.TWO);
    Coordinate w4 = wave.getCoordinate(Enums.WaveType.FOUR);
    MWInstrument inst = g.getChartWindow().getInstrument();

    double w1Val = inst.roundTenth(w1.getValue());
    double w2Val = inst.roundTenth(w2.getValue());
    double w4Val = inst.roundTenth(w4.getValue());

    // Wave 4 beyond wave 2
    if ((invert && w4Val < w2Val) || (!invert && w4Val > w2Val)) {
      // Adds an error when wave 4 passes wave 2's value on the side invert selects.
      addError(errors, Enums.WaveType.FOUR, ErrorCodes.E_DIAG_WAVE4_BELOW_WAVE2.getMessage());
    }
    
    // Wave 4 beyond wave 1
    if ((invert && w4Val > w1Val) || (!invert && w4Val < w1Val)) {
      // Uses the opposite comparison to the wave 1 overlap test in checkImpulse, so it flags a
      // wave 4 that does not reach into wave 1's range.
      addError(errors, Enums.WaveType.FOUR, ErrorCodes.E_DIAG_WAVE4_ABOVE_WAVE1.getMessage());
    }
    
    // Check wave 2
    checkZigzagWave(errors, getSubWave(wave, Enums.WaveType.TWO, studies), Enums.WaveType.TWO, wave.getDegree());

    // Check wave 4
    checkZigzagWave(errors, getSubWave(wave, Enums.WaveType.FOUR, studies), Enums.WaveType.FOUR, wave.getDegree());
  }
  
  static void checkEndingDiagonal(Map errors, WaveModel wave, StudyCollection studies, ChartGraph g) {
    // Together with checkDiagonalWaves, this requires every one of the five sub-waves that is
    // present to be of kind CORRECTION.
    checkDiagonalWaves(errors, wave, studies, g);
    
    // Wave 1
    checkZigzagWave(errors, getSubWave(wave, Enums.WaveType.ONE, studies), Enums.WaveType.ONE, wave.getDegree());
    
    // Wave 3
    checkZigzagWave(errors, getSubWave(wave, Enums.WaveType.THREE, studies), Enums.WaveType.THREE, wave.getDegree());
    
    // Wave 5
    checkZigzagWave(errors, getSubWave(wave, Enums.WaveType.FIVE, studies), Enums.WaveType.FIVE, wave.getDegree());
  }

  static void checkLeadingDiagonal(Map errors, WaveModel wave, StudyCollection studies, ChartGraph g) {
    checkDiagonalWaves(errors, wave, studies, g);

    boolean invert = wave.isInverted();
    Coordinate w3 = wave.getCoordinate(Enums.WaveType.THREE);
    Coordinate w5 = wave.getCoordinate(Enums.WaveType.FIVE);
    MWInstrument inst = g.getChartWindow().getInstrument();

    // Leading diagonal wave 5 TRUNC
    if ((invert && inst.roundTenth(w5.getValue()) < inst.roundTenth(w3.getValue())) || (!invert && inst.roundTenth(w5.getValue()) > inst.roundTenth(w3.getValue()))) {
      addError(errors, Enums.WaveType.FIVE, ErrorCodes.E_LEADING_DIAG_TRUNC.getMessage());
    }
  }

  static void checkImpulse(Map errors, WaveModel wave, StudyCollection studies, ChartGraph g) {
    // The shared wave 2 to 4 rules run first, then the wave 4 overlap rules, then the sub-wave
    // kind rules for waves 1, 3 and 5.
    checkImpulseWaves2To4(errors, wave, studies, g);

    boolean invert = wave.isInverted();
    
    Coordinate origin = wave.getOriginCoordinate();
    Coordinate w1 = wave.getCoordinate(Enums.WaveType.ONE);
    Coordinate w2 = wave.getCoordinate(Enums.WaveType.TWO);
    Coordinate w3 = wave.getCoordinate(Enums.WaveType.THREE);
    Coordinate w4 = wave.getCoordinate(Enums.WaveType.FOUR);
    Coordinate w5 = wave.getCoordinate(Enums.WaveType.FIVE);
    MWInstrument inst = g.getChartWindow().getInstrument();

    // Overlap ratio (relative to wave 1 height) below which wave 4 entering wave 1 is only a warning
    double WARN_MIN4IC_OC = 0.1;
    
    double originVal = inst.roundTenth(origin.getValue());
    double w1Val = inst.roundTenth(w1.getValue());
    double w4Val = inst.roundTenth(w4.getValue());
    double w1Height = inst.roundTenth(Math.abs(w1Val-originVal));
    // This is set when either overlap branch has already reported wave 4, so the small-overlap
    // warning further down is not added as well.
    boolean w4_in_w1 = false;
    long endTime = g.getTimeAxis().getEndTime();
    
    // Wave 4 entering orthodox wave1
    if (((invert && w4Val < w1Val) || (!invert && w4Val > w1Val)) && ((Math.abs(w4Val-w1Val))/w1Height >= WARN_MIN4IC_OC)) {  //this is invalid
      addError(errors, Enums.WaveType.FOUR, ErrorCodes.E_WAVE4_ENTERS_WAVE1.getMessage());
      w4_in_w1 = true;
    }
    else if (w2.getTime() < endTime && !Util.isEmpty(g.getTimeAxis().getBars()) && g.isIntraday()) {
      List bars = g.getTimeAxis().getBars();
      int waveIndex1 = ChartUtil.findBarIndex(bars, w1.getTime());
      // Only a non-negative bar index is used.
      if (waveIndex1 >= 0) {
        Bar2 b = (Bar2)bars.get(waveIndex1);
        // No search is done unless wave 1 sits exactly on that bar's rounded high or low.
        if (w1Val == inst.round(b.getHigh()) || w1Val == inst.round(b.getLow())) {

          // This is the index of the bar just before wave 2's bar, and it must be above 0, so a
          // result of 1 or less from findBarIndex stops here.
          int waveIndex2 = ChartUtil.findBarIndex(bars, w2.getTime()) - 1;
          if (waveIndex2 > 0) {
            double orthodoxWave1 = w1Val;
            b = (Bar2) bars.get(waveIndex2 + 1);
            // Wave 2's value is compared unrounded with its bar's rounded high or low, while w1Val
            // above was rounded with roundTenth.
            double w2Val = w2.getValue();
            if (w2Val == inst.round(b.getHigh()) || w2Val == inst.round(b.getLow())) {

              // With invert the extreme is the highest high, otherwise the lowest low, over bars
              // waveIndex1 to waveIndex2; orthodoxWave1 takes that value only when it goes past
              // w1Val.
              if (invert) {
                // compute max of high of bars from waveIndex1 to waveIndex2
                float highestHigh = ChartUtil.getHighestHigh(bars, waveIndex1, waveIndex2);
                orthodoxWave1 = highestHigh > orthodoxWave1 ? highestHigh : orthodoxWave1;
              }
              else {
                // compute min of low of bars from waveIndex1 to waveIndex2
                double lowestLow = ChartUtil.getLowestLow(bars, waveIndex1, waveIndex2);
                orthodoxWave1 = lowestLow < orthodoxWave1? lowestLow : orthodoxWave1;
              }
              // no need to check if same as wave 1
              if (orthodoxWave1 != w1Val && ((invert && w4Val < orthodoxWave1) || (!invert && w4Val > orthodoxWave1))) {  //this is invalid
                double w4ic_w1icRatio = (Math.abs(w4Val - orthodoxWave1))/w1Height;
                // Uses the same 10% band as above, but measures the overlap from orthodoxWave1
                // while still dividing by the original w1Height.
                if (w4ic_w1icRatio < WARN_MIN4IC_OC)
                  addWarning(errors, Enums.WaveType.FOUR, ErrorCodes.W_WAVE4_ENTERS_ORTHODOX_WAVE1.getMessage());
                else
                  addError(errors, Enums.WaveType.FOUR, ErrorCodes.E_WAVE4_ENTERS_ORTHODOX_WAVE1.getMessage());
                w4_in_w1 = true;
              }
            }
          }
        }
      }
    }
    
    // Adds a warning when wave 4 enters wave 1 by less than 10% and neither branch above reported
    // it; for example, w1Height 20 with an overlap of 1 gives 0.05.
    if (!w4_in_w1 && ((invert && w4Val < w1Val) || (!invert && w4Val > w1Val)) && Math.abs(w4Val-w1Val)/w1Height < WARN_MIN4IC_OC) {  //this is invalid, so warning 
      addWarning(errors, Enums.WaveType.FOUR, ErrorCodes.W_WAVE4_ENTERS_WAVE1.getMessage());
    }

    // Check wave 1
    WaveModel wave1 = getSubWave(wave, Enums.WaveType.ONE, studies);
    // A wave 1 sub-wave must be an impulse or a leading diagonal.
    if (wave1 != null && !Util.in(wave1.getWave(), Enums.Wave.IMPULSE, Enums.Wave.LEADING_DIAGONAL)) addError(errors, Enums.WaveType.ONE, ErrorCodes.E_WAVE1_NOT_MOTIVE.getMessage());

    // Check wave 3
    WaveModel wave3 = getSubWave(wave, Enums.WaveType.THREE, studies);
    // A wave 3 sub-wave must be an impulse.
    if (wave3 != null && wave3.getWave() != Enums.Wave.IMPULSE) addError(errors, Enums.WaveType.THREE, ErrorCodes.E_WAVE3_NOT_IMPULSE.getMessage());
    
    // Check wave 5
    WaveModel wave5 = getSubWave(wave, Enums.WaveType.FIVE, studies);
    // Without a wave 5 sub-wave the method ends, since the wave 5 rules are the last checks.
    if (wave5 == null) return;
    if (!Util.in(wave5.getWave(), Enums.Wave.IMPULSE, Enums.Wave.ENDING_DIAGONAL)) addError(errors, Enums.WaveType.FIVE, ErrorCodes.E_WAVE5_NOT_MOTIVE.getMessage());
    // An ending diagonal in wave 5 that passes wave 3 only warns, and these values are compared
    // unrounded, unlike the earlier comparisons.
    if (wave5.getWave() == Enums.Wave.ENDING_DIAGONAL && ((invert && w5.getValue() < w3.getValue()) || (!invert && w5.getValue() > w3.getValue())))
      addWarning(errors, Enums.WaveType.FIVE, ErrorCodes.W_ENDING_DIAG_TRUNC.getMessage());
  }

  /**
   * Looks up the child study by the id from getSecondChild and returns null when there is no such
   * id; the cast assumes the study is a WaveModel.
   */
  static WaveModel getSubWave(WaveModel wave, Enums.WaveType type, StudyCollection studies) {
    Long id = wave.getSecondChild(type);
    return id == null ? null : (WaveModel)studies.getStudyById(id);
  }

  static void checkCorrection(Map errors, WaveModel wave, StudyCollection studies) {
    // Net retracement is checked first, then the A, B and C sub-waves; each sub-wave check ignores
    // a missing sub-wave.
    checkNetRetracement(errors, wave, studies);
    
    // Check wave a
    WaveModel waveA = getSubWave(wave, Enums.WaveType.A, studies);
    // Check wave b
    WaveModel waveB = getSubWave(wave, Enums.WaveType.B, studies);
    // Check wave c
    WaveModel waveC = getSubWave(wave, Enums.WaveType.C, studies);
    
    // Wave A may not be a triangle, and wave B must be corrective.
    checkTriangleWave(errors, waveA, Enums.WaveType.A, wave.getDegree());
    checkMelsaNex(errors, waveB, Enums.WaveType.B, wave.getDegree());
    
    // The 90% retracement rule applies only when A is a CORRECTION and C is motive.
    if (waveA != null && waveC != null && waveA.getWave() == Enums.Wave.CORRECTION && waveC.getWave().motive()) {
      // Here, wave c is an impulse/diagonal
      // Wave A corrective, wave c motive
      double originC2A = Math.abs(wave.getValue2(Enums.WaveType.A)-wave.getValue2(Enums.WaveType.ORIGIN_C));
      double originB2A = Math.abs(wave.getValue2(Enums.WaveType.B)-wave.getValue2(Enums.WaveType.A));
      // For example, ORIGIN_C 100, A 120 and B 103 give 17 / 20 = 0.85, under 0.9, so an error is
      // added on B. If A equals ORIGIN_C the division gives Infinity or NaN, neither below 0.9, so
      // nothing is added.
      double ratio = originB2A / originC2A;

      if (ratio < .9d) addError(errors, Enums.WaveType.B, ErrorCodes.E_WAVEB_MUST_RETRACE_90.getMessage( Enums.WaveType.B.getText(wave.getDegree())));
    }
  }

  static void checkTriangle(Map errors, WaveModel wave, StudyCollection studies) {
    checkNetRetracement(errors, wave, studies);
    // Every sub-wave except E must be CORRECTION, COMBINATION or TRIPLE_COMBO, while E may be any
    // corrective kind; types without a sub-wave are skipped.
    for(Enums.WaveType type : wave.getWaveTypes()) {
      WaveModel w = getSubWave(wave, type, studies);
      if (w == null) continue;
      if (type == Enums.WaveType.E) {
        if (!w.getWave().corrective())
          addError(errors, type, ErrorCodes.E_WAVE_E_NOT_TRIANGLE_OR_CORRECTIVE.getMessage());
      }
      else if (!Util.in(w.getWave(), Enums.Wave.CORRECTION, Enums.Wave.COMBINATION, Enums.Wave.TRIPLE_COMBO))
        addError(errors, type, ErrorCodes.E_WAVE_NOT_3_WAVES.getMessage());
    }
  }
  
  static void checkCombination(Map errors, WaveModel wave, StudyCollection studies) {
    checkNetRetracement(errors, wave, studies);
    // No sub-wave may be motive. The second loop separately counts the triangles among sub-waves
    // other than X and X2.
    for(Enums.WaveType type : wave.getWaveTypes()) {
      WaveModel w = getSubWave(wave, type, studies);
      if (w == null) continue;
      if (w.getWave().motive())
        addError(errors, type, ErrorCodes.E_WAVE_CANNOT_BE_MOTIVE.getMessage(type.getText(wave.getDegree())));
    }
    
    int count = 0;
    Enums.WaveType lastType = null;
    for(Enums.WaveType type : wave.getWaveTypes()) {
      if (type == Enums.WaveType.X || type == Enums.WaveType.X2) continue;
      WaveModel w = getSubWave(wave, type, studies);
      if (w == null) continue;
      if (w.getWave() == Enums.Wave.TRIANGLE) {
        lastType = type;
        count++;
      }
    }
    
    // With two or more triangles the warning goes only on the last one in getWaveTypes order; for
    // example, triangles at the first and third counted types put a single warning on the third.
    if (count > 1 && lastType != null) addWarning(errors, lastType, ErrorCodes.W_COMBO_CONTAINS_MULTIPLE_TRIANGLES.getMessage());
  }

  static void checkZigzagWave(Map errors, WaveModel wave, Enums.WaveType waveType, Enums.WaveDegree degree) {
    if (wave == null) return;

    // Requires the sub-wave's kind to be CORRECTION, and a null sub-wave adds nothing.
    if (wave.getWave() != Enums.Wave.CORRECTION) addError(errors, waveType, ErrorCodes.E_WAVE_NOT_ZIGZAG.getMessage(waveType.getText(degree)));
  }

  static void checkCorrectiveWave(Map errors, WaveModel wave, Enums.WaveType waveType, Enums.WaveDegree degree) {
    if (wave == null) return;

    // Accepts any kind whose corrective() is true, and a null sub-wave adds nothing.
    if (!wave.getWave().corrective()) addError(errors, waveType, ErrorCodes.E_WAVE_NOT_CORRECTIVE.getMessage(waveType.getText(degree)));
  }

  static void checkThreeWaveCount(Map errors, WaveModel wave, Enums.WaveType waveType, Enums.WaveDegree degree) {
    if (wave == null) return;

    if (wave.getWaveTypes().size() != 4) addError(errors, waveType, ErrorCodes.E_WAVE_NOT_3_WAVES.getMessage(waveType.getText(degree)));
  }

  static void checkTriangleWave(Map errors, WaveModel wave, Enums.WaveType waveType, Enums.WaveDegree degree) {
    if (wave == null) return;

    // Adds an error only when the sub-wave is a triangle, and a null sub-wave adds nothing.
    if (wave.getWave() == Enums.Wave.TRIANGLE) addError(errors, waveType, ErrorCodes.E_WAVE_TRIANGLE.getMessage(waveType.getText(degree)));
  }

  static void checkMelsaNex(Map errors, WaveModel wave, Enums.WaveType waveType, Enums.WaveDegree degree) {
    if (wave == null) return;

    // Uses the same corrective() test as checkCorrectiveWave but reports E_WAVE_MOTIVE.
    if (!wave.getWave().corrective()) addError(errors, waveType, ErrorCodes.E_WAVE_MOTIVE.getMessage(waveType.getText(degree)));
  }
  
  /**
   * Project a future point on the supplied wave using ratios
   */
  static Point2D projectTargetPoint(Enums.Wave wave, List points) {
    // Needs at least two points, because p1 and p2 are read unconditionally. Later points are null
    // when absent and are read only in the case matching points.size(), so each projection starts
    // from the newest point. A size with no case, or an unlisted wave kind, returns null.
    Point2D p1, p2, p3, p4, p5, p6, p7, p8, p9;
    p1 = (Point2D)points.get(0);
    p2 = (Point2D)points.get(1);
    p3 = points.size() < 3 ? null : (Point2D)points.get(2);
    p4 = points.size() < 4 ? null : (Point2D)points.get(3);
    p5 = points.size() < 5 ? null : (Point2D)points.get(4);
    p6 = points.size() < 6 ? null : (Point2D)points.get(5);
    p7 = points.size() < 7 ? null : (Point2D)points.get(6);
    p8 = points.size() < 8 ? null : (Point2D)points.get(7);
    p9 = points.size() < 9 ? null : (Point2D)points.get(8);

    // dx and dy are the first leg, from p1 to p2, and several cases reuse it as the base length.
    double dy = p2.getY() - p1.getY();
    double dx = p2.getX() - p1.getX();

    switch(wave) {
      case IMPULSE:
        switch(points.size()) {
          // For example, p1 (0,100) and p2 (10,110) give dx = dy = 10 and a target of (16.18,
          // 103.82), which pulls back 61.8% of the first leg.
          case 2: return createPoint(p2.getX() + 0.618*dx, p2.getY() - 0.618*dy);
          case 3: return createPoint(p3.getX() + dx, p3.getY() + 1.618*dy);
          // With four points the time step repeats the p2 to p3 leg and the value moves back 23.6%
          // of the p3 to p4 leg.
          case 4: return createPoint(p4.getX() + (p3.getX()-p2.getX()), p4.getY() - 0.236*(p4.getY()-p3.getY()));
          case 5: return createPoint(p5.getX() + dx, p5.getY() + dy);
          default: return null;
        }
      case LEADING_DIAGONAL:
      case ENDING_DIAGONAL:
        switch(points.size()) {
          case 2: return createPoint(p2.getX() + 0.5*dx, p2.getY() - 0.618*dy);
          case 3: return createPoint(p3.getX() + 0.66*dx, p3.getY() + 0.85*dy);
          // The later diagonal cases scale the p3 to p4 leg instead of the first leg.
          case 4: return createPoint(p4.getX() + 0.5*(p4.getX()-p3.getX()), p4.getY() - 0.618*(p4.getY()-p3.getY()));
          case 5: return createPoint(p5.getX() + 0.66*(p4.getX()-p3.getX()), p5.getY() + 0.85*(p4.getY()-p3.getY()));
          default: return null;
        }
      case CORRECTION:
        switch(points.size()) {
          case 2: return createPoint(p2.getX() + dx, p2.getY() - 0.618*dy);
          case 3: return createPoint(p3.getX() + dx, p3.getY() + dy);
          default: return null;
        }
      case TRIANGLE:
        // Each triangle step repeats 90% of the previous leg's time span and retraces 61.8% of its
        // value change, so the legs shrink; for example, a leg from (0,100) to (10,120) projects
        // (19, 107.64).
        final double TRIANGLE_A = 0.618d;
        final double TRIANGLE_B = 0.9d;
        switch(points.size()) {
          case 2: return createPoint(p2.getX() + TRIANGLE_B*(p2.getX()-p1.getX()), p2.getY() - TRIANGLE_A*dy);
          case 3: return createPoint(p3.getX() + TRIANGLE_B*(p3.getX()-p2.getX()), p3.getY() - TRIANGLE_A*(p3.getY()-p2.getY()));
          case 4: return createPoint(p4.getX() + TRIANGLE_B*(p4.getX()-p3.getX()), p4.getY() - TRIANGLE_A*(p4.getY()-p3.getY()));
          case 5: return createPoint(p5.getX() + TRIANGLE_B*(p5.getX()-p4.getX()), p5.getY() - TRIANGLE_A*(p5.getY()-p4.getY()));
          case 6: return createPoint(p6.getX() + TRIANGLE_B*(p6.getX()-p5.getX()), p6.getY() - TRIANGLE_A*(p6.getY()-p5.getY()));
          case 7: return createPoint(p7.getX() + TRIANGLE_B*(p7.getX()-p6.getX()), p7.getY() - TRIANGLE_A*(p7.getY()-p6.getY()));
          case 8: return createPoint(p8.getX() + TRIANGLE_B*(p8.getX()-p7.getX()), p8.getY() - TRIANGLE_A*(p8.getY()-p7.getY()));
          case 9: return createPoint(p9.getX() + TRIANGLE_B*(p9.getX()-p8.getX()), p9.getY() - TRIANGLE_A*(p9.getY()-p8.getY()));
          default: return null;
        }
      case COMBINATION:
        switch(points.size()) {
          // Combination legs copy the first leg from the newest point: with two points the value
          // reverses by dy, and with three it repeats dy.
          case 2: return createPoint(p2.getX() + dx, p2.getY() - dy);
          case 3: return createPoint(p3.getX() + dx, p3.getY() + dy);
          default: return null;
        }
      case TRIPLE_COMBO:
        switch(points.size()) {
          // Alternately reverses and repeats the first leg from the newest point, for up to five
          // points.
          case 2: return createPoint(p2.getX() + dx, p2.getY() - dy);
          case 3: return createPoint(p3.getX() + dx, p3.getY() + dy);
          case 4: return createPoint(p4.getX() + dx, p4.getY() - dy);
          case 5: return createPoint(p5.getX() + dx, p5.getY() + dy);
          default: return null;
        }
      default:
        return null;
    }
  }
  
  static Point2D createPoint(double x, double y) {
    return new Point2D.Double(x, y);
  }
}
