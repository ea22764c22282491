/*
 * Each test gets a new MainFrame built on the event thread, and every window is disposed
 * afterwards. Component work goes through run and call, which block the test thread until the
 * event thread has done it. waitFor polls a condition on the event thread until it holds or 20
 * seconds pass. Components are found by button text or by private field name through reflection,
 * and events are dispatched straight to them. Panels are painted into images for pixel checks. A
 * menu item that opens a modal dialog must be clicked with clickLater, after which choose or
 * answer waits for the dialog.
 */
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.swing.AbstractButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Drives MainFrame as a user does: its menus, buttons, lists, dialogs and panels. A test that
 * extends it gets a new window for each test.
 */
class Gui {

    /**
     * Replaced before every test, so no test sees another test's frame.
     */
    MainFrame frame;

    @BeforeEach
    void startFrame() {
        frame = start();
    }

    @AfterEach
    void closeWindows() {
        // Dialogs left open by a test are disposed as well, so the next test's dialog searches
        // find only their own.
        run(() -> {
            for (Window w : Window.getWindows()) {
                w.dispose();
            }
        });
    }

    /**
     * Plain RGB without alpha, matching the masked pixel in is.
     */
    static final int BLUE = 0x0000ff;
    static final int YELLOW = 0xffff00;

    static MainFrame start() {
        return call(MainFrame::new);
    }

    static <T> T call(Callable<T> task) {
        // The result is carried out of the Runnable, and a checked exception is wrapped so that
        // run rethrows it on the test thread.
        AtomicReference<T> result = new AtomicReference<>();
        run(() -> {
            try {
                result.set(task.call());
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        });
        return result.get();
    }

    static void run(Runnable task) {
        try {
            // This blocks until the task has run; invokeAndWait throws when called from the event
            // thread itself, so these helpers are for the test thread.
            SwingUtilities.invokeAndWait(task);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // The condition is checked on the event thread every 20 ms, and fail ends the loop by
        // throwing once the deadline has passed.
        long end = System.currentTimeMillis() + 20000;
        while (!call(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a PCM WAV, or an AIFF for a name ending in .aif: 8-bit is unsigned, 16-bit signed;
     * right is null for mono.
     */
    static File wav(String name, int bits, int[] left, int[] right) throws Exception {
        int channels = right == null ? 1 : 2;
        // Bytes per sample: 1 for 8 bits, 2 for 16.
        int bytes = bits / 8;
        byte[] data = new byte[left.length * channels * bytes];
        int p = 0;
        for (int i = 0; i < left.length; i++) {
            for (int c = 0; c < channels; c++) {
                int v = c == 0 ? left[i] : right[i];
                if (bits == 8) {
                    // 8-bit WAV is unsigned, so -128 is written as 0 and 127 as 255.
                    data[p++] = (byte) (v + 128);
                } else {
                    // Low byte first: 300, which is 0x012C, is written as 0x2C then 0x01.
                    data[p++] = (byte) v;
                    data[p++] = (byte) (v >> 8);
                }
            }
        }
        // 11025 Hz, signed only for 16 bits, little-endian.
        AudioFormat fmt = new AudioFormat(11025f, bits, channels, bits == 16, false);
        File file = new File(name).getAbsoluteFile();
        // The length is given in frames, one per left sample.
        AudioSystem.write(new AudioInputStream(new ByteArrayInputStream(data), fmt, left.length),
                name.endsWith(".aif") ? AudioFileFormat.Type.AIFF : AudioFileFormat.Type.WAVE, file);
        return file;
    }

    /** amplitude * sin(2 pi cycles i / period) for n samples. */
    static int[] sine(int n, double amplitude, double cycles, int period) {
        int[] s = new int[n];
        for (int i = 0; i < n; i++) {
            // For example, sine(n, 8000, 40, n) puts 40 full cycles across the n samples.
            s[i] = (int) Math.round(amplitude * Math.sin(2 * Math.PI * cycles * i / period));
        }
        return s;
    }

    static void open(MainFrame frame, File wav) {
        // The label is read first so the wait can see it change; a load that left the label as it
        // was would time out.
        String before = label(frame);
        JFileChooser fc = choose(frame, "Open Wav File...");
        run(() -> {
            fc.setSelectedFile(wav);
            // Approving the selection acts like pressing the chooser's accept button.
            fc.approveSelection();
        });
        waitFor("the file to load", () -> !label(frame).equals(before));
    }

    /** Clicks without waiting: for the items that open a modal dialog. */
    static void clickLater(Container root, String text) {
        // The item opens a modal dialog, and doClick would not return until that dialog closed;
        // queuing the click lets the test thread go on to find the dialog.
        SwingUtilities.invokeLater(() -> ((AbstractButton) find(root, text)).doClick());
    }

    /** Picks the menu item, which opens a chooser, and returns that chooser. */
    static JFileChooser choose(MainFrame frame, String item) {
        clickLater(frame, item);
        AtomicReference<JFileChooser> fc = new AtomicReference<>();
        waitFor("a file chooser", () -> {
            fc.set(dialogChild(JFileChooser.class));
            return fc.get() != null;
        });
        return fc.get();
    }

    /** Clicks the given button of the visible confirm dialog. */
    static void answer(int button) {
        AtomicReference<JOptionPane> pane = new AtomicReference<>();
        waitFor("a confirm dialog", () -> {
            pane.set(dialogChild(JOptionPane.class));
            return pane.get() != null;
        });
        // The index follows the order in which collect meets the pane's buttons.
        run(() -> ((AbstractButton) all(pane.get(), AbstractButton.class)[button]).doClick());
    }

    static <T extends Component> T dialogChild(Class<T> type) {
        for (Window w : Window.getWindows()) {
            // Only showing dialogs are searched, and the first match is returned.
            if (w.isShowing() && w instanceof JDialog) {
                Component[] found = all((Container) w, type);
                if (found.length > 0) {
                    return type.cast(found[0]);
                }
            }
        }
        return null;
    }

    static String label(MainFrame frame) {
        return ((javax.swing.JLabel) get(frame, "infoLabel")).getText();
    }

    /** The first button, menu item or check box with this text, menus included. */
    static Component find(Container root, String text) {
        // A JMenu keeps its items in its popup rather than among its own components, so they are
        // reached through getMenuComponents.
        if (root instanceof JMenu) {
            for (Component c : ((JMenu) root).getMenuComponents()) {
                Component hit = c instanceof Container ? find((Container) c, text) : null;
                if (hit != null) {
                    return hit;
                }
            }
        }
        if (root instanceof AbstractButton && text.equals(((AbstractButton) root).getText())) {
            return root;
        }
        // For the frame, the search starts at the root pane, which holds both the menu bar and the
        // content.
        Container top = root instanceof MainFrame ? ((MainFrame) root).getRootPane() : root;
        for (Component c : top.getComponents()) {
            Component hit = c instanceof Container ? find((Container) c, text) : null;
            if (hit != null) {
                return hit;
            }
        }
        return null;
    }

    static void click(MainFrame frame, String text) {
        run(() -> {
            AbstractButton b = (AbstractButton) find(frame, text);
            // A failed assertion is thrown on the event thread and comes back to the test wrapped
            // by run.
            assertTrue(b.isEnabled(), text + " is enabled");
            b.doClick();
        });
    }

    static Component[] all(Container root, Class<?> type) {
        java.util.List<Component> found = new java.util.ArrayList<>();
        collect(root, type, found);
        return found.toArray(new Component[0]);
    }

    private static void collect(Container root, Class<?> type, java.util.List<Component> found) {
        // Depth first, with each component listed before its children.
        for (Component c : root.getComponents()) {
            if (type.isInstance(c)) {
                found.add(c);
            }
            if (c instanceof Container) {
                collect((Container) c, type, found);
            }
        }
    }

    /** The view now shown in the bottom panel. */
    static JComponent view(MainFrame frame) {
        // The bottom panel's first child is the view now shown.
        return call(() -> (JComponent) ((Container) get(frame, "bottomPanel")).getComponent(0));
    }

    static JComponent strip(MainFrame frame) {
        return (JComponent) get(frame, "navPanel");
    }

    static void key(MainFrame frame, int code) {
        run(() -> {
            Component c = (Component) get(frame, "topUpperPanel");
            // dispatchEvent hands the key straight to the panel's listeners, whether or not it has
            // focus.
            c.dispatchEvent(new KeyEvent(c, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, code,
                    KeyEvent.CHAR_UNDEFINED));
        });
    }

    static void clickStrip(MainFrame frame, int x) {
        run(() -> {
            Component c = (Component) get(frame, "topUpperPanel");
            // A single click at height 20; only x carries the position under test.
            c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, x, 20, 1,
                    false));
        });
    }

    static void select(MainFrame frame, String list, String item) {
        run(() -> ((javax.swing.JComboBox<?>) get(frame, list)).setSelectedItem(item));
    }

    static Object get(Object owner, String name) {
        try {
            // getDeclaredField finds only fields declared on the object's own class, not on its
            // superclasses.
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    static int getInt(Object owner, String name) {
        return (Integer) get(owner, name);
    }

    static BufferedImage paint(JComponent panel) {
        return call(() -> {
            // Painted at the panel's current size; a panel of zero width or height makes the
            // BufferedImage constructor throw.
            BufferedImage img = new BufferedImage(panel.getWidth(), panel.getHeight(), BufferedImage.TYPE_INT_RGB);
            panel.paint(img.createGraphics());
            return img;
        });
    }

    static boolean is(BufferedImage img, int x, int y, int rgb) {
        // Points outside the image count as not matching, so callers can probe beside an edge
        // without checking bounds.
        return x >= 0 && y >= 0 && x < img.getWidth() && y < img.getHeight() && (img.getRGB(x, y) & 0xffffff) == rgb;
    }

    /** The highest row in column x that holds the colour, or the image height if none does. */
    static int top(BufferedImage img, int x, int rgb) {
        for (int y = 0; y < img.getHeight(); y++) {
            if (is(img, x, y, rgb)) {
                return y;
            }
        }
        // Returning the height when the colour is absent lets callers take a minimum over columns.
        return img.getHeight();
    }

    /** The mean row of the colour in column x. */
    static double meanRow(BufferedImage img, int x, int rgb) {
        double sum = 0;
        int n = 0;
        for (int y = 0; y < img.getHeight(); y++) {
            if (is(img, x, y, rgb)) {
                sum += y;
                n++;
            }
        }
        // A column without the colour fails here rather than dividing by zero.
        assertTrue(n > 0, "colour in column " + x);
        return sum / n;
    }
}
