/*
 * Builds a Swing window that loads sound from a .wav file or a capture dialog. It shows the sound
 * as a navigation strip on top and one of three detail views (waveform, FFT, 3-D FFT) below, and
 * can play or save the selected window. All handlers share the frame's fields: the sample arrays,
 * the window start, size and step, and the FFT scale values. Each event updates those fields first
 * and then pushes them into whichever panel objects exist. Panels are created only when a source
 * loads, so handlers that can run earlier check for null panels and return. The Play Segment
 * button's label doubles as the playback state: while it reads "Stop Playback", each change to the
 * window start, window size or channel is passed on to the segment player.
 */
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

import javax.sound.sampled.AudioFormat;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.filechooser.FileFilter;

/* Main frame for the

   Java Sound Visualization App

   Allows display of a number of different sound views,
   including a Waveform view and a Frequency Spectrum view.
   The displays may be scrolled through and zoomed.
   Captured or read .WAV sound data can be played back
   using various windows and step sizes.

   Keyboard support is provided via key listeners on the
   display panel and the controls.

*/

public class MainFrame extends JFrame {

	private JMenuItem fileopenMI;
	private JMenuItem fileexitMI;

	private JMenuItem sourcecaptureMI;

	private JMenuItem saveWaveOutputMI;
	private JMenuItem saveFFTOutputMI;

	private JButton playAllButton;
	private JButton playSegmentButton;

	private JButton heightPlusButton;
	private JButton heightMinusButton;
	private JButton freqScalePlusButton;
	private JButton freqScaleMinusButton;

	private JButton freqOffsetPlusButton;
	private JButton freqOffsetMinusButton;
	private JButton resetButton;

	private JRadioButton leftRB;
	private JRadioButton rightRB;
	private JRadioButton lrDummyRB;

	private JRadioButton wformRB;
	private JRadioButton fftRB;
	private JRadioButton fft3dRB;
	private JRadioButton typeDummyRB;

	private JCheckBox showFreqsCB;

	private JComboBox windowSizeCB;
	private JComboBox stepSizeCB;

	private JPanel topUpperPanel;
	private JPanel bottomPanel;

	private JLabel infoLabel;

	private NavigationJPanel navPanel;
	private WaveformJPanel wavePanel;
	private FFTJPanel fftPanel;
	private ThreeDPanel fft3dPanel;

	/**
	 * Folder of the last opened .wav file, used as the open dialog's start folder. It is null
	 * until a file is chosen, and until then the working directory is used.
	 */
	private File currentWavDir = null;	
	/**
	 * Start folder for save dialogs, shared by both save menu items and null until the first save
	 * choice.
	 */
	private File currentSaveDir = null;	

	/**
	 * Decoder of the most recent successful open; a failed open returns before any field below is
	 * touched.
	 */
	private Decoder decoder;

	private Capture capture;

	/**
	 * One segment player for the whole session. Play and Play Segment both set its format and data
	 * again before each start, because the source can change between runs.
	 */
	private PlaySegment playSegment;
	
	/**
	 * Format of the current source, taken from the decoder or the capture dialog; its frame rate
	 * becomes fps.
	 */
	private AudioFormat fmt;

	/**
	 * Samples of the current source, one int per frame per channel. The views, the playback and
	 * both saves index these by frame. When the hidden channel button is selected, as for mono,
	 * the left array is used.
	 */
	private int [] dataLeft;
	private int [] dataRight;

	/**
	 * Frame rate of the current source; it sets the FFT bin width passed as fps/windowSize and the
	 * default point count.
	 */
	private float fps;
	/**
	 * waveMax is the source's peak from the decoder or capture. fftMax is set equal to it on each
	 * load and on Reset, and Height+ and Height- divide or multiply it by 1.5.
	 */
	private int waveMax;
	private float fftMax;

	/**
	 * highlightStart is the first frame of the selected window and windowSize its length in
	 * frames. stepSize is both the 3-D view's stride and the arrow-key move. stepCount stays at 10
	 * and is passed as the repeat count to the strip and the 3-D view.
	 */
	private int highlightStart,windowSize,stepSize,stepCount;
	/**
	 * Number of frequency points the FFT views draw; Stretch and Squeeze clamp it to the range
	 * windowSize/32 to windowSize/2.
	 */
	private int freqPtsToGraph;
	/**
	 * First frequency point drawn; the Slide buttons move it in steps of windowSize/64, between 0
	 * and windowSize/2.
	 */
	private int freqOffset;

	/**
	 * Builds the menus, the upper strip, the control rows and the lower view area, wires each
	 * control to the shared handlers and shows the frame. No source is loaded yet, so all panel
	 * fields stay null until Open or Capture succeeds.
	 */
	public MainFrame() {

		super("Java Sound Wave Visualization");

		setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		setSize(800, 600);
		
		MouseHandler mouseHandler;
		KeyHandler keyHandler;
		ButtonHandler buttonHandler;
		RadioButtonHandler radioButtonHandler;
		MenuHandler menuHandler;
		
		menuHandler = new MenuHandler();

		JMenuBar mainBar = new JMenuBar();
		setJMenuBar(mainBar);

		JMenu fileMenu = new JMenu("Source");
		mainBar.add(fileMenu);

		fileopenMI = new JMenuItem("Open Wav File...");
		fileMenu.add(fileopenMI);
		fileopenMI.addActionListener(menuHandler);

		sourcecaptureMI = new JMenuItem("Capture...");
		fileMenu.add(sourcecaptureMI);
		sourcecaptureMI.addActionListener(menuHandler);

		fileexitMI = new JMenuItem("Exit");
		fileMenu.add(fileexitMI);
		fileexitMI.addActionListener(menuHandler);

		JMenu outputMenu = new JMenu("Output");
		mainBar.add(outputMenu);

		saveWaveOutputMI = new JMenuItem("Save Selected Waveform Output...");
		// Saving needs a selected window of data, so both save items stay off until a source
		// loads.
		saveWaveOutputMI.setEnabled(false);
		outputMenu.add(saveWaveOutputMI);
		saveWaveOutputMI.addActionListener(menuHandler);

		saveFFTOutputMI = new JMenuItem("Save Selected FFT Output...");
		saveFFTOutputMI.setEnabled(false);
		outputMenu.add(saveFFTOutputMI);
		saveFFTOutputMI.addActionListener(menuHandler);
		
		// The mouse and key handlers are static classes that keep this frame and read its fields
		// directly.
		mouseHandler = new MouseHandler(this);
		
		keyHandler = new KeyHandler(this);
		
		buttonHandler = new ButtonHandler();
		
		radioButtonHandler = new RadioButtonHandler();

		JPanel jpUpper = new JPanel();

		add(jpUpper, BorderLayout.NORTH);

		jpUpper.setLayout(new BorderLayout());
		jpUpper.setPreferredSize(new Dimension(800,150));

		topUpperPanel = new JPanel();
		topUpperPanel.setLayout(new BorderLayout());
		topUpperPanel.setBackground(Color.WHITE);
		topUpperPanel.setBorder(BorderFactory.createLoweredBevelBorder());
		topUpperPanel.addMouseListener(mouseHandler);
		// A JPanel is not focusable by default. Without this, arrow keys pressed after clicking
		// the strip would not reach the key handler.
		topUpperPanel.setFocusable(true);
		topUpperPanel.addKeyListener(keyHandler);
		jpUpper.add(topUpperPanel);

		JPanel controlPanel = new JPanel();
		((FlowLayout)controlPanel.getLayout()).setAlignment(FlowLayout.LEFT);

		leftRB = new JRadioButton("Left");
		// The key handler is attached to most controls, so the arrow keys step the window
		// whichever of them has focus.
		leftRB.addKeyListener(keyHandler);
		// Channel buttons stay off until a stereo source loads, which is what lets the radio
		// handler use the panels there without a null check.
		leftRB.setEnabled(false);
		leftRB.addActionListener(radioButtonHandler);
		controlPanel.add(leftRB);

		rightRB = new JRadioButton("Right");
		rightRB.addKeyListener(keyHandler);
		rightRB.setEnabled(false);
		rightRB.addActionListener(radioButtonHandler);
		controlPanel.add(rightRB);

		// This button is never added to a panel. Selecting this hidden member of the group clears
		// both Left and Right, and each channel test reads it as "use left"; that covers mono
		// sources and the empty start state.
		lrDummyRB = new JRadioButton("");
		lrDummyRB.setSelected(true);

		ButtonGroup lrGroup = new ButtonGroup();
		lrGroup.add(leftRB);
		lrGroup.add(rightRB);
		lrGroup.add(lrDummyRB);

		infoLabel = new JLabel(" ");
		controlPanel.add(infoLabel);

		jpUpper.add(controlPanel,BorderLayout.SOUTH);

		bottomPanel = new JPanel();
		add(bottomPanel, BorderLayout.CENTER);
		bottomPanel.setBackground(Color.WHITE);
		bottomPanel.setLayout(new BorderLayout());
		bottomPanel.setPreferredSize(new Dimension(800,150));
		bottomPanel.setBorder(BorderFactory.createLoweredBevelBorder());

		JPanel jpLower = new JPanel();
		jpLower.setLayout(new GridLayout(2, 1));
		add(jpLower,BorderLayout.SOUTH);

		JPanel jpLowerTop = new JPanel();
		jpLower.add(jpLowerTop);

		JPanel jpLowerBottom = new JPanel();
		jpLower.add(jpLowerBottom);
		
		ButtonGroup wformGroup = new ButtonGroup();

		// Waveform is the starting view, but a detail panel is attached to bottomPanel only once a
		// source exists.
		wformRB = new JRadioButton("Waveform", true);
		jpLowerTop.add(wformRB);
		wformGroup.add(wformRB);
		wformRB.addActionListener(radioButtonHandler);
		wformRB.addKeyListener(keyHandler);

		fftRB = new JRadioButton("FFT");
		jpLowerTop.add(fftRB);
		wformGroup.add(fftRB);
		fftRB.addActionListener(radioButtonHandler);
		fftRB.addKeyListener(keyHandler);

		fft3dRB = new JRadioButton("3-D FFT");
		jpLowerTop.add(fft3dRB);
		wformGroup.add(fft3dRB);
		fft3dRB.addActionListener(radioButtonHandler);
		fft3dRB.addKeyListener(keyHandler);

		typeDummyRB = new JRadioButton();
		wformGroup.add(typeDummyRB);

		playAllButton = new JButton("Play");
		playAllButton.addActionListener(buttonHandler);
		playAllButton.addKeyListener(keyHandler);
		playAllButton.setEnabled(false);
		controlPanel.add(playAllButton);

		playSegmentButton = new JButton("Play Segment");
		playSegmentButton.addActionListener(buttonHandler);
		playSegmentButton.addKeyListener(keyHandler);
		playSegmentButton.setEnabled(false);
		jpLowerTop.add(playSegmentButton);

		// setup window size
		jpLowerTop.add(new JLabel("Window: "));
		windowSizeCB = new JComboBox();
		jpLowerTop.add(windowSizeCB);
		windowSizeCB.addItem("256");
		windowSizeCB.addItem("512");
		windowSizeCB.addItem("1024");
		// This item is selected before the item listener is registered, so no event fires;
		// windowSize itself gets the matching 1024 further down.
		windowSizeCB.setSelectedItem("1024");
		windowSizeCB.addItem("2048");
		windowSizeCB.addItem("4096");
		windowSizeCB.addItem("8192");
		windowSizeCB.addItem("16384");
		// This listener may run more than once for one change. A repeat run with the same size
		// rescales by new/old = 1 and changes nothing.
		windowSizeCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				int oldWindowSize = windowSize;
				// Items are compared by identity with the string literals they were added with.
				// Equal literals are one interned object, so this matches, but only as long as the
				// items stay literals.
				if (windowSizeCB.getSelectedItem() == "256") {
					windowSize = 256;
				}
				if (windowSizeCB.getSelectedItem() == "512") {
					windowSize = 512;
				}
				if (windowSizeCB.getSelectedItem() == "1024") {
					windowSize = 1024;
				} else if (windowSizeCB.getSelectedItem() == "2048") {
					windowSize = 2048;
				} else if (windowSizeCB.getSelectedItem() == "4096") {
					windowSize = 4096;
				} else if (windowSizeCB.getSelectedItem() == "8192") {
					windowSize = 8192;
				} else if (windowSizeCB.getSelectedItem() == "16384") {
					windowSize = 16384;
				}
				// Point count and offset are rescaled by new size over old size, multiplying first
				// so integer division loses less. For example, 65 points at 1024 become
				// 65*2048/1024 = 130 at 2048, and back to 65 at 1024. oldWindowSize must be
				// nonzero, which holds because windowSize is set before any selection event can
				// arrive.
				freqPtsToGraph = freqPtsToGraph*windowSize;
				freqPtsToGraph = freqPtsToGraph/oldWindowSize;
				// Before a source is loaded there are no panels; the new size is used when they are
				// built.
				if (fftPanel == null) {
					return;
				}
				fftPanel.setPtsToGraph(freqPtsToGraph);
				fftPanel.setBaseFreq(fps/windowSize);
				fft3dPanel.setPtsToGraph(freqPtsToGraph);
				freqOffset = freqOffset*windowSize;
				freqOffset = freqOffset/oldWindowSize;
				fftPanel.setOffset(freqOffset);
				fft3dPanel.setOffset(freqOffset);
				// The waveform and FFT views highlight one window on the strip. The 3-D view is
				// rebuilt with update, and the strip repeats its highlight stepCount times with
				// offset stepSize.
				if (wformRB.isSelected()) {
					wavePanel.setWindowSize(windowSize);
					navPanel.setHighlightWidth(windowSize);
					navPanel.setHighlightRepeat(1);
				} else if (fftRB.isSelected()) {
					fftPanel.setWindowSize(windowSize);
					navPanel.setHighlightWidth(windowSize);
					navPanel.setHighlightRepeat(1);
				} else if (fft3dRB.isSelected()) {
					fft3dPanel.setWindowSize(windowSize);
					fft3dPanel.update();
					navPanel.setHighlightWidth(windowSize);
					navPanel.setHighlightOffset(stepSize);
					navPanel.setHighlightRepeat(stepCount);
				}
				topUpperPanel.repaint();
				bottomPanel.repaint();
				// A segment that is playing is pointed at the new size. Right is used only when
				// Right itself is selected.
				if (playSegmentButton.getText().equals("Stop Playback")) {
					if (!leftRB.isSelected() && !lrDummyRB.isSelected()) {
						playSegment.setData(dataRight,highlightStart,windowSize,false);
					} else {
						playSegment.setData(dataLeft,highlightStart,windowSize,false);
					}
				}
			}
		});
		windowSizeCB.addKeyListener(keyHandler);

		jpLowerTop.add(new JLabel("Step Size: "));
		stepSizeCB = new JComboBox(); 
		jpLowerTop.add(stepSizeCB);
		stepSizeCB.addItem("256");
		stepSizeCB.addItem("512");
		stepSizeCB.addItem("1024");
		stepSizeCB.addItem("2048");
		stepSizeCB.addItem("4096"); 
		stepSizeCB.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				if (stepSizeCB.getSelectedItem() == "256") {
					stepSize = 256;
				} else if (stepSizeCB.getSelectedItem() == "512") {
					stepSize = 512;
				} else if (stepSizeCB.getSelectedItem() == "1024") {
					stepSize = 1024;
				} else if (stepSizeCB.getSelectedItem() == "2048") {
					stepSize = 2048;
				} else if (stepSizeCB.getSelectedItem() == "4096") {
					stepSize = 4096;
				}
				// Only the 3-D view draws with the step, so the other views need no update here,
				// though stepSize still sets the arrow-key move in every view.
				if (fft3dRB.isSelected() && fft3dPanel != null) {
					fft3dPanel.setStep(stepSize);
					fft3dPanel.update();

					navPanel.setHighlightWidth(windowSize);
					navPanel.setHighlightOffset(stepSize);
					navPanel.setHighlightRepeat(stepCount);
					topUpperPanel.repaint();
				}
			}
		});
		// This fires the listener just registered and sets stepSize to 512; the 3-D branch is
		// skipped because no panel exists yet.
		stepSizeCB.setSelectedItem("512");
		stepSizeCB.addKeyListener(keyHandler);

		// Start values for the shared window state. They must be in place before any window-size
		// event, because its rescaling divides by the previous windowSize.
		highlightStart = 0;
		windowSize = 1024;
		stepSize = 512;
		stepCount = 10;

		// Show Freqs shares the radio handler, which applies it to the FFT panel or leaves it in
		// the box until a source loads.
		showFreqsCB = new JCheckBox("Show Freqs");
		showFreqsCB.addActionListener(radioButtonHandler);
		jpLowerBottom.add(showFreqsCB);
		
		heightPlusButton = new JButton("Height+");
		heightPlusButton.addActionListener(buttonHandler);
		heightPlusButton.addKeyListener(keyHandler);
		// The scale, slide and reset buttons act on the FFT panels only, so they are enabled only
		// when the FFT or 3-D view is chosen after a load.
		heightPlusButton.setEnabled(false);
		jpLowerBottom.add(heightPlusButton);

		heightMinusButton = new JButton("Height-");
		heightMinusButton.addActionListener(buttonHandler);
		heightMinusButton.addKeyListener(keyHandler);
		heightMinusButton.setEnabled(false);
		jpLowerBottom.add(heightMinusButton);

		freqScalePlusButton = new JButton("Stretch");
		freqScalePlusButton.addActionListener(buttonHandler);
		freqScalePlusButton.addKeyListener(keyHandler);
		freqScalePlusButton.setEnabled(false);
		jpLowerBottom.add(freqScalePlusButton);

		freqScaleMinusButton = new JButton("Squeeze");
		freqScaleMinusButton.addActionListener(buttonHandler);
		freqScaleMinusButton.addKeyListener(keyHandler);
		freqScaleMinusButton.setEnabled(false);
		jpLowerBottom.add(freqScaleMinusButton);

		freqOffsetPlusButton = new JButton("<Slide");
		freqOffsetPlusButton.addActionListener(buttonHandler);
		freqOffsetPlusButton.addKeyListener(keyHandler);
		freqOffsetPlusButton.setEnabled(false);
		jpLowerBottom.add(freqOffsetPlusButton);

		freqOffsetMinusButton = new JButton("Slide>");
		freqOffsetMinusButton.addActionListener(buttonHandler);
		freqOffsetMinusButton.addKeyListener(keyHandler);
		freqOffsetMinusButton.setEnabled(false);
		jpLowerBottom.add(freqOffsetMinusButton);

		resetButton = new JButton("Reset");
		resetButton.addActionListener(buttonHandler);
		resetButton.addKeyListener(keyHandler);
		resetButton.setEnabled(false);
		jpLowerBottom.add(resetButton);

		// One capture dialog is reused for each Capture menu choice.
		capture = new Capture(this);

		playSegment = new PlaySegment();

		jpUpper.requestFocus();

		setVisible(true);
	}

	/**
	 * Handles the channel buttons, the three view buttons and the Show Freqs box. A channel switch
	 * gives each panel the other array. A view switch changes which panel fills bottomPanel, loads
	 * it with the current start, size and scale, then sets the strip highlight and the scale
	 * buttons to match.
	 */
	private class RadioButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == leftRB) {
				// No null checks are needed here, because the channel buttons are enabled only
				// after a load has created every panel.
				navPanel.setData(dataLeft);
				navPanel.regenerateGraph();
				topUpperPanel.repaint();
				wavePanel.setData(dataLeft);
				fftPanel.setData(dataLeft);
				fft3dPanel.setData(dataLeft);
				fft3dPanel.update();
				bottomPanel.repaint();
				// A running segment keeps playing from the same start but now takes its samples
				// from the chosen channel.
				if (playSegmentButton.getText().equals("Stop Playback")) {
					playSegment.setData(dataLeft,highlightStart,windowSize,false);
				}
			} else if (e.getSource() == rightRB) {
				navPanel.setData(dataRight);
				navPanel.regenerateGraph();
				topUpperPanel.repaint();
				wavePanel.setData(dataRight);
				fftPanel.setData(dataRight);
				fft3dPanel.setData(dataRight);
				fft3dPanel.update();
				bottomPanel.repaint();
				if (playSegmentButton.getText().equals("Stop Playback")) {
					playSegment.setData(dataRight,highlightStart,windowSize,false);
				}
			} else if (e.getSource() == wformRB) {
				// The old view is removed before the null check, so choosing a view before a load
				// just leaves the area empty; the choice takes effect when a source loads.
				bottomPanel.removeAll();
				if (wavePanel == null) {
					return;
				}
				bottomPanel.add(wavePanel);
				wavePanel.setStart(highlightStart);
				wavePanel.setWindowSize(windowSize);
				// validate lays out the newly added panel, so it gets its size before the repaint.
				bottomPanel.validate();
				bottomPanel.repaint();
				navPanel.setHighlightWidth(windowSize);
				navPanel.setHighlightRepeat(1);
				topUpperPanel.repaint();
				heightPlusButton.setEnabled(false);
				heightMinusButton.setEnabled(false);
				freqScalePlusButton.setEnabled(false);
				freqScaleMinusButton.setEnabled(false);
				freqOffsetPlusButton.setEnabled(false);
				freqOffsetMinusButton.setEnabled(false);
				resetButton.setEnabled(false);
			} else if (e.getSource() == fftRB) {
				bottomPanel.removeAll();
				if (fftPanel == null) {
					return;
				}
				bottomPanel.add(fftPanel);
				fftPanel.setStart(highlightStart);
				fftPanel.setWindowSize(windowSize);
				// The FFT view takes the current fftMax, so Height changes made while the 3-D view
				// was shown carry over.
				fftPanel.setMax(fftMax);
				bottomPanel.validate();
				bottomPanel.repaint();
				navPanel.setHighlightWidth(windowSize);
				navPanel.setHighlightRepeat(1);
				topUpperPanel.repaint();
				// These buttons can be enabled only here or in the 3-D branch, both after the null
				// check, so ButtonHandler calls the FFT panels without checking.
				heightPlusButton.setEnabled(true);
				heightMinusButton.setEnabled(true);
				freqScalePlusButton.setEnabled(true);
				freqScaleMinusButton.setEnabled(true);
				freqOffsetPlusButton.setEnabled(true);
				freqOffsetMinusButton.setEnabled(true);
				resetButton.setEnabled(true);
			} else if (e.getSource() == fft3dRB) {
				bottomPanel.removeAll();
				if (fft3dPanel == null) {
					return;
				}
				bottomPanel.add(fft3dPanel);
				fft3dPanel.setStart(highlightStart);
				fft3dPanel.setWindowSize(windowSize);
				// The 3-D panel gets the step and is rebuilt with update before layout; the strip
				// shows stepCount highlights offset by stepSize.
				fft3dPanel.setStep(stepSize);
				fft3dPanel.setMax(fftMax);
				fft3dPanel.update();
				bottomPanel.validate();
				bottomPanel.repaint();
				navPanel.setHighlightWidth(windowSize);
				navPanel.setHighlightOffset(stepSize);
				navPanel.setHighlightRepeat(stepCount);
				topUpperPanel.repaint();
				heightPlusButton.setEnabled(true);
				heightMinusButton.setEnabled(true);
				freqScalePlusButton.setEnabled(true);
				freqScaleMinusButton.setEnabled(true);
				freqOffsetPlusButton.setEnabled(true);
				freqOffsetMinusButton.setEnabled(true);
				resetButton.setEnabled(true);
			} else if (e.getSource() == showFreqsCB) {
				// Before a source is loaded the choice is kept in the check box and applied on load.
				if (fftPanel == null) {
					return;
				}
				if (showFreqsCB.isSelected()) {
					fftPanel.setShowFreqs(true);
				} else {
					fftPanel.setShowFreqs(false);
				}
				fftPanel.repaint();
				// Focus goes back to the strip so the arrow keys keep working after the box is
				// clicked.
				topUpperPanel.requestFocus();
			}
		}
	}

	/**
	 * Handles playback, height, stretch and squeeze, slide and reset. Scale changes are stored in
	 * the frame's fields and passed to both FFT panels where they apply, but only the visible one
	 * is repainted or rebuilt.
	 */
	private class ButtonHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == playAllButton) {
				// Whole-channel playback starts at frame 0 and spans the full array length, with
				// true as the last argument where a segment passes false.
				playSegment.setFormat(fmt);
				// Right is used only when Right itself is selected; mono and the hidden state play
				// left.
				if (!leftRB.isSelected() && !lrDummyRB.isSelected()) {
					playSegment.setData(dataRight,0,dataRight.length,true);
				} else {
					playSegment.setData(dataLeft,0,dataLeft.length,true);
				}
				playSegment.start();
			} else if (e.getSource() == playSegmentButton) {
				// The button label is the playback state: "Play Segment" starts a segment and
				// "Stop Playback" stops it.
				if (playSegmentButton.getText().equals("Play Segment")) {
					playSegment.setFormat(fmt);
					if (!leftRB.isSelected() && !lrDummyRB.isSelected()) {
						playSegment.setData(dataRight,highlightStart,windowSize,false);
					} else {
						playSegment.setData(dataLeft,highlightStart,windowSize,false);
					}
					// The label switches to Stop only when start reports success. Play is turned
					// off here and turned on again by Stop.
					if (playSegment.start()) {
						playSegmentButton.setText("Stop Playback");
					}
					playAllButton.setEnabled(false);
				} else {  // Stop Playback was pressed
					playSegment.stop();
					playSegmentButton.setText("Play Segment");
					playAllButton.setEnabled(true);
				}
			} else if (e.getSource() == heightPlusButton) {
				// Height+ lowers the reference maximum so the same spectrum draws taller: 30000
				// becomes 20000, while Height- multiplies by 1.5 instead.
				fftMax = (float)(fftMax/1.5);
				if (fftRB.isSelected()) {
					fftPanel.setMax(fftMax);
					bottomPanel.repaint();
				} else if (fft3dRB.isSelected()) {
					fft3dPanel.setMax(fftMax);
					fft3dPanel.update();
				}
			} else if (e.getSource() == heightMinusButton) {
				fftMax = (float)(fftMax*1.5);
				if (fftRB.isSelected()) {
					fftPanel.setMax(fftMax);
					bottomPanel.repaint();
				} else if (fft3dRB.isSelected()) {
					fft3dPanel.setMax(fftMax);
					fft3dPanel.update();
				}
			} else if (e.getSource() == freqScalePlusButton) {
				// Stretch draws windowSize/32 fewer points per press, with windowSize/32 as the
				// floor. At 1024, 65 goes to 33, then to 32 and stays there.
				freqPtsToGraph = freqPtsToGraph - windowSize/32;
				if (freqPtsToGraph < windowSize/32) {
					freqPtsToGraph = windowSize/32;
				}
				fftPanel.setPtsToGraph(freqPtsToGraph);
				if (fftRB.isSelected()) {
					bottomPanel.repaint();
				}
				fft3dPanel.setPtsToGraph(freqPtsToGraph);
				if (fft3dRB.isSelected()) {
					fft3dPanel.update();
				}
			} else if (e.getSource() == freqScaleMinusButton) {
				// Squeeze adds windowSize/32 points up to windowSize/2: at 1024, 490 + 32 = 522 is
				// cut to 512.
				freqPtsToGraph = freqPtsToGraph + windowSize/32;
				if (freqPtsToGraph > windowSize/2) {
					freqPtsToGraph = windowSize/2;
				}
				fftPanel.setPtsToGraph(freqPtsToGraph);
				if (fftRB.isSelected()) {
					bottomPanel.repaint();
				}
				fft3dPanel.setPtsToGraph(freqPtsToGraph);
				if (fft3dRB.isSelected()) {
					fft3dPanel.update();
				}
			} else if (e.getSource() == freqOffsetPlusButton) {
				// <Slide raises the first point by windowSize/64, capped at windowSize/2; at 1024
				// each press adds 16, up to 512.
				freqOffset = freqOffset + windowSize/64;
				if (freqOffset > windowSize/2) {
					freqOffset = windowSize/2;
				}
				fftPanel.setOffset(freqOffset);
				fft3dPanel.setOffset(freqOffset);
				if (fftRB.isSelected()) {
					bottomPanel.repaint();
				}
				if (fft3dRB.isSelected()) {
					fft3dPanel.update();
				}
			} else if (e.getSource() == freqOffsetMinusButton) {
				// Slide> lowers it by the same step, and any result below one step snaps to 0: at
				// 1024, 20 goes to 4 and then to 0.
				freqOffset = freqOffset - windowSize/64;
				if (freqOffset < windowSize/64) {
					freqOffset = 0;
				}
				fftPanel.setOffset(freqOffset);
				fft3dPanel.setOffset(freqOffset);
				if (fftRB.isSelected()) {
					bottomPanel.repaint();
				}
				if (fft3dRB.isSelected()) {
					fft3dPanel.update();
				}
			} else if (e.getSource() == resetButton) {
				// Reset restores the load-time defaults: fftMax back to waveMax, the frame-rate
				// based point count and offset 0. With windowSize 1024 and fps 44100 the count is
				// (int)(1024*11264/4/44100) = 65. Larger windows give proportionally more points
				// and higher rates give fewer.
				fftMax = waveMax;
				fftPanel.setMax(fftMax);
				fft3dPanel.setMax(fftMax);
				freqPtsToGraph = (int)(((float)windowSize*11264)/4.0f/fps);
				fftPanel.setPtsToGraph(freqPtsToGraph);
				fft3dPanel.setPtsToGraph(freqPtsToGraph);
				freqOffset = 0;
				fftPanel.setOffset(freqOffset);
				fft3dPanel.setOffset(freqOffset);
				if (fftRB.isSelected()) {
					bottomPanel.repaint();
				}
				if (fft3dRB.isSelected()) {
					fft3dPanel.update();
				}
			}
		}
	}

	/**
	 * Handles Open, Capture, Exit and the two save items. Open and Capture run the same load
	 * sequence. It takes the format, channels and peak from the source and rebuilds the strip and
	 * all three detail panels from the left channel at frame 0. It then shows the panel for the
	 * chosen view, sets the channel buttons from the channel count and stops any segment playback.
	 */
	private class MenuHandler implements ActionListener {
		public void actionPerformed(ActionEvent e) {
			if (e.getSource() == fileopenMI) {
				JFileChooser fc = new JFileChooser();

				// Start in the last opened folder if there is one, else in the working directory.
				if (currentWavDir == null) {
					fc.setCurrentDirectory(new File("."));
				} else {
					fc.setCurrentDirectory(currentWavDir);
				}

				fc.setFileFilter(new ExtensionFilter(".wav"));
				int returnVal = fc.showOpenDialog(MainFrame.this);

				if (returnVal == JFileChooser.CANCEL_OPTION) {
					return;
				}

				File file = fc.getSelectedFile();

				// The folder is remembered even if decoding then fails.
				currentWavDir = file.getParentFile();

				try {
					decoder = new Decoder(file);
				} catch (Exception ex) {
					// What was loaded before stays.
					JOptionPane.showMessageDialog(MainFrame.this, "Cannot open " + file.getName() + ": " + ex.getMessage());
					return;
				}

				saveWaveOutputMI.setEnabled(true);
				saveFFTOutputMI.setEnabled(true);
				
				fmt = decoder.getFormat();
				dataLeft = decoder.getDataLeft();
				dataRight = decoder.getDataRight();
				waveMax = decoder.getMax();

				// A new strip replaces the old one, the window start goes back to frame 0, and the
				// highlight matches the chosen view.
				navPanel = new NavigationJPanel(dataLeft,waveMax);
				// The strip is sized from its container right away, because it is built before it
				// is added and laid out.
				navPanel.setSize(topUpperPanel.getSize());
				highlightStart = 0;
				navPanel.setHighlightStart(highlightStart);
				if (wformRB.isSelected() || fftRB.isSelected()) {
					navPanel.setHighlightWidth(windowSize);
					navPanel.setHighlightRepeat(1);
				} else {
					navPanel.setHighlightWidth(windowSize);
					navPanel.setHighlightOffset(stepSize);
					navPanel.setHighlightRepeat(stepCount);
				}
				topUpperPanel.removeAll();
				topUpperPanel.add(navPanel);
				topUpperPanel.validate();
				topUpperPanel.repaint();

				infoLabel.setText("   File: " + file.getName() + "   "
						+ fmt.getFrameRate() + " fps   "
						+ fmt.getFrameSize() + " bpf   "
						+ fmt.getChannels() + " ch   "
						+ dataLeft.length + " frames   "
						+ "max=" + waveMax + "   ");

				fps = fmt.getFrameRate();
				
				// Each panel starts from the left channel; for stereo, Left is selected below to
				// match.
				wavePanel = new WaveformJPanel(dataLeft,waveMax,0,windowSize);
				wavePanel.setSize(bottomPanel.getSize());

				// This quarter-window count is only the construction value. It is replaced below
				// with the frame-rate based default.
				freqPtsToGraph = windowSize/4;
				// fftMax here still holds the previous source's value, or 0 on the first load; it
				// is replaced right after construction.
				fftPanel = new FFTJPanel(dataLeft,fftMax,0,windowSize,freqPtsToGraph,fps/windowSize);
				fftPanel.setSize(bottomPanel.getSize());

				fft3dPanel = new ThreeDPanel(dataLeft,fftMax,0,windowSize,stepSize,stepCount,freqPtsToGraph);
				fft3dPanel.setSize(bottomPanel.getSize());

				fftMax = waveMax;
				fftPanel.setMax(fftMax);
				fft3dPanel.setMax(fftMax);
				freqPtsToGraph = (int)(((float)windowSize*11264)/4.0f/fps);
				fftPanel.setPtsToGraph(freqPtsToGraph);
				fft3dPanel.setPtsToGraph(freqPtsToGraph);

				// A Show Freqs choice made earlier is carried into the new FFT panel.
				if (showFreqsCB.isSelected()) {
					fftPanel.setShowFreqs(true);	
				}
				
				bottomPanel.removeAll();
				if (wformRB.isSelected()) {
					bottomPanel.add(wavePanel);
				} else if (fftRB.isSelected()) {
					bottomPanel.add(fftPanel);
				} else if (fft3dRB.isSelected()) {
					bottomPanel.add(fft3dPanel);
				}
				bottomPanel.validate();

				// For mono the hidden button is selected, which every channel test reads as left;
				// stereo starts on Left.
				if (fmt.getChannels() == 1) {
					leftRB.setEnabled(false);
					rightRB.setEnabled(false);
					lrDummyRB.setSelected(true);
				} else {
					leftRB.setEnabled(true);
					rightRB.setEnabled(true);
					leftRB.setSelected(true);
				}

				playAllButton.setEnabled(true);
				playSegmentButton.setEnabled(true);
				// A segment still playing from the previous source is stopped and the label reset,
				// so the label matches the player again.
				if (playSegmentButton.getText().equals("Stop Playback")) {
					playSegment.stop();
					playSegmentButton.setText("Play Segment");
				}
                         
			} else if (e.getSource() == sourcecaptureMI) {
				
				// The dialog's result is read as soon as setVisible returns; on cancel the current
				// source and views stay as they were.
				capture.setVisible(true);
				if (capture.getCancelled()) {
					return;
				}

				saveWaveOutputMI.setEnabled(true);
				saveFFTOutputMI.setEnabled(true);

				dataLeft = capture.getDataLeft();
				dataRight = capture.getDataRight();
				fmt = capture.getFormat();
				waveMax = capture.getMax();
				// Here fftMax is set before the panels are built, unlike the file path, and then
				// set again after them.
				fftMax = waveMax;

				navPanel = new NavigationJPanel(dataLeft,waveMax);
				navPanel.setSize(topUpperPanel.getSize());
				highlightStart = 0;
				navPanel.setHighlightStart(highlightStart);
				if (wformRB.isSelected() || fftRB.isSelected()) {
					navPanel.setHighlightWidth(windowSize);
					navPanel.setHighlightRepeat(1);
				} else {
					navPanel.setHighlightWidth(windowSize);
					navPanel.setHighlightOffset(stepSize);
					navPanel.setHighlightRepeat(stepCount);
				}
				topUpperPanel.removeAll();
				topUpperPanel.add(navPanel);
				topUpperPanel.validate();
				topUpperPanel.repaint();

				infoLabel.setText("   Captured   "
						+ fmt.getFrameRate() + " fps   "
						+ fmt.getFrameSize() + " bpf   "
						+ fmt.getChannels() + " ch   "
						+ dataLeft.length + " frames   "
						+ "max=" + waveMax + "   ");

				fps = fmt.getFrameRate();

				wavePanel = new WaveformJPanel(dataLeft,waveMax,0,windowSize);
				wavePanel.setSize(bottomPanel.getSize());

				freqPtsToGraph = windowSize/4;
				fftPanel = new FFTJPanel(dataLeft,fftMax,0,windowSize,freqPtsToGraph,fps/windowSize);
				fftPanel.setSize(bottomPanel.getSize());

				fft3dPanel = new ThreeDPanel(dataLeft,fftMax,0,windowSize,stepSize,stepCount,freqPtsToGraph);
				fft3dPanel.setSize(bottomPanel.getSize());

				fftMax = waveMax;
				fftPanel.setMax(fftMax);
				fft3dPanel.setMax(fftMax);
				freqPtsToGraph = (int)(((float)windowSize*11264)/4.0f/fps);
				fftPanel.setPtsToGraph(freqPtsToGraph);
				fft3dPanel.setPtsToGraph(freqPtsToGraph);
				
				if (showFreqsCB.isSelected()) {
					fftPanel.setShowFreqs(true);	
				}
				
				bottomPanel.removeAll();
				if (wformRB.isSelected()) {
					bottomPanel.add(wavePanel);
				} else if (fftRB.isSelected()) {
					bottomPanel.add(fftPanel);
				} else if (fft3dRB.isSelected()) {
					bottomPanel.add(fft3dPanel);
				}
				bottomPanel.validate();

				if (fmt.getChannels() == 1) {
					leftRB.setEnabled(false);
					rightRB.setEnabled(false);
					lrDummyRB.setSelected(true);
				} else {
					leftRB.setEnabled(true);
					rightRB.setEnabled(true);
					leftRB.setSelected(true);
				}

				playAllButton.setEnabled(true);
				playSegmentButton.setEnabled(true);
				if (playSegmentButton.getText().equals("Stop Playback")) {
					playSegment.stop();
					playSegmentButton.setText("Play Segment");
				}
			} else if (e.getSource() == fileexitMI) {
				System.exit(0);
			} else if (e.getSource() == saveWaveOutputMI) {
				JFileChooser fc = new JFileChooser();

				if (currentSaveDir == null) {
					fc.setCurrentDirectory(new File("."));
				} else {
					fc.setCurrentDirectory(currentSaveDir);
				}
				
				fc.setFileFilter(new ExtensionFilter(".txt"));
				int returnVal = fc.showSaveDialog(MainFrame.this);

				if (returnVal == JFileChooser.CANCEL_OPTION) {
					return;
				}

				File file = fc.getSelectedFile();
				
				currentSaveDir = file.getParentFile();
				
				// Adds .txt when the name does not end in txt: "notes" becomes "notes.txt", and
				// "notes.txt" is kept.
				if (!file.getName().endsWith("txt")) {
					file = new File(file.getPath() + ".txt");
				}
				
				// showConfirmDialog offers Yes, No and Cancel. Only Yes equals OK_OPTION, so No,
				// Cancel or closing the dialog abandons the save.
				if (file.exists()) {
					int saveOk = JOptionPane.showConfirmDialog(MainFrame.this, "File Exists, replace?");
					if (saveOk != JOptionPane.OK_OPTION) {
						return;
					}
				}
				
				try {
					PrintWriter wr = new PrintWriter(new FileWriter(file));
					// Each line holds one frame as "left right" for the windowSize frames starting
					// at highlightStart, wrapping past the end to the start as the views do.
					for (int i=highlightStart; i < highlightStart+windowSize; i++) {
						// Wrap example: with 100000 frames, start 99500 and window 1024, frames
						// 99500 to 99999 are written first, then 0 to 523, for 1024 lines.
						wr.println(dataLeft[i % dataLeft.length]+" "+dataRight[i % dataRight.length]);
					}
					wr.close();
				} catch (IOException ioe) {
					// Write errors go to the console and a message dialog, and the frame keeps
					// running.
					System.out.println(ioe);
					JOptionPane.showMessageDialog(MainFrame.this, ioe.getMessage());
				}
				
				
			} else if (e.getSource() == saveFFTOutputMI) {
				// Same folder, name and overwrite handling as the waveform save.
				JFileChooser fc = new JFileChooser();

				if (currentSaveDir == null) {
					fc.setCurrentDirectory(new File("."));
				} else {
					fc.setCurrentDirectory(currentSaveDir);
				}
				
				fc.setFileFilter(new ExtensionFilter(".txt"));
				int returnVal = fc.showSaveDialog(MainFrame.this);

				if (returnVal == JFileChooser.CANCEL_OPTION) {
					return;
				}

				File file = fc.getSelectedFile();
				
				currentSaveDir = file.getParentFile();
				
				if (!file.getName().endsWith("txt")) {
					file = new File(file.getPath() + ".txt");
				}
				
				if (file.exists()) {
					int saveOk = JOptionPane.showConfirmDialog(MainFrame.this, "File Exists, replace?");
					if (saveOk != JOptionPane.OK_OPTION) {
						return;
					}
				}
				
				try {
					PrintWriter wr = new PrintWriter(new FileWriter(file));
					
					// The selected window is copied into floats for the transform, wrapping past the
					// end as the FFT view does. Right is used only when the Right button is selected.
					float [] fftData = new float[windowSize];
					float [][] fftDataXYZ;

					for (int i=0; i < windowSize; i++) {
						if (leftRB.isSelected() || lrDummyRB.isSelected()) {
							fftData[i] = dataLeft[(highlightStart+i) % dataLeft.length];
						} else {
							fftData[i] = dataRight[(highlightStart+i) % dataRight.length];
						}
					}

					// The transform result is used as two parallel rows. Each output line pairs
					// entry i of row 0 with entry i of row 1, for as many entries as row 0 has.
					fftDataXYZ = FFTransform.realDataForwardXform(fftData);
					for (int i=0; i < fftDataXYZ[0].length; i++) {
						wr.println(fftDataXYZ[0][i]+" "+fftDataXYZ[1][i]);
					}
					wr.close();
				} catch (IOException ioe) {
					System.out.println(ioe);
					JOptionPane.showMessageDialog(MainFrame.this, ioe.getMessage());
				}
			}
		}
	}

	/**
	 * A click on the strip moves the window start to the clicked spot and passes it to the visible
	 * view and to any running segment.
	 */
	private static class MouseHandler extends MouseAdapter {
		final MainFrame mainFrame;
		private MouseHandler(MainFrame mainFrame) {
			this.mainFrame = mainFrame;
		}
		public void mouseClicked(MouseEvent e) {
			if (mainFrame.navPanel == null) {
				return;
			}

			// Maps x across the strip's width to a frame: x=400 on an 800-pixel strip with 100000
			// frames gives 50000. The float product keeps x times a long length from overflowing
			// int.
			mainFrame.highlightStart = (int)(((float)e.getX())*mainFrame.dataLeft.length/mainFrame.topUpperPanel.getWidth());

			mainFrame.navPanel.setHighlightStart(mainFrame.highlightStart);

			mainFrame.navPanel.repaint();

			// Only the visible view gets the new start; the radio handler passes highlightStart to
			// the others when they are chosen.
			if (mainFrame.wformRB.isSelected()) {
				mainFrame.wavePanel.setStart(mainFrame.highlightStart);
			} else if (mainFrame.fftRB.isSelected()) {
				mainFrame.fftPanel.setStart(mainFrame.highlightStart);
			} else if (mainFrame.fft3dRB.isSelected()) {
				mainFrame.fft3dPanel.setStart(mainFrame.highlightStart);
				mainFrame.fft3dPanel.update();
			}
			
			if (mainFrame.playSegmentButton.getText().equals("Stop Playback")) {
				if (!mainFrame.leftRB.isSelected() && !mainFrame.lrDummyRB.isSelected()) {
					mainFrame.playSegment.setData(mainFrame.dataRight,mainFrame.highlightStart,mainFrame.windowSize,false);
				} else {
					mainFrame.playSegment.setData(mainFrame.dataLeft,mainFrame.highlightStart,mainFrame.windowSize,false);
				}
			}

			mainFrame.bottomPanel.repaint();

			// Focus returns to the strip so the arrow keys work next.
			mainFrame.topUpperPanel.requestFocus();

		}
	}

	/**
	 * The Right and Left arrows move the window start by stepSize and make the same updates as a
	 * mouse click; other keys are ignored.
	 */
	private static class KeyHandler extends KeyAdapter {
		final MainFrame mainFrame;
		private KeyHandler(MainFrame mainFrame) {
			this.mainFrame = mainFrame;
		}
		public void keyPressed(KeyEvent e) {
			if (mainFrame.navPanel == null) {
				return;
			}
			if (e.getKeyCode() == KeyEvent.VK_RIGHT) {
				mainFrame.highlightStart += mainFrame.stepSize;
				// Right stops at length minus stepSize: with 100000 frames and a step of 512, the
				// start goes no further than 99488.
				if (mainFrame.highlightStart > (mainFrame.dataLeft.length-mainFrame.stepSize)) {
					mainFrame.highlightStart = (mainFrame.dataLeft.length-mainFrame.stepSize);
				}

				mainFrame.navPanel.setHighlightStart(mainFrame.highlightStart);
				mainFrame.topUpperPanel.repaint();

				if (mainFrame.wformRB.isSelected()) {
					mainFrame.wavePanel.setStart(mainFrame.highlightStart);
				} else if (mainFrame.fftRB.isSelected()) {
					mainFrame.fftPanel.setStart(mainFrame.highlightStart);
				} else if (mainFrame.fft3dRB.isSelected()) {
					mainFrame.fft3dPanel.setStart(mainFrame.highlightStart);
					mainFrame.fft3dPanel.update();
				}
				mainFrame.bottomPanel.repaint();
				if (mainFrame.playSegmentButton.getText().equals("Stop Playback")) {
					if (!mainFrame.leftRB.isSelected() && !mainFrame.lrDummyRB.isSelected()) {
						mainFrame.playSegment.setData(mainFrame.dataRight,mainFrame.highlightStart,mainFrame.windowSize,false);
					} else {
						mainFrame.playSegment.setData(mainFrame.dataLeft,mainFrame.highlightStart,mainFrame.windowSize,false);
					}
				}
			} else if (e.getKeyCode() == KeyEvent.VK_LEFT) {
				// Left stops at frame 0.
				mainFrame.highlightStart -= mainFrame.stepSize;
				if (mainFrame.highlightStart < 0) {
					mainFrame.highlightStart = 0;
				}

				mainFrame.navPanel.setHighlightStart(mainFrame.highlightStart);
				mainFrame.topUpperPanel.repaint();

				if (mainFrame.wformRB.isSelected()) {
					mainFrame.wavePanel.setStart(mainFrame.highlightStart);
				} else if (mainFrame.fftRB.isSelected()) {
					mainFrame.fftPanel.setStart(mainFrame.highlightStart);
				} else if (mainFrame.fft3dRB.isSelected()) {
					mainFrame.fft3dPanel.setStart(mainFrame.highlightStart);
					mainFrame.fft3dPanel.update();
				}
				mainFrame.bottomPanel.repaint();
				if (mainFrame.playSegmentButton.getText().equals("Stop Playback")) {
					if (!mainFrame.leftRB.isSelected() && !mainFrame.lrDummyRB.isSelected()) {
						mainFrame.playSegment.setData(mainFrame.dataRight,mainFrame.highlightStart,mainFrame.windowSize,false);
					} else {
						mainFrame.playSegment.setData(mainFrame.dataLeft,mainFrame.highlightStart,mainFrame.windowSize,false);
					}
				}
			}
		}
	}
	
	/**
	 * The file choosers list folders and files whose names end in the extension, in any case:
	 * .wav to open, .txt to save.
	 */
	private static class ExtensionFilter extends FileFilter {
		final String extension;
		private ExtensionFilter(String extension) {
			this.extension = extension;
		}
		public boolean accept(File f) {
			// Only the file name is lower-cased, so the extension passed in must be lower-case, as
			// .wav and .txt are.
			return f.isDirectory() || f.getName().toLowerCase().endsWith(extension);
		}
		public String getDescription() {
			return "Folders and " + extension + " files";
		}
	}

	/**
	 * Constructing the frame builds and shows the whole window; the program then runs until Exit
	 * or the close button ends it.
	 */
	public static void main(String [] args) {
		new MainFrame();
	}

}
