/*
 * Turns two observed DPoints into a polyline: subclasses generate sample points and tangents, and
 * update copies them into points and tangents and recomputes per-segment lengths. The constructor
 * registers with both endpoints and runs update once; any later notification from either endpoint
 * regenerates everything. nearestPoint and pointAtDistance convert between positions and arc
 * length using these segments, so they depend on lengths staying in step with points.
 */
package geom;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

public abstract class Curve extends PolyLine implements Observer {

	private double totalLength = 0;
	/**
	 * lengths.get(i) is the straight distance from point i to point i+1, one entry fewer than
	 * points.
	 */
	private ArrayList<Double> lengths;
	public ArrayList<Vector3d> tangents;
	protected DPoint start;
	protected DPoint end;
	protected int subDiv;

	public Curve(Color color, DPoint start, DPoint end, int subDiv) {
		super(color, new ArrayList<Point>(), false);
		lengths = new ArrayList<Double>();
		tangents = new ArrayList<Vector3d>();

		this.start = start;
		this.end = end;
		this.subDiv = subDiv;

		attachObservers();
		// This runs before a subclass constructor body, so generatePoints and generateTangents
		// must not depend on fields that body sets.
		update(this, null);
	}

	public abstract ArrayList<Point> generatePoints();

	public abstract ArrayList<Vector3d> generateTangents();

	@Override
	public void update(Observable o, Object arg) {
		ArrayList<Point> newPoints = generatePoints();
		points.clear();
		points.addAll(newPoints);

		ArrayList<Vector3d> newTangents = generateTangents();
		tangents.clear();
		tangents.addAll(newTangents);

		computeLength();
	}

	private void computeLength() {
		lengths.clear();
		totalLength = 0;

		for (int i = 0; i < points.size() - 1; i++) {
			Point p0 = points.get(i);
			Point p1 = points.get(i + 1);

			Vector3d dir = new Vector3d(p1.position);
			dir.sub(p0.position);
			double length = dir.length();
			lengths.add(length);
			totalLength += length;
		}

	}

	/**
	 * The loop matches by identity; a point not in the list gives Double.MAX_VALUE.
	 */
	private double computeLengthToPoint(Point p) {
		if (!points.contains(p))
			return Double.MAX_VALUE;

		double length = 0;

		for (int i = 0; i < points.size(); i++) {
			if (p == points.get(i)) {
				return length;
			}
			length += lengths.get(i);
		}
		return Double.MAX_VALUE;

	}

	// Projects the given position onto the nearest segment of the curve;
	// distances.x receives the arc length from the start to that projection.
	public Vector3d nearestPoint(Vector3d given, Vector2d distances) {
		Vector3d dir = new Vector3d();
		double minDistance = Double.MAX_VALUE;
		Point p0 = null;
		int index = 0;
		int i = 0;
		for (Point point : points) {
			dir.set(given);
			dir.sub(point.position);
			double distance = dir.length();

			if (distance < minDistance) {
				minDistance = distance;
				p0 = point;
				index = i;
			}
			i++;
		}
		distances.x = computeLengthToPoint(p0);
		Point p1 = null;
		double sign = 1.0;
		double distance = Double.MAX_VALUE;
		// The nearer neighbour, previous or next, becomes the segment's other end; sign is -1 when
		// arc length runs backward to it.
		if (index > 0) {
			p1 = points.get(index - 1);
			dir.set(p1.position);

			dir.sub(given);

			distance = dir.length();

			sign = -1.0;
		}

		if (index < points.size() - 1) {
			Point next = points.get(index + 1);
			dir.set(next.position);

			dir.sub(given);

			if (distance > dir.length()) {
				p1 = next;
				sign = 1.0;
			}
		}

		dir.set(p1.position);
		dir.sub(p0.position);

		Vector3d dir2 = new Vector3d(p0.position);
		dir2.sub(given);

		// t is the projection of given onto p0→p1; outside 0..1 the endpoint's own position vector
		// is returned and distances.x stays at p0's arc length.
		double t = -dir2.dot(dir) / dir.lengthSquared();

		if (t > 1.0)
			return p1.position;

		if (t < 0)
			return p0.position;

		dir.scale(t);
		// Example: p0 at arc length 5, a previous neighbour 2 away and t 0.5 give distances.x 5 -
		// 1 = 4.
		distances.x += dir.length() * sign;

		dir.add(p0.position);

		return dir;
	}

	/**
	 * Example: lengths 2 and 3 with distance 3 stop on the second segment with t = (3-5+3)/3 =
	 * 1/3; the tangent is interpolated between its ends' tangents, not renormalized, so one
	 * tangent per point is needed.
	 */
	public Vector3d pointAtDistance(double distance, Vector3d tangent) {
		double lengthSoFar = 0;
		for (int i = 0; i < lengths.size(); i++) {
			lengthSoFar += lengths.get(i);
			if (lengthSoFar > distance) {
				Point p0 = points.get(i);
				Point p1 = points.get(i + 1);

				double t = (distance - lengthSoFar + lengths.get(i))
						/ lengths.get(i);
				Vector3d result = new Vector3d();
				result.interpolate(p0.position, p1.position, t);

				Vector3d t0 = tangents.get(i);
				Vector3d t1 = tangents.get(i + 1);
				tangent.interpolate(t0, t1, t);

				return result;
			}
		}
		// A distance at or past the total length returns a copy of the last point and leaves
		// tangent untouched.
		return new Vector3d(points.get(points.size() - 1).position);
	}

	public double getTotalLength() {
		return totalLength;
	}

	@Override
	public void attachObservers() {
		start.addObserver(this);
		end.addObserver(this);
	}
}
