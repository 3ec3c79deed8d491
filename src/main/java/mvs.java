import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Form;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class mvs extends MIDlet
{
    GameScreen engine;
    Display display;
    Form form;
    Thread thread;
    boolean paused = false;

    public mvs()
    {
        form = new Form("MVS");
    }

    /**
     * The platform calls this at start and after each pauseApp. At start paused is false, so the
     * first branch shows an empty form and starts the engine on its own thread; after a pause the
     * second branch resumes the engine.
     */
    public void startApp()
    {
        if (!paused)
        {
            display = Display.getDisplay(this);
            display.setCurrent(form);
            engine = new GameScreen(display);
            engine.setMidlet(this);
            thread = new Thread(engine);
            // The engine gets its thread handle before the thread starts.
            engine.setWorker(thread);
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
        }
        else
        {
            engine.resume();
            paused = false;
        }
    }

    public void pauseApp()
    {
        // Called by the platform; engine was set in startApp.
        engine.pause();
        paused = true;
    }

    public void destroyApp(boolean unconditional) throws MIDletStateChangeException
    {
        // Frees engine resources when the platform destroys the MIDlet.
        engine.release();
    }
}
