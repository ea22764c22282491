/*
 * Drives navigation and channel choice in the frame. A click on the strip sets the highlight start
 * in proportion to the click's position, and the arrow keys move it in steps of 512 samples, held
 * between 0 and length - 512. The views and the strip's yellow highlight follow it. Choosing Right
 * or Left redraws the strip and the views from that channel and hands the same array to both FFT
 * panels.
 */
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

import org.junit.jupiter.api.Test;

/** J8 navigate, J10 channel. */
class NavigateTest extends Gui {

    @Test
    void clicksAndArrowKeysMoveTheHighlightAndTheView() throws Exception {
        // Before any sound the arrow keys do nothing.
        Gui.key(frame, KeyEvent.VK_RIGHT);
        Gui.key(frame, KeyEvent.VK_LEFT);
        int n = 16384;
        Gui.open(frame, Gui.wav("nav.wav", 16, Gui.sine(n, 8000, 40, n), null));
        int width = ((Component) Gui.get(frame, "topUpperPanel")).getWidth();

        Gui.clickStrip(frame, 400);
        // The click maps pixel to sample: at x 400 on an 800-pixel strip, 400 * 16384 / 800 gives
        // 8192.
        int start = (int) (400f * n / width);
        assertEquals(start, Gui.getInt(frame, "highlightStart"));
        assertEquals(start, Gui.getInt(Gui.view(frame), "start"));
        BufferedImage strip = Gui.paint(Gui.strip(frame));
        // Mapping back to a strip pixel, yellow must begin at the highlight: it is present two
        // pixels right of that pixel and absent two pixels left.
        int pixel = start * strip.getWidth() / n;
        assertTrue(Gui.is(strip, pixel + 2, 3, Gui.YELLOW));
        assertFalse(Gui.is(strip, pixel - 2, 3, Gui.YELLOW));

        Gui.click(frame, "FFT");
        Gui.key(frame, KeyEvent.VK_RIGHT);
        // One press of the right arrow moves the FFT view forward by 512 samples.
        assertEquals(start + 512, Gui.getInt(Gui.view(frame), "start"));
        Gui.key(frame, KeyEvent.VK_LEFT);
        Gui.key(frame, KeyEvent.VK_LEFT);
        assertEquals(start - 512, Gui.getInt(Gui.view(frame), "start"));
        // Forty presses, 20480 samples, is more than the whole sound, so the start stops at 0.
        for (int i = 0; i < 40; i++) {
            Gui.key(frame, KeyEvent.VK_LEFT);
        }
        assertEquals(0, Gui.getInt(frame, "highlightStart"));
        for (int i = 0; i < 40; i++) {
            Gui.key(frame, KeyEvent.VK_RIGHT);
        }
        // Going right, the start stops at n - 512, which is 15872 here.
        assertEquals(n - 512, Gui.getInt(frame, "highlightStart"));
        assertEquals(n - 512, Gui.getInt(Gui.view(frame), "start"));
    }

    /** The highest row any blue reaches. */
    static int highest(JComponent panel) {
        BufferedImage img = Gui.paint(panel);
        int best = img.getHeight();
        for (int x = 0; x < img.getWidth(); x++) {
            best = Math.min(best, Gui.top(img, x, Gui.BLUE));
        }
        return best;
    }

    @Test
    void rightAndLeftSwitchTheChannelOfTheStripAndTheViews() throws Exception {
        int[] left = Gui.sine(8192, 10000, 30, 8192);
        int[] right = Gui.sine(8192, 2000, 70, 8192);
        Gui.open(frame, Gui.wav("channels.wav", 16, left, right));
        // The topmost blue row; the left channel's amplitude of 10000 reaches higher than the
        // right channel's 2000.
        int stripLeft = highest(Gui.strip(frame));
        int viewLeft = highest(Gui.view(frame));

        Gui.click(frame, "Right");
        // The quieter channel must leave at least 20 more rows above its trace.
        assertTrue(highest(Gui.strip(frame)) > stripLeft + 20);
        assertTrue(highest(Gui.view(frame)) > viewLeft + 20);
        Object dataRight = Gui.get(frame, "dataRight");
        // assertSame requires that the panels hold the frame's own array, not an equal one.
        assertSame(dataRight, Gui.get(Gui.get(frame, "fftPanel"), "wavPoints"));
        assertSame(dataRight, Gui.get(Gui.get(frame, "fft3dPanel"), "wavPoints"));

        Gui.click(frame, "Left");
        assertEquals(stripLeft, highest(Gui.strip(frame)));
        assertEquals(viewLeft, highest(Gui.view(frame)));
        assertSame(Gui.get(frame, "dataLeft"), Gui.get(Gui.get(frame, "fftPanel"), "wavPoints"));
    }
}
