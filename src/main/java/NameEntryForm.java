/*
 * Prompts for a name after a new high score. When the done command arrives, the text is uppercased
 * and passed with the stored score to Rotk.insertRanking, and the status that requestedState
 * reports changes. The other game-input methods do nothing, except init, which marks the form
 * ready.
 */
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class NameEntryForm extends Form implements GameInput, CommandListener {
  
  private TextField nameField;
  
  private boolean ready = false;
  private Command doneCommand = new Command("完成", Command.OK, 0);
  private int score = 0;
  private Rotk midlet;
  /**
   * Stays 11 until the done command is handled, then becomes 7; requestedState reports it.
   */
  private byte status = 11;
  
  public NameEntryForm(int score, Rotk midlet) {
    super(null);
    this.midlet = midlet;
    this.score = score;
    append(new StringItem(null, "新的高分!"));
    // Holds at most 3 characters of any kind.
    nameField = new TextField("输入姓名", null, 3, TextField.ANY);
    append(nameField);
    addCommand(doneCommand);
    setCommandListener(this);
  }
  
  public void commandAction(Command c, Displayable d) {
    if (c == doneCommand) {
      // insert the score into the table
      String name = nameField.getString().toUpperCase();
      Rotk.insertRanking(score, name);
      status = 7;
    }
  }
  
  public void applyInput(int elapsed) {}
  public void update(long elapsed, boolean firstStep) {}
  public void refresh() {}
  /**
   * commandAction reads this field, so the done command must not be handled after dispose.
   */
  public void dispose() { nameField = null; }
  
  public byte requestedState() {
    return status;
  }
  
  public byte peekByte() { return (byte)0; }
  /**
   * stateId stays 11 while requestedState moves to 7, and that difference is how the finished
   * entry is signalled.
   */
  public byte stateId() { return 11; }
  public void init() { ready = true; }
  public boolean isReady() { return ready; }
}
