/*
 * Models a rider on a road: a small rectangle body is nested in a rotation group driven by the
 * velocity vector and a translation group driven by the position. The object observes both groups,
 * so any change to position or velocity reruns recomputeHelpers. That method rebuilds the line to
 * the nearest road point, the signed distance and five angle arcs sampled ahead along the road,
 * then asks the main frame to update. Drawing, transforming and hit-testing are suppressed while
 * the road is being edited.
 */
package shapes;

import core.Core;
import core.Utils;

import drawing.Catchable;
import drawing.Enviroment;

import geom.Arc;
import geom.Line;
import geom.Point;
import geom.Rectangle;
import geom.RotateGroup;
import geom.Shape;
import geom.TranslateGroup;

import java.awt.Color;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.vecmath.Matrix4d;
import javax.vecmath.Vector2d;
import javax.vecmath.Vector3d;

/**
 * Model jezdce
 * 
 */
public class Pattern extends Shape implements Catchable, Observer {

    /**
     * Aktualna droga
     */
    public Road road;
    /**
     * Grupa przetwarzajaca obroty
     */
    private RotateGroup rg;
    /**
     * Grupa przetwarzajaca przesuniecia
     */
    private TranslateGroup tg;
    /**
     * Linia miedzy aktualnym punktem na drodze a jezdcem
     */
    private Line distanceLine;
    /**
     * Lista arkow oblicajacych parametry aktualnej sterujacej fazy
     */
    public ArrayList<Arc> arcs = new ArrayList<Arc>();
    /**
     * Domyslny stopien przyspieszenia
     */
    public double throttle = 0.5;
    /**
     * Domyslna wartosc skretu
     */
    public double steer = 0.5;
    /**
     * Odleglosc jezdca od najblizszego punktu drogi (ze znakiem)
     */
	public double distance;
    
    /**
     * Konstruktor
     * 
     */
    public Pattern(Road road, double x, double y, double vx, double vy) {
        // The 5 by 2 body sits inside the rotate group, which sits inside the translate group, so
        // it is turned to the velocity direction and then moved to the rider position.
        Rectangle r = new Rectangle(
                Color.BLACK,
                Color.GRAY,
                0,0, 5, 2);
        r.setZIndex(1);
        rg = new RotateGroup(vx, vy);
        tg = new TranslateGroup(x, y);
        this.road = road;
        rg.addShape(r);
        tg.addShape(rg);
        // Every position or velocity change now reaches update and so recomputeHelpers.
        rg.addObserver(this);
        tg.addObserver(this);
        distanceLine = new Line(
        		new Point(0, 0),
        		new Point(0, 0));
        // Runs last because it reads road, both groups and distanceLine; the road needs at least
        // one curve here.
        recomputeHelpers();
    }
    
    /**
     * Rysowanie modelu jezdca
     * 
     */
    public void draw(Graphics g) {
        if (!Core.instance.isRoadEditing) {
        	for (Arc arc : arcs) {
        		arc.draw(g);
        	}
            tg.draw(g);
            distanceLine.draw(g);
        }
    }

    /**
     * Transformacja modelu jezdca
     * 
     */
    public void transform(Matrix4d m) {
        if (!Core.instance.isRoadEditing) {
            tg.transform(m);
            distanceLine.transform(m);
            for (Arc arc : arcs) {
            	arc.transform(m);
            }
        }
    }
    
    /**
     * Metoda przeliczajaca parametry obliczen
     * 
     */
    private void recomputeHelpers() {
    	Vector2d distances = new Vector2d();
    	distanceLine.p1.position.set(tg.referencePoint.position);
    	// p1 takes the rider position and p2 the nearest road point, while distances.x receives
    	// how far along the road that point lies.
    	distanceLine.p2.position.set(road.nearestPoint(distanceLine.p1.position, distances));

    	arcs.clear();
    	// Samples fall at 0, 20, 40, 60 and 80 units past the nearest point; past the road end
    	// they clamp to the last control point.
    	double step = 20.0;
    	double distanceAlongRoad = distances.x;
        Vector3d nx = new Vector3d(1, 0, 0);
    	for (int i = 0; i < 5; i++) {
            Vector3d tangent = new Vector3d();
            Vector3d nv = new Vector3d( this.getVelocity() ); nv.normalize();
    		Vector3d p = this.road.pointAtDistance(distanceAlongRoad + step * i, tangent);
    		Arc arc = new Arc(Color.DARK_GRAY, "fi"+i, p, tangent, nv);
    		arc.startAngle = Utils.angle(nx, tangent);
    		// startAngle measures the road tangent from the x axis and arcAngle the turn from
    		// tangent to heading, showing the heading error against the road at each sample.
    		arc.arcAngle = Utils.angle(tangent, nv);

            // The first sample lies at the nearest point, so its tangent picks the sign: a
            // positive angle from tangent to rider offset gives a positive distance, otherwise
            // negative.
            if (i == 0) {
            	Vector3d distanceVector = new Vector3d(distanceLine.p1.position);
            	distanceVector.sub(distanceLine.p2.position);
            	if (Utils.angle(tangent, distanceVector) > 0.0) {
            		this.distance = distanceVector.length();
            	} else {
                	this.distance = - distanceVector.length();
            	}
            }
    		
    		this.arcs.add(arc);
    	}
        
        Core.instance.mainFrame.update(null, null);
    }
    
    public void update(Observable o, Object obj) {
        recomputeHelpers();
    }
    
    /**
     * Metoda zwracajaca wektor predkosci
     * 
     * 
     */    
    public Vector3d getVelocity() {
        // Returns the rotate group's reference vector itself, not a copy.
        return this.rg.referencePoint.position;
    }
    
    /**
     * Metoda ustawiajaca wektor predkosci
     * 
     * @param velocity wektor predkosci
     * 
     */
    public void setVelocity(Vector3d velocity) {
        this.rg.referencePoint.setPosition(velocity);
    }
    
    /**
     * Metoda zwracajaca aktualna pozycje jezdca
     * 
     * 
     */
    public Vector3d getPosition() {
        return this.tg.referencePoint.position;
    }
    
    /**
     * Metoda ustawiajaca aktualna pozycje jezdca
     * 
     * @param position wektor przesuniecia
     * 
     */
    public void setPosition(Vector3d position) {
        this.tg.referencePoint.setPosition(position);
    }

    /**
     * Metoda sprawdzajaca czy jezdzec zostal wybrany
     * 
     * 
     */
    public Catchable isCatch(double x, double y) {
        if (!Core.instance.isRoadEditing) {
            return tg.isCatch(x, y);
        } else {
            return null;
        }
    }
    
    @Override
    public String toString() {
    	// Shows road name, speed in km/h from the velocity length and signed distance, then
    	// throttle and steer.
    	return "(" + road.name + ", " + Enviroment.NUM_FORMAT.format(Utils.msToKmh(getVelocity().length())) + ", " + Enviroment.NUM_FORMAT.format(this.distance) + ") -> (" + Enviroment.NUM_FORMAT.format(throttle) + ", " + Enviroment.NUM_FORMAT.format(steer) + ")";
    }

	@Override
	public void attachObservers() {
		// Each group reattaches and refreshes before this rider registers on it again.
		rg.attachObservers(); rg.update(null, null);
		tg.attachObservers(); tg.update(null, null);
		rg.addObserver(this);
		tg.addObserver(this);
	}
}
