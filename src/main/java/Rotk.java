/*
 * Runs the MIDlet. The constructor reads JAD properties, loads the save and ranking record stores,
 * and shows the title screen. startGame then launches a thread whose run loop drives GameInput
 * screens. showState builds the next screen and makes it current, and run adopts it once the
 * display reports it, disposing the old one and calling init. While a screen is active, run calls
 * applyInput, update and refresh on it each frame, and calls showState when the state it requests
 * differs from its own id. Progress lives in the "save" store as four ints, and the high-score
 * table plus the sound and vibration flags live in record 1 of the "hi" store.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreNotFoundException;

public final class Rotk extends MIDlet implements Runnable
{
    /* Title Screen */
    private TitleScreen titleScreen;

    /* GameCanvas */
    private GameCanvas exitScreen;

    /**
     * Set to this in the constructor; openWebsite calls platformRequest through it.
     */
    public Rotk app;

    public static Command okCommand = null;
    public static Command backCommand = null;
    public static Command selectCommand = null;
    public static Command cancelCommand = null;

    /**
     * Progress fields restored by loadSave and written by saveProgress; resetSave sets them to
     * level 1, 0 gold, 3 lives and 3 magic.
     */
    public static int savedLevel;
    public static int savedGold;
    public static int savedLives;
    public static int savedMagic;

    /**
     * Read from the JAMDAT-BUILD property in the constructor, falling back to MIDlet-Version; it
     * is null if neither property is present.
     */
    public static String buildVersion;

    public static long totalTime;

    /* Game Display */
    private static Display display;

    /**
     * Timestamps in milliseconds of the previous and current frame; run takes the elapsed time
     * from their difference.
     */
    private long lastFrameTime;
    private long currentFrameTime;

    /* Thread class */
    private Thread gameThread;

    /* Game Input class */
    private GameInput currentState, nextState;

    /**
     * Id of the running state. startGame seeds it with 6, and run replaces it with
     * currentState.stateId() after each switch.
     */
    private byte stateId;

    /* Things for the ranking */
    private static final int[] defaultScores =
            {
                    10000, 9000, 8000, 7000, 100
            };

    /**
     * Start as the default tables. loadRankings swaps in arrays read from the store, and
     * insertRanking rewrites entries in place. Entry i of rankNames goes with entry i of
     * rankScores, highest score first.
     */
    public static int[] rankScores = defaultScores;
    public static String[] rankNames = GameText.characterNames;
    /**
     * User settings stored after the rankings in the "hi" record and reloaded with them.
     */
    public static boolean soundEnabled = true;
    public static boolean vibrationEnabled = true;

    /**
     * Set from JAD properties in the constructor; when one is set, the matching Enabled flag
     * starts false.
     */
    public static boolean vibrationDisabled = false;
    public static boolean soundDisabled = false;

    /**
     * Score handed to NameEntryForm when showState opens state 11.
     */
    public static int newScore = 0;
    /**
     * Passed into every MenuScreen that showState builds; starts at -1.
     */
    public static byte storyStage = -1;

    /* Are there save data? */
    private static boolean hasSave = false;

    public Rotk()
    {
        totalTime = 0;

        // display is static, so this block runs only while no display has been obtained; a second
        // construction in the same VM skips all setup, including the title screen.
        if (display == null)
        {
            display = Display.getDisplay(this);
            this.titleScreen = new TitleScreen(display, this);
            this.exitScreen = new GameCanvas(display, this);
            this.app = this;

            Rotk.buildVersion = this.getAppProperty("JAMDAT-BUILD");

            if (Rotk.buildVersion == null)
            {
                Rotk.buildVersion = this.getAppProperty("MIDlet-Version");
            }

            if (this.getAppProperty("VIBRATIONDISABLED") != null) // Custom Property to disable vibration
            {
                Rotk.vibrationDisabled = true;
                Rotk.vibrationEnabled = false;
            }

            if (this.getAppProperty("SOUNDDISABLED") != null)
            {
                Rotk.soundDisabled = true;
                Rotk.soundEnabled = false;
            }

            // Load the save
            Rotk.hasSave = Rotk.saveStoreExists();

            // hasSave is true only when the "save" store opened; loadSave then reads record 1 into
            // the saved fields.
            if (Rotk.hasSave)
            {
                Rotk.loadSave();
            }

            // Load the ranking
            Rotk.loadRankings();

            // The title screen comes first; startGame later hands control to the state loop.
            Display.getDisplay(this).setCurrent(this.titleScreen);

            this.titleScreen.start();
        }
    }

    public void startApp()
    {

    }

    /**
     * Any exception from the platform request is swallowed, so a failed request leaves the current
     * screen as it is.
     */
    public void openWebsite()
    {
        try
        {
            this.app.platformRequest("http://portal.example");
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Also reached from showState when state 127 is requested; clearing gameThread makes the run
     * loop's condition fail on its next check.
     */
    public void quitGame()
    {
        // The state loop ends here; the exit screen's keys end the MIDlet.
        this.gameThread = null;
        display.setCurrent(this.exitScreen);
        this.exitScreen.thread = new Thread(this.exitScreen);
        this.exitScreen.thread.start();
    }

    /**
     * Builds the screen for state 6 before the thread starts, so the loop's first frames find
     * nextState pending and adopt it once the display shows it.
     */
    public void startGame()
    {
        this.stateId = 6;

        this.showState(this.stateId);

        this.gameThread = new Thread(this);

        this.gameThread.start();
    }

    public static void doNothing()
    {
    }

    /*
     * Does a save exist?
     */
    private static boolean saveStoreExists()
    {
        // Opening with create set to false throws RecordStoreNotFoundException when there is no
        // store; that and any other failure give false.
        try
        {
            RecordStore store = RecordStore.openRecordStore("save", false);

            if (store != null)
            {
                store.closeRecordStore();
            }

            return true;
        }
        catch (RecordStoreNotFoundException notFound)
        {
        }
        catch (Exception exception)
        {
        }

        return false;
    }

    /*
     * Is there any save data?
     */
    public static boolean isSaveAvailable()
    {
        return hasSave;
    }

    /*
     * Deletes any savedata
     */
    public static void deleteSave()
    {
        // The whole store is deleted, so the next saveProgress recreates it and its addRecord gets
        // id 1 again. If the delete throws, resetSave is skipped and hasSave keeps its value.
        try
        {
            RecordStore.deleteRecordStore("save");
            resetSave();
        }
        catch (Exception exception)
        {
        }
    }

    /*
     * Load the savedata and set the level, gold, lives and magic
     */
    public static void loadSave()
    {
        // If the read fails, data stays null and the saved fields keep their previous values.
        if (saveStoreExists())
        {
            byte[] data = null;
            RecordStore store = null;

            try
            {
                store = RecordStore.openRecordStore("save", false);
                data = store.getRecord(1);
                store.closeRecordStore();
            }
            catch (Exception exception)
            {
                closeStore(store);
            }

            if (data != null)
            {
                try
                {
                    // Four big-endian ints in the order saveProgress writes them: level, gold,
                    // lives, magic.
                    DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
                    savedLevel = in.readInt();
                    savedGold = in.readInt();
                    savedLives = in.readInt();
                    savedMagic = in.readInt();
                    in.close();
                }
                catch (Exception exception)
                {
                }
            }
        }
        else
        {
            resetSave();
        }
    }

    /**
     * Clears hasSave so the next saveProgress adds a record instead of overwriting record 1.
     */
    private static void resetSave()
    {
        hasSave = false;
        savedLevel = 1;
        savedGold = 0;
        savedLives = 3;
        savedMagic = 3;
    }

    /*
     * Saves the progress (level, gold, lives and magic)
     */
    public static void saveProgress(int level, int gold, int lives, int magic)
    {
        savedLevel = level;
        savedGold = gold;
        savedLives = lives;
        savedMagic = magic;
        // A first save adds the record, which gets id 1 in a new store; later saves overwrite
        // record 1. hasSave decides which, so it must match what the store holds.
        boolean isNewRecord = !isSaveAvailable();
        RecordStore store = null;

        try
        {
            // Created if missing; on failure store stays null and nothing is written, though the
            // static fields above are already updated.
            store = RecordStore.openRecordStore("save", true);
        }
        catch (Exception exception)
        {
        }

        if (store != null)
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            byte[] data = null;

            try
            {
                out.writeInt(savedLevel);
                out.writeInt(savedGold);
                out.writeInt(savedLives);
                out.writeInt(savedMagic);
                data = bytes.toByteArray();
                out.close();
            }
            catch (Exception exception)
            {
            }

            if (data != null)
            {
                try
                {
                    if (isNewRecord)
                    {
                        store.addRecord(data, 0, data.length);
                    }
                    else
                    {
                        store.setRecord(1, data, 0, data.length);
                    }

                    store.closeRecordStore();
                    store = null;
                    data = null;
                    // Set only after a successful write, so a failed first save still uses
                    // addRecord on the next attempt.
                    hasSave = true;
                }
                catch (Exception exception)
                {
                    closeStore(store);
                    store = null;
                    data = null;
                }
            }
        }
    }

    /*
     * Load the ranks
     */
    public static void loadRankings()
    {
        RecordStore store = null;
        byte[] data = null;

        try
        {
            // A missing store falls to the first catch, which writes the defaults with addRecord
            // and so creates record 1.
            store = RecordStore.openRecordStore("hi", false);
            data = store.getRecord(1);
        }
        catch (RecordStoreNotFoundException notFound)
        {
            resetRankings(true);
            return;
        }
        catch (RecordStoreException exception)
        {
        }

        try
        {
            // Record layout: one UTF name and one int score per character name, then the sound
            // flag and the vibration flag. The count read here must match the count saveRankings
            // writes. The table is replaced only once every entry has been read.
            int[] scores = new int[GameText.characterNames.length];
            String[] names = new String[GameText.characterNames.length];
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));

            for (int i = 0; i < GameText.characterNames.length; ++i)
            {
                names[i] = in.readUTF();
                scores[i] = in.readInt();
            }

            rankScores = scores;
            rankNames = names;
            // The two flags follow the entries; if reading them fails, the new tables are already
            // in place but the flags keep their old values.
            soundEnabled = in.readBoolean();
            vibrationEnabled = in.readBoolean();
            in.close();
            store.closeRecordStore();
            data = null;
            store = null;
            in = null;
        }
        catch (Exception exception)
        {
            closeStore(store);
            store = null;
            data = null;
        }
    }

    /*
     * Closes a store that a failed read or write left open
     */
    private static void closeStore(RecordStore store)
    {
        // Any failure here, including a null store, is ignored.
        try
        {
            store.closeRecordStore();
        }
        catch (Exception exception)
        {
        }
    }

    /**
     * Points the tables back at the defaults and writes them. Pass true only when the store has no
     * record yet, as loadRankings does for a missing store.
     */
    public static void resetRankings(boolean isNewRecord)
    {
        rankNames = GameText.characterNames;
        rankScores = defaultScores;
        saveRankings(isNewRecord);
    }

    /*
     * Save the ranks
     */
    public static void saveRankings(boolean isNewRecord)
    {
        RecordStore store = null;

        try
        {
            store = RecordStore.openRecordStore("hi", true);
        }
        catch (RecordStoreException exception)
        {
        }

        if (store != null)
        {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            byte[] data = null;

            try
            {
                // Loops over rankScores.length, so rankNames must hold at least as many entries.
                for (int i = 0; i < rankScores.length; ++i)
                {
                    out.writeUTF(rankNames[i]);
                    out.writeInt(rankScores[i]);
                }

                out.writeBoolean(soundEnabled);
                out.writeBoolean(vibrationEnabled);
                data = bytes.toByteArray();
                out.close();
            }
            catch (Exception exception)
            {
            }

            if (data != null)
            {
                try
                {
                    if (isNewRecord)
                    {
                        store.addRecord(data, 0, data.length);
                    }
                    else
                    {
                        store.setRecord(1, data, 0, data.length);
                    }

                    store.closeRecordStore();
                    store = null;
                    data = null;
                }
                catch (Exception exception)
                {
                    closeStore(store);
                    store = null;
                    data = null;
                }
            }
        }
    }

    /**
     * True when the score ties or beats any entry. With the defaults, 100 qualifies by matching
     * the last entry, and 99 does not.
     */
    public static boolean qualifiesForRank(int score)
    {
        for (int i = 0; i < rankScores.length; ++i)
        {
            if (score >= rankScores[i])
            {
                return true;
            }
        }

        return false;
    }

    /*
     * Inserting a new rank
     */
    public static void insertRanking(int score, String name)
    {
        // Reloads from the store first, so unsaved in-memory changes to the tables are replaced by
        // the stored ones.
        loadRankings();
        int position = 0;

        // find the first entry the score beats
        for (position = 0; position < rankScores.length && score < rankScores[position]; ++position)
        {
        }

        // position equals the length only when every entry beats the score; the table is then left
        // as it is but still saved. With the defaults, 8500 stops at position 2 and gives 10000,
        // 9000, 8500, 8000, 7000, dropping 100. A tie such as 9000 goes above the existing 9000.
        if (position < rankScores.length)
        {
            // Snapshots of the old table. In the loop below oldIndex does not advance at position,
            // so entries after it move down one slot and the last old entry falls off.
            int[] oldScores = new int[5];
            System.arraycopy(rankScores, 0, oldScores, 0, rankScores.length);
            String[] oldNames = new String[5];
            System.arraycopy(rankNames, 0, oldNames, 0, rankNames.length);
            int oldIndex = 0;

            for (int i = 0; i < rankScores.length; ++i)
            {
                if (i == position)
                {
                    rankScores[i] = score;
                    rankNames[i] = name;
                }
                else
                {
                    rankScores[i] = oldScores[oldIndex];
                    rankNames[i] = oldNames[oldIndex];
                    ++oldIndex;
                }
            }
        }

        // Overwrites record 1, which the loadRankings call at the start has just read.
        saveRankings(false);
    }

    /*
     * Creates the screen for the given state, 127 quits the game
     */
    private synchronized void showState(byte state)
    {
        // 9 and 1 open a BattleCanvas, 11 opens a NameEntryForm, 127 quits, and every other value
        // opens a MenuScreen built from the current storyStage.
        if (state == 9 || state == 1 || state == 11)
        {
            if (state == 11)
            {
                // newScore must be set before state 11 is requested, since the form receives it
                // here.
                this.nextState = new NameEntryForm(newScore, this);
            }
            else
            {
                this.nextState = new BattleCanvas(this);
            }

            display.setCurrent((Displayable) this.nextState);
        }
        else if (state != 127)
        {
            // Example: startGame passes 6, which lands here and builds a MenuScreen for state 6
            // and the current storyStage.
            this.nextState = new MenuScreen(state, storyStage, this);
            display.setCurrent((Displayable) this.nextState);
        }
        else
        {
            this.quitGame();
        }
    }

    public void pauseApp()
    {
    }

    /**
     * Calls notifyDestroyed only for a conditional request. With true it does nothing, so
     * terminate signals destruction itself afterwards.
     */
    public void destroyApp(boolean unconditional)
    {
        if (!unconditional)
        {
            super.notifyDestroyed();
        }
    }

    public void terminate()
    {
        this.destroyApp(true);
        super.notifyDestroyed();
    }

    public void run()
    {
        this.currentFrameTime = System.currentTimeMillis();

        // The loop ends when quitGame clears gameThread or another thread replaces it.
        while (this.gameThread == Thread.currentThread())
        {
            try
            {
                this.lastFrameTime = this.currentFrameTime;
                this.currentFrameTime = System.currentTimeMillis();
                long elapsed = this.currentFrameTime - this.lastFrameTime;

                // A long stall, such as a pause between frames, counts as 200 ms at most.
                if (elapsed > 200L)
                {
                    elapsed = 200L;
                }

                boolean firstStep;

                // While a screen is pending, the active screen gets no input or updates until the
                // display actually shows the new one.
                if (this.nextState != null)
                {
                    // switch to the pending state once its screen is shown
                    if (this.nextState == display.getCurrent())
                    {
                        firstStep = false;

                        // The outgoing state gets peekByte and then dispose before it is dropped.
                        if (this.currentState != null)
                        {
                            this.currentState.peekByte();
                        }

                        if (this.currentState != null)
                        {
                            this.currentState.dispose();
                        }

                        this.currentState = null;
                        this.currentState = this.nextState;
                        // stateId is taken from the new screen itself, not from the number that
                        // was passed to showState.
                        this.stateId = this.currentState.stateId();
                        this.nextState = null;
                        this.currentState.init();
                    }
                }
                else if (this.currentState != null && this.currentState.isReady())
                {
                    // Only the first update call of a frame gets firstStep true.
                    this.currentState.applyInput((int) elapsed);
                    firstStep = true;

                    // update in steps of at most 200 ms
                    while (elapsed > 200L)
                    {
                        this.currentState.update(200L, firstStep);
                        firstStep = false;
                        elapsed -= 200L;
                    }

                    if (elapsed > 0L)
                    {
                        this.currentState.update(elapsed, firstStep);
                    }

                    this.currentState.refresh();
                    // requestedState is the state asked for and stateId is the state running. A
                    // mismatch builds the next screen, which the loop picks up on a later frame.
                    byte requestedState = this.currentState.requestedState();
                    byte activeState = this.currentState.stateId();

                    if (requestedState != activeState)
                    {

                        this.showState(this.currentState.requestedState());
                    }
                }

                // This comes to 40 plus the time spent since this frame began, with 50 ms as the
                // minimum. A frame whose work took 15 ms sleeps 55 ms; one that took 5 ms sleeps
                // 50 ms.
                elapsed = 40L - (this.currentFrameTime - System.currentTimeMillis());

                if (elapsed < 50L)
                {
                    elapsed = 50L;
                }

                Thread.sleep(elapsed);
            }
            catch (Exception exception)
            {
            }
        }
    }

    public static synchronized void paintCanvas(Canvas canvas)
    {
    }
}
