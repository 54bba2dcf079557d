import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.BeforeClass;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.MIDletContext;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;

import static org.junit.Assert.assertTrue;

/**
 * Starts Rotk once per test JVM in MicroEmulator without a display (memory record stores, the
 * test descriptor), and sends keys and commands to the screen shown, as the phone does.
 */
public abstract class Phone {
    static Rotk midlet;
    static String requestedUrl;
    static boolean destroyed;

    @BeforeClass
    public static void boot() throws Exception {
        System.setProperty("java.awt.headless", "true");
        EmulatorContext context = new EmulatorContext() {
            final DisplayComponent component = new NoUiDisplayComponent();
            final InputMethod input = new J2SEInputMethod();
            final DeviceDisplay display = new J2SEDeviceDisplay(this);
            final FontManager fonts = new J2SEFontManager();

            public DisplayComponent getDisplayComponent() { return component; }
            public InputMethod getDeviceInputMethod() { return input; }
            public DeviceDisplay getDeviceDisplay() { return display; }
            public FontManager getDeviceFontManager() { return fonts; }
            public InputStream getResourceAsStream(String name) {
                return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
            }
        };
        Common common = new Common(context) {
            public boolean platformRequest(String url) {
                requestedUrl = url;
                return false;
            }

            public void notifyDestroyed(MIDletContext midletContext) {
                destroyed = true;
            }
        };
        String jad = new File(Phone.class.getResource("/test.jad").toURI()).getPath();
        common.initParams(new ArrayList(Arrays.asList("--rms", "memory", "--appclassloader", "system",
                "--propertiesjad", jad, "Rotk")),
                new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false),
                J2SEDevice.class);
        common.initMIDlet(true);
        midlet = (Rotk) MIDletBridge.getCurrentMIDlet();
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void await(String what, long ms, Condition condition) throws Exception {
        long end = System.currentTimeMillis() + ms;
        while (!condition.holds()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    static Displayable current() {
        return Display.getDisplay(midlet).getCurrent();
    }

    static DisplayAccess device() {
        return MIDletBridge.getMIDletAccess().getDisplayAccess();
    }

    /** Presses a key for a moment, long enough for the game loop to see it. */
    static void key(int code) throws Exception {
        device().keyPressed(code);
        Thread.sleep(150);
        device().keyReleased(code);
    }

    /** Holds a key down until the condition holds. */
    static void holdUntil(int code, String what, Condition condition) throws Exception {
        device().keyPressed(code);
        try {
            await(what, 10000, condition);
        } finally {
            device().keyReleased(code);
        }
    }

    /**
     * Sends the command that the shown screen offers under this label, like its soft key, once the
     * screen has painted it in place (a level adds its commands in paint).
     */
    static void command(String label) throws Exception {
        Object[] found = new Object[2];
        await("command " + label + " on the shown screen", 2000, () -> {
            found[1] = current();
            for (Object c : (Vector) ((Vector) get(found[1], Displayable.class, "commands")).clone()) {
                if (((Command) c).getLabel().equals(label)) {
                    found[0] = c;
                    return true;
                }
            }
            return false;
        });
        device().commandAction((Command) found[0], (Displayable) found[1]);
    }

    static Object get(Object target, String name) throws Exception {
        return get(target, target.getClass(), name);
    }

    static Object get(Object target, Class type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    static int mode() throws Exception {
        return ((Byte) get(current(), "mode")).byteValue();
    }

    static int row() throws Exception {
        return ((Integer) get(current(), "selectedRow")).intValue();
    }

    /** Waits for a MenuScreen in the given mode. */
    static MenuScreen screen(int mode) throws Exception {
        await("menu mode " + mode, 8000, () -> current() instanceof MenuScreen && mode() == mode);
        return (MenuScreen) current();
    }

    /** Returns to the main menu, on its first row, from wherever the last test left the game. */
    static MenuScreen menu() throws Exception {
        await("a screen after the logos", 15000, () -> current() instanceof MenuScreen
                || current() instanceof BattleCanvas || current() instanceof NameEntryForm);
        if (current() instanceof BattleCanvas) {
            command((Boolean) get(level(), "gameOver") ? "退出" : "菜单");
        } else if (current() instanceof NameEntryForm) {
            command("完成");
        } else if (mode() != 6 && mode() != 7) {
            command(mode() == 12 ? "取消" : "返回");
        }
        screen(7);
        while (row() != 0) {
            key(-1);
        }
        return (MenuScreen) current();
    }

    /** Moves the main menu to a row and selects it. */
    static void choose(int row) throws Exception {
        menu();
        while (row() != row) {
            key(-2);
        }
        command("选择");
    }

    /** Waits for a loaded level with its commands in place. */
    static BattleCanvas level() throws Exception {
        await("the level", 8000, () -> current() instanceof BattleCanvas
                && ((BattleCanvas) current()).isReady()
                && !((Vector) get(current(), Displayable.class, "commands")).isEmpty());
        return (BattleCanvas) current();
    }

    /** The four saved values as read back from the record store. */
    static int[] stored() {
        Rotk.savedLevel = Rotk.savedGold = Rotk.savedLives = Rotk.savedMagic = -9;
        Rotk.loadSave();
        return new int[] {Rotk.savedLevel, Rotk.savedGold, Rotk.savedLives, Rotk.savedMagic};
    }
}
