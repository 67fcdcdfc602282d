/*
 * Keeps a static catalogue of chart drawing tools, shared by the whole program. It holds built-in
 * ToolDescriptor objects keyed by their study key, a table that maps each group to one descriptor,
 * and user-defined ComponentTool2 entries keyed by unique id. registerBuiltIns fills the built-in
 * tables and then initializes every stored descriptor, and the built-in lookups return nothing
 * until it has run. getComponent, getInfo and isEnabled check the built-in tables first and then
 * the custom map; getDisplayName and getIcon do the same, while createModel and createFigure read
 * only the built-in map. buildModel turns a saved default state into a ComponentModel when one is
 * stored, and otherwise asks the tool for a new drawing.
 */
package app.icons;

import com.melsanex.common.Util;
import com.melsanex.common.ui.util.FXIcon;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.common.util.ObjectMap;
import com.melsanex.platform.common.ChartUtil;
import com.melsanex.platform.common.Enums.ComponentCategory;
import com.melsanex.platform.common.Enums.GannAngle;
import com.melsanex.platform.common.Enums.ModelType;
import com.melsanex.platform.common.Enums.Tool;
import com.melsanex.platform.common.Enums.Visibility;
import com.melsanex.platform.common.Enums.WaveType;
import com.melsanex.platform.common.FeatureAccess;
import com.melsanex.platform.common.ItemListStore;
import com.melsanex.platform.common.themes.Colors;
import com.melsanex.platform.databean.Defaults;
import com.melsanex.platform.sdk.common.BarSize;
import com.melsanex.platform.sdk.common.Enums.MarkerType;
import com.melsanex.platform.sdk.common.Enums.Position;
import com.melsanex.platform.ui.draw.figure.component.general.CurlyAnnotationCalloutComponent;
import com.melsanex.platform.ui.draw.figure.component.general.LegendItem;
import com.melsanex.platform.ui.draw.figure.component.general.NoteComponent;
import com.melsanex.platform.ui.draw.figure.component.general.PlainCommentComponent;
import com.melsanex.platform.ui.draw.figure.component.general.CrossLineComponent;
import com.melsanex.platform.ui.draw.figure.component.general.DeltaProfileDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.FibRatioComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannRatioComponent;
import com.melsanex.platform.ui.draw.figure.component.general.AngleWedgeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FlatBottomWedgeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FlatTopWedgeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FreeFormWedgeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibExpansionDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.GannExpansionDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.FibExpansionNoLinesDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.SpiralDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.ForkTool;
import com.melsanex.platform.ui.draw.figure.component.general.ForkBottomTool;
import com.melsanex.platform.ui.draw.figure.component.general.ForkCenterTool;
import com.melsanex.platform.ui.draw.figure.component.general.ForkTopTool;
import com.melsanex.platform.ui.draw.figure.component.general.MschiffForkTool;
import com.melsanex.platform.ui.draw.figure.component.general.LabelLineDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.MarkerComponentDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.PathComponentDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.QuadrilateralDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.TriangleDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.PopupNoteDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.PriceGuideDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.PriceLabelComponent;
import com.melsanex.platform.ui.draw.figure.component.general.PriceRangeComponent2;
import com.melsanex.platform.ui.draw.figure.component.general.FibPriceRangeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannPriceRangeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ProfitLoss1BuyComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ProfitLoss2BuyComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ProfitLoss3BuyComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ProfitLoss1SellComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ProfitLoss2SellComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ProfitLoss3SellComponent;
import com.melsanex.platform.ui.draw.figure.component.general.QuadLineComponent;
import com.melsanex.platform.ui.draw.figure.component.general.RangeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibRangeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannRangeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.CrossGridRatioComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibBoxComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibGridComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannBoxComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannRatioGridComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ExtendedRegressionChannel;
import com.melsanex.platform.ui.draw.figure.component.general.ExtendedRegressionChannelStdDev;
import com.melsanex.platform.ui.draw.figure.component.general.ExtendedRegressionLine;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionArc;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionChannel2;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionChannelExtension;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionChannelRetrace;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionChannelStd;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionCircle;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionExtension;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionFan;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionHalfArc;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionRetrace;
import com.melsanex.platform.ui.draw.figure.component.general.RegressionLine;
import com.melsanex.platform.ui.draw.figure.component.general.SineWaveComponent;
import com.melsanex.platform.ui.draw.figure.component.general.SpeedLinesComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ResistanceZone;
import com.melsanex.platform.ui.draw.figure.component.general.SupportZone;
import com.melsanex.platform.ui.draw.figure.component.general.TpoComponentDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.TimeCycleComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TimeGuideComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TimeLabelDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.TimelineDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.TimeRange;
import com.melsanex.platform.ui.draw.figure.component.general.GannTimeRange;
import com.melsanex.platform.ui.draw.figure.component.general.GannTimeRangeExt;
import com.melsanex.platform.ui.draw.figure.component.general.FibTimeRange;
import com.melsanex.platform.ui.draw.figure.component.general.FibTimeRangeExt;
import com.melsanex.platform.ui.draw.figure.component.general.SrcGannTimeRange;
import com.melsanex.platform.ui.draw.figure.component.general.SrcFibTimeRange;
import com.melsanex.platform.ui.draw.figure.component.general.TironeLevelsFactory;
import com.melsanex.platform.ui.draw.figure.component.general.CircleDiameterComponent;
import com.melsanex.platform.ui.draw.figure.component.general.CircleRadiusComponent;
import com.melsanex.platform.ui.draw.figure.component.general.TrendLineComponent2;
import com.melsanex.platform.ui.draw.figure.component.general.ExtendedLineComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ExtHorizontalLineComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ExtVerticalLineComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibExtensionComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibExtensionNoLinesComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannArcComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannCircleComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannExtensionComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannFanComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannHalfArcComponent;
import com.melsanex.platform.ui.draw.figure.component.general.GannRetracementComponent;
import com.melsanex.platform.ui.draw.figure.component.general.HorizontalLineComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibArcComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibCircleComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibFanComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibHalfArcComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibRetraceNoLinesComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibRetracementComponent;
import com.melsanex.platform.ui.draw.figure.component.general.VerticalLineComponent;
import com.melsanex.platform.ui.draw.figure.component.general.VolumeProfileDescriptor;
import com.melsanex.platform.ui.draw.figure.component.general.VwapComponent;
import com.melsanex.platform.ui.draw.figure.component.general.AngleWedgeComponent2;
import com.melsanex.platform.ui.draw.figure.component.general.AngleWedgeExtComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FibWedgeComponent;
import com.melsanex.platform.ui.draw.figure.component.general.FreeWedge;
import com.melsanex.platform.ui.draw.figure.component.general.FreeWedgeExt;
import com.melsanex.platform.ui.draw.figure.component.general.GannWedge;
import com.melsanex.platform.ui.draw.figure.component.general.SquareWedge;
import com.melsanex.platform.ui.draw.figure.component.general.SquareWedgeExt;
import com.melsanex.platform.ui.draw.figure.component.general.ZoneLabel;
import com.melsanex.platform.ui.draw.figure.component.general.ChannelComponent2;
import com.melsanex.platform.ui.draw.figure.component.general.ExtendedChannelComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ChannelRetraceComponent;
import com.melsanex.platform.ui.draw.figure.component.general.ChannelExtensionComponent;
import com.melsanex.platform.ui.draw.figure.component.general.BoxCalloutComponent;
import com.melsanex.platform.ui.draw.figure.component.general.AnnotationCalloutComponent;
import com.melsanex.platform.ui.draw.figure.component.general.AlertMenu;
import com.melsanex.platform.ui.draw.figure.component.general.StraightArrow;
import com.melsanex.platform.ui.draw.figure.component.general.CurvedArrowComponent;
import com.melsanex.platform.ui.draw.figure.component.general.CurvedArrow2Component;
import com.melsanex.platform.ui.draw.figure.component.general.CurlyBraceComponent;
import com.melsanex.platform.ui.draw.figure.component.general.SquareBracketComponent;
import com.melsanex.platform.ui.draw.figure.component.general.PenComponent;
import com.melsanex.platform.ui.draw.figure.component.general.HighlighterComponent;
import com.melsanex.platform.ui.draw.figure.component.general.RectangleComponent;
import com.melsanex.platform.ui.draw.figure.component.general.RoundedBoxComponent;
import com.melsanex.platform.ui.draw.figure.component.general.EllipseComponent;
import com.melsanex.platform.ui.draw.figure.component.general.CurveComponent;
import com.melsanex.platform.ui.draw.figure.component.general.DoubleCurveDescriptor;
import com.melsanex.platform.ui.draw.graph.ChartGraph;

import app.chart.bars.MultiPointDrawing;
import app.quameto.CrossSquareDescriptor;
import app.quameto.GannAngleDescriptor;
import app.quameto.GannGridDescriptor;
import app.quameto.PyraPointDescriptor;
import app.quameto.RotatableSquareDescriptor;
import app.harmonic.AbcdDescriptor;
import app.harmonic.AltAbcdDescriptor;
import app.harmonic.FiveODescriptor;
import app.harmonic.CalteVioBuilder;
import app.harmonic.XabcdPatternDescriptor;
import app.study.ChartStyleContext;
import app.wave.CombinationWave;
import app.wave.CorrectionWave;
import app.wave.ElliottMarkerDescriptor;
import app.wave.EndingDiagonalWave;
import app.wave.ImpulseWave;
import app.wave.LeadingDiagonalWave;
import app.wave.TriangleWave;
import app.wave.TripleComboWave;
import app.wave.WaveModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Every member is static and there is no synchronization, so every caller reads and changes the
 * same tables.
 */
public class ComponentRegistry {
   /**
    * Ordered list of the ComponentDescriptor of each registered built-in; getByCategory walks it
    * in this order, and register moves a re-registered info to the end.
    */
   static List infos = new ArrayList();
   /**
    * Study key to ToolDescriptor for built-ins. It is a LinkedHashMap, so the initialization loop
    * in registerBuiltIns visits descriptors in the order they were first registered.
    */
   static Map components = new LinkedHashMap();
   /**
    * Group name to descriptor. register fills it and registerBuiltIns does not clear it, so once a
    * group has an entry that entry stays for the rest of the run.
    */
   static Map aliases = new LinkedHashMap();
   /**
    * Study key to ComponentDescriptor, written in step with components, so its key order is also
    * the registration order that getComponentIds and getToolItems use.
    */
   static Map infosById = new LinkedHashMap();
   /**
    * Plain list of names returned as is by getBuiltinNames; it is filled in registerBuiltIns and
    * shrunk by removeCustom.
    */
   static List builtinNames = new ArrayList();
   /**
    * Unique id to user-defined ComponentTool2, in insertion order. It is kept apart from the
    * built-in maps, and the built-in maps are checked first whenever the same id exists in both.
    */
   static Map customComponents = new LinkedHashMap();

   /**
    * Rebuilds the built-in tables from scratch and then initializes each descriptor. Custom
    * components and the alias table are left as they are, so calling this again keeps user tools
    * and existing group aliases.
    */
   public static void registerBuiltIns() {
      // Clearing first lets this method run more than once without leaving descriptors from an
      // earlier run in infos, components, infosById or builtinNames.
      infos.clear();
      components.clear();
      infosById.clear();
      builtinNames.clear();
      // Registration order matters: it sets the order of getComponentIds and the tool list, and
      // the first descriptor of each group becomes that group's alias.
      register(new TrendLineComponent2());
      register(new ExtendedLineComponent());
      register(new HorizontalLineComponent());
      register(new ExtHorizontalLineComponent());
      register(new VerticalLineComponent());
      register(new ExtVerticalLineComponent());
      register(new ChannelComponent2());
      register(new ExtendedChannelComponent());
      register(new ForkTool());
      register(new MschiffForkTool());
      register(new RegressionLine());
      register(new ExtendedRegressionLine());
      register(new RegressionChannel2());
      register(new ExtendedRegressionChannel());
      register(new RegressionChannelStd());
      register(new ExtendedRegressionChannelStdDev());
      register(new FibRetracementComponent());
      register(new FibExtensionComponent());
      register(new FibExpansionDescriptor());
      register(new FibRetraceNoLinesComponent());
      register(new FibExtensionNoLinesComponent());
      register(new FibExpansionNoLinesDescriptor());
      register(new FibCircleComponent());
      register(new FibFanComponent());
      register(new FibArcComponent());
      register(new FibHalfArcComponent());
      // GannWedge is registered here and again further down. register keys by the study key, so a
      // later registration under the same key replaces the earlier descriptor in components and
      // infosById.
      register(new GannWedge());
      register(new FibRangeComponent());
      register(new ChannelRetraceComponent());
      register(new ChannelExtensionComponent());
      register(new RegressionRetrace());
      register(new RegressionExtension());
      register(new RegressionChannelRetrace());
      register(new RegressionChannelExtension());
      register(new RegressionFan());
      register(new RegressionCircle());
      register(new RegressionArc());
      register(new RegressionHalfArc());
      register(new FibTimeRange());
      register(new FibTimeRangeExt());
      register(new SrcFibTimeRange());
      register(new ForkBottomTool());
      register(new ForkCenterTool());
      register(new ForkTopTool());
      register(new FibBoxComponent());
      register(new FibGridComponent());
      register(new FibPriceRangeComponent());
      register(new FibRatioComponent());
      register(new SpiralDescriptor());
      register(new PlainCommentComponent());
      register(new BoxCalloutComponent());
      register(new LegendItem());
      register(new AnnotationCalloutComponent());
      register(new AlertMenu());
      register(new CurlyAnnotationCalloutComponent());
      register(new NoteComponent());
      register(new PopupNoteDescriptor());
      register(new LabelLineDescriptor());
      register(new StraightArrow());
      register(new CurvedArrowComponent());
      register(new CurvedArrow2Component());
      register(new CurlyBraceComponent());
      register(new SquareBracketComponent());
      register(new PenComponent());
      register(new HighlighterComponent());
      register(new RectangleComponent());
      register(new RoundedBoxComponent());
      register(new EllipseComponent());
      register(new TriangleDescriptor());
      register(new QuadrilateralDescriptor());
      register(new CurveComponent());
      register(new DoubleCurveDescriptor());
      register(new CircleRadiusComponent());
      register(new CircleDiameterComponent());
      register(new PriceLabelComponent());
      register(new PriceGuideDescriptor());
      register(new TimeGuideComponent());
      register(new SupportZone());
      register(new ResistanceZone());
      register(new RangeComponent());
      register(new CrossLineComponent());
      // Two instances of one class are told apart only through their constructor arguments; each
      // gets its own entry as long as the key its getStudy() reports differs.
      register(new ZoneLabel("supportZone", "CMP_SUPPORT_ZONE", "LBL_SUPPORT"));
      register(new ZoneLabel("resistZone", "CMP_RESISTANCE_ZONE", "LBL_RESISTANCE"));
      register(new QuadLineComponent());
      register(new TironeLevelsFactory());
      register(new SpeedLinesComponent());
      register(new CrossGridRatioComponent());
      register(new PriceRangeComponent2());
      register(new PathComponentDescriptor());
      register(new VolumeProfileDescriptor());
      register(new TpoComponentDescriptor());
      register(new DeltaProfileDescriptor());
      register(new VwapComponent());
      register(new TimeLabelDescriptor());
      register(new TimeRange());
      register(new TimeCycleComponent());
      register(new TimelineDescriptor());
      register(new SineWaveComponent());
      register(new ProfitLoss1BuyComponent());
      register(new ProfitLoss1SellComponent());
      register(new ProfitLoss2BuyComponent());
      register(new ProfitLoss2SellComponent());
      register(new ProfitLoss3BuyComponent());
      register(new ProfitLoss3SellComponent());
      // Marker descriptors reuse one class with different arguments, so every call adds a separate
      // registry entry, keyed by whatever getStudy().getKey() returns for that instance.
      register(new MarkerComponentDescriptor("arrow_right", "CMP_ARROW_MARKER", PathIcon.arrowRight, MarkerType.ARROW, Position.LEFT));
      register(new MarkerComponentDescriptor("arrow_left", "CMP_ARROW_MARKER", PathIcon.arrowLeft, MarkerType.ARROW, Position.RIGHT));
      register(new MarkerComponentDescriptor("arrow_up", "CMP_ARROW_MARKER", PathIcon.arrowUp, MarkerType.ARROW, Position.BOTTOM));
      register(new MarkerComponentDescriptor("arrow_down", "CMP_ARROW_MARKER", PathIcon.arrowDown, MarkerType.ARROW, Position.TOP));
      register(new MarkerComponentDescriptor("triangle_up", "CMP_TRIANGLE_MARKER", PathIcon.triangleUp, MarkerType.TRIANGLE, Position.BOTTOM));
      register(new MarkerComponentDescriptor("triangle_down", "CMP_TRIANGLE_MARKER", PathIcon.triangleDown, MarkerType.TRIANGLE, Position.TOP));
      register(new MarkerComponentDescriptor("triangle_right", "CMP_TRIANGLE_MARKER", PathIcon.triangleUp, MarkerType.TRIANGLE, Position.RIGHT));
      register(new MarkerComponentDescriptor("triangle_left", "CMP_TRIANGLE_MARKER", PathIcon.triangleDown, MarkerType.TRIANGLE, Position.LEFT));
      register(new MarkerComponentDescriptor("circle_marker", "CMP_CIRCLE_MARKER", PathIcon.circle, MarkerType.CIRCLE));
      register(new MarkerComponentDescriptor("square_marker", "CMP_SQUARE_MARKER", PathIcon.square, MarkerType.SQUARE));
      register(new MarkerComponentDescriptor("diamond_marker", "CMP_DIAMOND_MARKER", PathIcon.diamond, MarkerType.DIAMOND));
      register(new MarkerComponentDescriptor("octogon_marker", "CMP_OCTOGON_MARKER", PathIcon.octagon, MarkerType.OCTOGON));
      register(new MarkerComponentDescriptor("marker_zero", "CMP_MARKER_ZERO", PathIcon.circleDigit0, MarkerType.ZERO, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_one", "CMP_MARKER_ONE", PathIcon.circleDigit1, MarkerType.ONE, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_two", "CMP_MARKER_TWO", PathIcon.circleDigit2, MarkerType.TWO, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_three", "CMP_MARKER_THREE", PathIcon.circleDigit3, MarkerType.THREE, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_four", "CMP_MARKER_FOUR", PathIcon.circleDigit4, MarkerType.FOUR, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_five", "CMP_MARKER_FIVE", PathIcon.circleDigit5, MarkerType.FIVE, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_six", "CMP_MARKER_SIX", PathIcon.circleDigit6, MarkerType.SIX, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_seven", "CMP_MARKER_SEVEN", PathIcon.circleDigit7, MarkerType.SEVEN, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_eight", "CMP_MARKER_EIGHT", PathIcon.circleDigit8, MarkerType.EIGHT, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_nine", "CMP_MARKER_NINE", PathIcon.circleDigit9, MarkerType.NINE, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_a", "CMP_MARKER_A", PathIcon.circleLetterA, MarkerType.A, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_b", "CMP_MARKER_B", PathIcon.circleLetterB, MarkerType.B, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_c", "CMP_MARKER_C", PathIcon.circleLetterC, MarkerType.C, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_d", "CMP_MARKER_D", PathIcon.circleLetterD, MarkerType.D, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_e", "CMP_MARKER_E", PathIcon.CircledE, MarkerType.E, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_w", "CMP_MARKER_W", PathIcon.CircledW, MarkerType.W, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_x", "CMP_MARKER_X", PathIcon.CircledX, MarkerType.X, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_y", "CMP_MARKER_Y", PathIcon.CircledY, MarkerType.Y, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_z", "CMP_MARKER_Z", PathIcon.CircledZ, MarkerType.Z, Position.LEFT, Colors.white));
      register(new MarkerComponentDescriptor("marker_qm", "CMP_MARKER_QM", PathIcon.questionCircle, MarkerType.QM, Position.LEFT, Colors.white));
      // The Elliott markers take the same PathIcon constants as the numbered and lettered markers
      // above, but they are a different descriptor class built from a WaveType.
      register(new ElliottMarkerDescriptor("ewmarker_0", "CMP_EWMARKER_0", PathIcon.circleDigit0, WaveType.ORIGIN_M));
      register(new ElliottMarkerDescriptor("ewmarker_1", "CMP_EWMARKER_1", PathIcon.circleDigit1, WaveType.ONE));
      register(new ElliottMarkerDescriptor("ewmarker_2", "CMP_EWMARKER_2", PathIcon.circleDigit2, WaveType.TWO));
      register(new ElliottMarkerDescriptor("ewmarker_3", "CMP_EWMARKER_3", PathIcon.circleDigit3, WaveType.THREE));
      register(new ElliottMarkerDescriptor("ewmarker_4", "CMP_EWMARKER_4", PathIcon.circleDigit4, WaveType.FOUR));
      register(new ElliottMarkerDescriptor("ewmarker_5", "CMP_EWMARKER_5", PathIcon.circleDigit5, WaveType.FIVE));
      register(new ElliottMarkerDescriptor("ewmarker_a", "CMP_EWMARKER_A", PathIcon.circleLetterA, WaveType.A));
      register(new ElliottMarkerDescriptor("ewmarker_b", "CMP_EWMARKER_B", PathIcon.circleLetterB, WaveType.B));
      register(new ElliottMarkerDescriptor("ewmarker_c", "CMP_EWMARKER_C", PathIcon.circleLetterC, WaveType.C));
      register(new ElliottMarkerDescriptor("ewmarker_d", "CMP_EWMARKER_D", PathIcon.circleLetterD, WaveType.D));
      register(new ElliottMarkerDescriptor("ewmarker_e", "CMP_EWMARKER_E", PathIcon.CircledE, WaveType.E));
      register(new ElliottMarkerDescriptor("ewmarker_f", "CMP_EWMARKER_F", PathIcon.CircledF, WaveType.F));
      register(new ElliottMarkerDescriptor("ewmarker_g", "CMP_EWMARKER_G", PathIcon.CircledG, WaveType.G));
      register(new ElliottMarkerDescriptor("ewmarker_h", "CMP_EWMARKER_H", PathIcon.CircledH, WaveType.H));
      register(new ElliottMarkerDescriptor("ewmarker_i", "CMP_EWMARKER_I", PathIcon.CircledI, WaveType.I));
      register(new ElliottMarkerDescriptor("ewmarker_w", "CMP_EWMARKER_W", PathIcon.CircledW, WaveType.W));
      register(new ElliottMarkerDescriptor("ewmarker_x", "CMP_EWMARKER_X", PathIcon.CircledX, WaveType.X));
      register(new ElliottMarkerDescriptor("ewmarker_y", "CMP_EWMARKER_Y", PathIcon.CircledY, WaveType.Y));
      register(new ElliottMarkerDescriptor("ewmarker_z", "CMP_EWMARKER_Z", PathIcon.CircledZ, WaveType.Z));
      register(new AngleWedgeComponent2());
      register(new SquareWedge());
      register(new FreeWedge());
      register(new AngleWedgeExtComponent());
      register(new SquareWedgeExt());
      register(new FreeWedgeExt());
      register(new FibWedgeComponent());
      register(new AngleWedgeComponent());
      register(new FreeFormWedgeComponent());
      register(new FlatTopWedgeComponent());
      register(new FlatBottomWedgeComponent());
      register(new XabcdPatternDescriptor());
      register(new AbcdDescriptor());
      register(new AltAbcdDescriptor());
      register(new FiveODescriptor());
      register(new CalteVioBuilder());
      register(new ImpulseWave());
      register(new LeadingDiagonalWave());
      register(new EndingDiagonalWave());
      register(new CorrectionWave());
      register(new TriangleWave());
      register(new CombinationWave());
      register(new TripleComboWave());
      register(new PyraPointDescriptor());
      register(new CrossSquareDescriptor());
      register(new RotatableSquareDescriptor());
      register(new GannGridDescriptor());
      // One GannAngleDescriptor is created for each listed GannAngle constant, each with its own
      // id string and label key.
      register(new GannAngleDescriptor("gann_angle_1x1", "CMP_GANN_1X1", GannAngle.X_1_1));
      register(new GannAngleDescriptor("gann_angle_2x1", "CMP_GANN_2X1", GannAngle.X_2_1));
      register(new GannAngleDescriptor("gann_angle_3x1", "CMP_GANN_3X1", GannAngle.X_3_1));
      register(new GannAngleDescriptor("gann_angle_4x1", "CMP_GANN_4X1", GannAngle.X_4_1));
      register(new GannAngleDescriptor("gann_angle_8x1", "CMP_GANN_8X1", GannAngle.X_8_1));
      register(new GannAngleDescriptor("gann_angle_16x1", "CMP_GANN_16X1", GannAngle.X_16_1));
      register(new GannAngleDescriptor("gann_angle_1x2", "CMP_GANN_1X2", GannAngle.X_1_2));
      register(new GannAngleDescriptor("gann_angle_1x3", "CMP_GANN_1X3", GannAngle.X_1_3));
      register(new GannAngleDescriptor("gann_angle_1x4", "CMP_GANN_1X4", GannAngle.X_1_4));
      register(new GannAngleDescriptor("gann_angle_1x8", "CMP_GANN_1X8", GannAngle.X_1_8));
      register(new GannAngleDescriptor("gann_angle_1x16", "CMP_GANN_1X16", GannAngle.X_1_16));
      register(new GannRangeComponent());
      register(new GannRetracementComponent());
      register(new GannExtensionComponent());
      register(new GannFanComponent());
      register(new GannExpansionDescriptor());
      register(new GannCircleComponent());
      register(new GannArcComponent());
      register(new GannHalfArcComponent());
      // Second registration of GannWedge. components.put replaces the first descriptor under the
      // same key, and infos.remove drops the earlier info only when equals matches it.
      register(new GannWedge());
      register(new GannBoxComponent());
      register(new GannRatioGridComponent());
      register(new GannPriceRangeComponent());
      register(new GannRatioComponent());
      register(new GannTimeRange());
      register(new GannTimeRangeExt());
      register(new SrcGannTimeRange());
      // These 18 names are plain strings appended after registration; they are not looked up in
      // components, so nothing here checks that they match registered keys.
      builtinNames
         .addAll(
            Util.list(new String[]{
               "line", "channel", "comment", "fork", "regression", "fib_retrace", "fib_extension", "expansion",
               "priceLabel", "vp", "tpo", "vwap", "support_zone", "resistance_zone", "pl1_buy", "pl1_sell", "price_guide",
               "time_guide"
            })
         );
      // A single ChartStyleContext is shared by every descriptor during initialization.
      ChartStyleContext context = new ChartStyleContext();
      // This runs after all register calls, so only the descriptor currently stored under each key
      // is initialized. A descriptor that was replaced by a later registration under the same key
      // is skipped.
      Iterator it = components.values().iterator();

      while (it.hasNext()) {
         ToolDescriptor descriptor = (ToolDescriptor)it.next();
         // For each descriptor, settings are cleared before defaults are set, and format settings
         // and the dependency check come after that. This order is kept for every descriptor.
         descriptor.clearSettings();
         descriptor.initDefaults(context);
         descriptor.createFormatSettings(context);
         descriptor.validateDependencies();
      }
   }

   /**
    * Builds the tool menu items in three passes: every graph tool from Tool.graphTools() with no
    * feature check, then built-in ids in registration order, then custom tools in insertion order.
    * The last two passes keep only ids that isEnabled accepts.
    */
   public static List getToolItems() {
      List list = new ArrayList();
      Iterator it = List.of(Tool.graphTools()).iterator();

      while (it.hasNext()) {
         Tool tool = (Tool)it.next();
         list.add(new ToolAction(tool));
      }

      // getComponentIds returns a copy, so walking it cannot be upset by changes to infosById.
      it = getComponentIds().iterator();

      while (it.hasNext()) {
         String id = (String)it.next();
         if (isEnabled(id)) {
            list.add(new ToolAction(id));
         }
      }

      it = getCustomList().iterator();

      while (it.hasNext()) {
         ComponentTool2 custom = (ComponentTool2)it.next();
         // A custom tool is added by its unique id, the same key customComponents uses, so the
         // resulting ToolAction can be resolved again through getComponent or getCustom.
         if (isEnabled(custom.getUniqueId())) {
            list.add(new ToolAction(custom.getUniqueId()));
         }
      }

      return list;
   }

   /**
    * Returns the live list rather than a copy, so changes made by a caller go straight into the
    * registry.
    */
   public static List getBuiltinNames() {
      return builtinNames;
   }

   /**
    * Empties only the custom map. Saved defaults and item-list entries for those ids stay in
    * place; removeCustom is the path that also clears them.
    */
   public static void clearCustom() {
      customComponents.clear();
   }

   /**
    * A null argument is ignored. An id that is already present is replaced in place, and
    * LinkedHashMap keeps that id's original position in the order.
    */
   public static void addCustom(ComponentTool2 custom) {
      if (custom != null) {
         customComponents.put(custom.getUniqueId(), custom);
      }
   }

   /**
    * Removes the id from four places: the custom map, the saved default state read by buildModel,
    * the item list store and builtinNames. Each removal is done even if the id is absent from the
    * others.
    */
   public static void removeCustom(String id) {
      customComponents.remove(id);
      Defaults.remove(id);
      ItemListStore.removeItem(id);
      builtinNames.remove(id);
   }

   public static ComponentTool2 getCustom(String id) {
      return (ComponentTool2)customComponents.get(id);
   }

   /**
    * Only built-in keys, in registration order; custom ids come from getCustomList instead.
    */
   public static List getComponentIds() {
      return new ArrayList(infosById.keySet());
   }

   public static List getCustomList() {
      return new ArrayList(customComponents.values());
   }

   /**
    * Replaces the whole custom set. Entries pass through addCustom, so nulls are skipped and a
    * later entry with a repeated id replaces the earlier one while keeping the first one's
    * position.
    */
   public static void setCustomList(List list) {
      customComponents.clear();
      Iterator it = list.iterator();

      while (it.hasNext()) {
         ComponentTool2 custom = (ComponentTool2)it.next();
         addCustom(custom);
      }
   }

   /**
    * Built-in info wins. Otherwise the custom entry's getSettings() is returned, and null when the
    * id is in neither map.
    */
   public static ComponentDescriptor getInfo(String id) {
      ComponentDescriptor info = (ComponentDescriptor)infosById.get(id);
      return info != null ? info : (customComponents.get(id) != null ? ((ComponentTool2)customComponents.get(id)).getSettings() : null);
   }

   /**
    * Same precedence as getInfo: a built-in descriptor if one is stored, otherwise the custom
    * entry's getTool(), otherwise null.
    */
   public static ToolDescriptor getComponent(String id) {
      ToolDescriptor tool = (ToolDescriptor)components.get(id);
      return tool != null ? tool : (customComponents.get(id) != null ? ((ComponentTool2)customComponents.get(id)).getTool() : null);
   }

   /**
    * The lookup key is a group name, not a component id. The result is the first descriptor that
    * register stored for that group.
    */
   public static ToolDescriptor getByAlias(String id) {
      return (ToolDescriptor)aliases.get(id);
   }

   /**
    * An id is enabled only if it resolves to a tool whose study feature FeatureAccess grants. An
    * id found in neither map gives false.
    */
   public static boolean isEnabled(String id) {
      ToolDescriptor tool = getComponent(id);
      if (tool != null) {
         return FeatureAccess.hasFeature(tool.getStudy().getFeature());
      } else {
         ComponentTool2 custom = getCustom(id);
         return custom == null ? false : FeatureAccess.hasFeature(custom.getTool().getStudy().getFeature());
      }
   }

   /**
    * Unlike isEnabled, a group with no alias gives true, so unknown groups count as enabled by
    * default.
    */
   public static boolean isDefaultEnabled(String id) {
      ToolDescriptor tool = getByAlias(id);
      return tool != null ? FeatureAccess.hasFeature(tool.getStudy().getFeature()) : true;
   }

   /**
    * Reads the built-in map directly and returns the study name, then falls back to the custom
    * entry's own name, and null when neither exists.
    */
   public static String getDisplayName(String id) {
      ToolDescriptor tool = (ToolDescriptor)components.get(id);
      if (tool != null) {
         return tool.getStudy().getName();
      } else {
         ComponentTool2 custom = getCustom(id);
         return custom == null ? null : custom.getName();
      }
   }

   /**
    * Same lookup order as getDisplayName, returning the study icon for a built-in and the custom
    * entry's icon otherwise.
    */
   public static FXIcon getIcon(String id) {
      ToolDescriptor tool = (ToolDescriptor)components.get(id);
      if (tool != null) {
         return tool.getStudy().getIcon();
      } else {
         ComponentTool2 custom = getCustom(id);
         return custom == null ? null : custom.getIcon();
      }
   }

   /**
    * Walks infos in registration order and maps each matching info back to its descriptor through
    * its key. Custom components are never included, and a category with no match gives an empty
    * list.
    */
   public static List getByCategory(ComponentCategory category) {
      ArrayList list = new ArrayList();
      Iterator it = infos.iterator();

      while (it.hasNext()) {
         ComponentDescriptor info = (ComponentDescriptor)it.next();
         if (info.getCategories().contains(category)) {
            // The list holds the ToolDescriptor stored under the key at call time, not the
            // ComponentDescriptor being tested.
            list.add(components.get(info.getKey()));
         }
      }

      return list;
   }

   /**
    * Needs both a model and a built-in descriptor; when either is missing the result is null.
    * Because createModel reads only the built-in map, a custom id always gives null here.
    */
   public static MultiPointDrawing createFigure(String id, ChartGraph graph) {
      ComponentModel model = createModel(id, graph);
      if (model == null) {
         return null;
      } else {
         ToolDescriptor tool = (ToolDescriptor)components.get(id);
         return tool == null ? null : tool.createRenderer(model, graph);
      }
   }

   /**
    * Only the built-in map is consulted, so an unknown or custom id reaches buildModel as null and
    * yields null.
    */
   public static ComponentModel createModel(String id, ChartGraph graph) {
      ToolDescriptor tool = (ToolDescriptor)components.get(id);
      return buildModel(tool, graph);
   }

   /**
    * Returns null for a null tool. Otherwise it tries to rebuild a model from the saved default
    * state under the tool's study key, and uses tool.createDrawing(graph) whenever that state is
    * empty, names no known component, or fails to parse.
    */
   public static ComponentModel buildModel(ToolDescriptor tool, ChartGraph graph) {
      if (tool == null) {
         return null;
      } else {
         // a saved default state for this tool is used in place of the tool's own model
         String stateStr = Defaults.get(tool.getStudy().getKey());
         if (!Util.isEmpty(stateStr)) {
            try {
               ObjectMap state = new ObjectMap(JSONSerializable.parse(stateStr));
               // The state's "cid" must resolve through getComponent, built-in or custom, or the
               // saved state is ignored and the fresh drawing is returned.
               if (getComponent(state.getFirstString("cid")) != null) {
                  // The model type is taken from "t" first, then "type", and defaults to "C". For
                  // example, with both "t":"C" and "type":"study" present, "t" is read and typeStr
                  // stays "C".
                  String typeStr = "C";
                  if (state.hasAnyKey(new Object[]{"t"})) {
                     typeStr = state.getFirstString("t");
                  } else if (state.hasAnyKey(new Object[]{"type"})) {
                     typeStr = state.getFirstString("type");
                  }

                  // "study" in any letter case is turned into the short form "S" before parsing.
                  if (Util.compareIgnoreCase(typeStr, "study")) {
                     typeStr = "S";
                  }

                  ModelType type = ChartUtil.parseEnum(ModelType.class, typeStr);
                  ComponentModel model = null;
                  // If parseEnum returns null, switching on it throws NullPointerException, which
                  // the catch below turns into the fresh-drawing fallback.
                  switch (type) {
                     case WAVE:
                        model = new WaveModel(state);
                        break;
                     case RATIO_COMPONENT:
                        model = new RatioModel(state);
                        break;
                     default:
                        model = new ComponentModel(state);
                  }

                  // Bar-size visibility is applied only when a graph is given. It uses the chart
                  // window's current bar size, and the three flags are checked in the order
                  // EQUALS, GTE, LTE, so more than one call can happen.
                  if (graph != null) {
                     BarSize barSize = graph.getChartWindow().getBarSize();
                     if (model.isVisibleCurrentBSOnly()) {
                        model.setVisibilityForBarSize(Visibility.EQUALS, barSize);
                     }

                     if (model.isVisibleGTECurrentBS()) {
                        model.setVisibilityForBarSize(Visibility.GTE, barSize);
                     }

                     if (model.isVisibleLTECurrentBS()) {
                        model.setVisibilityForBarSize(Visibility.LTE, barSize);
                     }
                  }

                  return model;
               }
            } catch (Exception e) {
               e.printStackTrace();
            }
         }

         return tool.createDrawing(graph);
      }
   }

   /**
    * Files a descriptor under its study key. The remove-then-add on infos keeps one entry per
    * equal info and moves it to the end, while the map puts replace any earlier descriptor with
    * the same key.
    */
   public static void register(ToolDescriptor descriptor) {
      ComponentDescriptor info = descriptor.getStudy();
      infos.remove(info);
      infos.add(info);
      components.put(info.getKey(), descriptor);
      infosById.put(info.getKey(), info);
      // the first descriptor registered for a group stands for that group
      if (!aliases.containsKey(info.getGroup())) {
         aliases.put(info.getGroup(), descriptor);
      }
   }
}
