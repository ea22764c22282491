/*
 * Drives the main window through the Gui base class to test the Source menu: the idle state at
 * start, opening WAV files, capturing sound and exiting. Each test reads the frame's status label
 * and its dataLeft and dataRight fields to decide whether a sound was loaded, kept or replaced.
 * The WAV tests build files from Gui.sine tones. The capture test writes the exact bytes it
 * expects the capture to yield into microphone.raw. The exit test runs this class's main in a
 * separate JVM so that the program's exit does not end the test run.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Window;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;

import org.junit.jupiter.api.Test;

/** J1 start, J2 open a WAV file, J3 capture, J4 exit. */
class SourceTest extends Gui {

    /**
     * Finds the component labelled with the given text in the frame and reads its enabled state
     * through Gui.call.
     */
    boolean enabled(String text) {
        return Gui.call(() -> Gui.find(frame, text).isEnabled());
    }

    @Test
    void startsWithMenusAndIdleControls() {
        assertEquals("Java Sound Wave Visualization", frame.getTitle());
        assertEquals(800, frame.getWidth());
        assertEquals(600, frame.getHeight());
        JMenuBar bar = frame.getJMenuBar();
        assertEquals("Source", bar.getMenu(0).getText());
        assertEquals("Output", bar.getMenu(1).getText());
        // Each of these controls acts on a loaded sound or a chosen output, so every one must be
        // disabled before anything is opened.
        for (String item : new String[] {"Play", "Play Segment", "Height+", "Height-", "Stretch", "Squeeze",
                "<Slide", "Slide>", "Reset", "Left", "Right", "Save Selected Waveform Output...",
                "Save Selected FFT Output..."}) {
            assertFalse(enabled(item), item + " is idle");
        }
        assertTrue(enabled("Open Wav File..."));
        assertTrue(enabled("Capture..."));
    }

    @Test
    void opensWavFilesAndCancelKeepsTheSound() throws Exception {
        // The channels differ in amplitude, so the label's max of 12000 can only come from the
        // right channel, which shows that max spans both channels.
        int[] left = Gui.sine(3000, 5000, 7, 3000);
        int[] right = Gui.sine(3000, 12000, 3, 3000);
        File wav = Gui.wav("Stereo.wav", 16, left, right);

        JFileChooser fc = Gui.choose(frame, "Open Wav File...");
        // The filter must accept "." (a directory) so folders stay browsable, and it must match
        // the extension regardless of case, as "a.WAV" shows.
        assertTrue(fc.getFileFilter().accept(new File(".")));
        assertTrue(fc.getFileFilter().accept(new File("a.WAV")));
        assertFalse(fc.getFileFilter().accept(new File("a.txt")));
        Gui.run(() -> {
            fc.setSelectedFile(wav);
            fc.approveSelection();
        });
        // The label is polled until it names the file, so the assertions below never read a
        // half-loaded state.
        Gui.waitFor("the file to load", () -> Gui.label(frame).contains("Stereo.wav"));

        String label = Gui.label(frame);
        // With 16-bit stereo each frame holds 2 channels × 2 bytes = 4 bytes, hence "4 bpf".
        assertEquals("   File: Stereo.wav   11025.0 fps   4 bpf   2 ch   3000 frames   max=12000   ", label);
        assertArrayEquals(left, (int[]) Gui.get(frame, "dataLeft"));
        assertTrue(enabled("Left") && enabled("Right") && enabled("Play") && enabled("Play Segment"));
        assertTrue(Gui.view(frame) instanceof WaveformJPanel);
        // The strip shows the whole sound with the highlight at its start.
        assertTrue(Gui.is(Gui.paint(Gui.strip(frame)), 1, 2, Gui.YELLOW));

        JFileChooser again = Gui.choose(frame, "Open Wav File...");
        Gui.run(again::cancelSelection);
        // The pause gives the frame time to react to the cancel before the label and data are
        // compared.
        Gui.sleep(200);
        assertEquals(label, Gui.label(frame));
        assertArrayEquals(left, (int[]) Gui.get(frame, "dataLeft"));

        // A file that holds no sound is reported, and what was loaded stays.
        File text = new File("text.wav").getAbsoluteFile();
        Files.write(text.toPath(), "no sound".getBytes());
        JFileChooser bad = Gui.choose(frame, "Open Wav File...");
        Gui.run(() -> {
            bad.setSelectedFile(text);
            bad.approveSelection();
        });
        // Answers the dialog that reports the unreadable file with its first option.
        Gui.answer(0);
        assertEquals(label, Gui.label(frame));

        Gui.open(frame, Gui.wav("mono.wav", 16, left, null));
        // A 16-bit mono file has 2 bytes per frame, and with one channel the Left and Right views
        // are disabled.
        assertTrue(Gui.label(frame).contains("2 bpf   1 ch"));
        assertFalse(enabled("Left") || enabled("Right"));
    }

    @Test
    void capturesFromTheSoundInputAfterACancel() throws Exception {
        Gui.open(frame, Gui.wav("before.wav", 16, Gui.sine(2048, 100, 1, 64), null));
        String label = Gui.label(frame);
        Object loaded = Gui.get(frame, "dataLeft");

        int frames = 5000;
        int[] left = Gui.sine(frames, 9000, 11, 1000);
        int[] right = Gui.sine(frames, 3000, 5, 1000);
        // Each frame is packed as little-endian 16-bit samples, left then right. For example, a
        // left sample of 0x1234 becomes bytes 0x34 and 0x12 at 4*i and 4*i+1.
        byte[] raw = new byte[frames * 4];
        for (int i = 0; i < frames; i++) {
            raw[4 * i] = (byte) left[i];
            raw[4 * i + 1] = (byte) (left[i] >> 8);
            raw[4 * i + 2] = (byte) right[i];
            raw[4 * i + 3] = (byte) (right[i] >> 8);
        }
        try (FileOutputStream out = new FileOutputStream("microphone.raw")) {
            out.write(raw);
        }

        // The dialog is taken from the frame's field so the test can wait for it to show and send
        // it window events.
        Capture capture = (Capture) Gui.get(frame, "capture");
        Gui.clickLater(frame, "Capture...");
        Gui.waitFor("the capture dialog", capture::isShowing);
        // Closing the dialog's window counts as Cancel.
        Gui.run(() -> capture.dispatchEvent(new WindowEvent(capture, WindowEvent.WINDOW_CLOSING)));
        Gui.sleep(200);
        // assertSame checks that it is the very same array, so a cancelled capture did not even
        // replace the data with an equal copy.
        assertSame(loaded, Gui.get(frame, "dataLeft"));
        Gui.clickLater(frame, "Capture...");
        Gui.waitFor("the capture dialog", capture::isShowing);
        Gui.clickLater(capture, "Cancel");
        Gui.sleep(200);
        assertEquals(label, Gui.label(frame));
        assertSame(loaded, Gui.get(frame, "dataLeft"));

        Gui.clickLater(frame, "Capture...");
        Gui.waitFor("the capture dialog", capture::isShowing);
        Gui.clickLater(capture, "Start");
        Gui.waitFor("the capture", () -> Gui.label(frame).startsWith("   Captured"));

        // The capture yields 22050 frames, two seconds at 11025 fps, although only 5000 were
        // written. Max 9000 is the left amplitude.
        assertEquals("   Captured   11025.0 fps   4 bpf   2 ch   22050 frames   max=9000   ", Gui.label(frame));
        int[] dataLeft = (int[]) Gui.get(frame, "dataLeft");
        int[] dataRight = (int[]) Gui.get(frame, "dataRight");
        assertArrayEquals(left, Arrays.copyOf(dataLeft, frames));
        assertArrayEquals(right, Arrays.copyOf(dataRight, frames));
        // Frames past the written bytes must come back as zero samples.
        assertArrayEquals(new int[22050 - frames], Arrays.copyOfRange(dataLeft, frames, 22050));

        // Closing the window after an earlier capture keeps what was loaded since.
        Gui.open(frame, Gui.wav("after.wav", 16, Gui.sine(2048, 100, 1, 64), null));
        String opened = Gui.label(frame);
        Gui.clickLater(frame, "Capture...");
        Gui.waitFor("the capture dialog", capture::isShowing);
        Gui.run(() -> capture.dispatchEvent(new WindowEvent(capture, WindowEvent.WINDOW_CLOSING)));
        Gui.sleep(200);
        assertEquals(opened, Gui.label(frame));

        // With no sound input the dialog closes as if cancelled, and can start again.
        new File("microphone.raw").delete();
        Gui.clickLater(frame, "Capture...");
        Gui.waitFor("the capture dialog", capture::isShowing);
        Gui.clickLater(capture, "Start");
        Gui.waitFor("the dialog to close", () -> !capture.isShowing());
        assertEquals(opened, Gui.label(frame));
        // A capture that failed leaves Start enabled, so the dialog can be used again.
        assertTrue(Gui.call(() -> Gui.find(capture, "Start").isEnabled()));
    }

    /** Started by the exit test in a JVM of its own: opens the window and picks Source > Exit. */
    public static void main(String[] args) {
        // Starts the GUI, then finds the MainFrame among all windows and clicks Exit inside
        // Gui.run. The process's exit code is what exitEndsTheProgram checks.
        Gui.start();
        Gui.run(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof MainFrame) {
                    ((AbstractButton) Gui.find((MainFrame) w, "Exit")).doClick();
                }
            }
        });
    }

    @Test
    void exitEndsTheProgram() throws Exception {
        // Uses the java launcher of the running JVM and passes on its class path so the child can
        // load SourceTest and Gui.
        String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
        Process p = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "SourceTest")
                .inheritIO().start();
        // The 30-second limit turns a program that never exits into a failure instead of a hung
        // test.
        assertTrue(p.waitFor(30, TimeUnit.SECONDS), "the program ended");
        assertEquals(0, p.exitValue());
    }
}
