/*
 * Represents a road as a chain of Bezier curves, one between each pair of consecutive control
 * points, so n points give n-1 curves. Points are added or removed only at the end. Drawing paints
 * a wide band under the curve centrelines, and in road-editing mode the control points are shown
 * and hit-testable. nearestPoint and pointAtDistance convert between plane positions and distance
 * along the whole chain by summing curve lengths in order.
 */
package shapes;

import core.Core;

import drawing.Catchable;

import geom.Bezier;
import geom.Curve;
import geom.DPoint;
import geom.Shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.util.ArrayList;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * Model drogi
 * 
 */
public class Road extends Shape implements Catchable {

    /**
     * Nazwa narysowanej drogi
     */
    public String name;
    /**
     * Punkty kontrolne krzywdych beziera
     */
	public ArrayList<DPoint> points = new ArrayList<DPoint>();

    /**
     * Krzywe beziera
     */
    private ArrayList<Curve> curves = new ArrayList<Curve>();

    /**
     * Konstruktor
     * 
     * @param color kolor drogi
     * @param name nazwa drogi
     */
    public Road(Color color, String name) {
        super(color);
        this.name = name;
    }

    /**
     * Metoda przerysowujaca obiekt
     * 
     */
    public void draw(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;
        Stroke strk = g2.getStroke();
        // The first pass paints every curve with a 100-pixel round stroke in the road colour as
        // the surface; the old stroke is restored before thin centrelines go over it in each
        // curve's own colour.
        g2.setStroke(new BasicStroke(100.0F, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));

        g.setColor(getColor());
        for (Curve c : curves) {
            c.draw(g);
        }
        g2.setStroke(strk);

        for (Curve c : curves) {
        	g.setColor(c.getColor());
            c.draw(g);
        }
        if (Core.instance.isRoadEditing) {
            for (DPoint p : points) {
                p.draw(g);
            }
        }
    }

    /**
     * Metoda transformujaca punkty kontrolne
     * 
     */
    public void transform(Matrix4d m) {
        for (Curve c : curves) {
        	c.transform(m);
        }
        for (DPoint p : points) {
            p.transform(m);
        }
    }

    /**
     * Metoda sprawdzjajaca czy zaznaczonp punkt kontrolny
     * 
     * @param wx wspolzedna x punktu na ekranie (x -> pixel)
     * @param wy wspolzedna y punktu na ekranie (y -> pixel)
     * 
     */
    public Catchable isCatch(double wx, double wy) {
        if (Core.instance.isRoadEditing) {
            for (DPoint p : points) {
                Catchable c = p.isCatch(wx, wy);
                // Returns the first control point hit, in insertion order.
                if (c != null) return c;
            }
            return null;
        } else {
            return null;
        }
    }
    
    /**
     * Metoda dodajaca punkt kontrolny
     * 
     * @param p punkt kontrolny z klasy DPoint
     * 
     */
    public void addPoint(DPoint p) {
        if (points.size() > 0) {
           // The first point creates no curve; each later point is joined to the previous last
           // point.
           Curve bz = new Bezier(Color.BLUE, points.get(points.size()-1), p, 40);
           curves.add(bz);
        }
        points.add(p);
    }
    
    /**
     * Metoda usuwajaca ostatni dodany punkt kontrolny
     * 
     */
    public void removeLastPoint() {
    	// Dropping both the last curve and last point keeps the n-1 relation; with a single point
    	// only the point goes.
    	if (curves.size() > 0) {
    		curves.remove(curves.size()-1);
    	}
        if (points.size() > 0) {
            points.remove(points.size()-1);
        }
    }
    
    @Override
    public String toString() {
        return name;
    }
    
    /**
     * Getter punktow kontrolnych
     * 
     * 
     */
    public ArrayList<DPoint> getPoints() {
    	return points;
    }
    
    /**
     * Getter krzywych
     * 
     * 
     */
    public ArrayList<Curve> getCurves() {
    	return curves;
    }

	@Override
	public void attachObservers() {
		for (DPoint point : points) {
			point.attachObservers(); point.update(null, null);
		}
		for (Curve curve : curves) {
			curve.attachObservers();
			curve.update(null, null);
		}
	}


	/**
	 * Metoda zwraca najblizszy punkt
	 *
	 *
	 */
	public Vector3d nearestPoint(Vector3d given, Vector2d distances) {
		Vector3d dif = new Vector3d();
		double minDistance = Double.MAX_VALUE;
		Vector3d point = null;
		double distanceFromBeginToResult = 0.0;
		double distanceFromBegin = 0.0;

		for (Curve curve : curves) {
			Vector2d curveDistances = new Vector2d();
			Vector3d locPoint = curve.nearestPoint(given, curveDistances);
			dif.set(given); dif.sub(locPoint);
			double distance = dif.length();
			// Strict comparison keeps the earlier curve on ties. Earlier curve lengths are added:
			// with lengths 100 and 80 and a nearest point 30 into the second, distances.x becomes
			// 130.
			if (distance < minDistance) {
				minDistance = distance;
				point = locPoint;
				distanceFromBeginToResult = distanceFromBegin + curveDistances.x;
			}
			distanceFromBegin += curve.getTotalLength();
		}
		
		// Only distances.x is written; with no curves the result is null and distances.x is 0.
		distances.x = distanceFromBeginToResult;	 
		return point;
	}


	/**
	 * Metoda zwraca punkt i (tangens) z drogi
	 * 
	 */
	public Vector3d pointAtDistance(double distance, Vector3d tangent) {
		double lengthSoFar = 0.0;
		for (Curve curve : curves) {
			lengthSoFar += curve.getTotalLength();
			// Picks the first curve whose cumulative end exceeds distance: lengths 100 and 80 with
			// distance 130 give 130 - 180 + 80 = 30 on the second curve.
			if (lengthSoFar > distance) {
				return curve.pointAtDistance(distance - lengthSoFar + curve.getTotalLength(), tangent);
			}
		}
		// Distances at or beyond the total length clamp to the last control point's own position
		// vector with the last curve's final tangent; this path requires at least one curve.
		Curve curve = curves.get(curves.size()-1);
		tangent.set( curve.tangents.get(curve.tangents.size() - 1) );
		return points.get(points.size() - 1).position;
	}
}
