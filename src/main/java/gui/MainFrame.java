/*
 * Builds the application's main Swing window. It has a drawing area holding the supplied PaintBox
 * and a tool column with two tabs, one for roads and one for patterns, above a zoom slider. Each
 * widget is created lazily by its getter, and its listeners pass user actions to the shared
 * Core.instance (switching, creating, deleting and reordering roads and patterns; saving, opening
 * and exporting a session), then reload the lists from Core.instance.session. Selection listeners
 * are chained: choosing a pattern moves the road combo box, which moves the road list, whose
 * listener then switches the road and ends point editing. The frame is also an Observer whose
 * update callback repaints the pattern list and rebuilds the summary.
 */
package gui;

import core.Core;
import core.Utils;

import drawing.Enviroment;
import drawing.PaintBox;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.File;
import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTabbedPane;
import javax.swing.JToggleButton;
import javax.swing.JToolBar;
import javax.swing.ListSelectionModel;
import javax.swing.WindowConstants;
import javax.swing.border.BevelBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * The update callback only refreshes views and never writes to Core, so being notified any number
 * of times is harmless.
 */
public class MainFrame extends JFrame implements Observer
{
    /**
     * JFrame is Serializable, so a fixed id is declared.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Rebuilds inputList from Core.instance.selectedPattern: its arcs first, then a velocity row
     * and a distance row. When no pattern is selected it returns without touching the list, so the
     * previous summary stays on screen.
     */
    public void updateSummary()
    {
        if (Core.instance.selectedPattern != null)
        {
            // The arcs are copied into a fresh ArrayList so the two text rows appended below never
            // land in the pattern's own arcs collection.
            ArrayList<Object> data = new ArrayList<Object>(Core.instance.selectedPattern.arcs);
            // The velocity vector's length goes through Utils.msToKmh and then
            // Enviroment.NUM_FORMAT, and the row is labelled km/h.
            data.add("Velocity: " + Enviroment.NUM_FORMAT.format(Utils.msToKmh(Core.instance.selectedPattern.getVelocity().length())) + " km/h");
            // Distance is formatted without any unit conversion and labelled in metres.
            data.add("Distance: " + Enviroment.NUM_FORMAT.format(Core.instance.selectedPattern.distance) + " m");
            // setListData replaces the whole model. A pattern with 3 arcs therefore shows 5 rows:
            // the 3 arcs, then velocity, then distance.
            this.inputList.setListData(data.toArray());
        }
    }

    /**
     * Both arguments are ignored, which lets the pattern list listener call update(null, null)
     * directly to force a refresh.
     */
    public void update(Observable o, Object arg)
    {
        patternList.repaint();
        updateSummary();
    }

    /**
     * A single chooser serves Export, Open and Save, so its current directory carries over between
     * the three dialogs. Export must remove the accessory it installs, or the other two dialogs
     * would show it.
     */
    final JFileChooser fileChooser = new JFileChooser();
    /**
     * Every widget field starts null and is filled exactly once by its getter. Listeners read
     * these fields directly, so they depend on those getters having already run.
     */
    private JPanel jContentPane = null;
    private JPanel drawPanel = null;
    private JPanel toolPanel = null;
    private JTabbedPane jTabbedPane = null;
    private JPanel curvePanel = null;
    private JPanel vehiclePanel = null;
    private JButton newRoadButton = null;
    private JButton deleteRoadButton = null;
    private JList roadList = null;
    private JList inputList = null;
    private JLabel throttleLabel = null;
    private JLabel roadLabel = null;
    private JComboBox roadComboBox = null;
    private JLabel steerLabel = null;
    private JList patternList = null;
    private JPanel roadsPanel = null;
    private JPanel inputsPanel = null;
    private JPanel outputsPanel = null;
    private JPanel patternsPanel = null;
    private JLabel summaryLabel = null;
    private JButton newPatternButton = null;
    private JButton deletePatternButton = null;
    private JSlider throttleSlider = null;
    private JSlider steerSlider = null;
    private JScrollPane patternScrollPane = null;
    private JScrollPane roadScrollPane = null;
    private JButton exportButton = null;
    private JButton openButton = null;
    private JButton saveButton = null;

    /**
     * The canvas passed to the constructor, placed in the draw panel by initialize and repainted
     * after a pattern is deleted.
     */
    private PaintBox paintBox;
    private JToggleButton pointsToggleButton = null;
    private JLabel breakLabel = null;
    private JLabel accelerateLabel = null;
    private JLabel leftLabel = null;
    private JLabel rightLabel = null;
    private JToolBar jToolBar = null;
    private JButton upButton = null;
    private JButton downButton = null;
    private JSlider jSlider = null;
    private JSlider zoomSlider = null;
    private JLabel zoomLabel = null;

    /**
     * paintBox must be stored before initialize runs, because initialize adds it to the draw panel
     * and attaches a resize listener to it.
     */
    public MainFrame(PaintBox paintBox)
    {
        this.paintBox = paintBox;
        initialize();
    }

    private void initialize()
    {
        // No pack call follows, so this explicit size decides the first on-screen size rather than
        // the preferred size set below.
        this.setSize(808, 750);
        // Building the content pane creates the whole tool column (tabs, lists, sliders and
        // buttons) and the still-empty draw panel.
        this.setContentPane(getJContentPane());
        this.setPreferredSize(new Dimension(800, 600));
        // Closing the window ends the whole JVM, not just this frame.
        this.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        this.setTitle("TrainSet Generator 1.1");

        // BOTH fill with full weights lets the paint box take all of the draw panel and grow with
        // it.
        GridBagConstraints gbDraw = new GridBagConstraints();
        gbDraw.fill = GridBagConstraints.BOTH;
        gbDraw.weightx = 1.0;
        gbDraw.weighty = 1.0;
        getDrawPanel().add(this.paintBox, gbDraw);

        // On every resize the paint box recomputes its transform before repainting, so drawing is
        // mapped to the new size rather than the old one.
        this.paintBox.addComponentListener(new ComponentAdapter()
        {
            @Override
            public void componentResized(ComponentEvent e)
            {
                paintBox.updateTransform();
                paintBox.repaint();
            }
        });
        // The frame is shown only after all widgets and listeners exist, so the constructor
        // returns a fully usable, visible window.
        this.setVisible(true);
    }

    /**
     * Lays out a two-column grid: the draw panel in column 0 with weightx 1.0 and the tool panel
     * in column 1 with weightx 0.1. Extra width is split in that ratio, so 110 spare pixels give
     * about 100 to the drawing and 10 to the tools.
     */
    private JPanel getJContentPane()
    {
        if (jContentPane == null)
        {
            GridBagConstraints toolPanelConstraints = new GridBagConstraints();
            toolPanelConstraints.gridx = 1;
            toolPanelConstraints.weightx = 0.1d;
            toolPanelConstraints.fill = GridBagConstraints.BOTH;
            toolPanelConstraints.weighty = 1.0;
            toolPanelConstraints.insets = new Insets(0, 0, 0, 0);
            toolPanelConstraints.ipadx = 0;
            toolPanelConstraints.gridy = 0;
            GridBagConstraints drawPanelConstraints = new GridBagConstraints();
            drawPanelConstraints.gridx = 0;
            drawPanelConstraints.fill = GridBagConstraints.BOTH;
            drawPanelConstraints.weightx = 1.0;
            drawPanelConstraints.weighty = 1.0;
            drawPanelConstraints.insets = new Insets(0, 0, 0, 0);
            drawPanelConstraints.ipadx = 0;
            drawPanelConstraints.gridy = 0;
            jContentPane = new JPanel();
            jContentPane.setLayout(new GridBagLayout());
            jContentPane.setPreferredSize(new Dimension(800, 600));
            // Adding the tool panel builds its entire widget tree. Placement comes from gridx, not
            // from the order of add calls.
            jContentPane.add(getToolPanel(), toolPanelConstraints);
            jContentPane.add(getDrawPanel(), drawPanelConstraints);
        }
        return jContentPane;
    }

    /**
     * Uses a GridBagLayout so initialize can stretch the paint box over the panel, inside a
     * lowered bevel border.
     */
    public JPanel getDrawPanel()
    {
        if (drawPanel == null)
        {
            drawPanel = new JPanel();
            drawPanel.setLayout(new GridBagLayout());
            drawPanel.setPreferredSize(new Dimension(600, 600));
            drawPanel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        }
        return drawPanel;
    }

    /**
     * Row 0 holds the tabbed pane, spanning both columns and taking all vertical weight. Row 1
     * holds the zoom label, then the slider with weightx 1.0, so only the slider widens.
     */
    private JPanel getToolPanel()
    {
        if (toolPanel == null)
        {
            GridBagConstraints zoomLabelConstraints = new GridBagConstraints();
            zoomLabelConstraints.gridx = 0;
            zoomLabelConstraints.insets = new Insets(0, 5, 0, 0);
            zoomLabelConstraints.gridy = 1;
            zoomLabel = new JLabel();
            zoomLabel.setText("Zoom");
            GridBagConstraints zoomSliderConstraints = new GridBagConstraints();
            zoomSliderConstraints.fill = GridBagConstraints.BOTH;
            zoomSliderConstraints.gridx = 1;
            zoomSliderConstraints.gridy = 1;
            zoomSliderConstraints.insets = new Insets(0, 0, 0, 5);
            zoomSliderConstraints.weightx = 1.0;
            steerLabel = new JLabel();
            steerLabel.setText("Steering:");
            throttleLabel = new JLabel();
            throttleLabel.setText("Throttle:");
            GridBagConstraints tabbedPaneConstraints = new GridBagConstraints();
            tabbedPaneConstraints.fill = GridBagConstraints.BOTH;
            tabbedPaneConstraints.gridy = 0;
            tabbedPaneConstraints.weightx = 1.0;
            tabbedPaneConstraints.weighty = 1.0;
            tabbedPaneConstraints.insets = new Insets(0, 5, 0, 0);
            tabbedPaneConstraints.gridwidth = 2;
            tabbedPaneConstraints.gridx = 0;
            toolPanel = new JPanel();
            toolPanel.setLayout(new GridBagLayout());
            // A preferred height of 0 leaves the height entirely to the content pane's vertical
            // stretching.
            toolPanel.setPreferredSize(new Dimension(250, 0));
            toolPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            toolPanel.add(getJTabbedPane(), tabbedPaneConstraints);
            toolPanel.add(getZoomSlider(), zoomSliderConstraints);
            toolPanel.add(zoomLabel, zoomLabelConstraints);
        }
        return toolPanel;
    }

    /**
     * Tab index 0 is Roads and index 1 is Patterns. The change listener depends on exactly these
     * indices.
     */
    private JTabbedPane getJTabbedPane()
    {
        if (jTabbedPane == null)
        {
            jTabbedPane = new JTabbedPane();
            jTabbedPane.addTab("Roads", null, getCurvePanel(), null);
            jTabbedPane.addTab("Patterns", null, getVehiclePanel(), null);
            jTabbedPane.addChangeListener(new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Switching tabs always ends point editing. doClick goes through the toggle's
                    // normal event path, so its item listener also clears
                    // Core.instance.isPointEditing.
                    if (pointsToggleButton.isSelected())
                        pointsToggleButton.doClick();
                    // Road editing is on only while the Roads tab is showing.
                    Core.instance.isRoadEditing = jTabbedPane.getSelectedIndex() == 0;
                    // On the Roads tab the current road follows the road list. When nothing is
                    // selected, getSelectedIndex returns -1 and that value goes to switchRoad
                    // unchanged.
                    if (jTabbedPane.getSelectedIndex() == 0)
                        Core.instance.switchRoad(roadList.getSelectedIndex());
                    else if (jTabbedPane.getSelectedIndex() == 1)
                    {
                        // On the Patterns tab the selected pattern's road takes priority, found by
                        // its index in session.roads. Otherwise the combo box selection is used,
                        // and patterns are recomputed in either case.
                        if (Core.instance.selectedPattern != null) 
                            Core.instance.switchRoad(Core.instance.session.roads.indexOf(Core.instance.selectedPattern.road));
                        else Core.instance.switchRoad(roadComboBox.getSelectedIndex());
                        Core.instance.recomputePatterns();
                    }

                    // The repaint goes through Core.instance.paintBox rather than the paintBox
                    // field.
                    Core.instance.paintBox.repaint();
                }
            });
        }
        return jTabbedPane;
    }

    /**
     * Row 0 has New and Delete, each with weightx 0.5 so they share the width, then the Points
     * toggle at its natural size. Row 3 has the roads list spanning all three columns and taking
     * every bit of spare height.
     */
    private JPanel getCurvePanel()
    {
        if (curvePanel == null)
        {
            GridBagConstraints pointsToggleConstraints = new GridBagConstraints();
            pointsToggleConstraints.gridx = 2;
            pointsToggleConstraints.insets = new Insets(3, 0, 0, 0);
            pointsToggleConstraints.gridy = 0;
            GridBagConstraints roadsPanelConstraints = new GridBagConstraints();
            roadsPanelConstraints.gridx = 0;
            roadsPanelConstraints.fill = GridBagConstraints.BOTH;
            roadsPanelConstraints.weightx = 1.0;
            roadsPanelConstraints.weighty = 1.0;
            roadsPanelConstraints.gridwidth = 3;
            roadsPanelConstraints.gridy = 3;
            GridBagConstraints deleteRoadConstraints = new GridBagConstraints();
            deleteRoadConstraints.gridx = 1;
            deleteRoadConstraints.fill = GridBagConstraints.HORIZONTAL;
            deleteRoadConstraints.weightx = 0.5;
            deleteRoadConstraints.insets = new Insets(3, 0, 0, 0);
            deleteRoadConstraints.gridy = 0;
            GridBagConstraints newRoadConstraints = new GridBagConstraints();
            newRoadConstraints.gridx = 0;
            newRoadConstraints.fill = GridBagConstraints.HORIZONTAL;
            newRoadConstraints.weightx = 0.5;
            newRoadConstraints.insets = new Insets(3, 0, 0, 0);
            newRoadConstraints.gridy = 0;
            curvePanel = new JPanel();
            curvePanel.setLayout(new GridBagLayout());
            curvePanel.setName("");
            curvePanel.add(getNewRoadButton(), newRoadConstraints);
            curvePanel.add(getDeleteRoadButton(), deleteRoadConstraints);
            curvePanel.add(getRoadsPanel(), roadsPanelConstraints);
            curvePanel.add(getPointsToggleButton(), pointsToggleConstraints);
        }
        return curvePanel;
    }

    /**
     * Stacks patterns (row 1, weighty 1.0), inputs (row 2, weighty 0.1) and outputs (row 3, no
     * weight). Spare height splits about 10:1 between patterns and inputs, and outputs keep their
     * preferred height.
     */
    private JPanel getVehiclePanel()
    {
        if (vehiclePanel == null)
        {
            GridBagConstraints patternsConstraints = new GridBagConstraints();
            patternsConstraints.gridx = 0;
            patternsConstraints.fill = GridBagConstraints.BOTH;
            patternsConstraints.weighty = 1.0;
            patternsConstraints.weightx = 1.0;
            patternsConstraints.gridy = 1;
            GridBagConstraints outputsConstraints = new GridBagConstraints();
            outputsConstraints.gridx = 0;
            outputsConstraints.fill = GridBagConstraints.BOTH;
            outputsConstraints.gridy = 3;
            GridBagConstraints inputsConstraints = new GridBagConstraints();
            inputsConstraints.gridx = 0;
            inputsConstraints.fill = GridBagConstraints.BOTH;
            inputsConstraints.weightx = 1.0;
            inputsConstraints.weighty = 0.1;
            inputsConstraints.gridy = 2;
            // roadLabel has to exist before getInputsPanel runs below, because that method adds it
            // to the inputs panel.
            roadLabel = new JLabel();
            roadLabel.setText("Road:");
            vehiclePanel = new JPanel();
            vehiclePanel.setLayout(new GridBagLayout());
            vehiclePanel.add(getInputsPanel(), inputsConstraints);
            vehiclePanel.add(getOutputsPanel(), outputsConstraints);
            vehiclePanel.add(getPatternsPanel(), patternsConstraints);
        }
        return vehiclePanel;
    }

    /**
     * Asks for a road name. A cancelled dialog returns null and an empty string is rejected, so
     * neither creates a road. Names made only of spaces are accepted.
     */
    private JButton getNewRoadButton()
    {
        if (newRoadButton == null)
        {
            newRoadButton = new JButton();
            newRoadButton.setText("New");
            newRoadButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    String name = JOptionPane.showInputDialog(MainFrame.this, "Enter road name:", "");
                    if (name != null && !name.equals(""))
                    {
                        Core.instance.newRoad(name);
                        // Reloads the road list, the combo box and the pattern list together so
                        // the three stay in step with session.
                        updateListData();
                    }
                }
            });
        }
        return newRoadButton;
    }

    /**
     * Starts disabled and is enabled only by the road list listener while a row is selected.
     */
    private JButton getDeleteRoadButton()
    {
        if (deleteRoadButton == null)
        {
            deleteRoadButton = new JButton();
            deleteRoadButton.setText("Delete");
            deleteRoadButton.setEnabled(false);
            deleteRoadButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (roadList.getSelectedIndex() != -1)
                    {
                        // The list index is passed directly as a road index. This holds because
                        // updateListData fills the list from session.roads in the same order.
                        Core.instance.deleteRoad(roadList.getSelectedIndex());
                        updateListData();
                    }
                }
            });
        }
        return deleteRoadButton;
    }

    /**
     * The selection listener switches road only for a real selection. It still runs when
     * setListData clears the selection, which disables Delete and Points.
     */
    private JList getRoadList()
    {
    	if (roadList == null)
    	{
    		roadList = new JList();
    		roadList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    		roadList.addListSelectionListener(new ListSelectionListener()
    		{
                public void valueChanged(ListSelectionEvent e)
                {
                    if (roadList.getSelectedIndex() != -1)
                        Core.instance.switchRoad(roadList.getSelectedIndex());
                    deleteRoadButton.setEnabled(roadList.getSelectedIndex() != -1);
                    pointsToggleButton.setEnabled(roadList.getSelectedIndex() != -1);
                    // Any change in road selection also ends point editing, so points are never
                    // edited on a road other than the one selected.
                    if (pointsToggleButton.isSelected())
                        pointsToggleButton.doClick();
                }
    		});
    	}
    	return roadList;
    }

    private JList getInputList()
    {
        if (inputList == null)
        {
            inputList = new JList();
            // A 0x0 preferred size keeps the list from inflating the inputs panel. Its visible
            // area comes only from the grid weights.
            inputList.setPreferredSize(new Dimension(0, 0));
            inputList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        return inputList;
    }

    /**
     * The road selector on the Patterns tab. Its index is used as an index into session.roads.
     */
    private JComboBox getRoadComboBox()
    {
        if (roadComboBox == null)
        {
            roadComboBox = new JComboBox();
            roadComboBox.setPreferredSize(new Dimension(27, 19));
            roadComboBox.setEnabled(true);
            roadComboBox.addItemListener(new ItemListener()
            {
                // A JComboBox selection change fires both a DESELECTED and a SELECTED event, so
                // this body can run twice. It reads the current index each time instead of the
                // event item.
                public void itemStateChanged(ItemEvent e)
                {
                    Core.instance.switchRoad(roadComboBox.getSelectedIndex());
                    // Mirroring the index into roadList fires that list's listener too, which
                    // switches road again and ends point editing. This works only because both
                    // widgets hold session.roads in the same order.
                    roadList.setSelectedIndex(roadComboBox.getSelectedIndex());
                }
            });
        }
        return roadComboBox;
    }

    /**
     * Pattern selection drives the rest of the Patterns tab: the road combo box, both sliders, the
     * summary and the four toolbar buttons.
     */
    private JList getPatternList()
    {
        if (patternList == null)
        {
            patternList = new JList();
            patternList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            patternList.setSize(new Dimension(205, 250));
            patternList.addListSelectionListener(new ListSelectionListener()
            {
                public void valueChanged(ListSelectionEvent e)
                {
                    if (patternList.getSelectedIndex() != -1)
                    {
                        // The lines below read Core.instance.selectedPattern immediately, relying
                        // on switchPattern having set it to the chosen pattern.
                        Core.instance.switchPattern(patternList.getSelectedIndex());
                        // Setting the combo box fires its item listener, which switches road and
                        // also selects that road in roadList.
                        roadComboBox.setSelectedIndex(Core.instance.session.roads.indexOf(Core.instance.selectedPattern.road));
                        // Pattern values are stored as fractions and shown as slider positions:
                        // throttle 0.37 becomes 37. Setting the value fires the slider listener,
                        // which writes 37/100 back, so a stored 0.374 comes back as 0.37.
                        throttleSlider.setValue((int)Math.round(Core.instance.selectedPattern.throttle * 100));
                        steerSlider.setValue((int)Math.round(Core.instance.selectedPattern.steer * 100));
                        // A direct call, with no Observable involved, to repaint the list and
                        // rebuild the summary for the new pattern.
                        update(null, null);
                    }
                    deletePatternButton.setEnabled(patternList.getSelectedIndex() != -1);
                    throttleSlider.setEnabled(patternList.getSelectedIndex() != -1);
                    steerSlider.setEnabled(patternList.getSelectedIndex() != -1);
                    // Up is enabled only above the first row and Down only above the last. With 3
                    // patterns and index 2 selected, Up is on and Down is off. With nothing
                    // selected (-1), both are off.
                    upButton.setEnabled(patternList.getSelectedIndex() != -1 && patternList.getSelectedIndex() > 0);
                    downButton.setEnabled(patternList.getSelectedIndex() != -1 && patternList.getSelectedIndex() < patternList.getModel().getSize()-1);
                }
            });
        }
        return patternList;
    }

    /**
     * A titled frame around the scrollable road list, which fills it in both directions.
     */
    private JPanel getRoadsPanel()
    {
        if (roadsPanel == null)
        {
            GridBagConstraints scrollPaneConstraints = new GridBagConstraints();
            scrollPaneConstraints.fill = GridBagConstraints.BOTH;
            scrollPaneConstraints.gridy = 0;
            scrollPaneConstraints.weightx = 1.0;
            scrollPaneConstraints.weighty = 1.0;
            scrollPaneConstraints.gridx = 0;
            roadsPanel = new JPanel();
            roadsPanel.setLayout(new GridBagLayout());
            roadsPanel.setBorder(BorderFactory.createTitledBorder(null, "Roads", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), new Color(0, 70, 213)));
            roadsPanel.add(getRoadScrollPane(), scrollPaneConstraints);
        }
        return roadsPanel;
    }

    /**
     * Row 1 holds "Road:" and the stretching combo box. Row 2 holds the Summary label across both
     * columns. Row 3 holds the summary list across both columns with all spare space.
     */
    private JPanel getInputsPanel()
    {
        if (inputsPanel == null)
        {
            GridBagConstraints summaryLabelConstraints = new GridBagConstraints();
            summaryLabelConstraints.gridx = 0;
            summaryLabelConstraints.insets = new Insets(3, 0, 0, 0);
            summaryLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
            summaryLabelConstraints.gridwidth = 2;
            summaryLabelConstraints.gridy = 2;
            summaryLabel = new JLabel();
            summaryLabel.setText("Summary:");
            GridBagConstraints roadComboConstraints = new GridBagConstraints();
            roadComboConstraints.fill = GridBagConstraints.BOTH;
            roadComboConstraints.gridx = 1;
            roadComboConstraints.gridy = 1;
            roadComboConstraints.weightx = 1.0;
            roadComboConstraints.insets = new Insets(2, 2, 0, 0);
            GridBagConstraints roadLabelConstraints = new GridBagConstraints();
            roadLabelConstraints.fill = GridBagConstraints.HORIZONTAL;
            roadLabelConstraints.gridy = 1;
            roadLabelConstraints.insets = new Insets(2, 0, 0, 0);
            roadLabelConstraints.gridx = 0;
            GridBagConstraints inputListConstraints = new GridBagConstraints();
            inputListConstraints.fill = GridBagConstraints.BOTH;
            inputListConstraints.gridx = 0;
            inputListConstraints.gridy = 3;
            inputListConstraints.weightx = 1.0;
            inputListConstraints.weighty = 1.0;
            inputListConstraints.gridwidth = 2;
            inputListConstraints.insets = new Insets(0, 0, 0, 0);
            inputsPanel = new JPanel();
            inputsPanel.setLayout(new GridBagLayout());
            inputsPanel.setBorder(BorderFactory.createTitledBorder(null, "Inputs", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), new Color(0, 70, 213)));
            inputsPanel.setPreferredSize(new Dimension(74, 150));
            inputsPanel.add(getInputList(), inputListConstraints);
            inputsPanel.add(roadLabel, roadLabelConstraints);
            inputsPanel.add(getRoadComboBox(), roadComboConstraints);
            inputsPanel.add(summaryLabel, summaryLabelConstraints);
        }
        return inputsPanel;
    }

    /**
     * Six rows: throttle caption, Break/Accelerate at the left and right ends, throttle slider,
     * steering caption, Left/Right, steering slider. The end labels mark the low (left) and high
     * (right) ends of the slider beneath them.
     */
    private JPanel getOutputsPanel()
    {
        if (outputsPanel == null)
        {
            GridBagConstraints rightLabelConstraints = new GridBagConstraints();
            rightLabelConstraints.gridx = 2;
            rightLabelConstraints.anchor = GridBagConstraints.EAST;
            rightLabelConstraints.gridy = 4;
            rightLabel = new JLabel();
            rightLabel.setText("Right");
            GridBagConstraints leftLabelConstraints = new GridBagConstraints();
            leftLabelConstraints.gridx = 0;
            leftLabelConstraints.gridy = 4;
            leftLabel = new JLabel();
            leftLabel.setText("Left");
            GridBagConstraints accelerateLabelConstraints = new GridBagConstraints();
            accelerateLabelConstraints.gridx = 2;
            accelerateLabelConstraints.anchor = GridBagConstraints.EAST;
            accelerateLabelConstraints.gridy = 1;
            accelerateLabel = new JLabel();
            accelerateLabel.setText("Accelerate");
            GridBagConstraints breakLabelConstraints = new GridBagConstraints();
            breakLabelConstraints.gridx = 0;
            breakLabelConstraints.anchor = GridBagConstraints.WEST;
            breakLabelConstraints.gridy = 1;
            breakLabel = new JLabel();
            breakLabel.setText("Break");
            GridBagConstraints steerSliderConstraints = new GridBagConstraints();
            steerSliderConstraints.fill = GridBagConstraints.BOTH;
            steerSliderConstraints.gridy = 5;
            steerSliderConstraints.weightx = 1.0;
            steerSliderConstraints.gridwidth = 3;
            steerSliderConstraints.gridx = 0;
            GridBagConstraints throttleSliderConstraints = new GridBagConstraints();
            throttleSliderConstraints.fill = GridBagConstraints.BOTH;
            throttleSliderConstraints.gridy = 2;
            throttleSliderConstraints.weightx = 1.0;
            throttleSliderConstraints.gridwidth = 3;
            throttleSliderConstraints.gridx = 0;
            GridBagConstraints steerLabelConstraints = new GridBagConstraints();
            steerLabelConstraints.anchor = GridBagConstraints.CENTER;
            steerLabelConstraints.insets = new Insets(3, 0, 0, 0);
            steerLabelConstraints.gridx = 0;
            steerLabelConstraints.gridy = 3;
            steerLabelConstraints.gridwidth = 3;
            steerLabelConstraints.fill = GridBagConstraints.NONE;
            GridBagConstraints throttleLabelConstraints = new GridBagConstraints();
            throttleLabelConstraints.fill = GridBagConstraints.NONE;
            throttleLabelConstraints.gridx = 0;
            throttleLabelConstraints.gridy = 0;
            throttleLabelConstraints.weightx = 0.0;
            throttleLabelConstraints.anchor = GridBagConstraints.CENTER;
            throttleLabelConstraints.gridwidth = 3;
            throttleLabelConstraints.insets = new Insets(0, 0, 0, 0);
            outputsPanel = new JPanel();
            outputsPanel.setLayout(new GridBagLayout());
            outputsPanel.setBorder(BorderFactory.createTitledBorder(null, "Outputs", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), new Color(0, 70, 213)));
            outputsPanel.add(throttleLabel, throttleLabelConstraints);
            outputsPanel.add(steerLabel, steerLabelConstraints);
            outputsPanel.add(getThrottleSlider(), throttleSliderConstraints);
            outputsPanel.add(getSteerSlider(), steerSliderConstraints);
            outputsPanel.add(breakLabel, breakLabelConstraints);
            outputsPanel.add(accelerateLabel, accelerateLabelConstraints);
            outputsPanel.add(leftLabel, leftLabelConstraints);
            outputsPanel.add(rightLabel, rightLabelConstraints);
        }
        return outputsPanel;
    }

    /**
     * Row 0 holds the toolbar and row 2 the pattern list, both spanning columns 1 to 2. Row 4 has
     * Save in column 1 and Open in column 2. Row 5 has Export alone in column 1.
     */
    private JPanel getPatternsPanel()
    {
        if (patternsPanel == null)
        {
            GridBagConstraints toolBarConstraints = new GridBagConstraints();
            toolBarConstraints.fill = GridBagConstraints.BOTH;
            toolBarConstraints.gridy = 0;
            toolBarConstraints.weightx = 1.0;
            toolBarConstraints.gridwidth = 2;
            toolBarConstraints.weighty = 0.0D;
            toolBarConstraints.gridx = 1;
            GridBagConstraints saveButtonConstraints = new GridBagConstraints();
            saveButtonConstraints.gridx = 1;
            saveButtonConstraints.fill = GridBagConstraints.BOTH;
            saveButtonConstraints.weightx = 0.5;
            saveButtonConstraints.gridy = 4;
            GridBagConstraints openButtonConstraints = new GridBagConstraints();
            openButtonConstraints.gridx = 2;
            openButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            openButtonConstraints.weightx = 0.5;
            openButtonConstraints.gridy = 4;
            GridBagConstraints exportButtonConstraints = new GridBagConstraints();
            exportButtonConstraints.gridx = 1;
            exportButtonConstraints.fill = GridBagConstraints.HORIZONTAL;
            exportButtonConstraints.gridy = 5;
            GridBagConstraints scrollConstraints = new GridBagConstraints();
            scrollConstraints.fill = GridBagConstraints.BOTH;
            scrollConstraints.gridy = 2;
            scrollConstraints.weightx = 1.0;
            scrollConstraints.weighty = 1.0;
            scrollConstraints.gridwidth = 2;
            scrollConstraints.insets = new Insets(3, 0, 3, 0);
            scrollConstraints.gridx = 1;
            patternsPanel = new JPanel();
            patternsPanel.setLayout(new GridBagLayout());
            patternsPanel.setBorder(BorderFactory.createTitledBorder(null, "Patterns", TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION, new Font("Microsoft Sans Serif", Font.PLAIN, 11), new Color(0, 70, 213)));
            patternsPanel.add(getPatternScrollPane(), scrollConstraints);
            patternsPanel.add(getExportButton(), exportButtonConstraints);
            patternsPanel.add(getOpenButton(), openButtonConstraints);
            patternsPanel.add(getSaveButton(), saveButtonConstraints);
            patternsPanel.add(getJToolBar(), toolBarConstraints);
        }
        return patternsPanel;
    }

    /**
     * Creates a pattern through Core.instance.newPattern. A false return means no valid road is
     * selected and only shows a warning.
     */
    private JButton getNewPatternButton()
    {
        if (newPatternButton == null)
        {
            newPatternButton = new JButton();
            newPatternButton.setText("");
            newPatternButton.setIcon(new ImageIcon(getClass().getResource("/resources/new_wiz.gif")));
            newPatternButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (Core.instance.newPattern())
                    {
                        // The list is reloaded from session.patterns, and the last index is
                        // selected. That fires the list listener, which loads the new pattern into
                        // the combo box, the sliders and the summary.
                        patternList.setListData(Core.instance.session.patterns.toArray());
                        patternList.setSelectedIndex(Core.instance.session.patterns.size()-1);
                    }
                    else
                    {
                        JOptionPane.showMessageDialog(MainFrame.this, "Valid road not selected", "Warning", JOptionPane.WARNING_MESSAGE);
                    }
                }
            });
        }
        return newPatternButton;
    }

    /**
     * Starts disabled and is enabled by the pattern list listener while a row is selected.
     */
    private JButton getDeletePatternButton()
    {
        if (deletePatternButton == null)
        {
            deletePatternButton = new JButton();
            deletePatternButton.setText("");
            deletePatternButton.setIcon(new ImageIcon(getClass().getResource("/resources/delete_edit.gif")));
            deletePatternButton.setEnabled(false);
            deletePatternButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    if (patternList.getSelectedIndex() != -1)
                    {
                        Core.instance.deletePattern(patternList.getSelectedIndex());
                        // setListData clears the selection, so the list listener then disables
                        // Delete, both sliders and the Up and Down buttons.
                        patternList.setListData(Core.instance.session.patterns.toArray());
                        paintBox.repaint();
                    }
                }
            });
        }
        return deletePatternButton;
    }

    /**
     * Uses the JSlider default range 0 to 100, starting at 50 with ticks every 25 and 5, and stays
     * disabled until a pattern is selected.
     */
    private JSlider getThrottleSlider()
    {
        if (throttleSlider == null)
        {
            throttleSlider = new JSlider();
            throttleSlider.setValue(50);
            throttleSlider.setMajorTickSpacing(25);
            throttleSlider.setMinorTickSpacing(5);
            throttleSlider.setMaximum(100);
            throttleSlider.setEnabled(false);
            throttleSlider.setPaintTicks(true);
            throttleSlider.addChangeListener(new ChangeListener()
			{

                public void stateChanged(ChangeEvent e)
                {
                    if (Core.instance.selectedPattern != null)
                        Core.instance.selectedPattern.throttle = throttleSlider.getValue() / 100.0;
                }
			});
        }
        return throttleSlider;
    }

    /**
     * Default range 0 to 100 with the midpoint 50 as the start. Major ticks every 50 mark both
     * ends and the centre.
     */
    private JSlider getSteerSlider()
    {
        if (steerSlider == null)
        {
            steerSlider = new JSlider();
            steerSlider.setMajorTickSpacing(50);
            steerSlider.setPaintTicks(true);
            steerSlider.setValue(50);
            steerSlider.setEnabled(false);
            steerSlider.setMinorTickSpacing(5);
            steerSlider.addChangeListener(new ChangeListener()
            {

                public void stateChanged(ChangeEvent e)
                {
                    if (Core.instance.selectedPattern != null)
                        Core.instance.selectedPattern.steer = steerSlider.getValue() / 100.0;
                }
            });
        }
        return steerSlider;
    }

    /**
     * The vertical scrollbar is always shown and the horizontal one never, so long entries are
     * clipped rather than scrolled.
     */
    private JScrollPane getPatternScrollPane()
    {
        if (patternScrollPane == null)
        {
            patternScrollPane = new JScrollPane();
            patternScrollPane.setPreferredSize(new Dimension(275, 250));
            patternScrollPane.setViewportView(getPatternList());
            patternScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            patternScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        }
        return patternScrollPane;
    }

    /**
     * Exports the session to a chosen file. A new ExportOptions accessory is made for each export,
     * and its mirror and randomize checkboxes are read only after the user approves.
     */
    private JButton getExportButton()
    {
        if (exportButton == null)
        {
            exportButton = new JButton();
            exportButton.setText("Export...");
            exportButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    ExportOptions exportOptions = new ExportOptions();
                    fileChooser.setDialogTitle("Export session");
                    fileChooser.setAccessory(exportOptions);
                    int returnVal = fileChooser.showSaveDialog(MainFrame.this);
                    if (returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File file = fileChooser.getSelectedFile();
                        // exportSession reports failure by returning false, and the only reaction
                        // is an error dialog.
                        if (!Core.instance.exportSession(file,
                                exportOptions.getMirrorCheckBox().isSelected(),
                                exportOptions.getRandomizeCheckBox().isSelected()))
                            JOptionPane.showMessageDialog(MainFrame.this, "Session not exported", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                    // Runs whether or not the dialog was approved, so the shared chooser shows no
                    // export options in the Open and Save dialogs.
                    fileChooser.setAccessory(null);
                }
            });
        }
        return exportButton;
    }

    /**
     * Loads a session from a chosen file. A false return from loadSession shows an error, and this
     * handler does not reload any list itself.
     */
    private JButton getOpenButton()
    {
        if (openButton == null)
        {
            openButton = new JButton();
            openButton.setText("Open...");
            openButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    fileChooser.setDialogTitle("Open session");
                    int returnVal = fileChooser.showOpenDialog(MainFrame.this);

                    if (returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File file = fileChooser.getSelectedFile();
                        if (!Core.instance.loadSession(file))
                            JOptionPane.showMessageDialog(MainFrame.this, "Session not opened", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return openButton;
    }

    /**
     * Writes the session to a chosen file. A false return from saveSession shows an error dialog.
     */
    private JButton getSaveButton()
    {
        if (saveButton == null)
        {
            saveButton = new JButton();
            saveButton.setText("Save...");
            saveButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    fileChooser.setDialogTitle("Save session");
                    int returnVal = fileChooser.showSaveDialog(MainFrame.this);

                    if (returnVal == JFileChooser.APPROVE_OPTION)
                    {
                        File file = fileChooser.getSelectedFile();
                        if (!Core.instance.saveSession(file))
                            JOptionPane.showMessageDialog(MainFrame.this, "Session not saved", "Error", JOptionPane.ERROR_MESSAGE);
                    }
                }
            });
        }
        return saveButton;
    }

    /**
     * Wraps the road list with a vertical scrollbar always shown and no horizontal scrolling.
     */
    private JScrollPane getRoadScrollPane()
    {
        if (roadScrollPane == null)
        {
            roadScrollPane = new JScrollPane();
            roadScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            roadScrollPane.setViewportView(getRoadList());
            roadScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        }
        return roadScrollPane;
    }

    /**
     * Starts disabled and is enabled only while a road is selected in the road list.
     */
    private JToggleButton getPointsToggleButton()
    {
        if (pointsToggleButton == null)
        {
            pointsToggleButton = new JToggleButton();
            pointsToggleButton.setText("Points");
            pointsToggleButton.setEnabled(false);
            pointsToggleButton.addItemListener(new ItemListener()
            {

                public void itemStateChanged(ItemEvent e)
                {
                    // Copies the toggle state into Core.instance.isPointEditing on every change,
                    // whether it comes from a user click or from doClick in the tab and road list
                    // listeners.
                    Core.instance.isPointEditing = pointsToggleButton.isSelected();
                }
            });
        }
        return pointsToggleButton;
    }

    /**
     * Reloads the road list, the road combo box (through Utils.setListData) and the pattern list
     * from Core.instance.session. Replacing list data clears the selections, which fires the
     * selection listeners and disables the buttons that depend on them.
     */
    public void updateListData()
    {
    	roadList.setListData(Core.instance.session.roads.toArray());
        Utils.setListData(roadComboBox, Core.instance.session.roads.toArray());
        patternList.setListData(Core.instance.session.patterns.toArray());
    }

    /**
     * Fixed toolbar holding, in order: New pattern, Delete pattern, Up and Down.
     */
    private JToolBar getJToolBar()
    {
        if (jToolBar == null)
        {
            jToolBar = new JToolBar();
            jToolBar.setFloatable(false);
            jToolBar.add(getNewPatternButton());
            jToolBar.add(getDeletePatternButton());
            jToolBar.add(getUpButton());
            jToolBar.add(getDownButton());
        }
        return jToolBar;
    }

    /**
     * Starts disabled. The pattern list listener enables it only when the selected row is not the
     * first.
     */
    private JButton getUpButton()
    {
        if (upButton == null)
        {
            upButton = new JButton();
            upButton.setIcon(new ImageIcon(getClass().getResource("/resources/up.gif")));
            upButton.setEnabled(false);
            upButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    // movePattern(-1) moves the selected pattern one place earlier in
                    // session.patterns.
                    Core.instance.movePattern(-1);
                    patternList.setListData(Core.instance.session.patterns.toArray());
                    // The moved pattern is reselected at its new index. With 3 patterns, moving
                    // index 2 up reselects index 1, and the list listener then re-enables both Up
                    // and Down.
                    patternList.setSelectedIndex(Core.instance.session.patterns.indexOf(Core.instance.selectedPattern));
                }
            });
        }
        return upButton;
    }

    private JButton getDownButton()
    {
        if (downButton == null)
        {
            // Mirrors Up: enabled only when the selected row is not the last.
            downButton = new JButton();
            downButton.setIcon(new ImageIcon(getClass().getResource("/resources/down.gif")));
            downButton.setEnabled(false);
            downButton.addActionListener(new ActionListener()
            {

                public void actionPerformed(ActionEvent e)
                {
                    // movePattern(1) moves the selected pattern one place later.
                    Core.instance.movePattern(1);
                    patternList.setListData(Core.instance.session.patterns.toArray());
                    // Reselection refreshes the button states. Moving index 0 of 3 down lands on
                    // index 1, which enables both Up and Down.
                    patternList.setSelectedIndex(Core.instance.session.patterns.indexOf(Core.instance.selectedPattern));
                }
            });
        }
        return downButton;
    }

    private JSlider getJSlider() {
        if (jSlider == null) {
            jSlider = new JSlider();
        }
        return jSlider;
    }

    /**
     * This method initializes zoomSlider
     *
     * @return javax.swing.JSlider
     */
    private JSlider getZoomSlider() 
    {
        if (zoomSlider == null)
        {
            zoomSlider = new JSlider();
            // The value is set before the listener is attached, so creating the slider does not
            // apply any zoom to the paint box. Zoom changes only when the user moves it.
            zoomSlider.setValue(100);
            zoomSlider.addChangeListener(new ChangeListener() {
                public void stateChanged(ChangeEvent e)
                {
                    // slider 0..100 maps to zoom 0.2..1.0
                    double zoom = 0.2 + zoomSlider.getValue() / 100.0 * 0.8;
                    // The minimum is 0.2, never zero. A slider value of 50 gives 0.2 + 0.5 × 0.8 =
                    // 0.6, and 100 gives 1.0.
                    Core.instance.paintBox.setZoom(zoom);
                    Core.instance.paintBox.repaint();
                }
            });
        }
        return zoomSlider;
    }
}
