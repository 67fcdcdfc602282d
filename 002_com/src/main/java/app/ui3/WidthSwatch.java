package app.ui3;

import com.melsanex.common.Util;
import com.melsanex.common.ui.UIUtil;

import javafx.scene.canvas.GraphicsContext;
import javafx.scene.paint.Color;

/**
 * Canvas preview drawn at the given line width, 18 pixels high.
 */
class WidthSwatch extends CanvasPane {
	double width;
	
	WidthSwatch(final LineWidthMenuButton button, double width, int size) {
		// Rounded to 4 places so that float widths such as 0.25f draw exactly.
		this.width = Util.roundDouble(width, 4);
		setPrefSize(size, 18);
	}

	@Override
	protected void paint(GraphicsContext ctx) {
		ctx.setLineWidth(width);
		ctx.setStroke(UIUtil.darkMode ? Color.WHITE : Color.BLACK);
		ctx.clearRect(0, 0, getWidth(), getHeight());
		final double mid = getHeight() / 2.0d;
		ctx.strokeLine(2.0d, mid, getWidth() - 2.0d, mid);
	}
}
