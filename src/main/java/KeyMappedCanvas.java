import javax.microedition.lcdui.Canvas;

public abstract class KeyMappedCanvas extends Canvas {
    /**
     * Maps codes -1000..-1003 to MIDP RIGHT, LEFT, UP and DOWN. Other codes fall through.
     */
    public int getGameAction(int keyCode) {
        switch (keyCode) {
            case -1003:
                return 6;
            case -1002:
                return 1;
            case -1001:
                return 2;
            case -1000:
                return 5;
            default:
                return super.getGameAction(keyCode);
        }
    }
}
