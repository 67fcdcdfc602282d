/*
 * Presents one plot of a study as a graph item, using the inherited studyName as the plot key and
 * delegating host and refresh to a StudyWrapper. recalcRange replaces the inherited figure lists
 * with the study's visible figures for that key, split into resize points and other figures.
 */
package settings.ui;

import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.ui.draw.graph.Graph;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import app.study.StudyWrapper;

/**
 * This class represents a plot on a study that has figures.
 */
public class PlotFigures extends StudyGraphItem {
	protected StudyWrapper plotGroup;

	public PlotFigures(StudyWrapper group, String plotKey, Graph graph) {
		super(group.getModel(), graph, plotKey);
		this.plotGroup = group;
	}

	@Override
	public StudyWrapper getHost() { return plotGroup; }
	@Override
	public Plot getPlot() { return getStudy().getRuntimeDescriptor().getPlot(studyName); }
	@Override
	public void refresh() { plotGroup.updateLocked(); }
	
	@Override
	public String getLabel() {
		// A missing study or any exception while building the label gives an empty label; the
		// exception is printed.
		try {
			if(getStudy()==null) return "";
			else return getStudy().getLabel(this.studyName);
		} catch(Exception ex) {
			ex.printStackTrace();
			return "";
		}		
	}

	@Override
	public String toString() { 
		return getLabel(); 
	}

	public void recalcRange() {
		List f = getStudy().getFigures(studyName);
		List nf = new ArrayList();
		List rp = new ArrayList();
		for(Iterator it = f.iterator(); it.hasNext();) {
			Figure fig = (Figure)it.next();
			// Figures not visible in the current figure context are left out of both lists.
			if(!fig.isVisible(figureContext)) continue;
			if(fig instanceof ResizePoint) rp.add((ResizePoint)fig);
			else nf.add(fig);
		}
		figures = nf;
		resizePoints = rp;
	}
}
