/*
 * Saves the highlighted window of a stereo sine to text files and compares them with lines
 * computed here. The waveform file holds "left right" sample pairs, and the FFT file holds "real
 * imaginary" pairs from the left channel's transform, 1024 lines each, starting at the highlight.
 * An existing file is replaced only when the confirm dialog is answered with button 0. At the end
 * of the sound the window wraps round to the start.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFileChooser;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** J13 save waveform output, J14 save FFT output. */
class OutputTest extends Gui {

    /**
     * JUnit creates a new instance for each test, so these arrays are rebuilt every time.
     */
    int[] left = Gui.sine(8192, 7000, 300, 8192);
    int[] right = Gui.sine(8192, 5000, 11, 8192);

    @BeforeEach
    void openSound() throws Exception {
        Gui.open(frame, Gui.wav("output.wav", 16, left, right));
    }

    JFileChooser save(String item, File file) {
        JFileChooser fc = Gui.choose(frame, item);
        Gui.run(() -> {
            fc.setSelectedFile(file);
            fc.approveSelection();
        });
        return fc;
    }

    static List<String> read(File file) throws Exception {
        // An empty task on the event thread returns only after the events queued before it, so the
        // save started by the chooser is done before the file is read.
        Gui.run(() -> { });
        return Files.readAllLines(file.toPath());
    }

    List<String> waveLines(int start) {
        List<String> lines = new ArrayList<>();
        for (int i = start; i < start + 1024; i++) {
            // The modulo mirrors the wrap past the last sample.
            lines.add(left[i % left.length] + " " + right[i % right.length]);
        }
        return lines;
    }

    @Test
    void savesTheWindowAsLeftRightLinesAndKeepsAFileWhenNotReplaced() throws Exception {
        File txt = new File("wave.txt").getAbsoluteFile();
        txt.delete();
        Gui.key(frame, KeyEvent.VK_RIGHT);
        // A name without an extension is saved as wave.txt. The filter accepts .TXT in any case
        // and accepts directories such as ".", but not other extensions.
        JFileChooser fc = save("Save Selected Waveform Output...", new File("wave").getAbsoluteFile());
        assertTrue(fc.getFileFilter().accept(new File("a.TXT")));
        assertTrue(fc.getFileFilter().accept(new File(".")));
        assertFalse(fc.getFileFilter().accept(new File("a.wav")));
        assertEquals(waveLines(512), read(txt));

        Gui.key(frame, KeyEvent.VK_RIGHT);
        save("Save Selected Waveform Output...", txt);
        // Button 1 declines the replacement, so the file still holds the window from 512 although
        // the highlight is now at 1024.
        Gui.answer(1);
        assertEquals(waveLines(512), read(txt));

        // At the end the window wraps to the start, as the views do.
        toTheEnd();
        File end = new File("waveend.txt").getAbsoluteFile();
        end.delete();
        save("Save Selected Waveform Output...", end);
        // The start stops at 8192 - 512 = 7680, so the window runs to sample 8703 and its last 512
        // lines come from the start of the sound.
        assertEquals(waveLines(8192 - 512), read(end));
    }

    void toTheEnd() {
        for (int i = 0; i < 20; i++) {
            Gui.key(frame, KeyEvent.VK_RIGHT);
        }
    }

    List<String> fftLines(int start) {
        float[] window = new float[1024];
        for (int i = 0; i < 1024; i++) {
            // Raw left samples, with no taper applied, as in the saved transform.
            window[i] = left[(start + i) % left.length];
        }
        float[][] xform = FFTransform.realDataForwardXform(window);
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < 1024; i++) {
            // The lines are compared as text, so each float must print exactly as the saved value
            // does.
            lines.add(xform[0][i] + " " + xform[1][i]);
        }
        return lines;
    }

    @Test
    void savesTheWindowsTransformAndReplacesAFileWhenConfirmed() throws Exception {
        File txt = new File("fft.txt").getAbsoluteFile();
        txt.delete();
        save("Save Selected FFT Output...", txt);
        assertEquals(fftLines(0), read(txt));

        Gui.key(frame, KeyEvent.VK_RIGHT);
        save("Save Selected FFT Output...", txt);
        // Button 0 confirms, so the file now holds the transform of the window from 512.
        Gui.answer(0);
        assertEquals(fftLines(512), read(txt));

        toTheEnd();
        File end = new File("fftend.txt").getAbsoluteFile();
        end.delete();
        save("Save Selected FFT Output...", end);
        assertEquals(fftLines(8192 - 512), read(end));
    }
}
