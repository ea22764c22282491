/*
 * Plays a segment of one channel's samples through an audio output line on a background thread, in
 * a loop or once. Both setFormat and setData are needed before start, which otherwise returns
 * false. setData can be called again during playback to swap in a new segment, which the loop
 * takes up on its next pass. The two threads share the segment under this object's lock, and stop
 * ends the loop through a volatile flag.
 */
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

public class PlaySegment {

    private AudioFormat fmt;
    private SourceDataLine line;
    private int frameSize;
    private float frameRate;
    private int[] data;
    private int window;
    private int repeatCount = 1;
    private PlayThread playThread;
    private volatile boolean interrupted = false;
    private boolean dataChanged = false;
    private boolean playOnce = false;

    public void setFormat(AudioFormat fmt) {
        this.fmt = fmt;
    }

    public void setData(int[] dataLeft, int start, int searchWidth, boolean playOnce) {
        this.playOnce = playOnce;
        // Searches at least 1024 samples to the right of start.
        if (searchWidth < 1024) {
            searchWidth = 1024;
        }
        // first find previous zero crossing
        int end = start;
        // Walks left past any negative run and then past the positive run before it, stopping on a
        // non-positive sample; with -2, 5, 7 at indexes 8, 9, 10 and start 10, it stops at 8 and
        // the segment begins at 9.
        while (dataLeft[end] < 0) {
            end--;
            if (end < 0) {
                end = 0;
                break;
            }
        }
        while (dataLeft[end] > 0) {
            end--;
            if (end < 0) {
                end = 0;
                break;
            }
        }
        int positiveStart = end + 1;
        // Mirrors the left search: past a positive run, then a negative one, stopping on the first
        // non-negative sample, which the segment excludes, so the loop's two ends meet where the
        // signal crosses zero.
        end = start + searchWidth;
        if (end >= dataLeft.length) {
            end = dataLeft.length - 1;
        }
        // now find the next zero crossing to the right
        while (dataLeft[end] > 0) {
            end++;
            if (end >= dataLeft.length) {
                end = dataLeft.length - 1;
                break;
            }
        }
        while (dataLeft[end] < 0) {
            end++;
            if (end >= dataLeft.length) {
                end = dataLeft.length - 1;
                break;
            }
        }
        int negativeEnd = end;

        // PlayThread writes a whole pass under this same lock, so it never reads a half-filled
        // copy, and this call waits for a pass in progress to finish.
        synchronized (this) {
            // now set data
            dataChanged = true;
            // dataChanged tells the play loop to flush audio queued from the old segment; window
            // counts samples from positiveStart up to but not including negativeEnd.
            window = negativeEnd - positiveStart;
            int cnt = 0;
            data = new int[window];
            for (int i = positiveStart; i < negativeEnd; i++) {
                data[cnt++] = dataLeft[i];
            }
        }
    }

    public boolean start() {
        if (fmt == null || data == null) {
            return false;
        }
        playThread = new PlayThread(this);
        playThread.setPriority(Thread.NORM_PRIORITY - 1);
        // Cleared before the thread starts so that an earlier stop does not end the new loop at
        // once.
        interrupted = false;
        playThread.start();
        return true;
    }

    // Stops playback.
    // Actual playing is in PlayThread.run, below.
    public void stop() {
        // The loop tests this flag only between passes, so a pass already being written still
        // completes.
        interrupted = true;
        if (playThread != null) {
            playThread.interrupt();
        }
        playThread = null;
    }

    static class PlayThread extends Thread {

        final PlaySegment segment;

        PlayThread(PlaySegment segment) {
            this.segment = segment;
        }

        public void run() {
            try {
                // Frame size decides the byte layout below; only 2 (16-bit mono) and 4 (16-bit
                // stereo) produce sound, and any other size closes the line at once.
                segment.frameSize = segment.fmt.getFrameSize();
                DataLine.Info info = new DataLine.Info(SourceDataLine.class,
                        segment.fmt);
                segment.line = (SourceDataLine) AudioSystem.getLine(info);
                segment.line.open(segment.fmt, 16384);
                segment.line.start();

                try {
                    sleep(50);   // Sleep long enough for the line to become active
                } catch (InterruptedException e) {
                }

                if (segment.frameSize == 2) {
                    byte[] data = new byte[1024];
                    mainLoop1:
                    while (!segment.interrupted) {
                        synchronized (segment) {
                            if (segment.dataChanged) {
                                // flush discards the previous segment's queued bytes so the new
                                // segment is heard without waiting for them.
                                segment.line.flush();
                                segment.dataChanged = false;
                            }
                            int j = 0;
                            int dataLen = 1024;
                            while (j < segment.data.length) {
                                for (int i = 0; i < 512; i++) {
                                    // Each sample goes out little-endian, low byte first, and the
                                    // shift keeps the sign in the high byte.
                                    data[2 * i] = (byte) (segment.data[j] & 0x000000ff);
                                    data[2 * i + 1] = (byte) (segment.data[j] >> 8);
                                    if (++j >= segment.data.length) {
                                        // The last chunk is cut to the samples it holds; 1300
                                        // samples go out as 512, 512 and 276, the last write being
                                        // 552 bytes.
                                        dataLen = 2 * (i + 1);
                                        break;
                                    }
                                }
                                segment.line.write(data, 0, dataLen);
                            }
                        }
                        if (segment.playOnce) {
                            // want to be sure all data is played before closing
                            // the line
                            segment.line.drain();
                            break mainLoop1;
                        }
                        // to avoid thread killing CPU
                        yield();
                    }	// mainLoop1
                } else if (segment.frameSize == 4) {	// 16-bit stereo
                    byte[] data = new byte[1024];
                    mainLoop2:
                    while (!segment.interrupted) {
                        synchronized (segment) {
                            if (segment.dataChanged) {
                                segment.line.flush();
                                segment.dataChanged = false;
                            }
                            int j = 0;
                            int dataLen = 1024;
                            while (j < segment.data.length) {
                                for (int i = 0; i < 256; i++) {
                                    data[4 * i] = (byte) (segment.data[j] & 0x000000ff);
                                    data[4 * i + 1] = (byte) (segment.data[j] >> 8);
                                    // The same sample fills both channels, 256 frames per
                                    // 1024-byte chunk.
                                    data[4 * i + 2] = (byte) (segment.data[j] & 0x000000ff);	// for monaural
                                    data[4 * i + 3] = (byte) (segment.data[j] >> 8);
                                    if (++j >= segment.data.length) {
                                        dataLen = 4 * (i + 1);
                                        break;
                                    }
                                }
                                segment.line.write(data, 0, dataLen);
                            }
                        }
                        if (segment.playOnce) {
                            segment.line.drain();
                            break mainLoop2;
                        }
                        yield();
                    }	// mainLoop2
                }	// if frameSize

                segment.line.stop();
                segment.line.close();
            } catch (LineUnavailableException lue) {
                System.out.println(lue);
            }
        }
    }	// PlayThread
}	// PlaySegment
