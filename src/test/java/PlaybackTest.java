import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

/** J11 play, J12 play segment, heard through the sound-card stand-in's speaker.raw. */
class PlaybackTest extends Gui {

    static final File SPEAKER = new File("speaker.raw");

    Thread playThread() {
        return (Thread) Gui.get(Gui.get(frame, "playSegment"), "playThread");
    }

    /** Clicks Play and returns the samples heard, one per frame; stereo frames must hold one sample twice. */
    int[] play(int channels) throws Exception {
        SPEAKER.delete();
        Gui.click(frame, "Play");
        Gui.waitFor("the sound to play", () -> !playThread().isAlive());
        return heard(channels);
    }

    static int[] heard(int channels) throws Exception {
        byte[] raw = Files.readAllBytes(SPEAKER.toPath());
        int[] samples = new int[raw.length / 2 / channels];
        for (int i = 0; i < samples.length; i++) {
            int p = 2 * channels * i;
            samples[i] = (raw[p] & 0xff) | (raw[p + 1] << 8);
            if (channels == 2) {
                assertEquals(samples[i], (raw[p + 2] & 0xff) | (raw[p + 3] << 8), "both halves of frame " + i);
            }
        }
        return samples;
    }

    @Test
    void playSendsTheSelectedChannelOnceFromItsFirstRisingZeroCrossing() throws Exception {
        // Both channels start at 0 and end just below it, so what plays runs from frame 1 to
        // the frame before the last.
        int n = 2205;
        int[] left = Gui.sine(n, 9000, 20, n);
        int[] right = Gui.sine(n, 3000, 45, n);
        Gui.open(frame, Gui.wav("play.wav", 16, left, right));
        assertArrayEquals(Arrays.copyOfRange(left, 1, n - 1), play(2));
        Gui.click(frame, "Right");
        assertArrayEquals(Arrays.copyOfRange(right, 1, n - 1), play(2));

        Gui.open(frame, Gui.wav("playmono.wav", 16, right, null));
        assertArrayEquals(Arrays.copyOfRange(right, 1, n - 1), play(1));
    }

    /** Whether the samples repeat the segment from its start. */
    static boolean repeats(int[] samples, int from, int[] segment) {
        for (int i = from; i < samples.length; i++) {
            if (samples[i] != segment[(i - from) % segment.length]) {
                return false;
            }
        }
        return true;
    }

    @Test
    void playSegmentLoopsTheWindowAtZeroCrossingsAndFollowsTheHighlight() throws Exception {
        // A sine of period 49 whose swing grows, so that every stretch of it differs.
        int[] data = new int[8192];
        for (int i = 0; i < data.length; i++) {
            data[i] = (int) Math.round((1000 + i) * Math.sin(2 * Math.PI * i / 49));
        }
        Gui.open(frame, Gui.wav("segment.wav", 16, data, null));
        // From the rising crossing after frame 0 to the one after frame 1024, then the same for a
        // highlight at 512: the crossing before it at 490, the one after 1536 at 1568.
        int[] first = Arrays.copyOfRange(data, 1, 1029);
        int[] second = Arrays.copyOfRange(data, 491, 1568);

        SPEAKER.delete();
        Gui.click(frame, "Play Segment");
        AbstractButton button = (AbstractButton) Gui.find(frame, "Stop Playback");
        Gui.waitFor("two loops", () -> SPEAKER.length() > 2 * 2 * first.length);
        Gui.key(frame, KeyEvent.VK_RIGHT);
        // A second at the new highlight; the sound still in the line's buffer at the stop is dropped.
        Gui.sleep(1000);
        Thread thread = playThread();
        Gui.click(frame, "Stop Playback");
        assertEquals("Play Segment", button.getText());
        // Closing the line waits until everything written has reached speaker.raw.
        Gui.waitFor("the playback to end", () -> !thread.isAlive());

        int[] heard = heard(1);
        int agree = 0;
        while (agree < heard.length && heard[agree] == first[agree % first.length]) {
            agree++;
        }
        for (int from = 2 * first.length; from <= agree; from++) {
            if (heard.length - from > 2 * second.length && repeats(heard, from, second)) {
                return;
            }
        }
        fail("the first window loops, then the moved one: " + heard.length + " samples, " + agree + " of the first");
    }
}
