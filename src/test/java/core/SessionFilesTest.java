/*
 * Covers saving and reopening a session and the text export. twoPatterns builds a fixed scene: a
 * three-point road with one car at its start and one moved 4 m to its left, with a changed heading
 * and set outputs. The save test reloads into an emptied session and checks the values. It also
 * checks that the loaded car and road still recompute. The export tests parse the header and the
 * pattern lines, including the mirrored and shuffled variants.
 */
package core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import javax.swing.JList;
import javax.swing.JTabbedPane;
import javax.vecmath.Vector3d;

import org.junit.Test;

import shapes.Pattern;
import shapes.Road;

public class SessionFilesTest extends ProgramTest {

	/** Road A with two patterns: one at its start, one off the road turned left with outputs set. */
	private void twoPatterns() throws Exception {
		// The second newPattern copies the first, which starts at (0, 0); only the second is then
		// moved and given outputs.
		road("A", 0, 0, 40, 0, 80, 10);
		((JTabbedPane) component("jTabbedPane")).setSelectedIndex(1);
		core.newPattern();
		core.newPattern();
		core.selectedPattern.setPosition(new Vector3d(20, 4, 0));
		core.selectedPattern.setVelocity(new Vector3d(20, 5, 0));
		core.selectedPattern.throttle = 0.75;
		core.selectedPattern.steer = 0.25;
	}

	private List<String> export(boolean mirror, boolean randomize) throws Exception {
		// A temporary file, deleted when the JVM exits, holds the export, which is read back as
		// lines.
		File file = File.createTempFile("trainset", ".txt");
		file.deleteOnExit();
		core.exportSession(file, mirror, randomize);
		return Files.readAllLines(file.toPath());
	}

	private static double[] numbers(String patternLine) {
		// Drops the "| " separators and splits on spaces; every remaining field must parse as a
		// number.
		String[] fields = patternLine.replace("| ", "").split(" ");
		double[] numbers = new double[fields.length];
		for (int i = 0; i < fields.length; i++)
			numbers[i] = Double.parseDouble(fields[i]);
		return numbers;
	}

	@Test
	public void savedSessionOpensWithItsRoadsAndPatternsThatStillRecompute() throws Exception {
		twoPatterns();
		((JTabbedPane) component("jTabbedPane")).setSelectedIndex(0);
		road("B", 0, 50, 30, 50);
		Pattern saved = core.session.patterns.get(1);
		File file = File.createTempFile("session", ".tsg");
		file.deleteOnExit();
		core.saveSession(file);

		// An empty session with refreshed lists makes sure the counts after loading come only from
		// the file.
		core.session = new Session();
		mainFrame.updateListData();
		core.loadSession(file);

		assertEquals(2, core.session.roads.size());
		assertEquals(2, ((JList) component("roadList")).getModel().getSize());
		assertEquals(2, ((JList) component("patternList")).getModel().getSize());
		Road a = core.session.roads.get(0);
		assertEquals("A", a.name);
		assertEquals(new Vector3d(80, 10, 0), a.getPoints().get(2).position);
		Pattern loaded = core.session.patterns.get(1);
		assertSame(a, loaded.road);
		assertEquals(saved.getPosition(), loaded.getPosition());
		assertEquals(saved.getVelocity(), loaded.getVelocity());
		assertEquals(saved.distance, loaded.distance, 1e-9);
		assertEquals(0.75, loaded.throttle, 0);
		assertEquals(0.25, loaded.steer, 0);

		// observers are attached again: the car and the road recompute
		loaded.setPosition(new Vector3d(20, -4, 0));
		// The saved object still has the car 4 m left of the road. The loaded one moved to y = −4
		// and is now negative, so the two are separate and the loaded one recomputes.
		assertTrue(saved.distance > 0);
		assertTrue(loaded.distance < 0);
		double length = a.getCurves().get(1).getTotalLength();
		a.getPoints().get(2).move(20, 0);
		// Moving the third point 20 m along x reshapes the second curve by more than 1 m.
		assertNotEquals(length, a.getCurves().get(1).getTotalLength(), 1);
	}

	@Test
	public void exportWritesTheInputRangesAndOneLinePerPattern() throws Exception {
		twoPatterns();
		Pattern turned = core.session.patterns.get(1);
		List<String> lines = export(false, false);

		assertEquals("#TrainSet Generator output", lines.get(0));
		// The count of inputs: five arcs, velocity and distance make 7.
		assertEquals("7", lines.get(4));
		double kmh = Utils.msToKmh(new Vector3d(20, 5, 0).length());
		// The velocity range runs from 0 to the largest speed. (20, 5) m/s is about 20.62 m/s,
		// 74.2 km/h, above the first car's 50.
		assertEquals(String.format(Locale.US, "velocity 0 %.4f", kmh), lines.get(6));
		// The distance range is symmetric about 0. The turned car's distance is positive, being on
		// the left, so it spans −d to d.
		assertEquals(String.format(Locale.US, "distance %.4f %.4f", -turned.distance, turned.distance),
				lines.get(8));
		assertEquals("2", lines.get(lines.size() - 3));
		// The pattern count is third from last, so the two pattern lines come last. The "steer 0
		// 1" range line sits 5 lines before the first pattern line.
		assertEquals(lines.size() - 2, lines.indexOf("steer 0 1") + 5);

		double[] values = numbers(lines.get(lines.size() - 1));
		// Nine numbers: km/h, distance, five arc angles in degrees, then throttle and steer.
		assertEquals(9, values.length);
		assertEquals(kmh, values[0], 1e-4);
		assertEquals(turned.distance, values[1], 1e-4);
		for (int i = 0; i < 5; i++)
			assertEquals(Math.toDegrees(turned.arcs.get(i).arcAngle), values[2 + i], 1e-4);
		assertEquals(0.75, values[7], 0);
		assertEquals(0.25, values[8], 0);
	}

	@Test
	public void exportMirrorAddsEachPatternMirroredAndRandomizeShufflesThem() throws Exception {
		twoPatterns();
		List<String> plain = export(true, false);
		List<String> patterns = plain.subList(plain.size() - 4, plain.size());
		// Mirroring doubles the count to 4, and each pattern line is directly followed by its
		// mirror.
		assertEquals("4", plain.get(plain.size() - 5));
		for (int p = 0; p < 4; p += 2) {
			double[] normal = numbers(patterns.get(p));
			double[] mirror = numbers(patterns.get(p + 1));
			assertEquals(normal[0], mirror[0], 0);
			for (int i = 1; i < 7; i++)
				assertEquals(-normal[i], mirror[i], 1e-9);
			assertEquals(normal[7], mirror[7], 0);
			// The mirror keeps speed and throttle and negates distance and the angles. It maps
			// steer s to 1 − s, e.g. 0.25 to 0.75.
			assertEquals(1 - normal[8], mirror[8], 1e-9);
		}

		List<String> shuffled = export(true, true);
		// Randomizing leaves the header untouched and only reorders the pattern lines; sorting
		// both sets compares them regardless of order.
		assertEquals(plain.subList(0, plain.size() - 4), shuffled.subList(0, shuffled.size() - 4));
		List<String> expected = new ArrayList<String>(patterns);
		List<String> actual = new ArrayList<String>(shuffled.subList(shuffled.size() - 4, shuffled.size()));
		Collections.sort(expected);
		Collections.sort(actual);
		assertEquals(expected, actual);
	}

}
