/*
 * Exercises the Patterns tab through its controls and Core. It covers creating a pattern at a
 * road's start or as a copy of the selected one, and selecting one to show its seven inputs and
 * two outputs. It also covers reordering and deleting patterns, moving a pattern to another road
 * and switching tabs. Inputs are five arc angles, velocity and signed distance; outputs are
 * throttle and steer. Tests switch to the Patterns tab first, since that tab puts Core out of road
 * editing and recomputes patterns on entry.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import drawing.Enviroment;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.ListModel;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Test;

import shapes.Pattern;
import shapes.Road;

public class PatternsTest extends ProgramTest {

	private void patternsTab() throws Exception {
		((JTabbedPane) component("jTabbedPane")).setSelectedIndex(1);
	}

	private Pattern newPattern() throws Exception {
		((JButton) component("newPatternButton")).doClick();
		return core.selectedPattern;
	}

	@Test
	public void newPatternIsRefusedOnARoadWithFewerThanTwoPoints() throws Exception {
		road("A", 0, 0);
		patternsTab();
		// A one-point road gives the car no start and no direction, so the request fails and adds
		// nothing.
		assertFalse(core.newPattern());
		assertTrue(core.session.patterns.isEmpty());
	}

	@Test
	public void newPatternStartsAtTheRoadStartAlongItAt50Kmh() throws Exception {
		// The road runs straight up from (10, 10). The car is expected at that start, heading +y
		// at 50 km/h, 0 m from the road, with five arcs.
		road("A", 10, 10, 10, 50);
		patternsTab();
		Pattern pattern = newPattern();
		assertEquals(1, ((JList) component("patternList")).getModel().getSize());
		assertEquals(new Vector3d(10, 10, 0), pattern.getPosition());
		assertEquals(50, Utils.msToKmh(pattern.getVelocity().length()), 1e-3);
		assertEquals(0, pattern.getVelocity().x, 1e-9);
		assertTrue(pattern.getVelocity().y > 0);
		assertEquals(0, pattern.distance, 1e-6);
		assertEquals(5, pattern.arcs.size());
	}

	@Test
	public void newPatternCopiesTheSelectedPattern() throws Exception {
		road("A", 0, 0, 40, 0);
		patternsTab();
		Pattern first = newPattern();
		first.setPosition(new Vector3d(20, 5, 0));
		first.throttle = 0.9;
		// With a pattern selected, a new one copies its position, velocity and throttle instead of
		// restarting at the road start.
		Pattern copy = newPattern();
		assertEquals(2, core.session.patterns.size());
		assertEquals(new Vector3d(20, 5, 0), copy.getPosition());
		assertEquals(first.getVelocity(), copy.getVelocity());
		assertEquals(0.9, copy.throttle, 0);
	}

	@Test
	public void selectingAPatternShowsItsInputsAndOutputs() throws Exception {
		road("A", 0, 0, 40, 0);
		patternsTab();
		Pattern first = newPattern();
		first.throttle = 0.8;
		first.steer = 0.2;
		newPattern().setPosition(new Vector3d(20, 3, 0));
		JList patternList = component("patternList");
		// The second pattern was selected on creation; choosing index 0 brings the first back onto
		// the canvas and into the summary.
		patternList.setSelectedIndex(0);
		assertSame(first, core.selectedPattern);
		assertTrue(paintBox.getShapes().contains(first));
		ListModel summary = ((JList) component("inputList")).getModel();
		// Entries 0 to 4 are the arcs (fi0 first), 5 is velocity in km/h and 6 is distance in
		// metres, each formatted by Enviroment.NUM_FORMAT.
		assertEquals(7, summary.getSize());
		assertTrue(summary.getElementAt(0).toString().startsWith("fi0: "));
		assertEquals("Velocity: " + Enviroment.NUM_FORMAT.format(50) + " km/h", summary.getElementAt(5));
		assertEquals("Distance: " + Enviroment.NUM_FORMAT.format(first.distance) + " m", summary.getElementAt(6));
		// The sliders run 0 to 100 for outputs 0 to 1: throttle 0.8 shows as 80 and steer 0.2 as
		// 20.
		assertEquals(80, ((JSlider) component("throttleSlider")).getValue());
		assertEquals(20, ((JSlider) component("steerSlider")).getValue());
	}

	@Test
	public void distanceIsSignedBySideOfTheRoadAndAnglesFollowTheHeading() throws Exception {
		road("A", 0, 0, 40, 0);
		patternsTab();
		Pattern pattern = newPattern();
		// On a road along +x, y = 10 lies to its left and gives a positive distance; y = −10 gives
		// a negative one.
		pattern.setPosition(new Vector3d(20, 10, 0));
		double left = pattern.distance;
		pattern.setPosition(new Vector3d(20, -10, 0));
		double right = pattern.distance;
		assertTrue(left > 5);
		assertTrue(right < -5);

		// heading turned to the left of the road: fi0 is the angle from the road to the heading
		double fi0 = pattern.arcs.get(0).arcAngle;
		// Velocity (10, 10) points 45° left of the road's heading along +x, so fi0 grows by π/4,
		// within 0.05.
		pattern.setVelocity(new Vector3d(10, 10, 0));
		assertEquals(Math.PI / 4, pattern.arcs.get(0).arcAngle - fi0, 0.05);
	}

	private boolean carAt(double x, double y) {
		// Renders the whole canvas off screen and reads the pixel at the given metres, truncated
		// to whole pixels. A gray pixel counts as car.
		BufferedImage image = new BufferedImage(paintBox.getWidth(), paintBox.getHeight(), BufferedImage.TYPE_INT_RGB);
		paintBox.paint(image.getGraphics());
		Point3d pixel = new Point3d(x, y, 0);
		paintBox.getWindowTransform().transform(pixel);
		return image.getRGB((int) pixel.x, (int) pixel.y) == Color.GRAY.getRGB();
	}

	@Test
	public void carIsDrawnAtItsPositionTurnedToItsHeading() throws Exception {
		road("A", 0, 0, 40, 0);
		patternsTab();
		Pattern pattern = newPattern();
		// the car is 5 m long and 2 m wide
		pattern.setPosition(new Vector3d(20, 20, 0));
		pattern.setVelocity(new Vector3d(0, 10, 0));
		// Heading +y, the point 2 m ahead and 0.5 m aside lies within the car, while 2 m aside
		// does not. Turning the heading to +x swaps the two.
		assertTrue(carAt(20.5, 22));
		assertFalse(carAt(22, 20.5));
		pattern.setVelocity(new Vector3d(10, 0, 0));
		assertFalse(carAt(20.5, 22));
		assertTrue(carAt(22, 20.5));
	}

	@Test
	public void throttleAndSteeringSlidersSetTheOutputs() throws Exception {
		road("A", 0, 0, 40, 0);
		patternsTab();
		Pattern pattern = newPattern();
		((JSlider) component("throttleSlider")).setValue(75);
		((JSlider) component("steerSlider")).setValue(10);
		// Slider 75 gives 0.75 and slider 10 gives 0.1.
		assertEquals(0.75, pattern.throttle, 1e-9);
		assertEquals(0.1, pattern.steer, 1e-9);
	}

	@Test
	public void pickingAnotherRoadRestartsTheCarAtItsStart() throws Exception {
		road("A", 0, 0, 40, 0);
		Road b = road("B", 0, 30, 0, 60);
		// Road C has one point, which makes it the refused case further down.
		road("C", 50, 0);
		((JList) component("roadList")).setSelectedIndex(0);
		patternsTab();
		Pattern pattern = newPattern();
		pattern.setPosition(new Vector3d(20, 5, 0));
		((JComboBox) component("roadComboBox")).setSelectedIndex(1);
		assertSame(b, pattern.road);
		assertEquals(new Vector3d(0, 30, 0), pattern.getPosition());
		assertTrue(pattern.getVelocity().y > 0);
		assertEquals(50, Utils.msToKmh(pattern.getVelocity().length()), 1e-3);

		// a road with fewer than two points has no start to restart at: the car stays on its road
		((JComboBox) component("roadComboBox")).setSelectedIndex(2);
		assertSame(b, pattern.road);
		assertEquals(new Vector3d(0, 30, 0), pattern.getPosition());
	}

	@Test
	public void upAndDownMovePatternsButNotPastEitherEnd() throws Exception {
		road("A", 0, 0, 40, 0);
		patternsTab();
		Pattern first = newPattern();
		Pattern second = newPattern();
		JButton up = component("upButton");
		JButton down = component("downButton");
		// The selected second pattern is last in the list, so Down starts disabled.
		assertFalse(down.isEnabled());
		up.doClick();
		assertSame(second, core.session.patterns.get(0));
		assertSame(second, ((JList) component("patternList")).getSelectedValue());
		// Already first, so moving up again leaves the order unchanged; likewise moving down at
		// the end.
		core.movePattern(-1);
		assertSame(second, core.session.patterns.get(0));
		down.doClick();
		core.movePattern(1);
		assertSame(first, core.session.patterns.get(0));
		assertSame(second, core.session.patterns.get(1));
	}

	@Test
	public void deletePatternRemovesTheSelectedOne() throws Exception {
		road("A", 0, 0, 40, 0);
		patternsTab();
		Pattern first = newPattern();
		newPattern();
		((JList) component("patternList")).setSelectedIndex(1);
		((JButton) component("deletePatternButton")).doClick();
		assertEquals(1, core.session.patterns.size());
		assertSame(first, core.session.patterns.get(0));
		assertNull(core.selectedPattern);
		assertEquals(1, ((JList) component("patternList")).getModel().getSize());
	}

	@Test
	public void tabsSwitchBetweenRoadAndPatternEditing() throws Exception {
		Road road = road("A", 0, 0, 40, 0);
		patternsTab();
		Pattern pattern = newPattern();
		assertFalse(core.isRoadEditing);
		// On the Patterns tab the road ignores a catch at its own start (0, 0) while the car there
		// takes it; the Roads tab reverses both.
		assertNull(road.isCatch(0, 0));
		assertNotNull(pattern.isCatch(0, 0));

		((JTabbedPane) component("jTabbedPane")).setSelectedIndex(0);
		assertTrue(core.isRoadEditing);
		assertNotNull(road.isCatch(0, 0));
		assertNull(pattern.isCatch(0, 0));

		// the road reshaped on the Roads tab: the pattern is recomputed on entering Patterns
		road.getPoints().get(0).move(0, -10);
		// The road's first point moved 10 m down under the car at (0, 0), so the recomputed
		// distance exceeds 1 m.
		patternsTab();
		assertTrue(Math.abs(pattern.distance) > 1);
	}

}
