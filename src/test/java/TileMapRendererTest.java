import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class TileMapRendererTest
{
    static int pixel(Image image, int x, int y)
    {
        int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        return rgb[0] & 0xFFFFFF;
    }

    @Test
    public void mapLoadsFourColumnsWideWithOnlyItsTiles()
    {
        Emu.start(null);
        TileMapRenderer map = new TileMapRenderer();
        map.loadTileSet(1);
        assertEquals(4, map.tileColumns[0]);
        assertEquals(40, map.tileRows[0]);
        assertEquals(40 * 52 - 312, map.scrollY);
        assertEquals(1, map.scrollableY);
        assertEquals(0, map.scrollableX);
        assertArrayEquals(new int[] {1, 1, 1, 1, 0}, java.util.Arrays.copyOf(map.tileUsed, 5));
        map.loadTileImages(1);
        assertEquals(44, map.tileImages[3].getWidth());
        assertNull(map.tileImages[4]);
        // tile9.set is 4 by 4 tiles: after a scrolling map, it scrolls on neither axis.
        map.loadTileSet(9);
        assertEquals(0, map.scrollableY);
    }

    @Test
    public void drawClampsTheScrollAndOffsetsPartRows()
    {
        Emu.start(null);
        TileMapRenderer map = new TileMapRenderer();
        map.setViewSize(176, 220);
        map.loadTileSet(1);
        map.loadTileImages(1);
        Image image = Image.createImage(176, 220);
        map.scrollY = 5000;
        map.draw(image.getGraphics());
        assertEquals(40 * 52 - 160, map.scrollY);
        // The last row ends at 160; no row past the map is drawn below it.
        assertEquals(0xFFFFFF, pixel(image, 0, 160));
        map.scrollY = -20;
        map.draw(image.getGraphics());
        assertEquals(0, map.scrollY);
        // Scrolled 60: row 1 (tile 0, 0x1E3C78) shows from -8 to 43, row 2 (tile 1, 0x285096) below.
        map.scrollY = 60;
        map.draw(image.getGraphics());
        assertEquals(0x1E3C78, pixel(image, 0, 43));
        assertEquals(0x285096, pixel(image, 0, 44));
    }
}
