/*
 * Models a triangle correction as an ordered list of up to ten pivots: the origin, A through E,
 * then F through I. It projects the legs that have not formed yet, checks leg directions and
 * ratios, and scores the fit. The constructors fill the inherited pivots list in order and set
 * finished, and every getter then reads a pivot by its position. buildPoints turns real or
 * projected pivots into six WavePoints that createSignal copies onto a chart model, while
 * discardSubwaves searches each leg for CORRECTION subwaves. computeScore walks the legs from A
 * onward, adds each leg's score and, at the first missing pivot, a score for its projection; along
 * the way it fills maxScore and ratioScore, which toString uses for the normalized figure.
 */
package app.wave2;

import app.elliott.ElliottWaveLabels;
import app.fib.Pivot;
import app.fib.RuleWeight;
import app.fib.SwingContext;
import app.icons.ComponentModel;
import app.icons.ComponentRegistry;
import app.icons.ToolDescriptor;
import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.common.Enums.WaveType;
import settings.EnumValue;

import java.util.ArrayList;
import java.util.List;

public class TrianglePattern extends WavePattern {
    /**
     * The rule weights are static, so every instance evaluates the same rules. The scoring methods
     * feed each rule a leg-length ratio through evaluateAndLog and sum the results; of the rules,
     * only the equals and gteHalf ones add their positive weight to maxScore.
     */
    private static RuleWeight equalsCA618 = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 4, ElliottWaveLabels.WC_618_A);
    private static RuleWeight equalsDB618 = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 4, ElliottWaveLabels.WD_618_B);
    private static RuleWeight equalsEC618 = new RuleWeight(Enums.RuleType.EQUALS, 0.618, 4, ElliottWaveLabels.WE_618_C);
    /**
     * Each leg's 0.45 and 0.35 LTE rules are evaluated on the same ratio and their results summed,
     * so both contribute to that leg's score.
     */
    private static RuleWeight lteBA45A = new RuleWeight(Enums.RuleType.LTE, 0.45, -1.5, ElliottWaveLabels.WB_LT_X_A);
    private static RuleWeight lteCB45B = new RuleWeight(Enums.RuleType.LTE, 0.45, -1.5, ElliottWaveLabels.WC_LT_X_B);
    private static RuleWeight lteDC45C = new RuleWeight(Enums.RuleType.LTE, 0.45, -1.5, ElliottWaveLabels.WD_LT_X_C);
    private static RuleWeight lteED45D = new RuleWeight(Enums.RuleType.LTE, 0.45, -1.5, ElliottWaveLabels.WE_LT_X_D);
    private static RuleWeight lteBA35A = new RuleWeight(Enums.RuleType.LTE, 0.35, -3, ElliottWaveLabels.WB_LT_X_A);
    private static RuleWeight lteCB35B = new RuleWeight(Enums.RuleType.LTE, 0.35, -3, ElliottWaveLabels.WC_LT_X_B);
    private static RuleWeight lteDC35C = new RuleWeight(Enums.RuleType.LTE, 0.35, -3, ElliottWaveLabels.WD_LT_X_C);
    private static RuleWeight lteED35D = new RuleWeight(Enums.RuleType.LTE, 0.35, -3, ElliottWaveLabels.WE_LT_X_D);
    private static RuleWeight ltCA40 = new RuleWeight(Enums.RuleType.LT, 0.4, -2, ElliottWaveLabels.WC_LT_X_A);
    private static RuleWeight ltDB40 = new RuleWeight(Enums.RuleType.LT, 0.4, -2, ElliottWaveLabels.WD_LT_X_B);
    private static RuleWeight ltEC40 = new RuleWeight(Enums.RuleType.LT, 0.4, -2, ElliottWaveLabels.WE_LT_X_C);
    private static RuleWeight ltCA40Deep = new RuleWeight(Enums.RuleType.LT, 0.4, -4, ElliottWaveLabels.WC_LT_X_A);
    private static RuleWeight ltDB40Deep = new RuleWeight(Enums.RuleType.LT, 0.4, -4, ElliottWaveLabels.WD_LT_X_B);
    private static RuleWeight ltEC40Deep = new RuleWeight(Enums.RuleType.LT, 0.4, -4, ElliottWaveLabels.WE_LT_X_C);
    /**
     * These four use a constructor without a RuleType and take two ratios, 0.5 and 0.9. Each is
     * evaluated on the ratio of its leg to the leg just before it (ba, cb, dc, ed).
     */
    private static RuleWeight gteHalfB50 = new RuleWeight(0.5, 0.9, 2, ElliottWaveLabels.WB_GTE_50_A);
    private static RuleWeight gteHalfC50 = new RuleWeight(0.5, 0.9, 2, ElliottWaveLabels.WC_GTE_50_B);
    private static RuleWeight gteHalfD50 = new RuleWeight(0.5, 0.9, 2, ElliottWaveLabels.WD_GTE_50_C);
    private static RuleWeight gteHalfE50 = new RuleWeight(0.5, 0.9, 2, ElliottWaveLabels.WE_GTE_50_D);
    /**
     * The gt 110/150/200 triples carry labels for B, C, D and E. gtCA* is the set scoreWaveB
     * applies to the B/OA ratio, and gtCB*, gtDC* and gtED* are also reused by the partial scores
     * for projected legs.
     */
    private static RuleWeight gtCA110 = new RuleWeight(Enums.RuleType.GT, 1.1, -3, ElliottWaveLabels.WB_GT_X_A);
    private static RuleWeight gtCB110 = new RuleWeight(Enums.RuleType.GT, 1.1, -3, ElliottWaveLabels.WC_GT_X_B);
    private static RuleWeight gtDC110 = new RuleWeight(Enums.RuleType.GT, 1.1, -3, ElliottWaveLabels.WD_GT_X_C);
    private static RuleWeight gtED110 = new RuleWeight(Enums.RuleType.GT, 1.1, -3, ElliottWaveLabels.WE_GT_X_D);
    private static RuleWeight gtCA150 = new RuleWeight(Enums.RuleType.GT, 1.5, -5, ElliottWaveLabels.WB_GT_X_A);
    private static RuleWeight gtCB150 = new RuleWeight(Enums.RuleType.GT, 1.5, -5, ElliottWaveLabels.WC_GT_X_B);
    private static RuleWeight gtDC150 = new RuleWeight(Enums.RuleType.GT, 1.5, -5, ElliottWaveLabels.WD_GT_X_C);
    private static RuleWeight gtED150 = new RuleWeight(Enums.RuleType.GT, 1.5, -5, ElliottWaveLabels.WE_GT_X_D);
    private static RuleWeight gtCA200 = new RuleWeight(Enums.RuleType.GT, 2.0, -6, ElliottWaveLabels.WB_GT_X_A);
    private static RuleWeight gtCB200 = new RuleWeight(Enums.RuleType.GT, 2.0, -6, ElliottWaveLabels.WC_GT_X_B);
    private static RuleWeight gtDC200 = new RuleWeight(Enums.RuleType.GT, 2.0, -6, ElliottWaveLabels.WD_GT_X_C);
    private static RuleWeight gtED200 = new RuleWeight(Enums.RuleType.GT, 2.0, -6, ElliottWaveLabels.WE_GT_X_D);
    /**
     * Each leg has four retrace rules at 0.3, 0.5, 0.7 and 0.8 sharing one label; the partial
     * scores evaluate all four on one value and add every result to the score.
     */
    private static RuleWeight retraceC30 = new RuleWeight(Enums.RuleType.GTE, 0.3, -1, ElliottWaveLabels.WC_RETRACE_X);
    private static RuleWeight retraceC50 = new RuleWeight(Enums.RuleType.GTE, 0.5, -2, ElliottWaveLabels.WC_RETRACE_X);
    private static RuleWeight retraceC70 = new RuleWeight(Enums.RuleType.GTE, 0.7, -2, ElliottWaveLabels.WC_RETRACE_X);
    private static RuleWeight retraceC80 = new RuleWeight(Enums.RuleType.GTE, 0.8, -3, ElliottWaveLabels.WC_RETRACE_X);
    private static RuleWeight retraceD30 = new RuleWeight(Enums.RuleType.GTE, 0.3, -1, ElliottWaveLabels.WD_RETRACE_X);
    private static RuleWeight retraceD50 = new RuleWeight(Enums.RuleType.GTE, 0.5, -2, ElliottWaveLabels.WD_RETRACE_X);
    private static RuleWeight retraceD70 = new RuleWeight(Enums.RuleType.GTE, 0.7, -2, ElliottWaveLabels.WD_RETRACE_X);
    private static RuleWeight retraceD80 = new RuleWeight(Enums.RuleType.GTE, 0.8, -3, ElliottWaveLabels.WD_RETRACE_X);
    private static RuleWeight retraceE30 = new RuleWeight(Enums.RuleType.GTE, 0.3, -1, ElliottWaveLabels.WE_RETRACE_X);
    private static RuleWeight retraceE50 = new RuleWeight(Enums.RuleType.GTE, 0.5, -2, ElliottWaveLabels.WE_RETRACE_X);
    private static RuleWeight retraceE70 = new RuleWeight(Enums.RuleType.GTE, 0.7, -2, ElliottWaveLabels.WE_RETRACE_X);
    private static RuleWeight retraceE80 = new RuleWeight(Enums.RuleType.GTE, 0.8, -3, ElliottWaveLabels.WE_RETRACE_X);
    
    /** 
     * Triangle points from the origin through E.
     * A missing pivot before E marks the pattern as incomplete.
     */
    public TrianglePattern(SwingContext context, Pivot o, Pivot a, Pivot b, Pivot c, Pivot d, Pivot e) {
        // The wave kind is fixed to TRIANGLE; finished starts true and each missing pivot from O
        // to D clears it.
        super(context, Enums.Wave.TRIANGLE);
        finished = true;
        // Null pivots are skipped rather than stored, so a later pivot slides into the earlier
        // slot: with b null, c lands at index 2 and getB returns it.
        if (o != null) pivots.add(o);
        else finished = false;
        if (a != null) pivots.add(a);
        else finished = false;
        if (b != null) pivots.add(b);
        else finished = false;
        if (c != null) pivots.add(c);
        else finished = false;
        if (d != null) pivots.add(d);
        else finished = false;
        // A missing E leaves finished true, so a pattern running from O through D still counts
        // as fully supplied.
        if (e != null) pivots.add(e);
    }
    
    /** 
     * Triangle points with the further pivots F through I.
     */
    public TrianglePattern(SwingContext context, Pivot o, Pivot a, Pivot b, Pivot c, Pivot d, Pivot e, Pivot f, Pivot g, Pivot h, Pivot i) {
        this(context, o, a, b, c, d, e);
        if (f != null) pivots.add(f);
        else finished = false;
        if (g != null) pivots.add(g);
        else finished = false;
        if (h != null) pivots.add(h);
        else finished = false;
        if (i != null) pivots.add(i);
        else finished = false;
    }

    @Override
    protected List buildPoints() {
        List res = new ArrayList();
        res.add(new WavePoint(WaveType.ORIGIN_M, getFirstSwing()));
        res.add(new WavePoint(WaveType.A, getA()));
        WavePoint o = (WavePoint)res.get(0);
        WavePoint a = (WavePoint)res.get(1);
        // oa is the origin-to-A price length that sizes the B projection.
        float oa = Math.abs(o.getPrice() - a.getPrice());
        float oPrice = o.getPrice();

        // A present E means the list holds at least six pivots, so B, C and D are present too and
        // nothing needs projecting.
        if (getE() != null) {
            res.add(new WavePoint(WaveType.B, getB()));
            res.add(new WavePoint(WaveType.C, getC()));
            res.add(new WavePoint(WaveType.D, getD()));
            res.add(new WavePoint(WaveType.E, getE()));
            return res;
        }
        // An anchor point, if found, becomes E and caps the projected times
        WavePoint maxAnchor = null;
        // When findAnchorPoint returns a point, it is turned into E and E itself is not projected.
        // Each projected time below is then capped at a share of the way to it: 1/4 from A for B,
        // 1/3 from B for C and 1/2 from C for D.
        WavePoint p = findAnchorPoint();
        if (p != null) maxAnchor = new WavePoint(WaveType.E, p.getTime(), p.getPrice());
        
        // Project B
        if (getB() != null) {
            res.add(new WavePoint(WaveType.B, getB()));
        }
        else {
            float price = 0;
            long time = 0;
            // In an up context B is projected below A. Worked case: O at 100 and A at 110 give oa
            // 10, so the first price is 110 - 6.18 = 103.82.
            if (context.isUp()) {
                // B should come back down
                float val = getA().minLowAtEnd();
                price = a.getPrice() - .618f*oa;
                // If that is still above the value from minLowAtEnd, B is pushed below it by 10%
                // of the A-to-val distance: with val 102, the price becomes 102 - 0.1 * 8 = 101.2.
                if (price > val) price = val - .1f*(a.getPrice()-val);
                // B is never projected past the origin price, so in the example any result under
                // 100 becomes 100.
                if (price < oPrice) price = oPrice;
            }
            else {
                // B should come back up
                float val = getA().boundAtEnd();
                price = a.getPrice() + .618f*oa;
                // Mirror of the up case: a projection not beyond boundAtEnd is moved above it by
                // 10% of the A-to-bound distance, and the origin price is the ceiling.
                if (price < val) price = val + .1f*(val - a.getPrice());
                if (price > oPrice) price = oPrice;
            }
            // Time is A plus 0.618 of the O-to-A duration: O at 0 and A at 100 give 161, because
            // the cast truncates 61.8.
            time = a.getTime() + (long)(.618 * (a.getTime() - o.getTime()));  
            // A projection at or before getEndTime2() is moved to a quarter of the O-to-A duration
            // after it, so an end time of 200 turns the example into 225.
            if (time <= context.getEndTime2()) time = context.getEndTime2() + (long)(.25 * (a.getTime() - o.getTime()));
            if (maxAnchor != null) {
                // With an anchor at 500 and A at 100, p2 is 200, so B's time is capped there. If
                // p2 is not past the end time, the quarter is measured from the end time instead.
                long p2 = a.getTime() + (maxAnchor.getTime()-a.getTime()) / 4;
                if (p2 <= context.getEndTime2()) p2 = context.getEndTime2() + (maxAnchor.getTime()-context.getEndTime2()) / 4;
                if (time > p2) time = p2;
            }
            res.add(new WavePoint(WaveType.B, time, price));
        }

        // Project C
        WavePoint b = (WavePoint)res.get(2);
        float ab = Math.abs(b.getPrice() - a.getPrice());
        if (getC() != null) {
            res.add(new WavePoint(WaveType.C, getC()));
        }
        else {
            float price = 0;
            long time = 0;
            if (context.isUp()) {
                // C should come back up
                float val = (getB() != null) ? getB().boundAtEnd() : b.getPrice();
                price = b.getPrice() + .618f*ab;
                if (price < val) price = val + .1f*(val - b.getPrice());
            }
            else {
                float val = (getB() != null) ? getB().minLowAtEnd() : b.getPrice();
                price = b.getPrice() - .618f*ab;
                if (price > val) price = val - .1f*(b.getPrice() - val);
            }
            // C's time uses 0.66 of the A-to-B duration: A at 100 and B at 200 give 266.
            time = b.getTime() + (long)(.66 * (b.getTime() - a.getTime()));  
            if (time <= context.getEndTime2()) time = context.getEndTime2() + (long)(.25 * (b.getTime() - a.getTime()));
            if (maxAnchor != null) {
                // A third of the way to the anchor: B at 200 and an anchor at 500 give p2 = 300.
                long p2 = b.getTime() + (maxAnchor.getTime()-b.getTime()) / 3;
                if (p2 <= context.getEndTime2()) p2 = context.getEndTime2() + (maxAnchor.getTime()-context.getEndTime2()) / 3;
                if (time > p2) time = p2;
            }
            res.add(new WavePoint(WaveType.C, time, price));
        }

        // Project D
        WavePoint c = (WavePoint)res.get(3);
        // D is projected from the C leg, opposite in direction to C. With B at 104 and C at 108,
        // bc is 4 and an up-context D starts at 108 - 2.472 = 105.528.
        float bc = Math.abs(c.getPrice() - b.getPrice());
        if (getD() != null) {
            res.add(new WavePoint(WaveType.D, getD()));
        }
        else {
            float price = 0;
            long time = 0;
            if (context.isUp()) {
                // D should come back down
                float val = (getC() != null) ? getC().minLowAtEnd() : c.getPrice();
                price = c.getPrice() - .618f*bc;
                if (price > val) price = val - .1f*(c.getPrice() - val);
            }
            else {
                float val = (getC() != null) ? getC().boundAtEnd() : c.getPrice();
                price = c.getPrice() + .618f*bc;
                if (price < val) price = val + .1f*(val - c.getPrice());
            }
            time = c.getTime() + (long)(.618 * (c.getTime() - b.getTime()));  
            if (time <= context.getEndTime2()) time = context.getEndTime2() + (long)(.25 * (c.getTime() - b.getTime()));
            if (maxAnchor != null) {
                // Half the way to the anchor: C at 300 and an anchor at 500 give p2 = 400.
                long p2 = c.getTime() + (maxAnchor.getTime()-c.getTime()) / 2;
                if (p2 <= context.getEndTime2()) p2 = context.getEndTime2() + (maxAnchor.getTime()-context.getEndTime2()) / 2;
                if (time > p2) time = p2;
            }
            res.add(new WavePoint(WaveType.D, time, price));
        }
        
        /*
         * If we are already complete (i.e. max anchor is not null) then we don't predict anything else
         */
        if (maxAnchor != null) {
            // res holds five points here, so the anchor fills index 5 as E.
            res.add(maxAnchor);
            return res;
        }

        // Project E
        WavePoint d = (WavePoint)res.get(4);
        // No anchor cap applies to E, because any anchor has already returned above. E moves with
        // the context direction, like C.
        float cd = Math.abs(d.getPrice() - c.getPrice());
        if (getE() != null) {
            res.add(new WavePoint(WaveType.E, getE()));
        }
        else {
            float price = 0;
            long time = 0;
            // E goes opposite
            if (context.isUp()) {
                // E should come back up
                float val = (getD() != null) ? getD().boundAtEnd() : d.getPrice();
                price = d.getPrice() + .618f*cd;
                if (price < val) price = val + .1f*(val - d.getPrice());
            }
            else {
                float val = (getD() != null) ? getD().minLowAtEnd() : d.getPrice();
                price = d.getPrice() - .618f*cd;
                if (price > val) price = val - .1f*(d.getPrice() - val);
            }
            time = d.getTime() + (long)(.618 * (d.getTime() - c.getTime()));  
            if (time <= context.getEndTime2()) time = context.getEndTime2() + (long)(.25 * (d.getTime() - c.getTime()));
            res.add(new WavePoint(WaveType.E, time, price));
        }
        return res;
    }

    @Override
    public ComponentModel createSignal(ToolDescriptor toolInfo) {
        // Copies the wave kind and the six points onto a model built from toolInfo. The keys "0"
        // and "A" through "E" follow the fixed order of the point list, which must hold at least
        // six entries for the gets to succeed.
        ComponentModel model = ComponentRegistry.buildModel(toolInfo,null);
        List points = getPoints();
        model.setProperty("wave", new EnumValue(wave));
        model.setCoordinate("0", ((WavePoint)points.get(0)).toCoordinate());
        model.setCoordinate("A", ((WavePoint)points.get(1)).toCoordinate());
        model.setCoordinate("B", ((WavePoint)points.get(2)).toCoordinate());
        model.setCoordinate("C", ((WavePoint)points.get(3)).toCoordinate());
        model.setCoordinate("D", ((WavePoint)points.get(4)).toCoordinate());
        model.setCoordinate("E", ((WavePoint)points.get(5)).toCoordinate());
        return model;
    }

    /**
     * Each getter reads by list position, not by label, and returns null when the list is too
     * short. Because the constructors skip nulls, a position can hold a later pivot than its name
     * suggests.
     */
    public Pivot getA() {
        return pivots.size() >= 2 ? pivots.get(1) : null;
    }

    public Pivot getB() {
        return pivots.size() >= 3 ? pivots.get(2) : null;
    }

    public Pivot getC() {
        return pivots.size() >= 4 ? pivots.get(3) : null;
    }

    public Pivot getD() {
        return pivots.size() >= 5 ? pivots.get(4) : null;
    }

    public Pivot getE() {
        return pivots.size() >= 6 ? pivots.get(5) : null;
    }

    public Pivot getF() {
        return pivots.size() >= 7 ? pivots.get(6) : null;
    }

    public Pivot getG() {
        return pivots.size() >= 8 ? pivots.get(7) : null;
    }

    public Pivot getH() {
        return pivots.size() >= 9 ? pivots.get(8) : null;
    }

    public Pivot getI() {
        return pivots.size() >= 10 ? pivots.get(9) : null;
    }

    @Override
    public Enums.Wave[] getSubwavePatterns(WaveType type) {
        return switch (type) {
            case A -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            case B -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            case C -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            case D -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            case E -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            case F -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            case G -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            case H -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            case I -> new Enums.Wave[] {Enums.Wave.CORRECTION};
            default -> null;
        };
    }

    @Override
    public boolean discardSubwaves() {
        // Clears subwaves and rebuilds them leg by leg from O-A onward. A formed leg whose
        // getLength exceeds 5 gets the pattern findWaveCandidates returns. At the first missing
        // pivot, collectBestWave looks for a projected CORRECTION starting at the last pivot, and
        // the method returns. The result reports whether any subwave ended up stored.
        subwaves.clear();
        boolean debug = false;
        WavePattern p = null;
        // OA
        SwingContext swing = new SwingContext(context, getFirstSwing(), getA());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.A, p);
        }
        if (getB() == null) {
            // projected B [A-->?]
            p = WaveFinder.collectBestWave(new SwingContext(context, getA(), !context.isUp()), this, WaveType.B, Enums.Wave.CORRECTION, false);
            setSubwave(WaveType.B, p);
            return !subwaves.isEmpty();
        }
        // AB
        swing = new SwingContext(context, getA(), getB());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.B, p);
        }
        if (getC() == null) {
            // projected C [B-->?]
            p = WaveFinder.collectBestWave(new SwingContext(context, getB(), context.isUp()), this, WaveType.C, Enums.Wave.CORRECTION, false);
            setSubwave(WaveType.C, p);
            return !subwaves.isEmpty();
        }
        // BC
        swing = new SwingContext(context, getB(), getC());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.C, p);
        }
        if (getD() == null) {
            // projected D [C-->?]
            p = WaveFinder.collectBestWave(new SwingContext(context, getC(), !context.isUp()), this, WaveType.D, Enums.Wave.CORRECTION, false);
            setSubwave(WaveType.D, p);
            return !subwaves.isEmpty();
        }
        // CD
        swing = new SwingContext(context, getC(), getD());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.D, p);
        }
        if (getE() == null) {
            // projected E [D-->?]
            p = WaveFinder.collectBestWave(new SwingContext(context, getD(), context.isUp()), this, WaveType.E, Enums.Wave.CORRECTION, false);
            setSubwave(WaveType.E, p);
            return !subwaves.isEmpty();
        }
        // DE
        swing = new SwingContext(context, getD(), getE());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.E, p);
        }
        
        // A missing F gets no projected subwave; the walk simply ends here.
        if (getF() == null) return !subwaves.isEmpty();
        
        // EF
        swing = new SwingContext(context, getE(), getF());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.F, p);
        }
        if (getG() == null) {
            // projected G [F-->?]
            p = WaveFinder.collectBestWave(new SwingContext(context, getF(), context.isUp()), this, WaveType.G, Enums.Wave.CORRECTION, false);
            setSubwave(WaveType.G, p);
            return !subwaves.isEmpty();
        }

        // FG
        swing = new SwingContext(context, getF(), getG());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.G, p);
        }
        if (getH() == null) {
            // projected H [G-->?]
            p = WaveFinder.collectBestWave(new SwingContext(context, getG(), !context.isUp()), this, WaveType.H, Enums.Wave.CORRECTION, false);
            setSubwave(WaveType.H, p);
            return !subwaves.isEmpty();
        }
        // GH
        swing = new SwingContext(context, getG(), getH());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.H, p);
        }
        if (getI() == null) {
            // projected I [H-->?]
            p = WaveFinder.collectBestWave(new SwingContext(context, getH(), context.isUp()), this, WaveType.I, Enums.Wave.CORRECTION, false);
            setSubwave(WaveType.I, p);
            return !subwaves.isEmpty();
        }
        
        // HI
        swing = new SwingContext(context, getH(), getI());
        if (swing.getLength() > 5) {
            p = WaveFinder.findWaveCandidates(swing, Enums.Wave.CORRECTION, debug);
            setSubwave(WaveType.I, p);
        }
        return !subwaves.isEmpty();
    }
    
    @Override
    public boolean isDebugEnabled() {
       // Returns false on broken alternation or when B or C is missing. After that, the direction
       // and ratio checks run in leg order and the first failure returns false. flagged is reset
       // only after the early exits.
       if (hasBrokenAlternation()) return false; 
        
        if (getB() == null || getC() == null) return false;
        flagged = false;
        
        if (!checkDirectionA()) return false;
        if (!checkBRatio()) return false;
        if (!checkCRatio()) return false;
        if (getD() == null) {
            // projected
            float price = getSwingPrice(getC(), false);
            // A missing D is accepted when the swing price projected from C lies within twice the
            // B-to-C length of C: B 100, C 110 and a price of 125 give 15 / 10 = 1.5. Equal B and
            // C values divide by zero, and the resulting infinity or NaN makes the test false.
            return (Math.abs(price - getC().getValue()) / Math.abs(getC().getValue() - getB().getValue()) < 2);
        }
        if (!checkDRatio()) return false;
        if (getE() == null) {
            // projected
            float price = getSwingPrice(getD(), true);
            // Same test for a missing E, measured against the C-to-D length.
            return (Math.abs(price - getD().getValue()) / Math.abs(getD().getValue() - getC().getValue()) < 2);
        }
        if (!checkERatio()) return false;
        return true;
    }
    
    protected boolean checkDirectionA() {
        // A must lie strictly above the origin in an up context and strictly below it in a down
        // one; equal values fail.
        float val0 = getFirstSwing().getValue();
        float valA = getA().getValue();
        if (context.isUp()) {
            if (valA <= val0) return false;
        }
        else {
            if (valA >= val0) return false;
        }
        return true;
    }
    
    protected boolean checkBRatio() {
        // B must retrace between 0.3 and 2.5 times the O-to-A length and move against A: O 100, A
        // 110, B 104 gives 6 / 10 = 0.6 and passes, while a B of 112 fails on direction.
        float valA = getA().getValue();
        float valB = getB().getValue();
        float A = Math.abs(valA - getFirstSwing().getValue());
        float B = Math.abs(valB - valA);
        if (B / A < .3) return false;
        if (B / A > 2.5) return false;
        if (context.isUp()) {
            if (valB >= valA) return false;
        }
        else {
            if (valB <= valA) return false;
        }
        return true;
    }

    protected boolean checkCRatio() {
        // Same bounds for C against the A-to-B length, which the local A holds, with C moving
        // beyond B in the trend direction.
        float valB = getB().getValue();
        float valC = getC().getValue();
        float A = Math.abs(valB - getA().getValue());
        float C = Math.abs(valC - valB);
        if (C / A < .3) return false;
        if (C / A > 2.5) return false;
        if (context.isUp()) {
            if (valC <= valB) return false;
        }
        else {
            if (valC >= valB) return false;
        }
        return true;
    }

    protected boolean checkDRatio() {
        // D is measured against the B-to-C length, must fall within 0.3 to 2.5 of it, and must
        // move against the trend from C.
        float valC = getC().getValue();
        float valD = getD().getValue();
        float C = Math.abs(valC - getB().getValue());
        float D = Math.abs(valD - valC);
        if (D / C < .3) return false;
        if (D / C > 2.5) return false;
        if (context.isUp()) {
            if (valD >= valC) return false;
        }
        else {
            if (valD <= valC) return false;
        }
        return true;
    }

    protected boolean checkERatio() {
        // E uses a tighter upper bound of 2.0 against the C-to-D length and must move with the
        // trend from D: C 108, D 105, E 107 gives 2 / 3 ≈ 0.67.
        float valD = getD().getValue();
        float valE = getE().getValue();
        float C = Math.abs(valD - getC().getValue());
        float E = Math.abs(valE - valD);
        if (E / C < .3) return false;
        if (E / C > 2.0) return false;
        if (context.isUp()) {
            if (valE <= valD) return false;
        }
        else {
            if (valE >= valD) return false;
        }
        return true;
    }
    
    @Override
    public boolean isStrong() {
        // An unfinished pattern with fewer than five swings is never rated strong; otherwise the
        // inherited rule decides.
        if (!isFinished() && getSwingList().size() < 5) return false;
        return super.isStrong();
    }

    @Override
    public boolean isVeryStrong() {
        // Same gate as isStrong, applied before the inherited check.
        if (!isFinished() && getSwingList().size() < 5) return false;
        return super.isVeryStrong();
    }

    @Override
    protected double computeScore() {
        // The component totals are reset first because the scoring methods add to them with +=;
        // without the reset, a second call would keep growing maxScore and ratioScore.
        decomposeScore = 0;
        swingScore = 0;
        overlapScore = 0;
        ratioScore = 0;
        maxScore = 0;
        double score = scoreWaveA();
        // Legs are scored in order, and the walk stops at the first missing pivot, adding a score
        // for that pivot's projected leg. With only A present, the O-to-A overlap is added
        // instead. A missing C is scored by scoreWaveBPartial, which projects from B.
        if (getB() == null) {
            return score + lastWaveOverlap(getFirstSwing(), getA());
        }

        score += scoreWaveB();
        if (getC() == null) {
            score += scoreWaveBPartial();
            return score;
        }

        score += scoreWaveC();
        if (getD() == null) {
            score += scoreWaveDPartial();
            return score;
        }

        score += scoreWaveD();
        if (getE() == null) {
            // A projected E penalizes C-to-D overlap inside its partial score, as the partial
            // scores for B and D do for their own legs.
            score = score + scoreWaveEPartial();
            return score;
        }

        score += scoreWaveE();
        return score;
    }

    protected double scoreWaveA() {
        // Scores the O-to-A leg with two range penalties, then strength and subwave terms. Each
        // penalty passes (d - A) / A, where A is the leg length and d a range from the origin or A
        // to the extreme returned by maxHighAt or minLowAt. A d equal to A gives 0, and one 20%
        // longer gives 0.2.
        float val0 = getFirstSwing().getValue();
        float valA = getA().getValue();
        float A = Math.abs(valA - val0);
        double score = 0;
        if (context.isUp()) {
            float d = getA().maxHighAt(getFirstSwing()) - val0;
            score += computePenalty("A", (d - A) / A);
            d = valA - getA().minLowAt(getFirstSwing());
            score += computePenalty("A", (d - A) / A);
        }
        else {
            float d = val0 - getA().minLowAt(getFirstSwing());
            score += computePenalty("A", (d - A) / A);
            d = getA().maxHighAt(getFirstSwing()) - valA;
            score += computePenalty("A", (d - A) / A);
        }
        score += addWaveStrength(getA(), 8, "A");
        score += scoreSubwave(WaveType.A, 25, -.5, 1, .5, -.5);
        return score;
    }

    protected double scoreWaveB() {
        float val0 = getFirstSwing().getValue();
        float valA = getA().getValue();
        float valB = getB().getValue();
        float A = Math.abs(valA - val0);
        float B = Math.abs(valB - valA);
        // ba is the B leg over the O-to-A leg: O 100, A 110, B 104 gives 0.6. Every ratio-rule
        // result goes into both score and ratioScore, but only gteHalfB50 raises maxScore.
        float ba = B / A;
        
        double score = 0;
        double s2 = lteBA45A.evaluateAndLog(ba, notes);
        s2 += lteBA35A.evaluateAndLog(ba, notes);
        s2 += gteHalfB50.evaluateAndLog(ba, notes);
        maxScore += gteHalfB50.getPositiveWeight();
        s2 += gtCA110.evaluateAndLog(ba, notes);
        s2 += gtCA150.evaluateAndLog(ba, notes);
        s2 += gtCA200.evaluateAndLog(ba, notes);
        score += s2;
        ratioScore += s2;
        if (context.isUp()) {
            // Same penalty shape as wave A, with d measured from B or A to the extremes found
            // since A.
            float d = getB().maxHighAt(getA()) - valB;
            score += computePenalty("B", (d - B) / B);
            d = valA - getB().minLowAt(getA());
            score += computePenalty("B", (d - B) / B);
        }
        else {
            float d = getB().maxHighAt(getA()) - valA;
            score += computePenalty("B", (d - B) / B);
            d = valB - getB().minLowAt(getA());
            score += computePenalty("B", (d - B) / B);
        }
        score += addWaveStrength(getB(), 8, "B");
        score += scoreSubwave(WaveType.B, 25, -.5, 1, .5, -.5);
        return score;
    }

    protected double scoreWaveC() {
        float val0 = getFirstSwing().getValue();
        float valA = getA().getValue();
        float valB = getB().getValue();
        float valC = getC().getValue();
        float A = Math.abs(valA - val0);
        float B = Math.abs(valB - valA);
        float C = Math.abs(valC - valB);
        // ca compares C with the O-to-A leg and cb with the A-to-B leg: legs of 10, 6 and 5 give
        // ca 0.5 and cb about 0.83. The equality and lt rules are checked on ca, while the lte, gt
        // and gteHalf rules use cb.
        float ca = C / A;
        float cb = C / B;
        
        double score = 0;
        double s2 = lteCB45B.evaluateAndLog(cb, notes);
        s2 += lteCB35B.evaluateAndLog(cb, notes);
        s2 += gtCB110.evaluateAndLog(cb, notes);
        s2 += gtCB150.evaluateAndLog(cb, notes);
        s2 += gtCB200.evaluateAndLog(cb, notes);
        s2 += equalsCA618.evaluateAndLog(ca, notes);
        s2 += ltCA40.evaluateAndLog(ca, notes);
        s2 += ltCA40Deep.evaluateAndLog(ca, notes);
        maxScore += equalsCA618.getPositiveWeight();
        s2 += gteHalfC50.evaluateAndLog(cb, notes);
        maxScore += gteHalfC50.getPositiveWeight();
        score += s2;
        ratioScore += s2;
        if (context.isUp()) {
            float d = getC().maxHighAt(getB()) - valB;
            score += computePenalty("C", (d - C) / C);
            d = valC - getC().minLowAt(getB());
            score += computePenalty("C", (d - C) / C);
        }
        else {
            float d = valB - getC().minLowAt(getB());
            score += computePenalty("C", (d - C) / C);
            d = getC().maxHighAt(getB()) - valC;
            score += computePenalty("C", (d - C) / C);
        }
        score += addWaveStrength(getC(), 8, "C");
        score += scoreSubwave(WaveType.C, 25, -.5, 1, .5, -.5);
        return score;
    }

    protected double scoreWaveBPartial() {
        Pivot a = getA();
        Pivot b = getB();
        float valA = a.getValue();
        float valB = b.getValue();
        float projB = getSwingPrice(b, true);
        
        // A holds the A-to-B length and B the projected leg from B to the price getSwingPrice
        // returns, so ca is the projected leg over AB. A 110, B 104 and a projection of 109 give 5
        // / 6 ≈ 0.83.
        float A = Math.abs(valB - valA);
        float B = Math.abs(projB - valB);
        // down is true when A lies above the origin; it decides on which side of B the 45% target
        // is placed.
        boolean down = (valA - getFirstSwing().getValue() > 0);
        
        double score = 0;
        float ca = B / A;
        double s2 = gtCB110.evaluateAndLog(ca, notes);
        s2 += gtCB150.evaluateAndLog(ca, notes);
        s2 += gtCB200.evaluateAndLog(ca, notes);
        score += s2;
        if (context.isUp()) {
            float d = b.boundAtEnd() - valB;
            score += computePenalty("C", (d - B) / B);
            d = projB - b.minLowAtEnd();
            score += computePenalty("C", (d - B) / B);
        }
        else {
            float d = valB - b.minLowAtEnd();
            score += computePenalty("C", (d - B) / B);
            d = b.boundAtEnd() - projB;
            score += computePenalty("C", (d - B) / B);
        }


        // The A-to-B overlap is added for every partial B score.
        score += lastWaveOverlap(a, b);
        // Only a projected leg longer than half of AB is tested for retracement. val_x is its
        // distance to the context's last low (up) or last high (down), divided by the projected
        // length.
        if (ca > .5) {
            float val_x = 0;
            if (context.isUp()) {
                val_x = Math.abs(context.getLastLow() - projB) /  B;
            }
            else {
                val_x = Math.abs(context.getLastHigh() - projB) /  B;
            }
            score += retraceC30.evaluateAndLog(val_x, notes);
            score += retraceC50.evaluateAndLog(val_x, notes);
            score += retraceC70.evaluateAndLog(val_x, notes);
            score += retraceC80.evaluateAndLog(val_x, notes);
        }
        if (ca >= .45) {
            // From 0.45 on, a target 45% of AB beyond B is scored against the swing point after B:
            // in the example, 104 + 0.45 * 6 = 106.7.
            float valC2 = down ? valB + .45f*A : valB - .45f*A;
            Pivot valC3 = getSwingPoint(b, true);
            score += scoreFibonacci("Wave C", true, valC2, valC3, a, b);
        }
        return score;
    }

    protected double scoreWaveD() {
        float valA = getA().getValue();
        float valB = getB().getValue();
        float valC = getC().getValue();
        float valD = getD().getValue();
        float B = Math.abs(valB - valA);
        float C = Math.abs(valC - valB);
        float D = Math.abs(valD - valC);
        // da is D over the A-to-B leg and dc is D over the B-to-C leg. The equality and lt rules
        // use da and the rest use dc, so AB 6, BC 4 and CD 3 give da 0.5 and dc 0.75.
        float da = D / B;
        float dc = D / C;
        
        double score = 0;
        double s2 = lteDC45C.evaluateAndLog(dc, notes);
        s2 += lteDC35C.evaluateAndLog(dc, notes);
        s2 += gtDC110.evaluateAndLog(dc, notes);
        s2 += gtDC150.evaluateAndLog(dc, notes);
        s2 += gtDC200.evaluateAndLog(dc, notes);
        s2 += equalsDB618.evaluateAndLog(da, notes);
        s2 += ltDB40.evaluateAndLog(da, notes);
        s2 += ltDB40Deep.evaluateAndLog(da, notes);
        maxScore += equalsDB618.getPositiveWeight();
        s2 += gteHalfD50.evaluateAndLog(dc, notes);
        maxScore += gteHalfD50.getPositiveWeight();
        score += s2;
        ratioScore += s2;
        if (context.isUp()) {
            float d = getD().maxHighAt(getC()) - valD;
            score += computePenalty("D", (d - D) / D);
            d = valC - getD().minLowAt(getC());
            score += computePenalty("D", (d - D) / D);
        }
        else {
            float d = getD().maxHighAt(getC()) - valC;
            score += computePenalty("D", (d - D) / D);
            d = valD - getD().minLowAt(getC());
            score += computePenalty("D", (d - D) / D);
        }
        score += addWaveStrength(getD(), 8, "D");
        score += scoreSubwave(WaveType.D, 25, -.5, 1, .5, -.5);
        return score;
    }

    protected double scoreWaveDPartial() {
        Pivot a = getA();
        Pivot b = getB();
        Pivot c = getC();
        float valB = b.getValue();
        float valC = c.getValue();
        // projC is the swing price from C with the flag false, opposite to the true used when
        // projecting from B and D. B holds the B-to-C length and C the projected leg from C.
        float projC = getSwingPrice(c, false);
        
        float B = Math.abs(valC - valB);
        float C = Math.abs(projC - valC);
        boolean down = (a.getValue() - getFirstSwing().getValue() > 0);
        
        double score = 0;
        float dc = C / B;
        double s2 = gtDC110.evaluateAndLog(dc, notes);
        s2 += gtDC150.evaluateAndLog(dc, notes);
        s2 += gtDC200.evaluateAndLog(dc, notes);
        score += s2;
        if (context.isUp()) {
            float d = c.boundAtEnd() - projC;
            score += computePenalty("D", (d - C) / C);
            d = valC - c.minLowAtEnd();
            score += computePenalty("D", (d - C) / C);
        }
        else {
            float d = c.boundAtEnd() - valC;
            score += computePenalty("D", (d - C) / C);
            d = projC - c.minLowAtEnd();
            score += computePenalty("D", (d - C) / C);
        }

        score += lastWaveOverlap(b, c);
        if (dc > .5) {
            float val_x = 0;
            // Retracement is measured from the last high in an up context here, the mirror of the
            // partial B and E scores, which use the last low.
            if (context.isUp()) {
                val_x = Math.abs(context.getLastHigh() - projC) /  C;
            }
            else {
                val_x = Math.abs(context.getLastLow() - projC) /  C;
            }
            score += retraceD30.evaluateAndLog(val_x, notes);
            score += retraceD50.evaluateAndLog(val_x, notes);
            score += retraceD70.evaluateAndLog(val_x, notes);
            score += retraceD80.evaluateAndLog(val_x, notes);
        }
        if (dc >= .45) {
            // The 45% target sits opposite to wave C: with the first leg rising it lies 0.45 of BC
            // below C, so C 108 and BC 4 give 106.2.
            float valD2 = down ? valC - .45f*B : valC + .45f*B;
            Pivot valD3 = getSwingPoint(c, false);
            score += scoreFibonacci("Wave D", false, valD2, valD3, a, b, c);
        }
        return score;
    }

    protected double scoreWaveE() {
        float valA = getA().getValue();
        float valB = getB().getValue();
        float valC = getC().getValue();
        float valD = getD().getValue();
        float valE = getE().getValue();
        float B = Math.abs(valB - valA);
        float C = Math.abs(valC - valB);
        float D = Math.abs(valD - valC);
        float E = Math.abs(valE - valD);
        // Besides the E ratios (ed against D, ec against the B-to-C leg), cb and dc are recomputed
        // to judge whether the legs contract.
        float cb = C / B;
        float dc = D / C;
        float ec = E / C;
        float ed = E / D;
        
        double score = 0;
        double s2 = lteED45D.evaluateAndLog(ed, notes);
        s2 += lteED35D.evaluateAndLog(ed, notes);
        s2 += gtED110.evaluateAndLog(ed, notes);
        s2 += gtED150.evaluateAndLog(ed, notes);
        s2 += gtED200.evaluateAndLog(ed, notes);
        s2 += equalsEC618.evaluateAndLog(ec, notes);
        s2 += ltEC40.evaluateAndLog(ec, notes);
        s2 += ltEC40Deep.evaluateAndLog(ec, notes);
        maxScore += equalsEC618.getPositiveWeight();
        s2 += gteHalfE50.evaluateAndLog(ed, notes);
        maxScore += gteHalfE50.getPositiveWeight();
        score += s2;
        ratioScore += s2;
        if (context.isUp()) {
            float d = getE().maxHighAt(getD()) - valD;
            score += computePenalty("E", (d - E) / E);
            d = valE - getE().minLowAt(getD());
            score += computePenalty("E", (d - E) / E);
        }
        else {
            float d = valD - getE().minLowAt(getD());
            score += computePenalty("E", (d - E) / E);
            d = getE().maxHighAt(getD()) - valE;
            score += computePenalty("E", (d - E) / E);
        }
        // Check cb, dc and ed
        if (cb < .9 && (dc > 1.1 || ed > 1.1)) {
            ratioScore -= 2;
            maxScore += 2;
        }
        else if (cb < .9 && dc < 1.1 && ed < 1.1) {
            ratioScore += 2;
        }
        score += scoreSubwave(WaveType.E, 25, -.5, 1, .5, -.5);
        return score;
    }

    protected double scoreWaveEPartial() {
        Pivot a = getA();
        Pivot b = getB();
        Pivot c = getC();
        Pivot d = getD();
        boolean down = (a.getValue() - getFirstSwing().getValue() > 0);
        
        float valC = c.getValue();
        float valD = d.getValue();
        float projD = getSwingPrice(d, true);
        
        // C holds the C-to-D length and D the projected leg from D, so cd is their ratio: C 108, D
        // 105 and a projection of 107.5 give 2.5 / 3 ≈ 0.83.
        float C = Math.abs(valD - valC);
        float D = Math.abs(projD - valD);
        
        double score = 0;
        float cd = D / C;
        double s2 = gtED110.evaluateAndLog(cd, notes);
        s2 += gtED150.evaluateAndLog(cd, notes);
        s2 += gtED200.evaluateAndLog(cd, notes);
        score += s2;
        if (context.isUp()) {
            float dd = d.boundAtEnd() - valD;
            score += computePenalty("E", (dd - D) / D);
            dd = projD - d.minLowAtEnd();
            score += computePenalty("E", (dd - D) / D);
        }
        else {
            float dd = valD - d.minLowAtEnd();
            score += computePenalty("E", (dd - D) / D);
            dd = d.boundAtEnd() - projD;
            score += computePenalty("E", (dd - D) / D);
        }


        score += lastWaveOverlap(c, d);
        if (cd > .5) {
            float val_x = 0;
            if (context.isUp()) {
                val_x = Math.abs(context.getLastLow() - projD) /  D;
            }
            else {
                val_x = Math.abs(context.getLastHigh() - projD) /  D;
            }
            score += retraceE30.evaluateAndLog(val_x, notes);
            score += retraceE50.evaluateAndLog(val_x, notes);
            score += retraceE70.evaluateAndLog(val_x, notes);
            score += retraceE80.evaluateAndLog(val_x, notes);
        }
        if (cd >= .45) {
            // With the first leg rising, the 45% target lies beyond D in the trend direction: D
            // 105 and CD 3 give 106.35.
            float valE2 = down ? valD + .45f*C : valD - .45f*C;
            score += scoreFibonacci("Wave E", true, valE2, getSwingPoint(d, true), a, b, c, d);
        }
        return score;
    }
    
    protected double computePenalty(String wave, double ratio) {
        // Every range penalty in this class goes through scoreOverlap with the same fixed 0 and
        // -30 arguments, so changing them here changes all legs at once.
        return scoreOverlap(wave, ratio, 0, -30);
    }

    @Override
    public String toString() {
        // maxScore is 0 when computeScore stopped after A, since only the B-and-later scores add
        // to it. Dividing by it then gives infinity or NaN rather than an exception.
        return "Triangle O: " + getFirstSwing() +
                " A: " + getA() +
                " B: " + getB() +
                " C: " + getC() +
                " D: " + getD() +
                " E: " + getE() +
                " score: " + Util.formatDouble(getTotalScore(), 3) +
                " normalized: " + Util.formatDouble(getTotalScore() / maxScore, 3) +
                " (" + waveType + ")";
    }
}
