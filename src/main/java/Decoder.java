/*
 * Reads a whole PCM audio file into a left and a right int array of signed samples and records the
 * largest absolute sample. All the work happens in the constructor. It opens the stream and stops
 * the process for non-PCM encodings. It converts multi-byte formats to 16-bit signed
 * little-endian, then decodes frame by frame according to the frame size. The getters then return
 * the arrays, their length, the peak and the format the samples are in, and mono input appears
 * identically in both arrays.
 */
import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

public class Decoder {

    private AudioInputStream ais;
    private AudioFormat fmt;
    private int frameSize;
    private long frameLength;
    private double frameRate;
    private long frameCount;
    private int max;
    private int[] dataLeft;
    private int[] dataRight;

    public Decoder(File file) throws IOException, UnsupportedAudioFileException {
        try {
            ais = AudioSystem.getAudioInputStream(file);
        } catch (IOException e) {
            System.out.println(e);
            throw e;
        } catch (UnsupportedAudioFileException e) {
            System.out.println(e);
            throw e;
        }
        frameSize = ais.getFormat().getFrameSize();

        fmt = ais.getFormat();

        AudioFormat.Encoding enc = ais.getFormat().getEncoding();
        if (enc != AudioFormat.Encoding.PCM_SIGNED && enc != AudioFormat.Encoding.PCM_UNSIGNED) {
            System.out.println("File format is not PCM. Aborting.");
            // System.exit ends the whole program, not only this decode.
            System.exit(0);
        }
        // The loops below read frames of two or more bytes as signed 16-bit little-endian
        // samples, so other forms, such as big-endian or 8-bit stereo, are converted to that first.
        AudioFormat readable = new AudioFormat(fmt.getSampleRate(), 16, fmt.getChannels(), true, false);
        // 8-bit mono, with frame size 1, is decoded as it stands; 24-bit mono, for example, with
        // 3-byte frames, becomes 16-bit mono and frameSize drops to 2.
        if (frameSize > 1 && !fmt.matches(readable)) {
            fmt = readable;
            ais = AudioSystem.getAudioInputStream(fmt, ais);
            frameSize = fmt.getFrameSize();
        }

        frameLength = ais.getFrameLength();
        // Frames past 14,000,000 are never read, which bounds both array allocations.
        if (frameLength > 14000000) {
            frameLength = 14000000;
        }
        frameRate = ais.getFormat().getFrameRate();

        dataLeft = new int[(int) frameLength];
        dataRight = new int[(int) frameLength];
        int cnt = 0;
        max = 0;

        try {
            // Only frame sizes 1, 2 and 4 are decoded; any other size leaves both arrays all zero.
            if (frameSize == 1) {
                byte b[] = new byte[1];
                // A read that returns less than a full frame ends the loop; entries after it stay
                // zero while getLength still reports the full array length.
                while (frameCount < frameLength && ais.read(b) == 1) {
                    // The byte is taken as unsigned and centered, so 0x00 gives -128, 0x80 gives 0
                    // and 0xFF gives 127.
                    int value = b[0] & 0xFF;
                    value -= 128;
                    dataLeft[cnt] = value;
                    dataRight[cnt++] = value;
                    if (Math.abs(dataLeft[cnt - 1]) > max) {
                        max = Math.abs(dataLeft[cnt - 1]);
                    }
                    frameCount++;
                }
            } else if (frameSize == 2) {
                byte b[] = new byte[2];
                while (frameCount < frameLength && ais.read(b) == 2) {
                    int value = (b[0] & 0x000000FF) | (b[1] << 8);
                    dataLeft[cnt] = value;
                    dataRight[cnt++] = value;
                    if (Math.abs(dataLeft[cnt - 1]) > max) {
                        max = Math.abs(dataLeft[cnt - 1]);
                    }
                    frameCount++;
                }
            } else if (frameSize == 4) {		// 16-bit stereo
                byte b[] = new byte[4];
                while (frameCount < frameLength && ais.read(b) == 4) {
                    // Bytes 0-1 are the left sample and bytes 2-3 the right, each with the low
                    // byte masked and the high byte sign-extended.
                    int value = (b[0] & 0x000000FF) | (b[1] << 8);
                    dataLeft[cnt] = value;
                    if (Math.abs(dataLeft[cnt]) > max) {
                        max = Math.abs(dataLeft[cnt]);
                    }
                    value = (b[2] & 0x000000FF) | (b[3] << 8);
                    dataRight[cnt++] = value;
                    if (Math.abs(dataRight[cnt - 1]) > max) {
                        max = Math.abs(dataRight[cnt - 1]);
                    }
                    frameCount++;
                }
            }

            ais.close();
        } catch (IOException e) {
            System.out.println(e);
        }
    }

    public int getMax() {
        return max;
    }

    public int[] getDataLeft() {
        return dataLeft;
    }

    public int[] getDataRight() {
        return dataRight;
    }

    public int getLength() {
        return dataLeft.length;
    }

    public AudioFormat getFormat() {
        return fmt;
    }
}
