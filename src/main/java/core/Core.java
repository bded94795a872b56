/*
 * Keeps the editor's session of roads and car patterns and the current road and pattern selection,
 * and keeps the shapes on the paint box in step with that selection. Selecting, creating and
 * deleting go through the road and pattern methods, which drop the old selected shape from the
 * paint box before adding the new one, so at most one road and one pattern added by them are drawn
 * at a time. A pattern always points at a road, and roads used by patterns are guarded against
 * deletion or shrinking below two points. The session can be saved and loaded with Java
 * serialization, or exported as a text training set.
 */
package core;

import drawing.Enviroment;
import drawing.PaintBox;

import geom.Arc;
import geom.DPoint;
import geom.Point;

import gui.MainFrame;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.Locale;
import java.util.Observable;

import javax.vecmath.Vector3d;

import shapes.Pattern;
import shapes.Road;

public class Core extends Observable {

	public PaintBox paintBox;
	public MainFrame mainFrame;
	public Road selectedRoad;
	public Pattern selectedPattern;
	public boolean isPointEditing;
	public boolean isRoadEditing;

	public Session session;

	/**
	 * Set by each constructor call, so it refers to the most recently built Core.
	 */
	public static Core instance;

	public void newRoad(String name){
		paintBox.getShapes().remove(selectedRoad);
		selectedRoad = new Road(Enviroment.ROAD_COLOR,name);
		session.roads.add(selectedRoad);
		paintBox.addShape(selectedRoad);
		paintBox.repaint();
	}

	/**
	 * A negative index or a road still used by any pattern leaves everything unchanged.
	 */
	public void deleteRoad(int roadIndex){
		if (roadIndex < 0 || checkPatternForRoad(session.roads.get(roadIndex)))
			return;
		session.roads.remove(roadIndex);
		paintBox.getShapes().remove(selectedRoad);
		selectedRoad = null;
		paintBox.repaint();
	}

	/**
	 * A negative index clears the road selection. The selected pattern moves to the new road only
	 * outside road editing and only if the road has at least two points, because
	 * restartCarPosition reads points 0 and 1.
	 */
	public void switchRoad(int roadIndex){
		if (roadIndex >= 0){
			paintBox.getShapes().remove(selectedRoad);
			selectedRoad = session.roads.get(roadIndex);
			paintBox.addShape(selectedRoad);
			if (selectedPattern != null)
				if (selectedPattern.road != selectedRoad) {
					if (!isRoadEditing && selectedRoad.points.size() > 1) {
						selectedPattern.road = selectedRoad;
						restartCarPosition();
					}
				}
		}else{
			paintBox.getShapes().remove(selectedRoad);
			selectedRoad = null;
		}
		paintBox.repaint();
	}

	public void addRoadPoint(Vector3d position){
		if (selectedRoad != null){
			DPoint newPoint = null;
			// After the first point, each point gets a control point 5 units past it along the
			// direction from the previous point: previous (0,0) and position (10,0) give direction
			// (1,0), so the control point is (15,0).
			if (selectedRoad.getPoints().size() > 0){
				Vector3d deriv = new Vector3d(position);
				deriv.sub(selectedRoad.getPoints().get(selectedRoad.getPoints().size()-1).position);
				deriv.normalize();
				deriv.scale(5);
				deriv.add(position);
				newPoint = new DPoint(position,new Point(deriv));
			}else{
				newPoint = new DPoint(position);
			}
			selectedRoad.addPoint(newPoint);
		}
		paintBox.repaint();
	}

	public void deleteRoadPoint(){
		// A road used by a pattern cannot drop to fewer than two points; an unused road can lose
		// any point.
		if (selectedRoad != null && (selectedRoad.points.size() > 2 || !checkPatternForRoad(selectedRoad))){
			selectedRoad.removeLastPoint();
			paintBox.repaint();
		}
	}

	/**
	 * Needs a selected pattern and a selected road with at least two points. Puts the car on the
	 * first point, heading toward the second at a fixed speed of 13.88889.
	 */
	public void restartCarPosition(){
		double x0,y0,x1,y1;
		x0 = selectedRoad.points.get(0).position.x;
		y0 = selectedRoad.points.get(0).position.y;

		x1 = selectedRoad.points.get(1).position.x;
		y1 = selectedRoad.points.get(1).position.y;

		Vector3d velocity = new Vector3d(x1-x0,y1-y0,0);
		velocity.normalize();
		velocity.scale(13.88889);

		selectedPattern.setVelocity(velocity);
		selectedPattern.setPosition(new Vector3d(x0,y0,0));
	}

	/**
	 * Returns false without changes unless the selected road has at least two points. A new
	 * pattern copies position, velocity, steer and throttle from the current pattern if there is
	 * one; otherwise it starts on the first road point with the computed velocity.
	 */
	public boolean newPattern(){
		if (selectedRoad != null && selectedRoad.points.size() > 1){

			double x0,y0,x1,y1;
			x0 = selectedRoad.points.get(0).position.x;
			y0 = selectedRoad.points.get(0).position.y;

			x1 = selectedRoad.points.get(1).position.x;
			y1 = selectedRoad.points.get(1).position.y;

			Vector3d velocity = new Vector3d(x1-x0,y1-y0,0);
			velocity.normalize();
			velocity.scale(13.88889);

			paintBox.getShapes().remove(selectedPattern);

			if (selectedPattern != null) {
				Pattern newPattern = new Pattern(selectedRoad, selectedPattern.getPosition().x, selectedPattern.getPosition().y, selectedPattern.getVelocity().x, selectedPattern.getVelocity().y);
				newPattern.steer = selectedPattern.steer;
				newPattern.throttle = selectedPattern.throttle;
				selectedPattern = newPattern;

			} else {
				selectedPattern = new Pattern(selectedRoad, x0, y0, velocity.x, velocity.y);
			}

			selectedPattern.setZIndex(10);
			session.patterns.add(selectedPattern);
			paintBox.addShape(selectedPattern);
			paintBox.repaint();
			return true;
		}else
			return false;
	}

	/**
	 * Moves the selected pattern by about places in the list; a target outside the list is
	 * ignored. With [A,B,C], moving B by +1 gives index 2; after removal [A,C], insertion at 2
	 * yields [A,C,B].
	 */
	public void movePattern(int about){
		int newIndex = session.patterns.indexOf(selectedPattern)+about;
		if (newIndex < 0 || newIndex >= session.patterns.size())
			return;
		session.patterns.remove(selectedPattern);
		session.patterns.add(newIndex,selectedPattern);
	}

	public void switchPattern(int patternIndex){
		if (patternIndex >= 0){
			paintBox.getShapes().remove(selectedPattern);
			selectedPattern = session.patterns.get(patternIndex);
			paintBox.addShape(selectedPattern);
			// Also selects the pattern's own road; since it already points at that road,
			// switchRoad leaves the pattern's road as it is.
			switchRoad(session.roads.indexOf(selectedPattern.road));
		}else{
			paintBox.getShapes().remove(selectedPattern);
			selectedPattern = null;
		}
		paintBox.repaint();
	}

	public void deletePattern(int patternIndex){
		session.patterns.remove(patternIndex);
		paintBox.getShapes().remove(selectedPattern);
		selectedPattern = null;
		paintBox.repaint();
	}

	public Core(PaintBox paintBox, MainFrame mainFrame){
		selectedRoad = null;
		selectedPattern = null;
		isPointEditing = false;
		// Starts in road editing, which stops switchRoad from moving the selected pattern to
		// another road.
		isRoadEditing = true;
		session = new Session();
		this.paintBox = paintBox;
		this.mainFrame = mainFrame;
		instance = this;
	}

	/**
	 * Compares by reference, so only the same Road object counts.
	 */
	public boolean checkPatternForRoad(Road road){
		for (Pattern car : session.patterns)
			if (car.road == road)
				return true;

		return false;
	}

	public void recomputePatterns(){
		for (Pattern car : session.patterns){
			// Passes nulls in the Observer update signature so each pattern recomputes itself.
			car.update(null,null);
		}
	}

	public boolean saveSession(File file){
		ObjectOutputStream out;
		try {
			out = new ObjectOutputStream(new FileOutputStream(file));
			out.writeObject(session);
			out.close();
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * On success the loaded session replaces the current one; the first pattern is selected if any
	 * exist, otherwise both selections are cleared.
	 */
	public boolean loadSession(File file){
		ObjectInputStream in;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			session = (Session) in.readObject();
			in.close();
			session.attachObservers();
			mainFrame.updateListData();
			if (session.patterns.size() > 0)
				switchPattern(0);
			else{
				switchRoad(-1);
				switchPattern(-1);
			}
			return true;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public boolean exportSession(File file,boolean generateMirror,boolean randomizePatterns){
		DecimalFormat decFormat = new DecimalFormat("#0.0000",new DecimalFormatSymbols(Locale.US));
		FileWriter writer;
		try {
			writer = new FileWriter(file);

			// Double.MIN_VALUE is the smallest positive double, so with no patterns the written
			// ranges are near zero rather than negative.
			double maxDistance = Double.MIN_VALUE;
			double maxVelocity = Double.MIN_VALUE;
			double maxAngle = Double.MIN_VALUE;

			// calc max case
			for (Pattern pattern : session.patterns){
				if (Math.abs(pattern.distance) > maxDistance)
					maxDistance = Math.abs(pattern.distance);
				if (pattern.getVelocity().length() > maxVelocity)
					maxVelocity = pattern.getVelocity().length();
				// The angle range covers every arc of each pattern, though only the first five are
				// written per pattern.
				for (Arc arc : pattern.arcs)
					if (Math.abs(arc.arcAngle) > maxAngle)
						maxAngle = Math.abs(arc.arcAngle);
			}

			// Arc angles are in radians and are written in degrees.
			maxAngle = maxAngle / Math.PI * 180;

			writer.write("#TrainSet Generator output\n\n");

			writer.write("#inputs description <name> <min> <max>\n");
			writer.write("#number of inputs\n");
			writer.write("7\n");
			writer.write("#km/h\n");
			writer.write("velocity "+"0 "+decFormat.format(Utils.msToKmh(maxVelocity))+"\n");
			writer.write("#m\n");
			writer.write("distance "+decFormat.format(-maxDistance)+" "+decFormat.format(maxDistance)+"\n");
			writer.write("#deg\n");
			for (int i = 0; i < 5; i++)
				writer.write("fi"+i+" "+decFormat.format(-maxAngle)+" "+decFormat.format(maxAngle)+"\n");
			writer.write("\n#outputs description <name> <min> <max>\n");
			writer.write("#number of outputs\n");
			writer.write("2\n");
			writer.write("throttle 0 1\n");
			writer.write("steer 0 1\n\n");
			writer.write("#patterns <velocity> <distance> <fi0>..<fi4> | <throttle> <steer>\n");

			writer.write("#number of patterns\n");

			int numOfPatterns = session.patterns.size();

			if (generateMirror)
				numOfPatterns *= 2;

			// Mirroring writes two lines per pattern, so the count doubles.
			writer.write(numOfPatterns +"\n");

			ArrayList<String> exportList = new ArrayList<String>();

			for (Pattern pattern : session.patterns) {
				// normal case
				String patternString = "";
				patternString  = patternString + decFormat.format(Utils.msToKmh(pattern.getVelocity().length())) + " ";
				patternString = patternString + decFormat.format(pattern.distance) + " ";
				for (int i = 0; i < 5; i++)
					patternString = patternString + decFormat.format((pattern.arcs.get(i).arcAngle / Math.PI * 180)) + " ";

				patternString += "| " + decFormat.format(pattern.throttle) + " " + decFormat.format(pattern.steer);

				exportList.add(patternString);

				if (generateMirror){
					// mirror
					patternString = "";
					patternString  = patternString + decFormat.format(Utils.msToKmh(pattern.getVelocity().length())) + " ";
					// The mirror negates distance and every angle and writes 1 - steer, so steer
					// 0.3 becomes 0.7; throttle is unchanged.
					patternString = patternString + decFormat.format(-pattern.distance) + " ";
					for (int i = 0; i < 5; i++)
						patternString = patternString + decFormat.format((-pattern.arcs.get(i).arcAngle / Math.PI * 180)) + " ";

					patternString += "| " + decFormat.format(pattern.throttle) + " " + decFormat.format(1-pattern.steer);

					exportList.add(patternString);
				}
			}

			if (randomizePatterns){
				// The lines are shuffled only after all of them are built, so a mirror line may
				// end up far from its normal line.
				Collections.shuffle(exportList);
			}

			for (String patternString : exportList)
				writer.write(patternString+"\n");

			writer.close();
			return true;

		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

}
