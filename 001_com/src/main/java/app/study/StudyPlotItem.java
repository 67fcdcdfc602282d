/*
 * Presents one plot of a study context, found by plotKey. Plot lookup and label come from the
 * study, refresh goes to the parent context, and recalcRange keeps only the figures visible in the
 * current draw context.
 */
package app.study;

import com.melsanex.platform.sdk.draw.Figure;
import com.melsanex.platform.sdk.draw.ResizePoint;
import com.melsanex.platform.sdk.study.Plot;
import com.melsanex.platform.ui.draw.graph.BaseGraph;

import java.util.ArrayList;
import java.util.List;

public class StudyPlotItem extends StudyWrapper
{
	protected StudyContext study;
	
	public StudyPlotItem(StudyContext study, String plotKey, BaseGraph dc)
	{
		super(study.getStudySettings(),dc, plotKey);
		this.study = study;
	}
	
	@Override
	public StudyContext getParentStudy() {return study;};
	
	@Override
	public Plot getPlot2()
	{
		return getStudy().getRuntimeDescriptor().getPlot(plotKey);
	}

	@Override
	public void refresh() 
	{
		study.refresh();
	}

	@Override
	public String getLabel3()
	{
		// Label errors are printed and an empty label is returned, so toString never throws.
		try
		{
			if (getStudy() == null) return "";
			return getStudy().getLabel(plotKey);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return "";
	}

	@Override
	public String toString()
	{
		return getLabel3();
	}
	
	/**
	 * Splits the visible figures into resize points and other figures. Both lists are replaced
	 * together, so they always come from the same pass.
	 */
	public void recalcRange()
	{
		List<Figure> plotFigures = getStudy().getFigures(plotKey);
		final List<Figure> newFigures = new ArrayList<>();
		final List<ResizePoint> newResizePoints = new ArrayList<>();
		for (Figure fig : plotFigures)
		{
			if (!fig.isVisible(drawContext)) continue;
			if (fig instanceof ResizePoint)
				newResizePoints.add((ResizePoint)fig);
			else 
				newFigures.add(fig);
		}
		this.figures = newFigures;
		this.resizePoints = newResizePoints;
	}
}
