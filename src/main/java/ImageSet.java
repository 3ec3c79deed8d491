/*
 * Loads up to count frames, at most four, from /chars/img<num>a<i>.png, and draws one of them
 * centred on a point. size keeps half of frame 0's width and height.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class ImageSet
{
    Image frames [] = new Image [4];
    boolean loaded = false;
    int size [] = new int [2];

    public ImageSet()
    {
        loaded = false;
    }

    public void load(int count, int num)
    {
        if (loaded)
            return;
        // The flag is set first, so any later call returns even if a frame failed to load.
        loaded = true;

        for (int i = 0; i < count; i++)
        {
            try
            {
                frames[i] = Image.createImage("/chars/img"+num+"a"+i+".png");
            }
            catch (Exception e)
            {
            }
        }
        size[0] = frames[0].getWidth() / 2;
        size[1] = frames[0].getHeight() / 2;
    }

    public void draw(Graphics g, int num, int x, int y)
    {
        g.drawImage(frames[num], x, y, Graphics.VCENTER | Graphics.HCENTER);
    }
}
