/*
 * Checks the Roads tab and the canvas. This covers the window's layout and scale, how new roads
 * appear in the road list and in the combo box, and that only the selected road is drawn. It also
 * covers one Bezier curve per pair of neighbouring points, the refusal to delete a road or its
 * points while a pattern needs them, the zoom range and drawing order by z-index.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import geom.Curve;
import geom.Point;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.vecmath.Vector3d;

import org.junit.Test;

import shapes.Road;

public class RoadsTest extends ProgramTest {

	@Test
	public void startOpensTheWindowWithCanvasTabsAndZoom() throws Exception {
		assertEquals("TrainSet Generator 1.1", mainFrame.getTitle());
		// Also checks the window title and the titles of both tabs.
		assertTrue(paintBox.isShowing());
		JTabbedPane tabs = component("jTabbedPane");
		assertEquals("Roads", tabs.getTitleAt(0));
		assertEquals("Patterns", tabs.getTitleAt(1));
		JSlider zoom = component("zoomSlider");
		assertTrue(zoom.isShowing());
		// y up, 10 pixels a metre, origin 10 pixels in from the bottom left corner
		assertEquals(-10, paintBox.getWindowTransform().m11, 0);
		// m13 is the vertical translation. With y flipped, y = 0 sits 10 pixels above the canvas's
		// bottom edge.
		assertEquals(paintBox.getHeight() - 10, paintBox.getWindowTransform().m13, 0);
	}

	@Test
	public void newRoadIsListedInRoadsAndInTheRoadBox() throws Exception {
		core.newRoad("A");
		// The frame's lists are refreshed by this call before they are read.
		mainFrame.updateListData();
		JList roadList = component("roadList");
		JComboBox roadBox = component("roadComboBox");
		assertEquals(1, roadList.getModel().getSize());
		assertEquals("A", roadList.getModel().getElementAt(0).toString());
		assertEquals("A", roadBox.getItemAt(0).toString());
	}

	@Test
	public void selectingARoadDrawsItAndEnablesDeleteAndPoints() throws Exception {
		Road a = road("A");
		Road b = road("B");
		JList roadList = component("roadList");
		// Only the selected road is among the painted shapes, and selecting enables its delete and
		// points controls.
		roadList.setSelectedIndex(0);
		assertSame(a, core.selectedRoad);
		assertTrue(paintBox.getShapes().contains(a));
		assertFalse(paintBox.getShapes().contains(b));
		assertTrue(((JButton) component("deleteRoadButton")).isEnabled());
		assertTrue(((JToggleButton) component("pointsToggleButton")).isEnabled());
	}

	@Test
	public void roadPointsAreJoinedByOneBezierCurveEach() throws Exception {
		// Three points make two curves, so curves always number one fewer than points here.
		Road road = road("A", 0, 0, 20, 10, 40, 0);
		assertEquals(3, road.getPoints().size());
		assertEquals(2, road.getCurves().size());
		Curve second = road.getCurves().get(1);
		// the curve runs from the second point to the third, leaving along the second point's handle
		Vector3d tangent = new Vector3d();
		assertEquals(new Vector3d(20, 10, 0), second.pointAtDistance(0, tangent));
		// A distance past the curve's total length returns its end point, (40, 0).
		assertEquals(new Vector3d(40, 0, 0), second.pointAtDistance(second.getTotalLength() + 1, tangent));
		second.pointAtDistance(0.01, tangent);
		Vector3d handle = road.getPoints().get(1).getDerivative();
		handle.normalize();
		// Just past the start, the curve's unit tangent matches the unit handle direction: their
		// dot product is 1 within 1e-3.
		assertEquals(1, tangent.dot(handle), 1e-3);

		// Deleting a point also drops the curve that led to it, leaving 2 points and 1 curve.
		core.deleteRoadPoint();
		assertEquals(2, road.getPoints().size());
		assertEquals(1, road.getCurves().size());
	}

	@Test
	public void deleteRoadIsRefusedWhileAPatternUsesIt() throws Exception {
		road("A", 0, 0, 40, 0);
		// The pattern is created while still on the Roads tab.
		assertTrue(core.newPattern());
		JList roadList = component("roadList");
		JButton delete = component("deleteRoadButton");
		roadList.setSelectedIndex(0);
		// While the pattern uses road A, the delete click leaves it in place.
		delete.doClick();
		assertEquals(1, core.session.roads.size());
		// nor may its points drop below the two that the pattern needs
		core.deleteRoadPoint();
		assertEquals(2, core.session.roads.get(0).getPoints().size());

		// With the pattern gone, the same click now removes the road from the session and from the
		// list.
		core.deletePattern(0);
		roadList.setSelectedIndex(0);
		delete.doClick();
		assertEquals(0, core.session.roads.size());
		assertEquals(0, roadList.getModel().getSize());
	}

	@Test
	public void zoomSliderScalesTheCanvasFromOneFifthToOne() throws Exception {
		JSlider zoom = component("zoomSlider");
		zoom.setValue(0);
		assertEquals(0.2, paintBox.getZoom(), 1e-9);
		// Zoom 0.2 times 10 pixels a metre gives a scale of 2 pixels a metre.
		assertEquals(2, paintBox.getWindowTransform().m00, 1e-9);
		zoom.setValue(100);
		assertEquals(1, paintBox.getZoom(), 1e-9);
	}

	@Test
	public void shapesAreDrawnInZIndexOrder() throws Exception {
		Road road = road("A", 0, 0, 40, 0);
		JTabbedPane tabs = component("jTabbedPane");
		tabs.setSelectedIndex(1);
		core.newPattern();
		Point low = new Point(0, 0);
		low.setZIndex(-1);
		// Added last but with z-index −1, the point sorts ahead of the road and the car.
		paintBox.addShape(low);
		assertSame(low, paintBox.getShapes().get(0));
		assertSame(road, paintBox.getShapes().get(1));
		assertSame(core.selectedPattern, paintBox.getShapes().get(2));
	}

}
