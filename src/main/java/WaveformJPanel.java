import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class WaveformJPanel extends JPanel {

    private int[] wavPoints;
    private float amplitude;
    private int start;
    private int window;

    public WaveformJPanel(int[] wavPoints, int max, int start, int window) {
        this.wavPoints = wavPoints;
        // Padding by 5 percent keeps the loudest sample just inside the panel height, as in the
        // navigation strip.
        amplitude = max * 1.05f;
        this.start = start;
        this.window = window;
        setBackground(Color.white);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        if (wavPoints == null || wavPoints.length == 0) {
            return;
        }
        Graphics2D g2 = (Graphics2D) g;
        int w = getWidth();
        int h = getHeight();

        g2.translate(0, h / 2);
        g2.setColor(Color.gray);
        g2.drawLine(0, 0, w, 0);

        g2.setColor(Color.blue);
        int xpts[] = new int[window];
        int ypts[] = new int[window];
        for (int i = 0; i < window; i++) {
            xpts[i] = (int) ((float) i * w / window);
            // The modulo wraps past the end of the samples back to the start, and the sign is
            // flipped so positive samples draw above the centre line.
            ypts[i] = -(int) ((float) wavPoints[(start + i) % wavPoints.length] * h / 2f / amplitude);
        }
        g2.drawPolyline(xpts, ypts, window);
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
}
