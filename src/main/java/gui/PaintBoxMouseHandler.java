/*
 * Turns canvas mouse events into edits. A press converts the pixel to metres and looks for a
 * caught item, first in the selected road, then in the selected pattern. A drag moves the caught
 * item by the metre delta since the previous event, and a release finishes the move with
 * afterMove. A press that catches nothing adds a road point on the left button, or deletes one on
 * the right, while point editing is on.
 */
package gui;

import core.Core;

import drawing.Catchable;
import drawing.Moveable;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;
import javax.vecmath.Matrix4d;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

/**
 * Mouse on the canvas: drags the caught point, adds and removes road points.
 */
public class PaintBoxMouseHandler extends MouseAdapter {

	private Moveable caught = null;
	/**
	 * Last mouse position in metres; each drag moves by the difference from it and then replaces
	 * it, so no distance is applied twice.
	 */
	private Point3d last;

	/**
	 * Takes the pixel to metres through the inverse of the window transform.
	 */
	private Point3d toUnits(MouseEvent e) {
		Matrix4d inverse = new Matrix4d(Core.instance.paintBox.getWindowTransform());
		inverse.invert();
		Point3d position = new Point3d(e.getX(), e.getY(), 0);
		inverse.transform(position);
		return position;
	}

	public void mousePressed(MouseEvent e) {
		Core core = Core.instance;
		last = toUnits(e);
		Catchable c = null;
		if (core.selectedRoad != null)
			c = core.selectedRoad.isCatch(last.x, last.y);
		if (c == null && core.selectedPattern != null)
			c = core.selectedPattern.isCatch(last.x, last.y);
		caught = (Moveable) c;

		if (caught == null && core.isPointEditing) {
			if (SwingUtilities.isLeftMouseButton(e))
				core.addRoadPoint(new Vector3d(last.x, last.y, 0));
			else if (SwingUtilities.isRightMouseButton(e))
				core.deleteRoadPoint();
		}
	}

	public void mouseDragged(MouseEvent e) {
		if (caught != null) {
			Point3d position = toUnits(e);
			caught.move(position.x - last.x, position.y - last.y);
			last = position;
			Core.instance.paintBox.repaint();
		}
	}

	public void mouseReleased(MouseEvent e) {
		if (caught != null) {
			caught.afterMove();
			caught = null;
			Core.instance.paintBox.repaint();
		}
	}

}
