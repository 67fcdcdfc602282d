/*
 * Keeps the analysis model directory in step with instrument events: creation and updates are
 * ignored, deletion discards every model keyed under the instrument, and a key change re-files
 * those models under the new key, holding the directory map's lock throughout.
 */
package chart.study;

import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;

import java.util.ArrayList;
import app.analysis.AnalysisModel;

class InstrumentCacheListener implements InstrumentListener
{
   @Override
   public void created(MWInstrument i) {}
   @Override
   public void updated(MWInstrument i) {}

   @Override
   public void deleted(MWInstrument i)
   {
      String prefix = i.getKey()+":";
      synchronized(AnalysisModelDirectory.analysisMap)
      {
         // Iterates a copy of the keys because discard removes entries from the live map during
         // the loop.
         for(String k : new ArrayList<String>(AnalysisModelDirectory.analysisMap.keySet()))
            if (k.startsWith(prefix))
               AnalysisModelDirectory.discard(k);
      }
   }

   @Override
   public void keyUpdated(MWInstrument i, String oldKey, String newKey)
   {
      String oldPrefix = oldKey+":";
      String newPrefix = newKey+":";
      synchronized(AnalysisModelDirectory.analysisMap)
      {
         for(String k : new ArrayList<String>(AnalysisModelDirectory.analysisMap.keySet()))
         {
            if (!k.startsWith(oldPrefix)) continue;
            AnalysisModel model = (AnalysisModel)AnalysisModelDirectory.analysisMap.remove(k);
            // The new key is rebuilt from the new prefix and the analysis name, so "old:Primary
            // Analysis" becomes "new:Primary Analysis".
            if (model != null) AnalysisModelDirectory.analysisMap.put(newPrefix+model.getAnalysis().getName(), model);
         }
      }
   }
}
