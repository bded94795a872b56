/*
 * A filled four-corner PolyLine centred on (sx, sy).
 */
package geom;

import java.awt.Color;
import java.util.ArrayList;

public class Rectangle extends PolyLine {

	float width;
	float height;

	public Rectangle(Color lineColor, Color fillColor, double sx, double sy,
			float width, float height) {
		super(lineColor, new ArrayList<Point>(), false);
		this.fillColor = fillColor;
		this.fillPolygon = true;
		this.width = width;
		this.height = height;

		// Corners start at the minimum x and y: centre (0,0), width 2, height 4 gives (-1,-2),
		// (1,-2), (1,2), (-1,2).
		points.add(new Point(sx - width * 0.5, sy - height * 0.5));
		points.add(new Point(sx + width * 0.5, sy - height * 0.5));
		points.add(new Point(sx + width * 0.5, sy + height * 0.5));
		points.add(new Point(sx - width * 0.5, sy + height * 0.5));
	}

}
