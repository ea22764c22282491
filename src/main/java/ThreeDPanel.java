import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class ThreeDPanel extends JPanel {

    private int[] wavPoints;
    private double amplitude;
    private int start;
    private int window;
    private int step;
    private int stepCount;
    private int ptsToGraph;
    private int offset;

    public ThreeDPanel(int[] wavPoints, float max, int start, int window, int step, int stepCount, int ptsToGraph) {
        this.wavPoints = wavPoints;
        amplitude = max;
        this.start = start;
        this.window = window;
        this.step = step;
        this.stepCount = stepCount;
        this.ptsToGraph = ptsToGraph;
        setBackground(Color.white);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (wavPoints == null) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;

        int w = getWidth();
        int h = getHeight();
        // Each later spectrum is drawn this far right of and above the one before it, so time
        // reads as depth; the spectra share the rest of the width and half the height.
        int dx = w / 4 / stepCount;
        int dy = h / 2 / stepCount;
        int graphWidth = w - stepCount * dx;
        int graphHeight = h / 2;

        float[] dataArray = new float[window];
        int xpts[] = new int[ptsToGraph + 2];
        int ypts[] = new int[ptsToGraph + 2];
        // The last spectrum is drawn first, so each nearer one hides what lies behind it.
        for (int k = stepCount - 1; k >= 0; k--) {
            for (int i = 0; i < window; i++) {
                // Windowed as in FFTJPanel, from the start of the k-th highlight.
                dataArray[i] = wavPoints[(start + k * step + i) % wavPoints.length];
                dataArray[i] *= (0.54 - 0.46 * Math.cos(2 * Math.PI * i / (window + 1)));
            }
            float[] magnitudeOut = FFTransform.realDataForwardXformToMag(dataArray);

            int x0 = k * dx;
            int y0 = h - 5 - k * dy;
            for (int i = 0; i < ptsToGraph; i++) {
                xpts[i] = x0 + (int) ((float) i * graphWidth / ptsToGraph);
                ypts[i] = y0 - (int) (magnitudeOut[(i + offset) % magnitudeOut.length] * ((float) graphHeight / amplitude));
            }
            // The outline closes along the baseline.
            xpts[ptsToGraph] = x0 + graphWidth;
            ypts[ptsToGraph] = y0;
            xpts[ptsToGraph + 1] = x0;
            ypts[ptsToGraph + 1] = y0;
            g2.setColor(Color.white);
            g2.fillPolygon(xpts, ypts, ptsToGraph + 2);
            g2.setColor(Color.blue);
            g2.drawPolygon(xpts, ypts, ptsToGraph + 2);
        }
    }

    // The settings are read by the next paint, so showing them only takes a repaint.
    public void update() {
        repaint();
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setWindowSize(int window) {
        this.window = window;
    }

    public void setStep(int step) {
        this.step = step;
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
        // As in FFTJPanel, the scale uses a tenth of max after a call here.
        amplitude = max / 10.0;
    }
}
