/*
 * Draws a world-coordinate view on a Swing panel: a light green grid, a red scale bar and a sorted
 * list of shapes placed through one 4x4 window transform. setZoom and updateTransform rebuild that
 * transform, which is otherwise the identity set in the constructor. updateTransform reads the
 * panel height, so it must run again after a resize.
 */
package drawing;

import geom.Point;
import geom.Shape;
import geom.ShapeComparator;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Arrays;

import javax.swing.JPanel;
import javax.vecmath.Matrix4d;

public class PaintBox extends JPanel {

	private double pixelsPerUnit;
	private double zoom = 1;

	private Matrix4d windowTransform;

	private ArrayList<Shape> shapes;

	public void paint(Graphics g) {
		super.paint(g);
		setBackground(Color.WHITE);
		drawContent(g);
	}

	public PaintBox(double pixelsPerUnit) {
		super();
		this.pixelsPerUnit = pixelsPerUnit;

		windowTransform = new Matrix4d();
		windowTransform.setIdentity();
		shapes = new ArrayList<Shape>();

	}

	/**
	 * World x becomes pixelsPerUnit*zoom pixels and y is flipped, with the origin 10 px from the
	 * left edge and 10 px up from the bottom.
	 */
	public void updateTransform() {
		windowTransform.setIdentity();
		windowTransform.m00 = pixelsPerUnit * zoom;
		windowTransform.m11 = -pixelsPerUnit * zoom;
		windowTransform.m03 = 10;
		windowTransform.m13 = this.getHeight() - 10;
	}

	public synchronized void drawContent(Graphics g) {
		int width = this.getWidth();
		int height = this.getHeight();

		// Example: zoom 1 gives scale 5 and grid spacing 50 px; zoom 0.4 gives scale 10 and
		// spacing 40 px.
		int scale = zoom < 0.5 ? 10 : 5;

		double step = 10.0 * scale * zoom;

		int counter = 0;
		int size = (width > height) ? width : height;

		g.setColor(new Color(0.6f, 1.0f, 0.6f));

		// Grid lines are offset 10 px to line up with the transform origin and run to the larger
		// panel side.
		while (counter < size) {
			g.drawLine(0, height - counter - 10, width, height - counter - 10);
			g.drawLine(counter + 10, 0, counter + 10, height);
			counter += (int) step;
		}

		// The bar spans scale world units along x from the origin and has 5 px ticks at both ends.
		Point p0 = new Point(0, 0);
		Point p1 = new Point(scale, 0);

		p0.transform(windowTransform);
		p1.transform(windowTransform);

		g.setColor(Color.RED);
		g.drawLine(p0.finalX, p0.finalY, p1.finalX, p1.finalY);
		g.drawLine(p0.finalX, p0.finalY - 5, p0.finalX, p0.finalY + 5);
		g.drawLine(p1.finalX, p1.finalY - 5, p1.finalX, p1.finalY + 5);
		g.drawString(scale + " m", (p0.finalX + p1.finalX) / 2 - 10,
				p0.finalY - 4);

		// Shapes are retransformed on every repaint, so they pick up the current zoom at the next
		// paint.
		for (Drawable shape : shapes) {
			shape.transform(windowTransform);
			shape.draw(g);
		}
	}

	/**
	 * Re-sorts the whole list with ShapeComparator after each insert; later shapes paint over
	 * earlier ones.
	 */
	public void addShape(Shape shape) {
		shapes.add(shape);
		Shape[] array = shapes.toArray(new Shape[1]);
		Arrays.sort(array, new ShapeComparator());

		shapes.clear();
		for (int i = 0; i < array.length; i++)
			shapes.add(array[i]);

	}

	public Matrix4d getWindowTransform() {
		return windowTransform;
	}

	public void setWindowTransform(Matrix4d windowTransform) {
		this.windowTransform = windowTransform;
	}

	/**
	 * Returns the live list, so shapes added through it skip the sort.
	 */
	public ArrayList<Shape> getShapes() {
		return shapes;
	}

	public double getZoom() {
		return zoom;
	}

	public void setZoom(double zoom) {
		this.zoom = zoom;
		updateTransform();
	}

}
