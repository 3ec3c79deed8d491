/*
 * Draws full-width transition wipes as four horizontal strips, or in mode 1 as sliding halves,
 * whose offset grows with a counter. Each draw call maps num, from offset up to offset+maxValue,
 * onto a travel m of 0..width, and fades a red fill with it. drawLoading and drawResult also clamp
 * m once num is past the end, then print a status line in white.
 */
import javax.microedition.lcdui.Graphics;

class ProgressBar
{
    int sum = 0;
    int width;
    int height;
    int maxValue;
    int mode = 0;
    int marker = 0;
    int quarter1 = 0;
    int quarter2 = 0;
    int quarter3 = 0;

    public ProgressBar(int w, int h, long max)
    {
        width = w;
        height = h + 1;
        // Uses one less than max, so m reaches width when num-offset equals max-1.
        maxValue = (int)max - 1;
        marker = 0;
        quarter1 = height / 4;
        quarter2 = height / 4 * 2;
        quarter3 = height / 4 * 3;
    }

    public void setMode(int mode)
    {
        if (mode > 1)
            return;
        this.mode = mode;
    }

    public void drawBar(Graphics g, int num, int offset)
    {
        if (num < offset || num > offset + maxValue)
            return;

        // E.g. with width 176 and max 10, maxValue is 9, and num-offset = 3 gives m = 3*176/9 =
        // 58. That is drawn in red of intensity 58, since m*65536 places m in the red byte.
        int m = (num - offset) * width / maxValue;
        if (m > 176)
            g.setColor(0x800000);
        else
            g.setColor(m*256*256);

        // Mode 0 shifts alternate quarter strips left and right by m. Mode 1 moves the top and
        // bottom halves vertically and the left and right halves sideways by m.
        if (mode == 0)
        {
            g.fillRect(-m,0,width,height/4);
            g.fillRect(m,quarter1,width,height/4);
            g.fillRect(-m,quarter2,width,height/4);
            g.fillRect(m,quarter3,width,height/4);
        }
        else if (mode == 1)
        {
            g.fillRect(0,0-m,width,height/2);
            g.fillRect(0,quarter2+m,width,height/2);
            g.fillRect(0-m,0,width/2,height);
            g.fillRect(width/2+m,0,width/2,height);
        }
    }

    public void drawLoading(Graphics g, int num, int offset)
    {
        if (num < offset)
            return;

        int m;
        // Past the window, m stays at 176, the travel that closes a 176-wide bar. The strips slide
        // in from alternate sides and meet at x = 0 while the red fades to black.
        if (num > offset + maxValue)
            m = 176;
        else
            m = (num - offset) * width / maxValue;
        g.setColor((176-m)*256*256);
        g.fillRect(-width+m,0,width,height/4);
        g.fillRect(width-m,quarter1,width,height/4);
        g.fillRect(-width+m,quarter2,width,height/4);
        g.fillRect(width-m,quarter3,width,height/4);
        if (num >= offset + maxValue)
        {
            // 255+256*255+65536*255 is 0xFFFFFF, which is white.
            g.setColor(255+256*255+65536*255);
            g.drawString("加载中...",width/2,height/2-8,Graphics.TOP|Graphics.HCENTER);
        }
    }

    public void drawResult(Graphics g, int num, int offset, boolean win, int big)
    {
        if (num < offset)
            return;

        int m;
        if (num > offset + maxValue)
            m = 208;
        else
            m = (num - offset) * width / maxValue;
        g.setColor((208-m)*256*256);
        g.fillRect(-width+m,0,width,height/4);
        g.fillRect(width-m,quarter1,width,height/4);
        g.fillRect(-width+m,quarter2,width,height/4);
        g.fillRect(width-m,quarter3,width,height/4);
        if (num >= offset + maxValue)
        {
            // On a win, big picks a stage-clear message for values 1 to 3 and a final message for
            // 4; any other value prints nothing. A loss shows the loading text instead.
            if (win == true)
            {
                g.setColor(255+256*255+65536*255);
                if (big == 1)
                {
                    g.drawString("-第一关通过-",width/2,height/2-16,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("回 到 地 球！",width/2,height/2+10,Graphics.TOP|Graphics.HCENTER);
                }
                else if (big == 2)
                {
                    g.drawString("-第二关通过-",width/2,height/2-16,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("次 元 空 间！",width/2,height/2+10,Graphics.TOP|Graphics.HCENTER);
                }
                else if (big == 3)
                {
                    g.drawString("-第三关通过-",width/2,height/2-16,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("穿 越 洞 穴！",width/2,height/2+10,Graphics.TOP|Graphics.HCENTER);
                }
                else if (big == 4)
                {
                    g.drawString("恭喜您！",width/2,2,Graphics.TOP|Graphics.HCENTER);
                    g.drawString("大获全胜！！",width/2,12,Graphics.TOP|Graphics.HCENTER);
                }
            }
            else
            {
                g.setColor(255+256*255+65536*255);
                g.drawString("载入中...",width/2,height/2-8,Graphics.TOP|Graphics.HCENTER);
            }
        }
    }
}
