/*
 * Draws the magnitude spectrum of a window of samples as vertical bars and can label local peaks
 * with their frequency. Each repaint tapers window samples taken from start and transforms them
 * with FFTransform. It then draws ptsToGraph bins beginning at offset. The setters only store
 * values, so a change appears only on the next repaint.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class FFTJPanel extends JPanel {

    private int[] wavPoints;
    private float max;
    private double amplitude;
    private int start;
    private int window;
    private int ptsToGraph;
    private int offset;
    private float baseFreq;
    private boolean showFreqs = false;
    private float[] dataArray;
    private float[] magnitudeOut;

    public FFTJPanel(int[] wavPoints, float max, int start, int window, int ptsToGraph, float baseFreq) {
        this.wavPoints = wavPoints;
        this.max = max;
        this.start = start;
        this.window = window;
        amplitude = max;
        this.ptsToGraph = ptsToGraph;
        this.baseFreq = baseFreq;
        setBackground(Color.white);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (wavPoints == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;

        int i = 0;
        dataArray = new float[window];

        for (i = 0; i < window; i++) {
            dataArray[i] = wavPoints[(start + i) % wavPoints.length];
            // Hamming-style taper with window + 1 in the denominator; indexes past the end of the
            // array wrap to its start.
            dataArray[i] *= (0.54 - 0.46 * Math.cos(2 * Math.PI * i / (window + 1)));
        }

        magnitudeOut = FFTransform.realDataForwardXformToMag(dataArray);

        int w = getWidth();
        int h = getHeight();

        g2.setColor(Color.blue);
        // Rotating by about -pi/2 maps (x, y) to (y, -x), so each fillRect at x = -h + 5 with
        // length xpts[i] becomes a bar rising from 5 pixels above the bottom at horizontal
        // position ypts[i].
        g2.rotate(-1.5708);
        int xpts[] = new int[ptsToGraph];
        int ypts[] = new int[ptsToGraph];
        boolean maxFlag[] = new boolean[ptsToGraph];
        for (i = 0; i < ptsToGraph; i++) {
            ypts[i] = (int) ((float) i * w / ptsToGraph);
            xpts[i] = (int) (magnitudeOut[(i + offset) % magnitudeOut.length] * ((float) h / amplitude));
            // A bin is flagged when it is over 50 pixels tall and taller than its left neighbour,
            // whose flag is then cleared, so on a rising run only the top bin stays flagged.
            if (i > 0 && xpts[i] > 50 && xpts[i] > xpts[i - 1]) {
                maxFlag[i] = true;
                maxFlag[i - 1] = false;
            }
        }

        for (i = 0; i < ptsToGraph; i++) {
            g.fillRect(-h + 5, ypts[i], xpts[i], 2);
            if (showFreqs && maxFlag[i]) {
                // Truncates to two decimals, e.g. baseFreq 10.7666 at bin 25 gives 269.165, then
                // 26916, then 269.16 Hz.
                float n = (float) (int) (baseFreq * (i + offset) * 100.0f) / 100.0f;
                g.drawString(n + " Hz", -h + 7 + xpts[i], ypts[i] + 5);
            }
        }

    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setWindowSize(int window) {
        this.window = window;
    }

    public void setData(int[] wavPoints) {
        this.wavPoints = wavPoints;
    }

    public void setPtsToGraph(int ptsToGraph) {
        this.ptsToGraph = ptsToGraph;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setMax(float max) {
        this.max = max;
        // After setMax the scale uses a tenth of max, so bars are ten times taller than under the
        // constructor's scale.
        amplitude = max / 10.0;
    }

    public void setShowFreqs(boolean showFreqs) {
        this.showFreqs = showFreqs;
    }

    public void setBaseFreq(float baseFreq) {
        this.baseFreq = baseFreq;
    }
}
