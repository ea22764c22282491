/*
 * Draws a whole sample array as a compressed waveform, one vertical min-to-max line per pixel
 * column, with yellow boxes marking a selection and its repeats given in sample units.
 * regenerateGraph rebuilds the column extremes and the highlight pixel positions for the current
 * size. paintComponent calls it only when the size changes, so after setData the owner calls
 * regenerateGraph for the new samples to appear. The highlight setters convert samples to pixels
 * with the width known at the time of the call.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;

public class NavigationJPanel extends JPanel {

    private int wavPoints[];
    private int maxToDraw[];
    private int minToDraw[];
    private float amplitude;
    private int highlightStart;
    private int highlightWidth;
    private int highlightOffset;
    private int highlightRepeat = 1;
    private float highlightStartPix;
    private float highlightWidthPix;
    private float highlightOffsetPix;
    private boolean highlight;
    private int width;
    private int height;
    private Color darkBlue = Color.blue;
    private Color lightBlue = new Color(100, 100, 255);

    public NavigationJPanel(int[] wavPoints, int maxValue) {
        this.wavPoints = wavPoints;
        // The 5% headroom keeps the peak sample just inside the panel.
        amplitude = maxValue * 1.05f;
        highlight = true;
        // Zero before the panel is laid out, so the first regenerateGraph happens on the first
        // paint.
        width = getWidth();
        height = getHeight();
        setBackground(Color.white);
    }

    public void regenerateGraph() {
        if (width == 0) {
            return;
        }
        maxToDraw = new int[width];
        minToDraw = new int[width];
        int max = 0;
        int min = 0;
        int column = 0;
        int lastColumn = 0;
        for (int i = 0; i < wavPoints.length; i++) {
            // Scales to half the height and negates because y grows downward; height 200 and
            // amplitude 1050 map a sample of 1050 to -100, the top edge after paintComponent's
            // translate.
            int wavPoint = -(int) ((float) wavPoints[i] * height / 2f / amplitude);
            if (wavPoint > max) {
                max = wavPoint;
            }
            if (wavPoint < min) {
                min = wavPoint;
            }
            // When the column changes, the extremes gathered so far are stored for the column just
            // left and reset to 0, so each stored line also reaches the zero line.
            if (column != lastColumn) {
                maxToDraw[lastColumn] = max;
                minToDraw[lastColumn] = min;
                max = 0;
                min = 0;
            }
            lastColumn = column;
            column = (int) ((float) i * width / wavPoints.length);
        }
        // Samples per pixel: 441000 samples over 882 pixels give 500, so a highlight start of
        // 50000 lands at pixel 100.
        float fact = (float) wavPoints.length / width;
        highlightStartPix = (int) (highlightStart / fact);
        highlightWidthPix = (int) (highlightWidth / fact);
        highlightOffsetPix = (int) (highlightOffset / fact);
    }

    public void paintComponent(Graphics g) {
        super.paintComponent(g);
        Graphics2D g2 = (Graphics2D) g;
        if (width != getWidth() || height != getHeight()) {
            width = getWidth();
            height = getHeight();
            regenerateGraph();
        }

        if (highlight) {
            // Draws repeats from last to first, each shifted by highlightOffsetPix, with gray
            // outlines only when there is more than one.
            for (int i = highlightRepeat - 1; i >= 0; i--) {
                g2.setColor(Color.yellow);
                g2.fillRect((int) (highlightStartPix + i * highlightOffsetPix), 0, (int) (highlightWidthPix), height);
                if (highlightRepeat > 1) {
                    g2.setColor(Color.gray);
                    g2.drawRect((int) (highlightStartPix + i * highlightOffsetPix), 0, (int) (highlightWidthPix), height);
                }
            }
        }

        g2.translate(0, height / 2);

        g2.setColor(Color.gray);
        g2.drawLine(0, 0, width, 0);

        for (int i = 0; i < width; i++) {
            // Columns from the first box's start to the last box's end are drawn lighter; start
            // 100, offset 40, width 30 and repeat 3 cover pixels 100 to 209.
            if (i >= highlightStartPix && i < (int) (highlightStartPix + (highlightRepeat - 1) * highlightOffsetPix + highlightWidthPix)) {
                g2.setColor(lightBlue);
            } else {
                g2.setColor(darkBlue);
            }
            g2.drawLine(i, minToDraw[i], i, maxToDraw[i]);
        }
    }

    public void setHighlightStart(int startPt) {
        if (wavPoints == null) {
            return;
        }
        highlight = true;
        float fact = (float) wavPoints.length / width;
        highlightStart = startPt;
        highlightStartPix = startPt / fact;
    }

    public void setHighlightWidth(int width) {
        if (wavPoints == null) {
            return;
        }
        float fact = (float) wavPoints.length / this.width;
        highlightWidth = width;
        highlightWidthPix = width / fact;
    }

    public void setHighlightOffset(int highlightOffset) {
        if (wavPoints == null) {
            return;
        }
        float fact = (float) wavPoints.length / width;
        this.highlightOffset = highlightOffset;
        highlightOffsetPix = highlightOffset / fact;
    }

    public void setHighlightRepeat(int highlightRepeat) {
        this.highlightRepeat = highlightRepeat;
    }

    public void setData(int[] wavPoints) {
        this.wavPoints = wavPoints;
    }
}
