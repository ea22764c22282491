import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class FFTransformTest {

    static float[] sine(int n, int bin) {
        float[] s = new float[n];
        for (int i = 0; i < n; i++) {
            s[i] = (float) (1000 * Math.sin(2 * Math.PI * bin * i / n));
        }
        return s;
    }

    static int peak(float[] values) {
        int best = 0;
        for (int i = 1; i < values.length / 2; i++) {
            if (values[i] > values[best]) {
                best = i;
            }
        }
        return best;
    }

    @Test
    void sineAtABinPeaksThereInBothTransforms() {
        float[] mag = FFTransform.realDataForwardXformToMag(sine(1024, 37));
        assertEquals(37, peak(mag));
        // A full-scale sine of amplitude 1000 splits into two bins of 500 each after the division.
        assertEquals(500, mag[37], 1);

        float[][] xform = FFTransform.realDataForwardXform(sine(1024, 37));
        float[] power = new float[1024];
        for (int i = 0; i < 1024; i++) {
            power[i] = xform[0][i] * xform[0][i] + xform[1][i] * xform[1][i];
        }
        assertEquals(37, peak(power));
        // A sine is odd, so its transform is imaginary: -N/2 * amplitude at the bin.
        assertEquals(-512000, xform[1][37], 50);
        assertEquals(0, xform[0][37], 50);
    }

    @Test
    void lengthsPastTheTableGetARowBuiltAtRunTime() {
        assertEquals(1000, peak(FFTransform.realDataForwardXformToMag(sine(8192, 1000))));
        float[][] xform = FFTransform.realDataForwardXform(sine(16384, 3000));
        assertEquals(-8192000, xform[1][3000], 8192);
        // A longer length first leaves the table longer than a shorter one needs; no other test
        // goes past 16384, so these rows are new to both transforms.
        FFTransform.realDataForwardXformToMag(new float[1 << 17]);
        assertEquals(-32768000, FFTransform.realDataForwardXform(sine(1 << 16, 5000))[1][5000], 65536);
        assertEquals(7000, peak(FFTransform.realDataForwardXformToMag(sine(1 << 15, 7000))));
    }

    @Test
    void lengthsThatAreNotPowersOfTwoGiveNull() {
        assertNull(FFTransform.realDataForwardXform(new float[1000]));
        assertNull(FFTransform.realDataForwardXformToMag(new float[12]));
    }
}
