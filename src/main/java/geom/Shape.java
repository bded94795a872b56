/*
 * Base for drawable shapes, holding a colour and a draw order; subclasses call draw here first so
 * the colour is set before they paint.
 */
package geom;

import drawing.Drawable;

import java.awt.Color;
import java.awt.Graphics;
import java.io.Serializable;
import java.util.Observable;

public abstract class Shape extends Observable implements Drawable, Serializable {

	private Color color;
	/**
	 * Draw order read by ShapeComparator; every shape starts at 0.
	 */
	protected int zIndex = 0;

	public Shape() {
		this(Color.BLACK);
	}

	public Shape(Color color) {
		this.color = color;
	}

	public void draw(Graphics g) {
		g.setColor(color);
	}

	public Color getColor() {
		return color;
	}

	public void setColor(Color color) {
		this.color = color;
	}

	public void setZIndex(int zIndex) {
		this.zIndex = zIndex;
	}

	/**
	 * Observers are not serialized: attaches them again after loading.
	 */
	public void attachObservers() {
	}

}
