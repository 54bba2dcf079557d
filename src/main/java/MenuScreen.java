/*
 * A full-screen MIDP canvas that shows the game's menu screens: the timed splash logo, the main
 * menu, the help, about and story text pages, the high-score table and a yes/no confirmation.
 * setMode picks the screen for a mode number. It fills lines, viewType and the soft-key labels,
 * then rebuilds the two commands and repaints. paint draws according to viewType. keyPressed moves
 * the highlight or pages the text, and then sends soft keys to handleSoftKey, which either
 * switches mode or sets pendingAction for the driver to read through requestedState. Nothing is
 * drawn until init sets loaded, and update only advances the splash timer.
 */
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Soft-key commands are turned into the key codes 105 (left) and 106 (right), so every action,
 * touch or key, ends up going through keyPressed.
 */
public final class MenuScreen extends KeyMappedCanvas implements GameInput, CommandListener {
    private int centerX;
    public int visibleLines;
    private byte mode;
    /**
     * Layout used by paint and keyPressed: -1 for the splash, 0 for a selectable list, 1 for
     * confirmation text, 2 for scrolling text and 3 for the score table. Only the constructor's
     * default is -1, so once a screen assigns a layout the splash key handling can no longer
     * match.
     */
    private byte viewType = -1;
    private Background background;
    private Image headerImage;
    private Image scrollArrows;
    /**
     * Value returned by requestedState; setMode copies mode into it, and handleSoftKey may
     * overwrite it with 127, 1 or 7.
     */
    private byte pendingAction;
    /**
     * Index into GameText.storyTexts for the story screen; 0 means the story shown before any
     * level.
     */
    private byte stage;
    private boolean loaded = false;
    public boolean gameStarted = false;
    public static final Font titleFont;
    public static final Font bodyFont;
    private static final int titleFontHeight;
    private static final int bodyFontHeight;
    private int disabledColor = 7829367;
    private String[] lines;
    private String leftLabel;
    private String rightLabel;
    /**
     * In a list this is the highlighted row, and in a scrolling page it is the first line drawn.
     */
    private int selectedRow;
    private int returnMode;
    private byte confirmMode = 0;
    /**
     * Splash timings in milliseconds: keys count only after minTimeout, and the splash ends on its
     * own after timeout.
     */
    private int minTimeout = 2000;
    private int timeout = 5000;
    private int elapsedTime;
    private Image introImage;
    private Command leftCommand;
    private Command rightCommand;
    public byte screenId;

    public MenuScreen(byte screenId, byte stage, Rotk app) {
        this.screenId = screenId;
        this.setCommandListener(this);
        if(scrollArrows == null) {
            try {
                scrollArrows = Image.createImage("/scrollarrows.png");
            } catch(IOException e) {
            }
        }

        this.centerX = this.getWidth() / 2;
        // Rows of body text that fit below the header and one title-line margin. Example: a height
        // of 208, a 40 px header and 16 px fonts give (208-40-16)/16 = 9. This also calls
        // getHeaderHeight, so the header image gets loaded here.
        this.visibleLines = (this.getHeight() - this.getHeaderHeight() - titleFontHeight) / bodyFontHeight;
        this.stage = stage;
        // Runs the full screen setup, which includes building the commands and painting.
        this.setMode(screenId);
    }

    public void setMode(int newMode) {
        this.mode = (byte)newMode;
        // The driver reads this through requestedState; it equals the mode unless a soft key
        // overrides it later.
        this.pendingAction = this.mode;
        // Every mode change starts at the top row with a fresh splash timer.
        this.selectedRow = 0;
        this.elapsedTime = 0;
        this.introImage = null;
        this.screenId = this.mode;

        try {
            switch(this.mode) {
            case 2:  // high scores
                this.viewType = 3;
                this.leftLabel = "返回";
                this.rightLabel = "";
                break;
            case 3:  // help
                this.viewType = 2;
                this.lines = wrapText("-             帮 助            -\n" +
                		              "应用描述：  黑暗君主索伦给了魔戒的守护者一个机会，就是战胜狡猾的敌人去把魔戒扔到末日山脉的火焰中。人类之王阿拉贡将面临着最艰苦的战斗，愿魔戒的力量将与你同在，守护你从最危险的地方凯旋而归。\n"+
                		              "  穿越魔兽族的国度，消灭沿途的敌人。用剑砍开宝箱会增强力量，遇到无法通过的地形可以跳跃通过，但是从过高的地方跳下、或者踩倒地面上的裂缝就会损失生命力甚至一命呜呼。\n"+
                                      "使用规则：\n"+
                		              "可以用剑进行普通攻击；也可以投掷飞镖进行远程攻击，但是有数量的限制；发动魔法“末日审判”可以给敌人毁灭性的打击，但是会消耗有限的魔力，魔力可以通过宝箱补充。\n"+
                                      "操作方法：\n"+
                		              " 数字键2/方向键上 : 向上移动\n"+
                                      " 数字键8/方向键下 : 向下移动\n"+
                                      " 数字键4/方向键左 : 向左移动\n"+
                                      " 数字键6方向键右 : 向右移动\n"+
                                      " 数字键5 : 跳跃\n"+
                                      " 数字键1/3 : 向左/右挥剑\n"+
                                      " 数字键7/9 : 向左/右投掷飞镖\n"+
                                      " 数字键0 : 施展“末日审判”",
                		              bodyFont, this.getWidth() - 20);
                this.leftLabel = "返回";
                this.rightLabel = null;
                break;
            case 4:  // about
                this.viewType = 2;
                this.lines = wrapText("指环王3-王者归来\n"+
                		              "容量：85k\n"+
                		              "版本号:1.0.0\n"+
                		              "开发商：ExampleSoft\n"+
                		              "提供商 示例工作室\n" +
                		              "客服：support@mail.example\n" +
                		              "000-00000000 \n ", 
                		              bodyFont, this.getWidth() - 20);
                this.leftLabel = "返回";
                this.rightLabel = null;
                break;
            // These modes keep whatever lines, layout and labels the previous mode left behind.
            case 5:
            case 8:
            case 9:
            default:
                break;
            case 6:  // splash logo
                // The splash keeps viewType as it was, and the command rebuild below is skipped
                // for it.
                this.setFullScreenMode(true);
                this.introImage = Image.createImage("/ls1.png");
                break;
            case 7:  // main menu
                this.setFullScreenMode(false);
                this.viewType = 0;
                this.lines = GameText.menuLabels;
                this.leftLabel = null;
                this.rightLabel = "选择";
                break;
            case 10:  // story screen
                this.viewType = 2;
                // The story text is wrapped to the full width, unlike help and about, which leave
                // a 20 px margin for their 10 px left inset.
                this.lines = wrapText(GameText.storyTexts[this.stage], bodyFont, this.getWidth());
                this.leftLabel = this.stage != 0?"返回":null;
                this.rightLabel = this.stage != 0?"开始":"菜单";
                this.selectedRow = 0;
                break;
            // viewType and lines are set by showConfirm before it calls here.
            case 12:  // confirmation dialog
                this.leftLabel = "取消";
                this.rightLabel = "确认";
            }
        } catch (Exception ignored) {
        }

        // The old commands are removed before the new ones are added, so each screen shows exactly
        // two soft keys. A missing label becomes a blank command so that the key slot still
        // exists.
        if(this.mode != 6) {
            this.removeCommand(this.leftCommand);
            this.removeCommand(this.rightCommand);
            this.leftCommand = null;
            this.rightCommand = null;
            if(this.leftLabel == null) {
                this.leftCommand = new Command(" ", Command.SCREEN, 1);
            } else {
                this.leftCommand = new Command(this.leftLabel, Command.SCREEN, 1);
            }

            if(this.rightLabel == null) {
                this.rightCommand = new Command(" ", Command.SCREEN, 1);
            } else {
                this.rightCommand = new Command(this.rightLabel, Command.SCREEN, 1);
            }

            this.addCommand(this.rightCommand);
            this.addCommand(this.leftCommand);
            Rotk.paintCanvas(this);
        }

    }

    public void paint(Graphics g) {
        // Until init is called, nothing is drawn.
        if(!this.loaded) {
            return;
        }

        int textY;
        if(this.mode == 6) {  // splash logo
            g.drawImage(this.introImage, this.getWidth() / 2, this.getHeight() / 2, 3);
        } else {
            if(this.background == null) {
                this.background = createBackground(this.getWidth(), this.getHeight());
            }

            // The tiled background is drawn 24 px higher, then the translation is undone so later
            // drawing uses normal coordinates.
            g.translate(0, -24);
            this.background.drawTiles(g);
            g.translate(0, 24);
            // makes sure the header image is loaded
            this.getHeaderHeight();
            g.drawImage(this.headerImage, this.getWidth() / 2, 1, 17);
        }

        // Text starts 4 px below the header image; the splash has no header.
        textY = this.mode == 6?0:this.headerImage.getHeight() + 2 + 2;
        g.setFont(titleFont);
        g.setColor(16767825);
        int n;
        int selected;
        switch(this.viewType) {
        case 0:
            for(n = 0; n < this.lines.length; ++n) {
                selected = 0;
                boolean disabled = false;
                // Row 1 of the main menu uses the disabled colour when there is no save to
                // continue.
                if(this.mode == 7 && n == 1 && !Rotk.isSaveAvailable()) {
                    selected = this.disabledColor;
                    disabled = true;
                }

                if(!disabled) {
                    selected = n == this.selectedRow?16711680:16767825;
                }

                g.setColor(selected);
                // Null entries are not drawn and take up no vertical space, so the remaining rows
                // close up.
                if(this.lines[n] != null) {
                    g.drawString(this.lines[n], this.centerX, textY, 17);
                    textY += titleFontHeight;
                }
            }
            break;
        case 1:
            // Vertical centring of the confirmation text in title-line units. Example: 9 visible
            // lines and 2 text lines give (9-2)/2-1 = 2 lines of offset, and a negative result is
            // clamped to 0.
            n = (this.visibleLines - this.lines.length) / 2 - 1;
            if(n < 0) {
                n = 0;
            }

            textY += titleFontHeight * n;

            for(selected = 0; selected < this.lines.length; ++selected) {
                g.drawString(this.lines[selected], this.centerX, textY, 17);
                textY += titleFontHeight;
            }
            break;
        case 2:
            g.setFont(bodyFont);

            // The exclusive end of the current page: selectedRow plus one page, capped at the
            // number of lines.
            int clipX1 = this.selectedRow + this.visibleLines;
            if(clipX1 > this.lines.length) {
                clipX1 = this.lines.length;
            }

            int row;
            for(row = this.selectedRow; row < clipX1; ++row) {
                if(this.mode == 3) {  // help screen
                    // Anchor 20 is LEFT|TOP, so help text is left-aligned 10 px in. Other pages
                    // use 17, HCENTER|TOP, around the centre.
                    g.drawString(this.lines[row], 10, textY, 20);
                } else {
                    g.drawString(this.lines[row], this.centerX, textY, 17);
                }

                textY += bodyFontHeight;
                if(row == 0 && this.mode == 10) {  // story screen
                    textY += 3;
                }
            }

            boolean showUp = false;
            boolean showDown = false;
            g.setColor(16767825);
            if(clipX1 != this.lines.length) {
                showDown = true;
            }

            if(this.selectedRow > 0) {
                showUp = true;
            }

            this.drawScrollArrows(g, showUp, showDown);
            break;
        case 3:
            int margin = 10;
            n = this.getWidth() - margin;
            g.drawString("高分榜", this.getWidth() / 2 - 19, 35, 20);

            for(int i = 0; i < Rotk.rankScores.length; ++i) {
                g.drawString(Rotk.rankNames[i], margin, textY + 15, 20);
                // Anchor 24 is RIGHT|TOP, so scores line up on their right edge, margin px from
                // the right side, while names are left-aligned at the margin.
                g.drawString(new StringBuffer().append("").append(Rotk.rankScores[i]).toString(), n, textY + 15, 24);
                textY += titleFontHeight - 1;
            }
        }

        // Resets the font and colour to the body defaults for later drawing.
        g.setFont(bodyFont);
        g.setColor(16767825);
    }

    /**
     * The arrows image holds two arrows side by side, each half the image width. If both are
     * wanted, the whole image is drawn centred. For one arrow, a clip one half wide is centred at
     * centerX, and the image is offset so that only the left half (up) or the right half (down)
     * shows. Example: a 20 px image gives w = 10, so with centerX 88 the clip covers x 83 to 92.
     */
    private void drawScrollArrows(Graphics g, boolean drawUp, boolean drawDown) {
        int aw = this.scrollArrows.getWidth();
        int ah = this.scrollArrows.getHeight();
        int w = aw / 2;
        int h = ah;
        int x1 = this.centerX;
        int y1 = this.getHeight() - h;
        if(drawUp && drawDown) {
            int x0 = x1 - w;
            g.drawImage(this.scrollArrows, x0, y1, 20);
        } else if(drawUp) {
            int x0 = x1 + -w / 2;
            g.setClip(x0, y1, w, h);
            g.drawImage(this.scrollArrows, x0, y1, 20);
        } else if(drawDown) {
            int x0 = x1 + -w / 2;
            g.setClip(x0, y1, w, h);
            g.drawImage(this.scrollArrows, x0 - w, y1, 20);
        }

        // Restores a full-canvas clip so later drawing is not limited to the arrow area.
        g.setClip(0, 0, this.getWidth(), this.getHeight());
    }

    /**
     * Loads the header image on first use; dispose() clears it so it is reloaded here.
     */
    private int getHeaderHeight() {
        if(this.headerImage == null) {
            try {
                this.headerImage = Image.createImage("/l.png");
            } catch (Exception ignored) {
            }
        }

        return this.headerImage.getHeight();
    }

    public static Background createBackground(int width, int height) {
        Background b = null;

        try {
            Image e = Image.createImage("/menu.png");
            // An 11×11 map with every cell set to tile 0, so the menu image is repeated as one
            // uniform pattern.
            byte[][] map = new byte[11][11];

            for(int row = 0; row < map.length; ++row) {
                for(int col = 0; col < map[row].length; ++col) {
                    map[row][col] = 0;
                }
            }

            b = new Background(e, map, width, height);
            b.setScrollX(0);
            b.setScrollY(0);
            // One more row is included at the end of the drawn range.
            b.endRow++;
            e = null;
        } catch (Exception ignored) {
        }

        // Null if the image or background could not be created.
        return b;
    }

    public void update(long period, boolean firstStep) {
        if(this.mode == 6) {
            // Only the splash is timed. Example: with 50 ms periods, the 101st call brings
            // elapsedTime to 5050, which exceeds 5000 and switches to the main menu.
            this.elapsedTime = (int)(this.elapsedTime + period);
            if(this.elapsedTime > this.timeout) {
                this.setMode(7);
            }
        }

    }

    public void keyPressed(int keyCode) {
        // 105 and 106 are the codes sent by the left and right commands
        int action = 0;
        // Soft-key codes skip the game-action lookup, so action stays 0 and they never move the
        // selection.
        if(keyCode != 105 && keyCode != 106 && keyCode != -5) {
            action = this.getGameAction(keyCode);
        }

        switch(this.viewType) {
        case -1:
            // Keys are ignored for the first 2000 ms of the splash. After that a key pushes
            // elapsedTime past the timeout, so the next update call leaves the splash.
            if(this.elapsedTime > this.minTimeout) {
                this.elapsedTime = this.timeout + 1;
            }
            break;
        case 0:
            if(action == UP) {
                --this.selectedRow;
                // Without a save, the disabled row 1 is stepped over. Example: moving up from row
                // 2 goes to 1, then to 0.
                if(this.mode == 7 && this.selectedRow == 1 && !Rotk.isSaveAvailable()) {
                    --this.selectedRow;
                }

                // Moving up from the top wraps to the last row, and then steps up past null rows.
                if(this.selectedRow < 0) {
                    this.selectedRow = this.lines.length - 1;
                }

                while(this.lines[this.selectedRow] == null) {
                    --this.selectedRow;
                }
            } else if(action == DOWN) {
                ++this.selectedRow;
                if(this.mode == 7 && this.selectedRow == 1 && !Rotk.isSaveAvailable()) {
                    ++this.selectedRow;
                }

                if(this.selectedRow >= this.lines.length) {
                    this.selectedRow = 0;
                }

                while(this.lines[this.selectedRow] == null) {
                    ++this.selectedRow;
                }
            }
            break;
        case 2:
            if(action == UP) {
                this.selectedRow -= this.visibleLines;
                if(this.selectedRow < 0) {
                    this.selectedRow = 0;
                }
            } else if(action == DOWN) {
                int oldRow = this.selectedRow;
                this.selectedRow += this.visibleLines;
                // Paging down is refused if the new first line would be past the end. Example:
                // with 20 lines and 9 visible, the top row goes 0, 9, 18 and then stays at 18.
                if(this.selectedRow >= this.lines.length) {
                    this.selectedRow = oldRow;
                }
            }
        }

        // Soft keys are handled after the navigation step above; the repaint that follows shows
        // whichever change happened.
        if(keyCode == -5 || keyCode == 106) {
            this.handleSoftKey(false);
        } else if(keyCode == 105) {
        	this.handleSoftKey(true);
        }

        this.repaint();
    }

    private void handleSelect() {
        if(this.mode == 7) { // main menu
            // Rows 2 to 4 are the mode numbers of the high-score, help and about screens, so the
            // default case opens them directly.
            switch(this.selectedRow) {
            case 0:
                if(Rotk.isSaveAvailable()) {
                    // Starting a new game over an existing save asks first; confirming deletes the
                    // save in handleSoftKey.
                    this.showConfirm(wrapText("开始新的游戏会覆盖以前的进度,确定继续？", titleFont, this.getWidth()), (byte)10);
                } else {
                    this.startNewGame();
                }
                break;
            case 1:
                Rotk.loadSave();
                // The story is shown for the saved level, before play resumes.
                this.stage = (byte)Rotk.savedLevel;
                this.setMode(10); // story screen
                break;
            case 5:
                this.showConfirm(wrapText("确定退出?", titleFont, this.getWidth()), (byte)5);
                break;
            default:
                this.setMode(this.selectedRow);
            }
        }

    }

    private void handleSoftKey(boolean left) {
        // Checked before mode, so the confirmation screen (mode 12, viewType 1) is handled here
        // whatever mode the dialog was opened from.
        if(this.viewType == 0) {
            if(left) {
                if(this.mode != 7) {
                    this.setMode(returnMode);
                }
            } else {
                this.handleSelect();
            }
        } else if(this.viewType == 1) {
            if(left) {
                // Cancelling the new-game or exit question returns to the main menu. Any other
                // confirmMode is itself the mode to go back to.
                if(this.confirmMode == 10) {
                    this.confirmMode = 7;
                }

                if(this.confirmMode == 5) {
                    this.confirmMode = 7;
                }

                this.setMode(this.confirmMode);
            } else {
                switch(this.confirmMode) {
                case 2:
                    // After the table is reset, control returns to the score screen that asked for
                    // the reset.
                    Rotk.resetRankings(false);
                    this.setMode(this.confirmMode);
                    break;
                case 5:
                    // Exit is signalled to the driver through requestedState rather than by
                    // changing mode.
                    this.pendingAction = 127;
                    return;
                case 10:
                    // The save is deleted before new progress is written, and startNewGame moves
                    // on to the story screen.
                    Rotk.deleteSave();
                    this.startNewGame();
                    return;
                }
            }
        } else if(this.mode == 10) { // story screen
            if(left) {
                this.setMode(7);
            } else {
                // After the opening story (stage 0) the soft key leads to the main menu. After a
                // level's story it requests state 1 from the driver.
                if(this.stage != 0) {
                    this.pendingAction = 1;
                } else {
                    this.pendingAction = 7;
                }
            }
        } else if(this.mode == 2) {
            if(left) {
                this.setMode(7);
            }
        } else if((this.mode == 3 || this.mode == 4)) { // help or about screen
            if(left) {
                this.setMode(7);
            }
        }

    }

    /**
     * lines, confirmMode and viewType must be set before setMode(12): that case assigns none of
     * them, and setMode repaints straight away.
     */
    private void showConfirm(String[] msg, byte retMode) {
        this.lines = msg;
        this.confirmMode = retMode;
        this.viewType = 1;
        this.setMode(12);
    }

    private void startNewGame() {
        // Writes the starting progress record and shows the story for stage 1. gameStarted stays
        // set for whoever reads it.
        Rotk.saveProgress(1, 0, 2, 3);
        this.stage = 1;
        this.setMode(10); // story screen
        this.gameStarted = true;
    }

    /**
     * The header and background are rebuilt lazily by getHeaderHeight and paint. The splash image
     * is loaded only by setMode(6).
     */
    public void dispose() {
        this.headerImage = null;
        this.background = null;
        this.introImage = null;
    }

    public byte stateId() {
        return this.mode;
    }

    /**
     * Equal to stateId unless a soft key asked for an exit (127) or for another state.
     */
    public byte requestedState() {
        return this.pendingAction;
    }

    public void init() {
        this.loaded = true;
    }

    public boolean isReady() {
        return this.loaded;
    }

    public void refresh() {
        this.repaint();
    }

    public byte peekByte() {
        return this.stage;
    }

    public void applyInput(int elapsed) {
    }

    public static String[] wrapText(String text, Font font, int width) {
        // Adding a trailing space guarantees that the last word ends with a delimiter, and the
        // loop stops once only that space is left.
        text = new StringBuffer().append(text).append(' ').toString();
        Vector result = new Vector(32, 32);
        String delims = "\n ,.!?;:-";
        int delimCount = delims.length();
        int textLength = text.length();
        int startIndex = 0;

        nextLine:
        while(true) {
            String line = "";
            int widthRemaining = 0;

            while(true) {
                boolean split = false;

                // append the first delimiter-ended chunk that still fits on the line
                for(int i = 0; i < delimCount; ++i) {
                    // Delimiters are tried in the order of the delims string, not by position: the
                    // first one whose chunk still fits is used. A newline chunk is therefore tried
                    // first, and it ends the line once added.
                    int endIndex = text.indexOf(delims.charAt(i), startIndex);
                    if(endIndex == -1) {
                        continue;
                    }

                    if(endIndex < textLength) {
                        ++endIndex;

                        // A run of periods after the delimiter stays with the chunk, so an
                        // ellipsis is not split across lines.
                        while(endIndex < textLength && text.charAt(endIndex) == '.') {
                            ++endIndex;
                        }
                    }

                    int substringWidth = font.substringWidth(text, startIndex, endIndex - startIndex);
                    // A chunk fits only if the line would stay strictly narrower than width.
                    if(widthRemaining + substringWidth >= width) {
                        continue;
                    }

                    line = new StringBuffer().append(line).append(text.substring(startIndex, endIndex)).toString();
                    widthRemaining += substringWidth;
                    split = true;
                    startIndex = endIndex;
                    break;
                }

                // nothing fits on an empty line: cut the word at the width limit
                if(!split && widthRemaining == 0 && startIndex < textLength - 1) {
                    int endIndex;
                    for(endIndex = startIndex + 1; font.substringWidth(text, startIndex, endIndex - startIndex) < width; ++endIndex) {
                    }

                    --endIndex;
                    line = new StringBuffer().append(line).append(text.substring(startIndex, endIndex)).toString();
                    startIndex = endIndex;
                }

                // The line keeps filling after a chunk has been added, unless the text is finished
                // or the line ended with a newline. A forced cut or a chunk that doesn't fit emits
                // the line.
                if(split && startIndex != textLength - 1 && !line.endsWith("\n")) {
                    continue;
                }

                // trim removes the line's newline and edge spaces.
                result.addElement(line.trim());
                if(startIndex >= textLength - 1) {
                    String[] wrapped = new String[result.size()];
                    result.copyInto(wrapped);
                    return wrapped;
                }

                continue nextLine;
            }
        }
    }

    public void showNotify() {
        this.repaint();
    }

    public void commandAction(Command c, Displayable s) {
        // The left command sends 105 and the right command sends 106 and then -5, and each of
        // these codes is handled as a soft key in keyPressed.
        if(c == this.leftCommand) {
            this.keyPressed(105);
        }

        if(c == this.rightCommand) {
            this.keyPressed(106);
        }

        if(c == this.rightCommand) {
            this.keyPressed(-5);
        }

    }

    static {
        // Both fonts are the same medium proportional font, which lets paint mix titleFontHeight
        // and bodyFontHeight and still line up with visibleLines.
        titleFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        bodyFont = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
        titleFontHeight = titleFont.getHeight();
        bodyFontHeight = bodyFont.getHeight();
    }
}
