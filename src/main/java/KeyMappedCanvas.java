/*
 * Maps key codes -1003, -1002, -1001 and -1000 to DOWN, UP, LEFT and RIGHT; every other code gets
 * Canvas's own game action.
 */
import javax.microedition.lcdui.Canvas;

public abstract class KeyMappedCanvas extends Canvas {
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case -1003:
                return DOWN;
            case -1002:
                return UP;
            case -1001:
                return LEFT;
            case -1000:
                return RIGHT;
            default:
                return super.getGameAction(keyCode);
        }
    }
}
