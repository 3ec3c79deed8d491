/*
 * Renders ProgressBar output into a 176 by 220 emulator image and reads single pixels back to
 * check what was drawn. blank() starts the emulator and replaces the shared image, so each test
 * calls it before any later getGraphics() or pixel() call. pixel() drops the alpha byte so the
 * asserts compare plain RGB.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class ProgressBarTest
{
    Image image;
    ProgressBar bar = new ProgressBar(176, 220, 15);

    Graphics blank()
    {
        Emu.start(null);
        image = Image.createImage(176, 220);
        return image.getGraphics();
    }

    int pixel(int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void barsSlideOnlyWithinTheirRange()
    {
        bar.drawBar(blank(), 4, 5);
        bar.drawBar(image.getGraphics(), 20, 5);
        // The end values 4 and 20 leave (10, 10) white; only the midpoint 12 colours it.
        assertEquals(0xFFFFFF, pixel(10, 10));
        bar.drawBar(image.getGraphics(), 12, 5);
        // Half way, m = 88: the first band slides left and the second right, in red 88.
        assertEquals(0x580000, pixel(10, 10));
        assertEquals(0xFFFFFF, pixel(100, 10));
        assertEquals(0xFFFFFF, pixel(10, 60));
        assertEquals(0x580000, pixel(100, 60));
        // Mode 2 is not taken: mode stays 0.
        bar.setMode(2);
        assertEquals(0, bar.mode);
    }

    @Test
    public void resultBannersShowOnlyForStagesOneToFour()
    {
        Graphics g = blank();
        g.setColor(0x0000FF);
        g.fillRect(0, 0, 176, 220);
        bar.drawResult(g, 40, 0, true, 5);
        boolean white = false;
        for (int y = 90; y < 130; y++)
            for (int x = 0; x < 176; x++)
                white |= pixel(x, y) == 0xFFFFFF;
        assertFalse(white);
        // Stage 5 still paints (100, 10) black over the blue, so only the white banner is held
        // back.
        assertEquals(0, pixel(100, 10));
        bar.drawResult(image.getGraphics(), 40, 0, true, 1);
        for (int y = 90; y < 130; y++)
            for (int x = 0; x < 176; x++)
                white |= pixel(x, y) == 0xFFFFFF;
        assertTrue(white);
    }
}
