/*
 * Options panel with two check boxes, mirror and randomize, stacked in a two-row grid under a
 * titled border; callers read their state through the getters.
 */
package gui;

import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class ExportOptions extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Both boxes are created lazily by the getters, which return the same box on every call.
	 */
	private JCheckBox mirrorCheckBox = null;
	private JCheckBox randomizeCheckBox = null;

	public ExportOptions() {
		setLayout(new GridLayout(2, 1));
		setBorder(BorderFactory.createTitledBorder("Options"));
		add(getMirrorCheckBox());
		add(getRandomizeCheckBox());
	}

	public JCheckBox getMirrorCheckBox() {
		if (mirrorCheckBox == null)
			mirrorCheckBox = new JCheckBox("mirror");
		return mirrorCheckBox;
	}

	public JCheckBox getRandomizeCheckBox() {
		if (randomizeCheckBox == null)
			randomizeCheckBox = new JCheckBox("randomize");
		return randomizeCheckBox;
	}

}
