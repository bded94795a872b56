/*
 * Holds the road and pattern lists as one serializable unit; attachObservers walks both lists and
 * asks every element to attach its own observers.
 */
package core;

import java.io.Serializable;
import java.util.ArrayList;

import shapes.Pattern;
import shapes.Road;

public class Session implements Serializable {

	public ArrayList<Road> roads;
	public ArrayList<Pattern> patterns;

	public Session(){
		roads = new ArrayList<Road>();
		patterns = new ArrayList<Pattern>();
	}

	public void attachObservers(){
		for (Road r : roads)
			r.attachObservers();
		for (Pattern c : patterns)
			c.attachObservers();
	}

}
