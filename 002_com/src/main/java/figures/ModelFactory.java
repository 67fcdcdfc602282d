/*
 * Maps the string type tags stored with figures to new, empty figure models, and rebuilds a figure
 * from JSON by creating the model named in its "type" field and letting that model read the rest.
 * createModel is the single lookup table: a null, empty or unknown tag gives null, and several
 * tags share one class. readModel depends on it, logging and returning null for an unrecognised
 * tag, so a figure kind can only be read back if it has a case here.
 */
package figures;

import com.melsanex.common.Util;
import com.melsanex.platform.common.Enums.Wave;
import figures2.Figure2;
import org.json.JSONObject;

public class ModelFactory {
  public static Figure2 createModel(String type) {
    // Checked before the switch, since switching on a null String throws NullPointerException; an
    // empty tag is treated like an unknown one.
    if (Util.isEmpty(type)) return null;
    switch (type) {
    case "study" -> {return new StudyModel();}
    case "line" -> {return new LineFigure();}
    // Both tags build the same model, so a figure read as "priceLine" is written back as
    // "priceLabel" by that model's getTypeId.
    case "priceLabel", "priceLine" -> {return new PriceLabelModel();}
    case "labelLine" -> {return new LabelLine();}
    case "zoneLabel" -> {return new ZoneLabelTool();}
    case "timeLabel" -> {return new TimeLabelSettings();}
    case "fork" -> {return new Fork();}
    case "channel" -> {return new ChannelModel();}
    case "supportResist" -> {return new SupportResistance2();}
    case "wedge" -> {return new WedgeTool();}
    case "disjointWedge" -> {return new DisjointWedge();}
    case "range" -> {return new PriceRange();}
    case "profitLoss" -> {return new ProfitLossSettings();}
    case "timeline" -> {return new TimelineFigure();}
    case "comment" -> {return new CommentModel();}
    case "callout" -> {return new CalloutFigure();}
    case "note" -> {return new NoteModel();}
    case "ellipse" -> {return new Ellipse();}
    case "box" -> {return new BoxFigure();}
    case "arrow" -> {return new ArrowTool();}
    case "marker" -> {return new MarkerModel();}
    case "brace" -> {return new BraceFigure();}
    case "ratio" -> {return new RatioFigure();}
    case "polygon" -> {return new PolygonModel();}
    case "regression" -> {return new RegressionLine();}
    case "gann" -> {return new GannFigure();}
    case "gannAngle" -> {return new GannAngleFigure();}
    case "expansion" -> {return new Expansion();}

    case "instrument_study" -> {return new InstrumentStudy();}
    case "gartley" -> {return new HarmonicStudy();}
    // The "gannBox" and "ratioBox" tags both produce a RatioBox through the same no-argument
    // constructor.
    case "gannBox" -> {return new RatioBox(); }
    case "ratioBox" -> {return new RatioBox(); }
    case "ratioGrid" -> {return new RatioGrid(); }
    case "priceRange" -> {return new PriceRangeSettings();}
    case "timeRange" -> {return new TimeRangeSettings();}
    case "timeCycle" -> {return new TimeCycleSettings();}
    case "sineWave" -> {return new SineWave();}
    case "alert" -> {return new AlertFigure();}
    // The "pyraPoints" and "crossSquare" tags both build CrossSquareFigure, while the singular
    // "pyraPoint" below builds a different class, PyramidPoint.
    case "pyraPoints" -> {return new CrossSquareFigure();}
    case "crossSquare" -> {return new CrossSquareFigure();}
    case "rotatableSquare" -> {return new RotatableSquare();}
    case "pyraPoint" -> {return new PyramidPoint();}
    case "guide" -> {return new GuideFigure();}
    case "crossLine" -> {return new CrossLineFigure();}
    case "quadLine" -> {return new QuadLine();}
    case "tironeLevels" -> {return new TironeLevelsFigure();}
    case "speedLine" -> {return new SpeedLine();}
    case "fibBar" -> {return new FibBar();}
    case "vp" -> {return new VolumeProfileFigure();}
    case "tpo" -> {return new TpoSettings();}
    case "vwap" -> {return new VwapFigure();}
    case "ewmarker" -> {return new EWMarker();}
    // The generic Elliott wave tag passes a null wave, while each specific tag passes its Wave
    // constant and its own tag string; for example, "triangle" gives WaveModel(Wave.TRIANGLE,
    // "triangle"), which has nothing to do with the marker type TRIANGLE.
    case "elliott_wave" -> {return new WaveModel(null);}
    case "impulse" -> {return new WaveModel(Wave.IMPULSE, "impulse");}
    case "leading_diagonal" -> {return new WaveModel(Wave.LEADING_DIAGONAL, "leading_diagonal");}
    case "ending_diagonal" -> {return new WaveModel(Wave.ENDING_DIAGONAL, "ending_diagonal");}
    case "correction" -> {return new WaveModel(Wave.CORRECTION, "correction");}
    case "triangle" -> {return new WaveModel(Wave.TRIANGLE, "triangle");}
    case "combination" -> {return new WaveModel(Wave.COMBINATION, "combination");}
    case "triple_combo" -> {return new WaveModel(Wave.TRIPLE_COMBO, "triple_combo");}
    // Unknown tags return null rather than throwing, and readModel turns that into a logged
    // warning.
    default -> {
      return null;
    }
    }
  }
    
  public static Figure2 readModel(JSONObject obj) {
    // The model class is chosen from the "type" field before any other field of the object is
    // read.
    String type = obj.str("type");
    Figure2 model = createModel(type);
    if (model == null) {
      Util.log.warning("ModelFactory::read() unhandled tag: " + type);
      return null;
    }
    // Only a model that createModel actually built is filled from the JSON; the same instance is
    // filled and returned.
    model.fromJSON(obj);
    return model;
  }
}
