/*
 * Owns 40 lazily loaded ImageSets addressed by index; -1 means no image and makes both calls
 * return. loadImage passes count and num to ImageSet.load in swapped order.
 */
import javax.microedition.lcdui.Graphics;

class ImageBank
{
    ImageSet images [] = new ImageSet [40];

    public ImageBank()
    {
        for (int i = 0; i < 40; i++)
            images[i] = new ImageSet();
    }

    public void loadImage(int index, int num, int count)
    {
        if (index == -1)
            return;
        images[index].load(count, num);
    }

    public void drawImage(Graphics g, int index, int num, int x, int y)
    {
        if (index == -1)
            return;
        images[index].draw(g, num, x, y);
    }
}
