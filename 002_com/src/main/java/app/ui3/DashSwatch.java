package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

/**
 * Canvas preview of one dash pattern, 20 pixels high, with the given width.
 */
class DashSwatch extends CanvasPane {
	float[] dash;

	DashSwatch(final LineDashMenuButton button, float[] dash, int width) {
		this.dash = dash;
		setPrefSize(width, 20);
	}

	@Override
	protected void paint(GraphicsContext ctx) {
		ctx.setLineWidth(1);
		// Null or empty means a solid stroke, matching the first menu entry.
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
