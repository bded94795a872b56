package core;

import drawing.PaintBox;

import gui.MainFrame;
import gui.PaintBoxMouseHandler;

public class Main {

	public static void main(String[] args) {
		// 10 pixels a metre: the grid's step and the scale bar assume it
		PaintBox paintBox = new PaintBox(10);
		MainFrame mainFrame = new MainFrame(paintBox);
		new Core(paintBox, mainFrame);

		PaintBoxMouseHandler mouseHandler = new PaintBoxMouseHandler();
		paintBox.addMouseListener(mouseHandler);
		paintBox.addMouseMotionListener(mouseHandler);
	}

}
