package com.melsanex.platform.databean;

import com.melsanex.platform.common.JsonSettingsCodec;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.lang.ref.WeakReference;

/** A base class for alerts that keeps track of the associated graph. */
public class AlertBase extends ObservableBean implements JsonSettingsCodec {
    /**
     * Held weakly so an alert does not keep a closed graph in memory; graphId survives for
     * persistence.
     */
    private WeakReference graph;
    protected long graphId;

    @Override
    public void destroy() {
        super.destroy();
        graph=null;
    }
    
    public long getGraphId() { return graphId; }
    
    /**
     * A null graph is ignored, which leaves the previous reference and id in place.
     */
    void setGraph(Graph graph) { 
        if(graph==null) return;
        this.graph=new WeakReference(graph);        
        graphId = graph.getGraphInfo().getId();
    }
    
    /**
     * Unlike getGraph, this may return a graph that has already been destroyed.
     */
    Graph getGraphNoCheck() { 
        return graph==null ? null : (Graph)graph.get();
    }
    
    /** Get the graph associated with this alert.  If graph has been destroyed then 
     * null is returned. */
    public Graph getGraph() { 
        if(graph==null) return null;
        Graph g=(Graph)graph.get();
        return (g==null || g.isDestroyed() ? null : g);
    }
}
