package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/** The class the phone starts: shows the game full screen and sets its loop going. */
public class GameMidlet extends MIDlet {
    private GameMain game;

    protected void startApp() {
        // startApp runs again when the phone resumes a paused MIDlet; the game is already going.
        if (game == null) {
            game = new GameMain(this);
            Display.getDisplay(this).setCurrent(game);
            new Thread(game).start();
        }
    }

    protected void pauseApp() {
    }

    protected void destroyApp(final boolean unconditional) {
        GameMain.running = false;
    }
}
