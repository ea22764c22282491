/*
 * Checks that Decoder turns PCM files written by Gui.wav back into signed samples, one array per
 * channel. Mono sound fills both arrays, 8-bit and big-endian input comes out as 16-bit
 * little-endian, and getMax reports the largest sample magnitude over both channels.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

class DecoderTest {

    @Test
    void eightBitMonoIsCentredAndCopiedToBothChannels() throws Exception {
        int[] samples = {0, 127, -128, -5, 40};
        Decoder d = new Decoder(Gui.wav("mono8.wav", 8, samples, null));
        assertEquals(1, d.getFormat().getChannels());
        assertArrayEquals(samples, d.getDataLeft());
        assertArrayEquals(samples, d.getDataRight());
        // The maximum is taken by magnitude, so the -128 sample gives 128 even though no sample
        // reaches +128.
        assertEquals(128, d.getMax());
    }

    @Test
    void sixteenBitMonoIsSignedLittleEndian() throws Exception {
        int[] samples = {0, 32767, -32768, -300, 1234};
        Decoder d = new Decoder(Gui.wav("mono16.wav", 16, samples, null));
        assertArrayEquals(samples, d.getDataLeft());
        assertArrayEquals(samples, d.getDataRight());
        assertEquals(32768, d.getMax());
    }

    @Test
    void sixteenBitStereoSplitsTheChannelsAndTakesTheLoudestOfBoth() throws Exception {
        int[] left = {1, -2, 300, -4000};
        int[] right = {-9, 20000, -21000, 7};
        Decoder d = new Decoder(Gui.wav("stereo16.wav", 16, left, right));
        assertEquals(2, d.getFormat().getChannels());
        assertArrayEquals(left, d.getDataLeft());
        assertArrayEquals(right, d.getDataRight());
        // The right channel's -21000 sets the maximum, beating the left's largest magnitude of
        // 4000.
        assertEquals(21000, d.getMax());
        assertEquals(4, d.getLength());
    }

    @Test
    void bigEndianAndEightBitStereoAreConvertedToSixteenBitLittleEndian() throws Exception {
        int[] left = {1, -2, 300, -4000};
        int[] right = {-9, 20000, -21000, 7};
        // AIFF stores 16-bit samples big-endian, yet the decoded format must report little-endian
        // and the samples must come back unchanged.
        Decoder d = new Decoder(Gui.wav("stereo16.aif", 16, left, right));
        assertFalse(d.getFormat().isBigEndian());
        assertArrayEquals(left, d.getDataLeft());
        assertArrayEquals(right, d.getDataRight());

        int[] left8 = {0, 100, -100, 50};
        int[] right8 = {-128, 127, 7, -1};
        d = new Decoder(Gui.wav("stereo8.wav", 8, left8, right8));
        assertEquals(4, d.getFormat().getFrameSize());
        // After widening to 16 bits, each 8-bit sample comes back about 256 times larger; for 100
        // the decoded value must lie within 256 of 25600.
        assertArrayEquals(scaled(left8, 256), scaled(d.getDataLeft(), 1), 256);
        assertArrayEquals(scaled(right8, 256), scaled(d.getDataRight(), 1), 256);
    }

    /**
     * Doubles are returned so the delta form of assertArrayEquals can be used.
     */
    static double[] scaled(int[] samples, int factor) {
        return Arrays.stream(samples).mapToDouble(v -> v * factor).toArray();
    }
}
