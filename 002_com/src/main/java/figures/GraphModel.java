/*
 * Holds the figures of one chart graph, typed by an Enums.Graph value and named after it unless
 * JSON supplies an id, and converts them to and from JSON and into a SingleGraphModel.
 * toSingleGraphModel turns each figure into a study and re-points value sources and wave models
 * from figure ids to the new study ids. It then resolves descriptors and waves over the full study
 * list. The owning AnalysisModel, when set, is told of renames and supplies the instrument; it is
 * transient and is not written by getNVPs.
 */
package figures;

import app.analysis.SingleGraphModel;
import app.analysis.StudyBase;
import app.study.StudyModel;
import app.wave.WaveModel;
import com.melsanex.common.Util;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.ui.draw.graph.ValueSource;
import figures2.Figure2;
import figures2.FigureContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class GraphModel extends FigureContainer implements JSONSerializable {

  /**
   * The name defaults to the lower-case type name, so PRICE gives "price"; the owner is still null
   * here, so no rename is reported.
   */
  public GraphModel(Enums.Graph t) {
    graphType = t;
    setName(graphType.name().toLowerCase());
  }

  public GraphModel(Enums.Graph t, boolean strategy) {
    this.graphType = t;
    this.strategy = strategy;
    setName(graphType.name().toLowerCase());
  }

  public GraphModel(JSONObject json) {
    fromJSON(json);
  }

  /**
   * A price graph gets a SingleGraphModel built with -1L, and any other graph gets the no-argument
   * form. A figure whose conversion returns null or throws is logged with its JSON and left out,
   * and the loop goes on with the next figure.
   */
  public SingleGraphModel toSingleGraphModel() {
    SingleGraphModel sgm;
    if (isPrice()) {
      sgm = new SingleGraphModel(-1L);
    } else {
      sgm = new SingleGraphModel();
    }
    sgm.setName(getName());
    // Maps each figure's id (getId parsed as a long) to the id of the study built from it, so
    // wave models can be re-pointed below.
    Map<Long,Long> pidMap = new HashMap<>();
    for (Figure2 f : getFigures()) {
      try {
        StudyBase sb = f.applyTo(sgm);
        if (sb == null) {
          Util.log.severe("GraphModel::toSGM() unable to convert model: " + f.toJSON());
          continue;
        }
        sgm.addStudy(sb);
        pidMap.put(Util.toLong(f.getId()), sb.getId());
        // Only figures that become a StudyModel trigger the rescan of the other study figures'
        // inputs.
        if (sb instanceof StudyModel) {
          // value sources that point at this figure's id now point at the new study id
          for (Figure2 f2 : getFigures()) {
            if (f2 == f) continue;
            if (f2 instanceof StudyFigure studyFigure) {
              for (String key : studyFigure.getSettings().getInputs()) {
                Object input = studyFigure.getSettings().getInput(key);
                if (input == null) continue;
                // Inputs wrapped in InputInfo are unwrapped so that the ValueSource inside is
                // found.
                if (input instanceof InputInfo) {
                  input = ((InputInfo)input).getValue();
                }
                if (input instanceof ValueSource) {
                  ValueSource vs = (ValueSource)input;
                  String key2 = vs.buildKey();
                  // A match needs the whole figure id to follow a colon somewhere after the first
                  // character and to end the key or precede another colon, e.g. "xx:12". Only the
                  // text before the first colon is kept, and the new study id is added in base 36.
                  if ((key2 + ":").indexOf(":" + f.getId() + ":") > 0) {
                    int delim = key2.indexOf(':');
                    // For figure id 12, a key "ab:12:x" becomes "ab:" followed by the new id, and
                    // the ":x" part is dropped.
                    key2 = key2.substring(0, delim) + ':' + Util.radix36(sb.getId());
                    vs.parseKey(key2);
                  }
                }
              }
            }
          }
        }
      } catch (Exception e) {
        Util.log.severe("GraphModel::toSGM() unable to convert model: " + f.toJSON());
        e.printStackTrace();
      }

    }
    // Runs after every figure has been converted, so each value source resolves against the
    // complete filtered study list.
    List<StudyModel> filteredStudies = sgm.getFilteredStudies();
    for (StudyModel sm : filteredStudies) {
      for (String key : sm.getSettings2().getValues()) {
        Object val = sm.getSettings2().get(key);
        if (val instanceof InputInfo) {
          val = ((InputInfo)val).getValue();
        }
        if (val instanceof ValueSource) {
          ValueSource vs = (ValueSource)val;
          vs.resolveDescriptor(filteredStudies);
        }
      }
    }
    // Wave models still carry the figure id as pid. Ids found in pidMap are swapped for the study
    // id and others are left unchanged; resolve2 runs only after this remapping.
    for (WaveModel wm : sgm.getWaveModels()) {
      Long pid = pidMap.get(wm.getPid());
      if (pid != null) {
        wm.setPid(pid);
      }
    }
    WaveModel.resolve2(sgm);
    return sgm;
  }

  /**
   * Does nothing when the name is unchanged; otherwise the owner, if any, is given the old and new
   * names after the change.
   */
  @Override
  public void setName(String s) {
    if (Util.compare(s, getName())) return;
    String oldName = getName();
    super.setName(s);
    if (owner != null) {
      owner.renameGraph(this, oldName, s);
    }
  }

  public MWInstrument getInstrument() {
    if (owner == null) return null;
    return owner.getInstrument();
  }

  public AnalysisModel getOwner() {
    return owner;
  }

  public void setOwner(AnalysisModel owner) {
    this.owner = owner;
  }

  public Enums.Graph getGraphType() {
    return graphType;
  }

  public boolean isPrice() {
    return graphType == Enums.Graph.PRICE;
  }

  /**
   * Writes only selectable StudyFigure instances, unlike getNVPs, which writes every figure plus
   * the strategy flag.
   */
  public String toJson(boolean isTop) {
    List<String> p = Util.list(
      pair("type", graphType),
      stringPair("id", getName())
    );
    List<String> figures = Util.list();
    for (Figure2 f : getFigures()) {
      if (!(f instanceof StudyFigure)) continue;
      if (!f.isSelectable()) continue;
      figures.add(f.toJSON());
    }
    p.add(pair("figures", figures));
    p.add(pair("top", isTop, false));
    return toJsonString(p);
  }

  public List getVisibleFigures() {
    List<StudyFigure> figures = Util.list();
    for (Figure2 f : getFigures()) {
      if (!(f instanceof StudyFigure)) continue;
      if (!f.isSelectable()) continue;
      figures.add((StudyFigure)f);
    }
    return figures;
  }

  public StudyFigure getStudy() {
    return (StudyFigure)lookup("_STUDY_");
  }

  @Override
  public List getNVPs() {
    List<String> p = Util.list(
      pair("type", graphType),
      stringPair("id", getName()),
      pair("strategy", strategy, false)
    );
    List<String> l = Util.list();
    for (Figure2 figure : getFigures()) {
      l.add(figure.toJSON());
    }
    p.add(pair("figures", l));
    return p;
  }

  @Override
  public void fromJSON(JSONObject json) {
    // The type must be an Enums.Graph name; an unknown or missing value makes valueOf throw.
    graphType = Enums.Graph.valueOf(json.str("type"));
    // The id field is set directly rather than through setName, so no owner is notified; an empty
    // id falls back to the lower-case type name.
    id = json.str("id");
    if (Util.isEmpty(id)) {
      id = graphType.name().toLowerCase();
    }
    strategy = json.is("strategy", false);
    // Tracks the largest numeric figure id, so ids "3", "10" and "7" give 10; figures with an
    // empty id are kept but do not count.
    int _maxFigureId = 0;
    List<Figure2> figures = new ArrayList<Figure2>();
    for (JSONObject json2 : json.getObjList("figures")) {
      try {
        Figure2 figure = ModelFactory.readModel(json2);
        // A figure that reads as null or throws is skipped, so one bad entry does not stop the
        // rest.
        if (figure == null) continue;
        if (!Util.isEmpty(figure.getId())) {
          int id = Util.toInt(figure.getId());
          if (id > _maxFigureId) _maxFigureId = id;
        }
        figures.add(figure);
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
    maxFigureId = _maxFigureId;
    indexFigures(figures);
  }

  @Override
  public String toString() {
    return "GraphModel::" + graphType + " id: " + getName();
  }

  public boolean isStrategy() {
    return strategy;
  }

  public void setStrategy(boolean strategy) {
    this.strategy = strategy;
  }
  /**
   * PRICE is the default type; owner is transient and is set by the caller through setOwner.
   */
  private Enums.Graph graphType = Enums.Graph.PRICE;
  private transient AnalysisModel owner;
  private boolean strategy = false;

}
