/*
 * Manages two MIDI players: slot 0 plays looping music and slot 1 plays once. playTrack builds and
 * prefetches a player from a resource without starting it, and playMusic, resume and mute start or
 * stop slot 0. muted is true from construction, so playMusic does nothing until resume clears it.
 * Every player call swallows its exceptions, so a missing player or resource is ignored without
 * notice.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.control.VolumeControl;

class SoundPlayer
{
    boolean muted;
    VolumeControl volume;
    Player players [] = {null,null};

    public SoundPlayer()
    {
        muted = true;
    }

    public void playTrack(int num, String resource)
    {
        try
        {
            InputStream fin = getClass().getResourceAsStream(resource);
            if (players[num] == null)
                players[num] = Manager.createPlayer(fin, "audio/midi");
            else
            {
                players[num].stop();
                players[num].close();
                players[num] = null;
                players[num] = Manager.createPlayer(fin, "audio/midi");
            }
            // Realizing and prefetching here acquires resources up front, so a later start begins
            // with less delay.
            players[num].realize();
            players[num].prefetch();
            if (num == 0)
                players[num].setLoopCount(28);
            else
                players[num].setLoopCount(1);
        }
        catch (Exception e)
        {
        }
    }

    public void playMusic(int times)
    {
        if (muted)
            return;

        try
        {
            // The stop runs in its own try, so a failure there, such as an empty slot, does not
            // skip setting the loop count and starting.
            players[0].stop();
        }
        catch (Exception e)
        {
        }
        try
        {
            players[0].setLoopCount(times);
            players[0].start();
        }
        catch (Exception e)
        {
        }
    }

    public void stopTrack(int num)
    {
        try
        {
            players[num].stop();
            players[num].close();
            // Clearing the slot lets the next playTrack create a fresh player.
            players[num] = null;
        }
        catch (Exception e)
        {
        }
    }

    public void release()
    {
        try
        {
            players[0].stop();
        }
        catch (Exception e)
        {
        }
        try
        {
            players[0].close();
            players[0] = null;
        }
        catch (Exception e)
        {
        }
        try
        {
            players[1].stop();
            players[1].close();
            players[1] = null;
        }
        catch (Exception e)
        {
        }
    }

    public void resume()
    {
        try
        {
            players[0].start();
        }
        catch (Exception e)
        {
        }
        muted = false;
    }

    public void mute()
    {
        try
        {
            players[0].stop();
        }
        catch (Exception e)
        {
        }
        muted = true;
    }
}
