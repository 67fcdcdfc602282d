/*
 * Keeps AnalysisStore's map in step with instrument events: deletion removes every model whose key
 * starts with the instrument key followed by a colon, and a key change moves those models to the
 * new prefix.
 */
package app.analysis;

import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;

import java.util.ArrayList;

class InstrumentKeyListener implements InstrumentListener {
  
  @Override public void created(MWInstrument inst) {}
  @Override public void updated(MWInstrument inst) {}

  @Override
  public void deleted(MWInstrument inst) {
    // Appending the colon makes key "ABC" match "ABC:Main" but not "ABCD:Main".
    String key = inst.getKey() + ":";
    synchronized (AnalysisStore.analysesByKey) {
      for (String s : new ArrayList<String>(AnalysisStore.analysesByKey.keySet())) {
        if (s.startsWith(key))
          AnalysisStore.removeKey(s);
      }       
    }
  }

  @Override
  public void keyUpdated(MWInstrument inst, String oldKey, String newKey) {
    String okey = oldKey + ":";
    String nkey = newKey + ":";
    synchronized (AnalysisStore.analysesByKey) {
      for (String s : new ArrayList<String>(AnalysisStore.analysesByKey.keySet())) {
        if (s.startsWith(okey)) {
          // Each moved model is re-keyed as the new prefix plus its analysis name; its listeners
          // are left attached.
          AnalysisModel m = (AnalysisModel)AnalysisStore.analysesByKey.remove(s);
          if (m != null)
            AnalysisStore.analysesByKey.put(nkey+m.getAnalysis().getName(), m);
        }
      }       
    }
  }
}
