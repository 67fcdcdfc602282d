/*
 * Defines a named set of cycle components and keeps a static registry of user models alongside one
 * built-in default model. The default model is built in the static block, and an unedited copy of
 * it is snapshotted so `save` can tell whether it changed. Components are kept in ascending order
 * of duration after every replacement. `load` fills the default model in place and appends
 * registered models from hurst.json in the workspace config directory. `save` writes them back,
 * always including the models list but the default model only when one of its snapshot cycles is
 * missing or has a different color.
 */
package com.melsanex.platform.premium_study.hurst;

import com.melsanex.common.Util;
import com.melsanex.common.util.FileCacheLock;
import com.melsanex.common.util.Identifiable;
import com.melsanex.common.util.JSONSerializable;
import com.melsanex.platform.sdk.common.X11Colors;
import com.melsanex.platform.service.ServiceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONObject;

public class CycleModel implements Identifiable, JSONSerializable, Cloneable {
    /**
     * Every new instance gets a fresh GUID; `fromJSON` replaces it with the stored id, and `copy`
     * replaces it again.
     */
    private String guid = Util.newGUID();
    private String name;
    /**
     * Held in a FileCacheLock and re-sorted by `sortCycles` after `setCycles` and `fromJSON`, so
     * readers see the shortest cycle first.
     */
    private FileCacheLock cycles = new FileCacheLock();

    /**
     * Registry of user-defined models; `defaultModel` is never added here, so the dialogs and
     * choice lists always prepend it themselves.
     */
    private static FileCacheLock models = new FileCacheLock();

    public static final CycleModel defaultModel;
    /**
     * Taken at the end of the static block, before any `load`, so it holds the built-in cycle
     * names and colors.
     */
    private static CycleModel defaultSnapshot; // used to check if model was changed to determine if it should be saved

    static {
        defaultModel = new CycleModel(); // Hurst Nominal Model
        defaultModel.setName(L("LBL_HURST_NOMINAL_MODEL"));
        // A fixed id instead of a generated GUID keeps the default model's key the same on every
        // run, so stored keys and the "hurst_model" entry in hurst.json still match it.
        defaultModel.guid = "hurst_model";
        List<CycleComponent> cycles = new ArrayList<>();
        // Lengths are given in mixed units, from years down to minutes; the listing order does not
        // matter because `setCycles` sorts by duration.
        cycles.add(new CycleComponent(defaultModel, L("EIGHT_TEEN_YEAR"),17.93, TimeUnit.YEARS, 2, X11Colors.RED, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("NINE_YEAR"), 8.96, TimeUnit.YEARS, 2, X11Colors.BLUE, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("FIFTY_FOUR_MONTH"), 53.77, TimeUnit.MONTHS, 2, X11Colors.ORANGE, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("EIGHT_TEEN_MONTH"), 17.93, TimeUnit.MONTHS, 3, X11Colors.YELLOW, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("FORTY_WEEK"), 38.97, TimeUnit.WEEKS, 2, X11Colors.LIGHT_GREEN, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("TWENTY_WEEK"), 19.48, TimeUnit.WEEKS, 2, X11Colors.GREEN, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("EIGHTY_DAY"), 68.2, TimeUnit.DAYS, 2, X11Colors.CYAN, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("FORTY_DAY"), 34.1, TimeUnit.DAYS, 2, X11Colors.BLUE, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("TWENTY_DAY"), 17.0, TimeUnit.DAYS, 2, X11Colors.PURPLE, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("TEN_DAY"), 8.5, TimeUnit.DAYS, 2, X11Colors.PINK, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("FIVE_DAY"), 4.3, TimeUnit.DAYS, 2, X11Colors.SALMON, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("TWO_DAY"), 2.2, TimeUnit.DAYS, 2, X11Colors.ORANGE, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("ONE_DAY"), 1.11, TimeUnit.DAYS, 2, X11Colors.YELLOW, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("FIVE_HOUR"), 5.3, TimeUnit.HOURS, 5, X11Colors.LIGHT_GREEN, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("ONE_HUNDRED_SIXTY_MINUTE"), 160.0, TimeUnit.MINUTES, 2, X11Colors.GREEN, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("ONE_HOUR"),  53.3, TimeUnit.MINUTES, 3, X11Colors.CYAN, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("THIRTY_MINUTE"), 26.67, TimeUnit.MINUTES, 2, X11Colors.BLUE, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("FIFTEEN_MINUTE"), 13.3, TimeUnit.MINUTES, 2, X11Colors.PURPLE, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("SEVEN_MINUTE"), 6.6, TimeUnit.MINUTES, 2, X11Colors.PINK, 1.0f, null));
        cycles.add(new CycleComponent(defaultModel, L("THREE_MINUTE"), 3.3, TimeUnit.MINUTES, 2, X11Colors.SALMON, 1.0f, null));
        defaultModel.setCycles(cycles);
        // `copy` gives the snapshot its own component objects, so later edits to the default
        // model's components do not reach it.
        defaultSnapshot = defaultModel.copy();
    }

    public CycleModel() {
    }

    public CycleModel(JSONObject obj) {
        fromJSON(obj);
    }

    @Override
    public List getNVPs() {
        return Util.list(stringNvp("id", guid), stringNvp("name", name), listNvp("cycles", cycles.getAll()));
    }

    @Override
    public void fromJSON(JSONObject obj) {
        // Replaces id, name and the whole component list; each child component is created with
        // this model as its parent before the list is re-sorted.
        guid = obj.str("id");
        name = obj.str("name");
        cycles.clear();
        for(JSONObject child : obj.getObjList("cycles")) {
            cycles.add(new CycleComponent(this, child));
        }
        sortCycles();
    }

    public String getGuid() { return guid; }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /**
     * Combines id and name, e.g. guid "abc" and name "Slow" give "abc~Slow"; `findModel` splits on
     * the '~' to fall back to either part.
     */
    public String toKey() { return guid + "~" + name; }

    public String toString() { return getName(); }

    public CycleModel copy() {
        try {
            // `super.clone` is shallow, so the guid and the cycles holder must both be replaced;
            // any exception makes `copy` return null.
            CycleModel copy = (CycleModel)super.clone();
            copy.guid = Util.newGUID();
            List<CycleComponent> copies = new ArrayList<>();
            for(CycleComponent cc : (List<CycleComponent>)cycles.getAll()) {
                // Each component is copied and re-pointed at the new model, so edits to the copy
                // never touch the original's components.
                CycleComponent ccc = cc.copy();
                ccc.setCycleModel(copy);
                copies.add(ccc);
            }
            // Without a new holder, the clone would share the original's FileCacheLock and
            // `setCycles` would overwrite the original's list.
            copy.cycles = new FileCacheLock();
            copy.setCycles(copies);
            return copy;
        }
        catch(Exception e) {
        }
        return null;
    }

    public List<CycleComponent> getCycles() { return cycles.getAll(); }

    public void setCycles(List cycles) {
        this.cycles.setAll(cycles);
        sortCycles();
    }

    /**
     * Returns the first component whose name matches under `Util.compare`, or null when none does.
     */
    public CycleComponent findCycle(String name) {
        for(CycleComponent cc : (List<CycleComponent>)cycles.getAll()) {
            if (Util.compare(cc.getName(), name)) return cc;
        }
        return null;
    }

    /**
     * Identity test, so a copy with identical content is not treated as the default.
     */
    public boolean isDefault() { return this == defaultModel; }

    private void sortCycles() {
        // Sorts in ascending order of `getMillis`; the edit and visibility dialogs reverse this to
        // list the longest cycle first.
        cycles.sort((Comparator<CycleComponent>)(first, second) -> Long.compare(first.getMillis(), second.getMillis()));
    }

    public static void load() {
        String text = Util.readFile(new File(ServiceManager.getWorkspace().getConfigDir(false), "hurst.json"));
        // A missing or empty file leaves the built-in default model and the current registry as
        // they are.
        if (Util.isEmpty(text)) return;
        JSONObject obj = JSONObject.parse(text);
        // Loaded in place so every existing reference to `defaultModel`, including `nominalModel`,
        // sees the stored values.
        if (obj.has("hurst_model")) defaultModel.fromJSON(obj.obj("hurst_model"));
        if (obj.has("models")) {
            List<CycleModel> list = new ArrayList<>();
            for(JSONObject o : obj.getObjList("models")) list.add(new CycleModel(o));
            // Appends to whatever the registry already holds rather than replacing it.
            models.addAll(list);
        }
    }

    public static void save() {
        CycleModelJsonWriter jsonWriter = new CycleModelJsonWriter();
        List props = new ArrayList<>();

        // see if we need to save the hurst nominal model
        boolean save = false;
        // Only a snapshot cycle that is no longer found by name, or whose color differs, causes
        // the default model to be written.
        for(CycleComponent cc : defaultSnapshot.getCycles()) {
            CycleComponent existing = defaultModel.findCycle(cc.getName());
            if (existing == null || !Util.compare(cc.getColor(), existing.getColor())) { save = true; break; }
        }
        if (save) props.add(jsonWriter.writeField("hurst_model", defaultModel));
        // The models list is written on every save, even when the default model is skipped.
        props.add(jsonWriter.writeField("models", models));
        String json = jsonWriter.toJson(props);
        File file = new File(ServiceManager.getWorkspace().getConfigDir(false), "hurst.json");
        Util.compareAndWrite(file, json);
    }

    public static List<CycleModel> getModels() { return models.getAll(); }

    public static void registerModel(CycleModel model) { models.add(model); }

    public static void removeModel(CycleModel model) { models.remove(model); }

    public static CycleModel findModel(String key) {
        // An empty key or the default model's own key resolves to the default model.
        if (Util.isEmpty(key) || Util.compare(defaultModel.toKey(), key)) return defaultModel;
        // match by full key first, then by id, then by name
        for(CycleModel model : (List<CycleModel>)models.getAll()) {
            if (Util.compare(model.toKey(), key)) return model;
        }
        // Example: the stored key "abc~Old" for a model since renamed to "New" misses the full-key
        // pass but matches on guid "abc"; a copy with a new guid but the same name matches in the
        // name pass.
        String guid = key.substring(0, key.indexOf('~'));
        for(CycleModel model : (List<CycleModel>)models.getAll()) {
            if (Util.compare(model.getGuid(), guid)) return model;
        }
        String name = key.substring(key.indexOf('~') + 1);
        for(CycleModel model : (List<CycleModel>)models.getAll()) {
            if (Util.compare(model.getName(), name)) return model;
        }
        return null;
    }

    /**
     * Looks up a message id with optional arguments in the premium_study strings bundle through
     * `Util.msg`.
     */
    private static String L(String id, Object... args) { return Util.msg("com.melsanex.platform.premium_study.nls.strings", id, args); }

    @Override
    public Object clone() { return copy(); }

    public boolean isNominal()
    {
        // Gives the same result as `isDefault`, because `nominalModel` and `defaultModel` refer to
        // one object.
        return this == nominalModel;
    }

    /**
     * The nominal model (the same object as defaultModel) is recognised by identity, so it is never
     * replaced, only reloaded in place.
     */
    public static final CycleModel nominalModel = defaultModel;
}
