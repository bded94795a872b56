package core;

import drawing.PaintBox;

import gui.MainFrame;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;

import javax.swing.JList;
import javax.swing.SwingUtilities;
import javax.vecmath.Point3d;
import javax.vecmath.Vector3d;

import org.junit.Rule;
import org.junit.rules.TestRule;
import org.junit.runners.model.Statement;

import shapes.Road;

/**
 * Starts the program as Main does, waits until the canvas is laid out at 10 pixels a metre,
 * runs the test on the event dispatch thread and closes the window.
 */
public abstract class ProgramTest {

	protected Core core;
	protected PaintBox paintBox;
	protected MainFrame mainFrame;

	@Rule
	public TestRule program = (base, description) -> new Statement() {
		@Override
		public void evaluate() throws Throwable {
			Main.main(new String[0]);
			core = Core.instance;
			paintBox = core.paintBox;
			mainFrame = core.mainFrame;
			// Waits up to 10 s for layout; m00 is the x scale and reads 10 once the canvas is at
			// 10 pixels a metre.
			long deadline = System.currentTimeMillis() + 10000;
			while (paintBox.getWindowTransform().m00 != 10 && System.currentTimeMillis() < deadline) {
				// An empty task on the event thread lets the layout queued before it run first.
				SwingUtilities.invokeAndWait(() -> { });
				Thread.sleep(20);
			}
			// A failure on the event thread is kept here and rethrown on the JUnit thread so the
			// test is reported failed.
			Throwable[] failure = new Throwable[1];
			SwingUtilities.invokeAndWait(() -> {
				try {
					base.evaluate();
				} catch (Throwable t) {
					failure[0] = t;
				}
			});
			// Disposed before rethrowing so a failing test still closes its window.
			SwingUtilities.invokeAndWait(mainFrame::dispose);
			if (failure[0] != null)
				throw failure[0];
		}
	};

	/** A control of the main window, by its field name. */
	@SuppressWarnings("unchecked")
	protected <T> T component(String name) throws Exception {
		// Reads the private field by name: a renamed field throws NoSuchFieldException.
		Field field = MainFrame.class.getDeclaredField(name);
		field.setAccessible(true);
		return (T) field.get(mainFrame);
	}

	/** Roads tab: New road, select it in the list, then its points. */
	protected Road road(String name, double... xy) throws Exception {
		core.newRoad(name);
		// The list is refreshed first so the new road has an index to select.
		mainFrame.updateListData();
		JList roadList = component("roadList");
		// The last index is the road just added.
		roadList.setSelectedIndex(core.session.roads.size() - 1);
		// xy holds x, y pairs; an odd count throws ArrayIndexOutOfBoundsException.
		for (int i = 0; i < xy.length; i += 2)
			core.addRoadPoint(new Vector3d(xy[i], xy[i + 1], 0));
		return core.selectedRoad;
	}

	/** A mouse event on the canvas at (x, y) in metres. */
	protected void mouse(int id, int button, double x, double y) {
		Point3d pixel = new Point3d(x, y, 0);
		// Metres to pixels: at 10 pixels a metre with y up, (1, 2) lands at pixel (20, height -
		// 30).
		paintBox.getWindowTransform().transform(pixel);
		// The modifier mask matches the button so handlers that read either see the same button.
		int modifiers = button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK;
		// Rounded to the nearest pixel: at 10 pixels a metre that is at most 0.05 m off.
		paintBox.dispatchEvent(new MouseEvent(paintBox, id, System.currentTimeMillis(), modifiers,
				(int) Math.round(pixel.x), (int) Math.round(pixel.y), 1, false, button));
	}

	protected void click(int button, double x, double y) {
		mouse(MouseEvent.MOUSE_PRESSED, button, x, y);
		mouse(MouseEvent.MOUSE_RELEASED, button, x, y);
	}

	protected void drag(double x0, double y0, double x1, double y1) {
		mouse(MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, x0, y0);
		// One drag event halfway, then one at the end, so handlers see motion in two steps.
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, (x0 + x1) / 2, (y0 + y1) / 2);
		mouse(MouseEvent.MOUSE_DRAGGED, MouseEvent.BUTTON1, x1, y1);
		mouse(MouseEvent.MOUSE_RELEASED, MouseEvent.BUTTON1, x1, y1);
	}

}
