/*
 * A named model of cycles kept sorted by duration, together with a static registry of user models
 * and a built-in nominal model seeded in the static block. `load` and `save` keep both in
 * hurst.json in the settings config directory. `save` writes the nominal model only when a cycle's
 * name or colour differs from the snapshot taken at class initialisation. Models are looked up by
 * the id~name keys from `getKey`. `findModel` falls back to matching the id, then the name, so a
 * renamed model can still be found.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.CommonUtil;
import com.melsanex.common.util.JsonSerializable;
import com.melsanex.common.util.ListContainer;
import com.melsanex.common.util.SafeList;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.service.AccountService;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CycleModel implements ListContainer, JsonSerializable
{
  /**
   * Every new model gets a generated id; the static block gives the nominal model the fixed id
   * "hurst_model".
   */
  private String id = CommonUtil.generateId();
  private String name;

  private SafeList cycles = new SafeList();

  private static SafeList models = new SafeList();

  public static final CycleModel nominalModel = new CycleModel();
  /**
   * Taken after seeding and before `load` can change the nominal model; `save` compares against
   * it.
   */
  private static CycleModel nominalSnapshot;

  static
  {
    nominalModel.setName(localize("LBL_HURST_NOMINAL_MODEL"));
    nominalModel.id = "hurst_model";

    List<Cycle> list = new ArrayList<Cycle>();
    list.add(new Cycle(nominalModel, localize("EIGHT_TEEN_YEAR"), 17.93, TimeUnit.YEARS, 2, X11Colors.RED, 1, null));
    list.add(new Cycle(nominalModel, localize("NINE_YEAR"), 8.96, TimeUnit.YEARS, 2, X11Colors.BLUE, 1, null));
    list.add(new Cycle(nominalModel, localize("FIFTY_FOUR_MONTH"), 53.77, TimeUnit.MONTHS, 2, X11Colors.ORANGE, 1, null));
    list.add(new Cycle(nominalModel, localize("EIGHT_TEEN_MONTH"), 17.93, TimeUnit.MONTHS, 3, X11Colors.YELLOW, 1, null));
    list.add(new Cycle(nominalModel, localize("FORTY_WEEK"), 38.97, TimeUnit.WEEKS, 2, X11Colors.LIGHT_GREEN, 1, null));
    list.add(new Cycle(nominalModel, localize("TWENTY_WEEK"), 19.48, TimeUnit.WEEKS, 2, X11Colors.GREEN, 1, null));
    list.add(new Cycle(nominalModel, localize("EIGHTY_DAY"), 68.2, TimeUnit.DAYS, 2, X11Colors.CYAN, 1, null));
    list.add(new Cycle(nominalModel, localize("FORTY_DAY"), 34.1, TimeUnit.DAYS, 2, X11Colors.BLUE, 1, null));
    list.add(new Cycle(nominalModel, localize("TWENTY_DAY"), 17.0, TimeUnit.DAYS, 2, X11Colors.PURPLE, 1, null));
    list.add(new Cycle(nominalModel, localize("TEN_DAY"), 8.5, TimeUnit.DAYS, 2, X11Colors.PINK, 1, null));
    list.add(new Cycle(nominalModel, localize("FIVE_DAY"), 4.3, TimeUnit.DAYS, 2, X11Colors.SALMON, 1, null));
    list.add(new Cycle(nominalModel, localize("TWO_DAY"), 2.2, TimeUnit.DAYS, 2, X11Colors.ORANGE, 1, null));
    list.add(new Cycle(nominalModel, localize("ONE_DAY"), 1.11, TimeUnit.DAYS, 2, X11Colors.YELLOW, 1, null));
    list.add(new Cycle(nominalModel, localize("FIVE_HOUR"), 5.3, TimeUnit.HOURS, 5, X11Colors.LIGHT_GREEN, 1, null));
    list.add(new Cycle(nominalModel, localize("ONE_HUNDRED_SIXTY_MINUTE"), 160.0, TimeUnit.MINUTES, 2, X11Colors.GREEN, 1, null));
    list.add(new Cycle(nominalModel, localize("ONE_HOUR"), 53.3, TimeUnit.MINUTES, 3, X11Colors.CYAN, 1, null));
    list.add(new Cycle(nominalModel, localize("THIRTY_MINUTE"), 26.67, TimeUnit.MINUTES, 2, X11Colors.BLUE, 1, null));
    list.add(new Cycle(nominalModel, localize("FIFTEEN_MINUTE"), 13.3, TimeUnit.MINUTES, 2, X11Colors.PURPLE, 1, null));
    list.add(new Cycle(nominalModel, localize("SEVEN_MINUTE"), 6.6, TimeUnit.MINUTES, 2, X11Colors.PINK, 1, null));
    list.add(new Cycle(nominalModel, localize("THREE_MINUTE"), 3.3, TimeUnit.MINUTES, 2, X11Colors.SALMON, 1, null));

    // `setCycles` sorts by duration, so the listing order above does not matter.
    nominalModel.setCycles(list);
    nominalSnapshot = nominalModel.copy();
  }

  public CycleModel()
  {
  }

  public CycleModel(JSONObject json)
  {
    fromJSON(json);
  }

  @Override
  public List getNVPs()
  {
    return CommonUtil.listOf(quotedNameValue("id", id), quotedNameValue("name", name), collectionNameValue("cycles", cycles.asList()));
  }

  @Override
  public void fromJSON(JSONObject json)
  {
    id = json.str("id");
    name = json.str("name");
    // Existing cycles are dropped, and each new cycle is bound to this model before the list is
    // sorted.
    cycles.clear();
    for(JSONObject obj : (List<JSONObject>)json.getObjList("cycles"))
      cycles.add(new Cycle(this, obj));

    sortCycles();
  }

  public String getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public void setName(String name)
  {
    this.name = name;
  }

  public String getKey()
  {
    // A model with id "abc" and name "Fast" gets the key "abc~Fast".
    return id + '~' + name;
  }

  public String toString()
  {
    return getName();
  }

  public CycleModel copy()
  {
    try
    {
      // The shallow clone would share the cycle list, so the copy gets a new id and a new SafeList
      // of cycle copies rebound to it.
      CycleModel m = (CycleModel)super.clone();
      m.id = CommonUtil.generateId();
      List<Cycle> list = new ArrayList<>();
      for(Cycle cycle : (List<Cycle>)cycles.asList())
      {
        Cycle c = cycle.copy();
        c.setModel(m);
        list.add(c);
      }
      m.cycles = new SafeList();
      m.setCycles(list);
      return m;
    }
    catch(Exception e) { return null; }
  }

  public List getCycles()
  {
    return cycles.asList();
  }

  public void setCycles(List list)
  {
    cycles.setList(list);
    sortCycles();
  }

  public Cycle findCycle(String name)
  {
    for(Cycle cycle : (List<Cycle>)cycles.asList())
    {
      // The first cycle with a matching name wins.
      if (CommonUtil.isEqual((Object)cycle.getName(), (Object)name))
        return cycle;
    }
    return null;
  }

  public boolean isNominal()
  {
    return this == nominalModel;
  }

  private void sortCycles()
  {
    // Ascending by milliseconds, which `getPrevious`, `getNext` and `distanceTo` rely on.
    cycles.sort((Comparator<Cycle>)(o1, o2) -> Long.compare(o1.getMillis(), o2.getMillis()));
  }

  public static void load()
  {
    File f = new File(AccountService.getSettings().getConfigDir(false), "hurst.json");
    String json = CommonUtil.readFile(f);
    // A missing or blank file leaves the nominal model and the registry as they are.
    if (CommonUtil.isBlank(json)) return;
    JSONObject jo = JSONObject.parse(json);

    // The nominal model is updated in place, so existing references stay valid. Its id is also
    // replaced by the stored one.
    if (jo.has("hurst_model"))
      CycleModel.nominalModel.fromJSON(jo.obj("hurst_model"));

    if (jo.has("models"))
    {
      List<CycleModel> list = new ArrayList<>();
      for(JSONObject obj : (List<JSONObject>)jo.getObjList("models"))
        list.add(new CycleModel(obj));
      // The registry is replaced only when the file has a "models" entry.
      models.setAll(list);
    }
  }

  public static void save()
  {
    JsonBuilder builder = new JsonBuilder();
    boolean save = false;
    List list = new ArrayList();
    // The nominal model is only written when its cycles differ from the defaults
    for(Cycle cycle : (List<Cycle>)nominalSnapshot.getCycles())
    {
      Cycle c = nominalModel.findCycle(cycle.getName());
      // A cycle of the snapshot that has been renamed, removed or recoloured triggers the write;
      // width or dash changes alone do not.
      if (c == null || !CommonUtil.sameColor(cycle.getColor(), c.getColor()))
      {
        save = true;
        break;
      }
    }
    if (save)
      list.add(builder.entry("hurst_model", CycleModel.nominalModel));
    // The user models are written every time, even when the registry is empty.
    list.add(builder.entry("models", models));
    String json = builder.build(list);
    File f = new File(AccountService.getSettings().getConfigDir(false), "hurst.json");
    CommonUtil.writeFile(f, json);
  }

  public static List getModels()
  {
    return models.asList();
  }

  public static void addModel(CycleModel model)
  {
    models.add(model);
  }

  public static void removeModel(CycleModel model)
  {
    models.remove(model);
  }

  public static CycleModel findModel(String key)
  {
    // A blank key, or the nominal model's own key, resolves to the nominal model.
    if (CommonUtil.isBlank(key) || CommonUtil.isEqual((Object)nominalModel.getKey(), (Object)key))
      return nominalModel;

    for(CycleModel model : (List<CycleModel>)models.asList())
    {
      if (CommonUtil.isEqual((Object)model.getKey(), (Object)key))
        return model;
    }
    // Find by id
    int idx = key.indexOf('~');
    String id = key.substring(0, idx);
    for(CycleModel model : (List<CycleModel>)models.asList())
    {
      if (CommonUtil.isEqual((Object)model.getId(), (Object)id))
        return model;
    }

    // Find by name
    String name = key.substring(idx+1);
    for(CycleModel model : (List<CycleModel>)models.asList())
    {
      if (CommonUtil.isEqual((Object)model.getName(), (Object)name))
        return model;
    }
    // Null when no model matches the key, the id or the name.
    return null;
  }

  private static String localize(String key, Object... args)
  {
    return CommonUtil.getString("com.melsanex.platform.premium_study.nls.strings", key, args);
  }

  @Override
  public Object clone()
  {
    return copy();
  }
}
