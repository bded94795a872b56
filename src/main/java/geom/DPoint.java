/*
 * A point with two tangent handles kept as mirror images about it. When either handle notifies a
 * change, update moves the other so that deriv2 equals 2*position minus deriv, then passes the
 * notification on to this point's own observers. Every constructor sets deriv before calling init,
 * which creates deriv2, subscribes to both handles and builds the line between them.
 */
package geom;

import drawing.Catchable;

import java.awt.Graphics;
import java.util.Observable;
import java.util.Observer;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector3d;

public class DPoint extends Point implements Observer {

	public Point deriv;
	public Point deriv2;
	public boolean showCotrolPoints = true;
	public Line derivLine;

	/**
	 * deriv2 must exist before attachObservers, because the first update it triggers writes into
	 * deriv2.
	 */
	private void init() {
		deriv2 = new Point(0, 0);
		attachObservers();

		derivLine = new Line(deriv2, deriv);

	}

	public DPoint(Vector3d position, Point deriv) {
		super(position);
		this.deriv = deriv;
		init();
	}

	public DPoint(double x, double y, double z, Point deriv) {
		super(x, y, z);
		this.deriv = deriv;
		init();
	}

	public DPoint(double x, double y, Point deriv) {
		super(x, y);
		this.deriv = deriv;
		init();
	}

	public DPoint(Vector3d position) {
		super(position);

		deriv = new Point(position.x, position.y + 5, position.z);

		init();

	}

	@Override
	public void draw(Graphics g) {
		derivLine.draw(g);
		super.draw(g);
		if (showCotrolPoints) {
			deriv.draw(g);
			deriv2.draw(g);
		}
	}

	/**
	 * Handles are tested before the point itself, so a handle that overlaps the point wins the
	 * hit.
	 */
	@Override
	public Catchable isCatch(double x, double y) {
		if (deriv.isCatch(x, y) != null)
			return deriv;
		if (deriv2.isCatch(x, y) != null)
			return deriv2;
		return super.isCatch(x, y);
	}

	/**
	 * The handles are shifted directly, which raises no handle notification; super.move then
	 * notifies this point's observers.
	 */
	@Override
	public void move(double x, double y) {
		deriv.position.x += x;
		deriv.position.y += y;

		deriv2.position.x += x;
		deriv2.position.y += y;

		super.move(x, y);
	}

	@Override
	public void transform(Matrix4d windowTransform) {
		deriv.transform(windowTransform);
		deriv2.transform(windowTransform);

		super.transform(windowTransform);
	}

	public Vector3d getDerivative() {
		Vector3d derivative = new Vector3d(deriv.position);
		derivative.sub(position);
		return derivative;
	}

	public Vector3d getDerivative2() {
		Vector3d derivative = new Vector3d(deriv2.position);
		derivative.sub(position);
		return derivative;
	}

	@Override
	public void update(Observable o, Object arg) {

		// Example: position (0,0) and deriv (0,5) give deriv2 (0,-5).
		if (o == deriv) {
			deriv2.position.set(position);
			deriv2.position.sub(getDerivative());
		} else if (o == deriv2) {
			deriv.position.set(position);
			deriv.position.sub(getDerivative2());
		}

		setChanged();
		notifyObservers();
	}

	@Override
	public void attachObservers() {
		deriv.addObserver(this);
		deriv2.addObserver(this);
		update(deriv, null);

	}

}
