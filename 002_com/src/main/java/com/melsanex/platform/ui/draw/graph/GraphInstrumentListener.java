/*
 * Reloads all graph data whenever an instrument key changes, but only once the graph is
 * initialized. The reload runs inside a task passed to Globals.execute, which holds the graph's
 * dataLock.
 */
package com.melsanex.platform.ui.draw.graph;

import com.melsanex.common.Globals;
import com.melsanex.platform.databean.InstrumentListener;
import com.melsanex.platform.databean.MWInstrument;

class GraphInstrumentListener implements InstrumentListener {
  final CompositeGraph graph;
  
  GraphInstrumentListener(CompositeGraph graph) {
    this.graph = graph;
  }

  @Override
  public void keyUpdated(MWInstrument instr, String key, String description) {
    if (!this.graph.initialized) return;
    Globals.execute(() -> {
        synchronized (GraphInstrumentListener.this.graph.dataLock) {
          try {
            // Blocking on get() inside the lock keeps other dataLock users out until the reload
            // has finished.
            GraphInstrumentListener.this.graph.reloadDataAsync().get();
          } catch (Exception ignore) {}
        }
    });
  }

}
