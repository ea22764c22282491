import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** J5 waveform view, J6 FFT view, J7 3-D FFT view, J9 window and step size. */
class ViewsTest extends Gui {

    /** A tone at a whole bin of a 1024-sample window, with one louder sample at the end for max. */
    void openTone(int bin, int amplitude) throws Exception {
        int[] s = Gui.sine(8192, amplitude, bin, 1024);
        s[8191] = 16000;
        Gui.open(frame, Gui.wav("tone.wav", 16, s, null));
    }

    @Test
    void waveformShowsTheWindowFromTheHighlightScaledToTheLoudestSample() throws Exception {
        int n = 16384;
        int[] ramp = new int[n];
        for (int i = 0; i < n; i++) {
            ramp[i] = -16000 + (int) ((long) i * 32000 / (n - 1));
        }
        Gui.open(frame, Gui.wav("ramp.wav", 16, ramp, null));
        JComponent view = Gui.view(frame);
        assertTrue(view instanceof WaveformJPanel);

        checkTrace(view, ramp, 0, 1024);
        for (int i = 0; i < 4; i++) {
            Gui.key(frame, KeyEvent.VK_RIGHT);
        }
        checkTrace(view, ramp, 2048, 1024);
        Gui.select(frame, "windowSizeCB", "4096");
        checkTrace(view, ramp, 2048, 4096);
        // At the last step the window runs past the end and wraps to the start.
        for (int i = 0; i < 40; i++) {
            Gui.key(frame, KeyEvent.VK_RIGHT);
        }
        checkTrace(view, ramp, n - 512, 4096);
    }

    void checkTrace(JComponent view, int[] samples, int start, int window) {
        BufferedImage img = Gui.paint(view);
        int w = img.getWidth();
        int h = img.getHeight();
        for (int x : new int[] {1, w / 3, w - 2}) {
            int sample = samples[(start + (int) ((long) x * window / w)) % samples.length];
            double row = h / 2 - sample * h / 2.0 / (16000 * 1.05);
            assertEquals(row, Gui.meanRow(img, x, Gui.BLUE), 3, "start " + start + " window " + window + " x " + x);
        }
    }

    /** The column of the tallest bar of the FFT view, and its height. */
    static int[] tallest(BufferedImage img) {
        int best = 0;
        for (int x = 1; x < img.getWidth(); x++) {
            if (Gui.top(img, x, Gui.BLUE) < Gui.top(img, best, Gui.BLUE)) {
                best = x;
            }
        }
        return new int[] {best, img.getHeight() - Gui.top(img, best, Gui.BLUE)};
    }

    void assertPeak(int bin, int offset, int pts) {
        BufferedImage img = Gui.paint(Gui.view(frame));
        assertEquals((bin - offset) * img.getWidth() / pts, tallest(img)[0], 2, "offset " + offset + " pts " + pts);
    }

    @Test
    void fftShowsTheSpectrumAndItsButtonsRescaleZoomAndSlide() throws Exception {
        // Before any sound Show Freqs only keeps its state.
        Gui.click(frame, "Show Freqs");
        Gui.click(frame, "Show Freqs");
        openTone(100, 3000);
        Gui.click(frame, "FFT");
        JComponent view = Gui.view(frame);
        assertTrue(view instanceof FFTJPanel);
        BufferedImage first = Gui.paint(view);
        int[] peak = tallest(first);
        // The default shows 1024 * 11264 / 4 / 11025 bins.
        int pts = 261;
        assertPeak(100, 0, pts);

        Gui.click(frame, "Height+");
        assertTrue(tallest(Gui.paint(view))[1] > peak[1] * 1.3);
        Gui.click(frame, "Height-");
        Gui.click(frame, "Height-");
        assertTrue(tallest(Gui.paint(view))[1] < peak[1] * 0.8);

        Gui.click(frame, "Stretch");
        assertPeak(100, 0, pts - 32);
        Gui.click(frame, "Squeeze");
        Gui.click(frame, "Squeeze");
        assertPeak(100, 0, pts + 32);
        Gui.click(frame, "<Slide");
        assertPeak(100, 16, pts + 32);
        Gui.click(frame, "Slide>");
        Gui.click(frame, "<Slide");
        Gui.click(frame, "<Slide");
        assertPeak(100, 32, pts + 32);

        Gui.click(frame, "Reset");
        assertArrayEquals(pixels(first), pixels(Gui.paint(view)));

        // Show Freqs writes the frequency above the peak, and nothing stands there without it.
        assertEquals(0, inkAbove(first, peak));
        Gui.click(frame, "Show Freqs");
        assertTrue(inkAbove(Gui.paint(view), peak) > 20);
    }

    static int[] pixels(BufferedImage img) {
        return img.getRGB(0, 0, img.getWidth(), img.getHeight(), null, 0, img.getWidth());
    }

    static int inkAbove(BufferedImage img, int[] peak) {
        int ink = 0;
        for (int x = peak[0] - 20; x < peak[0] + 20; x++) {
            for (int y = 0; y < img.getHeight() - peak[1] - 2; y++) {
                ink += (img.getRGB(x, y) & 0xffffff) != 0xffffff ? 1 : 0;
            }
        }
        return ink;
    }

    /** Opens a sound whose tone moves from bin 50 to bin 150 (of 1024) at frame 3000, in the 3-D view. */
    JComponent openToneChange() throws Exception {
        int[] s = Gui.sine(8192, 4000, 150, 1024);
        int[] before = Gui.sine(3000, 4000, 50, 1024);
        System.arraycopy(before, 0, s, 0, before.length);
        s[8191] = 16000;
        Gui.open(frame, Gui.wav("change.wav", 16, s, null));
        Gui.click(frame, "3-D FFT");
        JComponent view = Gui.view(frame);
        assertTrue(view instanceof ThreeDPanel);
        return view;
    }

    /** Whether slice k of the 3-D view rises at the bin, just above its own baseline. */
    static boolean rises(BufferedImage img, int k, int bin) {
        int w = img.getWidth();
        int h = img.getHeight();
        int dx = w / 4 / 10;
        int dy = h / 2 / 10;
        int x = k * dx + bin * (w - 10 * dx) / 261;
        int y = h - 5 - k * dy - dy / 2;
        for (int c = x - 5; c <= x + 5; c++) {
            if (Gui.is(img, c, y, Gui.BLUE)) {
                return true;
            }
        }
        return false;
    }

    @Test
    void threeDShowsTenSpectraAStepApartInDepth() throws Exception {
        JComponent view = openToneChange();
        BufferedImage img = Gui.paint(view);
        for (int k : new int[] {0, 1, 2, 3}) {
            assertTrue(rises(img, k, 50) && !rises(img, k, 150), "slice " + k);
        }
        for (int k : new int[] {6, 7, 8, 9}) {
            assertTrue(rises(img, k, 150) && !rises(img, k, 50), "slice " + k);
        }
        // The strip repeats the highlight: ten windows of 1024, 512 apart, end at frame 5632.
        BufferedImage strip = Gui.paint(Gui.strip(frame));
        int w = strip.getWidth();
        assertTrue(Gui.is(strip, 5400 * w / 8192, 3, Gui.YELLOW));
        assertFalse(Gui.is(strip, 5900 * w / 8192, 3, Gui.YELLOW));

        for (int i = 0; i < 6; i++) {
            Gui.key(frame, KeyEvent.VK_RIGHT);
        }
        img = Gui.paint(view);
        assertTrue(rises(img, 0, 150) && !rises(img, 0, 50));
    }

    @Test
    void windowSizeReachesTheViewAndTheFrequencyScale() throws Exception {
        // A window chosen before any sound is used once one is loaded.
        Gui.select(frame, "windowSizeCB", "2048");
        openTone(100, 3000);
        Gui.click(frame, "FFT");
        // Bin 100 of 1024 is bin 800 of 8192: the bins shown grow with the window, so the peak
        // stays where it was, at the same frequency.
        Gui.select(frame, "windowSizeCB", "8192");
        assertPeak(800, 0, 261 * 8);
        assertEquals(11025f / 8192, (Float) Gui.get(Gui.view(frame), "baseFreq"), 1e-4);
        assertTrue(Gui.is(Gui.paint(Gui.strip(frame)), Gui.strip(frame).getWidth() - 5, 3, Gui.YELLOW));
    }

    @Test
    void stepSizeReachesTheThreeDSlices() throws Exception {
        // A step chosen in the 3-D view before any sound is used once one is loaded.
        Gui.click(frame, "3-D FFT");
        Gui.select(frame, "stepSizeCB", "256");
        JComponent view = openToneChange();
        // Slices 256 apart: slice 6 ends at frame 2560, before the tone changes.
        BufferedImage img = Gui.paint(view);
        assertTrue(rises(img, 6, 50) && !rises(img, 6, 150));
        BufferedImage strip = Gui.paint(Gui.strip(frame));
        assertNotEquals(Gui.YELLOW, strip.getRGB(3500 * strip.getWidth() / 8192, 3) & 0xffffff);
        Gui.select(frame, "stepSizeCB", "512");
        assertTrue(rises(Gui.paint(view), 6, 150));
        strip = Gui.paint(Gui.strip(frame));
        assertTrue(Gui.is(strip, 3500 * strip.getWidth() / 8192, 3, Gui.YELLOW));
    }
}
