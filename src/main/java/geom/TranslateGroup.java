/*
 * Groups child shapes under one transform taken from a reference point. As an observer of that
 * point, update recomputes the transform and then notifies the group's own observers. transform
 * combines the window matrix with the group transform to place each child. isCatch works the other
 * way, mapping a hit position back into group-local coordinates.
 */
package geom;

import drawing.Catchable;

import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.media.j3d.Transform3D;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Group of shapes moved to the position of its reference point.
 */
public class TranslateGroup extends Shape implements Catchable, Observer {

	public Point referencePoint;
	protected MyTransform3D groupTransform = new MyTransform3D();
	private ArrayList<Shape> shapes = new ArrayList<Shape>();

	public TranslateGroup(double x, double y) {
		super();
		referencePoint = new Point(x, y);
		// Registered before the first update, so later moves of the point are tracked; the direct
		// update call sets the initial transform.
		attachObservers();
		update(null, null);
	}

	public void addShape(Shape shape) {
		shapes.add(shape);
	}

	/**
	 * Sets the group's transform from its reference point.
	 */
	protected void computeTransform(Vector3d reference) {
		groupTransform.setIdentity();
		groupTransform.setTranslation(reference);
	}

	public void update(Observable o, Object arg) {
		computeTransform(referencePoint.position);
		setChanged();
		notifyObservers();
	}

	@Override
	public void attachObservers() {
		referencePoint.addObserver(this);
	}

	public void transform(Matrix4d m) {
		referencePoint.transform(m);
		Matrix4d local = new Matrix4d();
		groupTransform.get(local);
		// Gives local = m * groupTransform: each child is first placed by the group, then mapped
		// to the window.
		local.mul(m, local);
		for (Shape shape : shapes) {
			shape.transform(local);
		}
	}

	public void draw(Graphics g) {
		for (Shape shape : shapes) {
			shape.draw(g);
		}
		referencePoint.draw(g);
	}

	public Catchable isCatch(double x, double y) {
		// The reference point is tested before children, so it can be grabbed even where it lies
		// over a child.
		if (referencePoint.isCatch(x, y) != null)
			return referencePoint;
		// Children hold group-local coordinates, so the hit goes through the inverse transform;
		// with the reference at (5, 2), a hit at (6, 2) is tested at (1, 0).
		Transform3D inverse = new Transform3D(groupTransform);
		inverse.invert();
		Point3d local = new Point3d(x, y, 0);
		inverse.transform(local);
		// The first child in insertion order that catches wins; children that are not Catchable
		// are skipped.
		for (Shape shape : shapes) {
			if (shape instanceof Catchable) {
				Catchable c = ((Catchable) shape).isCatch(local.x, local.y);
				if (c != null)
					return c;
			}
		}
		return null;
	}

}
