/*
 * Holds a graph's figures, its graph type, its name and a strategy flag, and converts between this
 * model, its JSON form and a chart-side SingleGraphModel. fromJSON parses each figure entry
 * through FigureParser, then registers the figures. getNVPs writes every figure back, while
 * toJSONString and getStudies keep only visible StudyConfig figures. toSGM turns each figure into
 * a chart element, rewrites GraphData keys that pointed at an old figure id, registers those
 * inputs against the new studies and then links the waves. An optional StudyOwner is told about
 * name changes and supplies the instrument.
 */
package app.drawing;

import app.figures.Figure2;
import app.figures.FigureModel;
import chart.study.ChartElement;
import chart.study.SingleGraphModel;
import settings.ui.StudyModel;
import chart.fibonacci.WaveModel;
import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.platform.common.Enums;
import com.melsanex.platform.databean.MWInstrument;
import com.melsanex.platform.sdk.common.InputInfo;
import com.melsanex.platform.ui.draw.graph.GraphData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Holds the data model for a Graph. A Graph can contain any number of
 * {@link Figure2}s
 */

public class GraphModel extends FigureModel implements JsonSerializable {

  /**
   * The name defaults to the lower-cased type name, so PRICE gives "price".
   */
  public GraphModel(Enums.Graph type) {
    this.graphType = type;
    setName(type.name().toLowerCase());
  }


  public GraphModel(Enums.Graph type, boolean strategy) {
    this.graphType = type;
    this.strategy = strategy;
    setName(type.name().toLowerCase());
  }


  /**
   * The field initialisers run first, so graphType starts as PRICE and strategy as false until
   * fromJSON overwrites them.
   */
  public GraphModel(JSONObject obj) {
    fromJSON(obj);
  }


  public SingleGraphModel toSGM() {
    // Price graphs build the SingleGraphModel with -1L and all other types use the no-argument
    // constructor.
    SingleGraphModel sgm = isPrice() ? new SingleGraphModel(-1L) : new SingleGraphModel();
    sgm.setName(getName());
    HashMap<Long, Long> idMap = new HashMap<>(); // map of old ids to new ids
    for (Figure2 fig : getFigures()) {
      try {
        ChartElement te = fig.toChartElement(sgm);
        // A figure that converts to null is logged and skipped, so it gets no idMap entry and
        // causes no key rewrites.
        if (te == null) {
          CommonUtil.LOG.severe("GraphModel::toSGM() unable to convert model: " + fig.toJSON());
          continue;
        }
        // Update any references to this study in other studies
        sgm.addElement(te);
        idMap.put(CommonUtil.toLong(fig.getId()), te.getId());
        // Only study elements can be referenced by other studies' GraphData inputs, so only they
        // trigger the scan over every other figure.
        if (!(te instanceof StudyModel)) continue;
        for (Figure2 fig2 : getFigures()) {
          if (fig2 == fig) continue;
          if (!(fig2 instanceof StudyConfig)) continue;
          StudyConfig sc = (StudyConfig) fig2;
          for (String key : sc.getSettings().getInputs()) {
            Object o = sc.getSettings().getInput(key);
            if (o == null) continue;
            // An input may be wrapped in InputInfo, so it is unwrapped before the GraphData check.
            if (o instanceof InputInfo) o = ((InputInfo) o).getValue();
            if (!(o instanceof GraphData)) continue;
            GraphData gd = (GraphData) o;
            // Example: key "ma:5", figure id "5" and new element id 12 give "ma:5:", which
            // contains ":5:" at index 2, so the key becomes "ma:12". A key "ma:15" does not match.
            // Only the text before the first colon is kept, so "ma:5:x" also becomes "ma:12".
            String id = gd.getKey();
            // The test requires ":" plus the whole id, ending the key or followed by another colon,
            // at an index above zero, so a key that starts with the colon is left unchanged.
            if ((id + ":").indexOf(":" + fig.getId() + ":") > 0)
              gd.setKey(id.substring(0, id.indexOf(':')) + ":" + CommonUtil.asString(te.getId()));
          }
        }
      } catch (Exception ex) {
        // A failure is limited to one figure: it is logged and conversion continues, and an
        // element added before the failure stays in sgm.
        CommonUtil.LOG.severe("GraphModel::toSGM() unable to convert model: " + fig.toJSON());
        ex.printStackTrace();
      }
    }
    // Re-register them all
    List<StudyModel> studies = sgm.getStudies();
    // This runs after every figure is converted, so registration sees the rewritten keys and the
    // full study list.
    for (StudyModel sm : studies) {
      Set<String> keys = sm.getSettings().getValues();
      for (String key : keys) {
        Object o = sm.getSettings().get(key);
        if (o instanceof InputInfo) o = ((InputInfo) o).getValue();
        if (!(o instanceof GraphData)) continue;
        GraphData gd = (GraphData) o;
        gd.register(studies);
      }
    }

    // Now fix the ids of any children
    for (WaveModel m : sgm.getChildren()) {
      // The value found is the element id assigned during conversion. A wave whose source was
      // figure 5, now element 12, gets id 12.
      Long oldId = idMap.get(m.getSourceId());
      if (oldId != null) m.setId(oldId);
    }
    // Now link up the waves
    WaveModel.link(sgm);
    return sgm;
  }


  @Override
  public void setName(String name) {
    // An unchanged name returns early, so the owner is notified only of real changes.
    if (CommonUtil.isEqual((Object) name, (Object) getName())) return;
    String oldName = getName();
    super.setName(name);
    if (study != null) study.onNameChanged(this, oldName, name);
  }


  /**
   * Returns null when no owner is attached.
   */
  public MWInstrument getInstrument() {
    if (study == null) return null;
    return study.getInstrument();
  }


  public StudyOwner getStudy() {
    return study;
  }


  public void setStudy(StudyOwner study) {
    this.study = study;
  }


  public Enums.Graph getGraphType() {
    return graphType;
  }


  public boolean isPrice() {
    return graphType == Enums.Graph.PRICE;
  }


  /**
   * Unlike getNVPs, this writes only visible StudyConfig figures, leaves out the strategy flag and
   * adds the top flag, with false as its default.
   */
  public String toJSONString(boolean top) {
    List<String> temp = CommonUtil.newList(nameValuePair("type", graphType), quotedNameValue("id", getName()));
    List<String> list = CommonUtil.newList();
    for (Figure2 model : getFigures()) {
      if (model instanceof StudyConfig && model.isVisibleOnChart()) list.add(model.toJSON());
    }
    temp.add(collectionNameValue("figures", list));
    temp.add(booleanNameValueIfChanged("top", top, false));
    return collectionToJson(temp);
  }


  public List<StudyConfig> getStudies() {
    List<StudyConfig> list = CommonUtil.newList();
    for (Figure2 model : getFigures()) {
      if (model instanceof StudyConfig && model.isVisibleOnChart()) list.add((StudyConfig) model);
    }
    return list;
  }


  public StudyConfig getMainStudy() {
    // The figure with id "_STUDY_" is cast to StudyConfig, so a figure of another kind under that
    // id throws ClassCastException.
    return (StudyConfig) getFigure("_STUDY_");
  }


  @Override
  public List<String> getNVPs() {
    List<String> s = CommonUtil.newList(nameValuePair("type", graphType), quotedNameValue("id", getName()),
        booleanNameValueIfChanged("strategy", strategy, false));
    List<String> list = CommonUtil.newList();
    for (Figure2 model : getFigures())
      list.add(model.toJSON());

    s.add(collectionNameValue("figures", list));
    return s;
  }


  @Override
  public void fromJSON(JSONObject obj) {
    // Enum valueOf throws for a type string that matches no Enums.Graph constant.
    graphType = Enums.Graph.valueOf(obj.str("type"));
    // The field is assigned directly, bypassing setName, so no owner is notified during loading.
    name = obj.str("id");
    if (CommonUtil.isEmpty(name)) name = graphType.name().toLowerCase();
    this.strategy = obj.is("strategy", false);
    // newId ends as the largest numeric figure id: ids "3", "7" and a blank id give 7.
    int newId = 0;
    List<Figure2> figs = new ArrayList<>();
    for (JSONObject o : obj.getObjList("figures")) {
      try {
        Figure2 newFig = FigureParser.parse(o);
        if (newFig == null) continue;
        if (!CommonUtil.isBlank(newFig.getId())) {
          int id = CommonUtil.parseInt(newFig.getId());
          if (id > newId) newId = id;
        }
        figs.add(newFig);
      } catch (Exception ex) {
        // An entry that fails to parse is printed and skipped, and the remaining figures still
        // load.
        ex.printStackTrace();
      }
    }
    // The counter is set to the highest loaded id before registerFigures runs.
    idCounter = newId; // reset the counter
    registerFigures(figs);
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

  private Enums.Graph graphType = Enums.Graph.PRICE;

  /**
   * Transient, so it is left out of Java serialization and must be re-attached with setStudy.
   */
  private transient StudyOwner study;

  private boolean strategy = false;

}
