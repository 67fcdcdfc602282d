package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

/**
 * Same preview as DashSwatch, but 22 pixels high for the context menu.
 */
class DashSwatchSmall extends CanvasPane {
	float[] dash;

	DashSwatchSmall(final DashContextMenu menu, float[] dash, int width) {
		this.dash = dash;
		setPrefSize(width, 22);
	}

	@Override
	protected void paint(GraphicsContext ctx) {
		ctx.setLineWidth(1);
		if (dash == null || dash.length == 0)
			ctx.setLineDashes((double[]) null);
		else {
			double[] d = new double[dash.length];
			for (int i = 0; i < dash.length; i++)
				d[i] = Util.roundDouble(dash[i], 4);
			ctx.setLineDashes(d);
		}
		ctx.setStroke(UIUtil.darkMode ? Color.WHITE : Color.BLACK);
		ctx.clearRect(0, 0, getWidth(), getHeight());
		final double mid = getHeight() / 2.0d;
		ctx.strokeLine(2.0d, mid, getWidth() - 2.0d, mid);
	}
}
