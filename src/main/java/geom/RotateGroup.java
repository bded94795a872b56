package geom;

import javax.vecmath.Vector3d;

/**
 * Group of shapes turned about z to the heading of its reference point,
 * the velocity vector.
 */
public class RotateGroup extends TranslateGroup {

	public RotateGroup(double vx, double vy) {
		super(vx, vy);
	}

	@Override
	protected void computeTransform(Vector3d reference) {
		groupTransform.rotZ(Math.atan2(reference.y, reference.x));
	}

}
