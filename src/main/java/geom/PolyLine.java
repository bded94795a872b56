/*
 * Draws a chain of points at their cached screen coordinates, optionally drawing each point. It
 * can also fill the polygon with fillColor before outlining it.
 */
package geom;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;

import javax.vecmath.Matrix4d;

public class PolyLine extends Shape {

	protected ArrayList<Point> points = new ArrayList<Point>();
	boolean showPoints = false;

	public Color fillColor;
	public boolean fillPolygon = false;

	public PolyLine(Color color, ArrayList<Point> points, boolean showPoints) {
		super(color);
		this.showPoints = showPoints;
		this.points = points;
	}

	public void addPoint(Point p) {
		points.add(p);
	}

	@Override
	public void transform(Matrix4d windowTransform) {
		for (Point point : points) {
			point.transform(windowTransform);
		}
	}

	@Override
	public void draw(Graphics g) {
		// One extra slot holds a copy of the first vertex so the filled case can close its
		// outline; with an empty list that copy reads the unset zero in slot 0.
		int[] xPoint = new int[points.size() + 1];
		int[] yPoint = new int[points.size() + 1];
		int i = 0;
		for (Point point : points) {
			if (showPoints)
				point.draw(g);
			xPoint[i] = point.finalX;
			yPoint[i] = point.finalY;
			i++;
		}
		xPoint[i] = xPoint[0];
		yPoint[i] = yPoint[0];
		if (fillPolygon) {
			g.setColor(fillColor);
			g.fillPolygon(xPoint, yPoint, points.size());
			super.draw(g);
			g.drawPolyline(xPoint, yPoint, points.size() + 1);
			
		} else {
			// Without fill, the extra slot is left out, so the line stays open.
			g.drawPolyline(xPoint, yPoint, points.size());
		}
	}

	public boolean isShowPoints() {
		return showPoints;
	}

	public void setShowPoints(boolean showPoints) {
		this.showPoints = showPoints;
	}

}
