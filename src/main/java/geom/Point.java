/*
 * A movable, selectable point in world coordinates that caches its projected screen pixel.
 * transform fills finalX and finalY, and draw reads them, so draw shows stale output unless
 * transform ran first; move and setPosition notify observers.
 */
package geom;

import drawing.Catchable;
import drawing.Moveable;

import java.awt.Graphics;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;
import javax.vecmath.Vector4d;

public class Point extends Shape implements Catchable, Moveable {

	public Vector3d position = new Vector3d(0, 0, 0);

	// final position
	public int finalX;
	public int finalY;

	public Point(Vector3d position) {
		super();
		this.position.set(position);
	}

	public Point(double x, double y, double z) {
		super();
		position.x = x;
		position.y = y;
		position.z = z;
	}

	public Point(double x, double y) {
		this(x, y, 0);
	}

	/**
	 * Homogeneous projection: the result is divided by w, so (200,100,0,2) maps to pixel (100,50).
	 */
	public void transform(Matrix4d windowTransform) {
		Vector4d transformed = new Vector4d();
		windowTransform.transform(new Vector4d(position.x, position.y,
				position.z, 1), transformed);
		finalX = (int) Math.round(transformed.x / transformed.w);
		finalY = (int) Math.round(transformed.y / transformed.w);
	}

	public void draw(Graphics g) {
		super.draw(g);
		g.drawRect(finalX - 3, finalY - 3, 6, 6);
	}

	public void move(double x, double y) {
		position.x += x;
		position.y += y;
		
		setChanged();
		notifyObservers();
	}
	
	/**
	 * Observers are notified twice here, first with a null argument and then, through afterMove,
	 * with this point.
	 */
	public void setPosition(Vector3d position){
		this.position.set(position);
		
		setChanged();
		notifyObservers();
		
		afterMove();
	}

	public void afterMove() {
		setChanged();
		notifyObservers(this);
	}

	@Override
	public Catchable isCatch(double x, double y) {
		// The hit test works in world units, using a square of half-width 0.8 around position.
		double delta = 0.8;
		if ((Math.abs(position.x - x) < delta)
				&& (Math.abs(position.y - y) < delta))
			return this;
		else
			return null;
	}

}
