import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class NameEntryForm extends Form implements GameInput, CommandListener {
  
  private TextField nameField;
  
  private boolean saved = false;
  private Command doneCommand = new Command("完成", Command.OK, 0);
  private int score = 0;
  private Rotk scores;
  /**
   * Stays 11 until the done command is handled, then becomes 7; readByte reports it.
   */
  private byte status = 11;
  
  public NameEntryForm(int s, Rotk p) {
    super(null);
    scores = p;
    score = s;
    append(new StringItem(null, "新的高分!"));
    // Holds at most 3 characters; constraint 0 accepts any input.
    nameField = new TextField("输入姓名", null, 3, 0);
    append(nameField);
    addCommand(doneCommand);
    setCommandListener(this);
  }
  
  public void commandAction(Command c, Displayable d) {
    if (c == doneCommand) {
      // insert the score into the table
      String name = nameField.getString().toUpperCase();
      // The name is upper-cased before it is stored with the score.
      Rotk.insertRanking(score, name);
      status = 7;
    }
  }
  
  public void setLevel(int i) {}
  public void schedule(long epoch, boolean absolute) {}
  public void stop() {}
  public void start() { nameField = null; }
  
  public byte readByte() {
    return status;
  }
  
  public byte peekByte() { return (byte)0; }
  public byte readCode() { return 11; }
  public void reset() { saved = true; }
  /**
   * saved is set only by reset, never by confirming the name.
   */
  public boolean isReady() { return saved; }
}
