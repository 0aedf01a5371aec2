/*
 * Shows a text on a form titled HELP_TEXTS[0], with a back command that returns to the main menu
 * on the canvas.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;

import app.ui.GameCanvas;
import app.ui.GameConstants;

public class MessageForm extends Form implements CommandListener {

    Command backCommand;


    public MessageForm(String s) {

        super(GameConstants.HELP_TEXTS[0]);

        if (s == null) {
            // ScreenController passes null, so its help entry shows HELP_TEXTS[2].
            s = GameConstants.HELP_TEXTS[2];
        }

        append(s);

        backCommand = new Command(GameConstants.HELP_TEXTS[1],
                Command.BACK, 1);

        addCommand(backCommand);

        setCommandListener(this);

    }


    public void commandAction(Command command, Displayable displayable) {

        if (command == backCommand) {

            // Paint mode is set and the main menu page rebuilt before the canvas is shown again,
            // and needsRedraw then forces a full repaint.
            GameCanvas.setPaintMode(GameCanvas.PAINT_MENU);

            CardGameCanvas.scene.openPage(ScreenController.STATE_MAIN_MENU);

            StarBIG2.display.setCurrent(StarBIG2.canvas);

            ScreenController.needsRedraw = true;

        }

    }

}
