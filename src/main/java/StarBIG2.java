/*
 * MIDlet entry point: the constructor keeps the instance, the Display and a new CardGameCanvas in
 * statics, startApp resumes rendering and shows the canvas, pauseApp pauses it, and exit stops
 * sound and calls notifyDestroyed.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public class StarBIG2 extends MIDlet {

    public static Display display;
    public static CardGameCanvas canvas;
    private static StarBIG2 instance;

    public StarBIG2() {
        instance = this;
        display = Display.getDisplay(this);
        canvas = new CardGameCanvas();
    }

    public void startApp() {
        canvas.resumeRender();
        display.setCurrent(canvas);
    }

    public void pauseApp() {
        canvas.pauseRender();
    }

    public void destroyApp(boolean unconditional) {
    }

    public static void exit() {
        CardGameCanvas.stopSound();
        instance.destroyApp(true);
        instance.notifyDestroyed();
        instance = null;
    }
}
