/*
 * Drives the canvas with synthetic mouse events given in metres, which the base class's helpers
 * turn into pixels through the window transform. The tests check how clicks and drags edit the
 * selected road and the car. On the Roads tab, with the points toggle on, a left click appends a
 * road point and a right click removes the last one. Drags move a road point or one of its
 * handles. On the Patterns tab, a drag moves the car or its velocity handle.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import geom.DPoint;

import java.awt.event.MouseEvent;

import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.vecmath.Vector3d;

import org.junit.Test;

import shapes.Pattern;
import shapes.Road;

public class CanvasMouseTest extends ProgramTest {

	@Test
	public void withPointsOnLeftClickAddsARoadPointThereAndRightClickRemovesTheLast() throws Exception {
		Road road = road("A");
		((JToggleButton) component("pointsToggleButton")).doClick();
		click(MouseEvent.BUTTON1, 10, 20);
		click(MouseEvent.BUTTON1, 30, 25);
		assertEquals(2, road.getPoints().size());
		assertEquals(1, road.getCurves().size());
		// A tolerance is used because the event carries rounded pixel coordinates, which are
		// mapped back to metres.
		assertTrue(new Vector3d(30, 25, 0).epsilonEquals(road.getPoints().get(1).position, 1e-9));

		// The click lands away from any point, yet the last point still goes, and its curve with
		// it.
		click(MouseEvent.BUTTON3, 40, 40);
		assertEquals(1, road.getPoints().size());
		assertEquals(0, road.getCurves().size());
	}

	@Test
	public void withPointsOffAClickAddsNothing() throws Exception {
		Road road = road("A");
		click(MouseEvent.BUTTON1, 10, 20);
		assertEquals(0, road.getPoints().size());
	}

	@Test
	public void draggingARoadPointOrHandleReshapesItsCurve() throws Exception {
		Road road = road("A", 10, 10, 40, 10);
		DPoint end = road.getPoints().get(1);
		double length = road.getCurves().get(0).getTotalLength();
		// The drag grabs the end point at (40, 10). A distance of 1e9 runs past the curve's length
		// and yields its end, so the curve must now end at the moved point and differ in length by
		// more than 1 m.
		drag(40, 10, 40, 30);
		assertEquals(new Vector3d(40, 30, 0), end.position);
		assertEquals(new Vector3d(40, 30, 0), road.getCurves().get(0).pointAtDistance(1e9, new Vector3d()));
		assertNotEquals(length, road.getCurves().get(0).getTotalLength(), 1);

		// the first point's handle, 5 m above it: the opposite handle mirrors it
		DPoint start = road.getPoints().get(0);
		// The handle moves from (10, 15) to (15, 10). Its mirror about the point (10, 10) is
		// 2·(10, 10) − (15, 10) = (5, 10).
		drag(10, 15, 15, 10);
		assertEquals(new Vector3d(15, 10, 0), start.deriv.position);
		assertEquals(new Vector3d(5, 10, 0), start.deriv2.position);
	}

	@Test
	public void draggingTheCarMovesItAndItsVelocityHandleChangesItsSpeed() throws Exception {
		road("A", 0, 10, 40, 10);
		((JTabbedPane) component("jTabbedPane")).setSelectedIndex(1);
		core.newPattern();
		Pattern pattern = core.selectedPattern;

		// The new pattern starts at the road start (0, 10), so the press grabs the car. (20, 20)
		// is 10 m off the road, hence a distance above 5.
		drag(0, 10, 20, 20);
		assertTrue(new Vector3d(20, 20, 0).epsilonEquals(pattern.getPosition(), 1e-9));
		assertTrue(pattern.distance > 5);

		// the velocity handle stands at the car plus the velocity: 13.89 m/s to the right
		Vector3d handle = new Vector3d(pattern.getPosition());
		handle.add(pattern.getVelocity());
		drag(handle.x, handle.y, handle.x + 6, handle.y);
		// 13.88889 m/s is 50 km/h. Dragging the handle 6 m further out adds 6 m/s, compared in
		// km/h within 1.
		assertEquals(Utils.msToKmh(13.88889 + 6), Utils.msToKmh(pattern.getVelocity().length()), 1.0);
	}

}
