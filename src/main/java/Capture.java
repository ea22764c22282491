/*
 * Records a chosen number of seconds of 16-bit stereo sound from a capture line obtained through
 * AudioSystem, storing each channel in its own int array. The modal dialog is shown by the caller
 * with setVisible(true). Start disables the controls and launches ReadThread, which writes
 * dataLeft, dataRight, max and fmt straight into the dialog's fields and then hides the dialog, so
 * the blocked setVisible call returns. The caller then checks getCancelled before using the
 * arrays, the peak and the format through the getters.
 */
import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

public class Capture extends JDialog {

    private AudioInputStream ais;
    private AudioFormat fmt;
    private TargetDataLine targetLine;
    private SourceDataLine sourceLine;
    private int frameSize;
    private long frameLength;
    private float frameRate;
    private int frameCount;
    private int[] dataLeft;
    private int[] dataRight;
    private int max;
    private JButton startButton;
    private JButton cancelButton;
    private JSpinner numSecSpin;
    /**
     * Serves both as the capture format's rate and as frames per second when the arrays are sized,
     * so each second fills 11025 entries per channel.
     */
    private float sampleRate = 11025.0f;
    /**
     * The caller reads this after the dialog closes: true after Cancel, after the window is closed
     * or after the line fails to open, false after a finished recording.
     */
    private boolean cancelled = false;

    public Capture(JFrame parent) {
        // The third argument makes the dialog modal, so setVisible(true) blocks the caller until
        // ReadThread or Cancel hides the dialog again.
        super(parent, "Capture Sound", true);

        // Add a panel that will contain the time control
        JPanel timePanel = new JPanel();
        add(timePanel);

        // Add a label and a spinner to enter the number of seconds to capture.
        // To spinner is set for 1 second min, 60 seconds max, and 1 second increment.
        // It defaults to 2 seconds.
        timePanel.add(new JLabel("Number of Seconds"));
        numSecSpin = new JSpinner(new SpinnerNumberModel(2, 1, 60, 1));
        timePanel.add(numSecSpin);

        // Add a panel the will contain two buttons: Start and Cancel
        JPanel buttonPanel = new JPanel();
        add(buttonPanel, BorderLayout.SOUTH);
        startButton = new JButton("Start");
        startButton.addActionListener(new ActionListener() {
            // The Start button
            public void actionPerformed(ActionEvent ae) {
                // Disabling all three controls keeps a second capture or a Cancel from starting
                // while ReadThread runs; ReadThread re-enables them on both of its exits.
                startButton.setEnabled(false);
                cancelButton.setEnabled(false);
                numSecSpin.setEnabled(false);
                new ReadThread(Capture.this).start();
            }
        });
        buttonPanel.add(startButton);
        cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(new ActionListener() {
            // The Cancel button
            public void actionPerformed(ActionEvent ae) {
                cancelled = true;
                setVisible(false);
            }
        });
        buttonPanel.add(cancelButton);
        // Closing the window counts as Cancel, also after an earlier capture reset the flag.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent we) {
                cancelled = true;
            }
        });

        setSize(200, 100);
        Point parentLocation = parent.getLocation();
        // Centers the dialog over the parent: a parent at (100, 100) sized 800x600 and this
        // 200x100 dialog give (100 + 400 - 100, 100 + 300 - 50) = (400, 350).
        setLocation((int) parentLocation.getX() + parent.getWidth() / 2 - getWidth() / 2,
                (int) parentLocation.getY() + parent.getHeight() / 2 - getHeight() / 2);
        setVisible(false);
    }

    public int[] getDataLeft() {
        return dataLeft;
    }

    public int[] getDataRight() {
        return dataRight;
    }

    public int getMax() {
        return max;
    }

    public boolean getCancelled() {
        return cancelled;
    }

    public AudioFormat getFormat() {
        return fmt;
    }

    static class ReadThread extends Thread {

        final Capture capture;

        ReadThread(Capture capture) {
            this.capture = capture;
        }

        public void run() {

            // Frames to read is seconds times the sample rate, e.g. 2 s x 11025 = 22050 frames,
            // which sizes both channel arrays.
            long framesToRead = (long) (((Integer) (capture.numSecSpin.getValue())).intValue() *
                    capture.sampleRate);

            capture.dataLeft = new int[(int) framesToRead];
            capture.dataRight = new int[(int) framesToRead];
            capture.frameLength = framesToRead;

            try {
                // Signed 16-bit little-endian stereo makes 4-byte frames, the layout the loop
                // below decodes: bytes 0-1 hold left and bytes 2-3 hold right.
                capture.fmt = new AudioFormat(capture.sampleRate,
                        16,
                        2,
                        true,
                        false);

                DataLine.Info info = new DataLine.Info(TargetDataLine.class,
                        capture.fmt);

                capture.targetLine = (TargetDataLine) AudioSystem.getLine(info);
                capture.targetLine.open(capture.fmt, 16384);
                capture.targetLine.start();

                capture.max = 0;
                int framesRead = 0;
                while (framesRead < framesToRead) {

                    // Each read blocks until up to 1024 bytes, i.e. 256 frames, have been
                    // captured.
                    byte[] data = new byte[1024];
                    int read = capture.targetLine.read(data, 0, data.length);
                    for (int i = 0; i < read / 4; i++) {
                        int j = 4 * i;
                        // The low byte is masked to 0-255 and the high byte keeps its sign when
                        // shifted, e.g. bytes 0x34, 0xFF give -256 | 52 = -204.
                        int left = (data[j] & 0x000000ff) | (data[j + 1] << 8);
                        capture.dataLeft[framesRead] = left;
                        // max ends as the largest absolute value seen on either channel.
                        if (Math.abs(capture.dataLeft[framesRead]) > capture.max) {
                            capture.max = Math.abs(capture.dataLeft[framesRead]);
                        }
                        int right = (data[j + 2] & 0x000000ff) | (data[j + 3] << 8);
                        capture.dataRight[framesRead] = right;
                        if (Math.abs(capture.dataRight[framesRead]) > capture.max) {
                            capture.max = Math.abs(capture.dataRight[framesRead]);
                        }
                        framesRead++;
                        // Stops at the end of the arrays even in the middle of a chunk; the rest
                        // of that chunk is dropped.
                        if (framesRead == framesToRead) {
                            break;
                        }
                    }
                }
                if (isInterrupted()) {
                    System.out.println("PlayThread interrupted");
                }
                capture.targetLine.stop();
                capture.targetLine.close();
                // The flag is cleared first: hiding the modal dialog returns control to the caller
                // of setVisible(true), which reads it. Re-enabling the controls readies the dialog
                // for the next capture.
                capture.cancelled = false;
                capture.setVisible(false);
                capture.startButton.setEnabled(true);
                capture.cancelButton.setEnabled(true);
                capture.numSecSpin.setEnabled(true);
                return;
            } catch (LineUnavailableException | IllegalArgumentException lue) {
                // With no capture line the dialog closes as if cancelled, ready for another try.
                System.out.println(lue);
                // getLine throws IllegalArgumentException when no line matches the format, so that
                // case is handled like an unavailable line.
                capture.cancelled = true;
                capture.setVisible(false);
                capture.startButton.setEnabled(true);
                capture.cancelButton.setEnabled(true);
                capture.numSecSpin.setEnabled(true);
            }
        }
    }
}
