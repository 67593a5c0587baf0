/*
 * Drives a menu screen that shows either a vertical list of text labels or a paged three-by-three
 * grid of cells. The grid holds 30 rooms when game.mode is 10 or 100 levels when it is 100, and
 * the game's levelSelectionActive and roomSelectionActive flags pick which view is drawn. Key and
 * touch handlers all move one shared cursor and the firstVisible/lastVisible window. Touch taps
 * finish by calling keyPressed with -6 or -7, so every confirm and back action goes through the
 * same dispatch to the stored OK and back commands. In the grid, up and down stay on the current
 * page; left/right at a page edge and horizontal swipes reach the neighbouring page through
 * ensureCursorVisible. showNotify loads the images paint relies on and starts a thread that
 * repaints about every 30 ms while running is true; hideNotify makes that thread wait.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

// Menu canvas that shows either a plain list of labels or a paged grid of rooms / levels.
public final class LevelSelectCanvas extends Canvas implements Runnable {
   /**
    * Screen size copied from the game once in the constructor. width bounds the right soft-key
    * zone in pointerReleased, and height bounds the list's tap area.
    */
   public int width;
   public int height;
   /**
    * Number of grid cells. keyPressed and pointerPressed reset it from game.mode before using it:
    * 30 for mode 10, 100 for mode 100, and unchanged for any other mode.
    */
   private int levelCount = 30;
   /**
    * Fixed length of labels. addLabel writes at labelCount without growing the array, so a 203rd
    * label throws ArrayIndexOutOfBoundsException.
    */
   private int labelCapacity = 202;
   /**
    * Repaint thread, created once by showNotify. run keeps looping only while this field still
    * refers to the thread running it.
    */
   private Thread thread;
   private CommandListener commandListener;
   /**
    * Number of filled labels. The list wraps its cursor modulo this value, and list UP and DOWN do
    * nothing while it is zero.
    */
   int labelCount = 0;
   /**
    * Selected index. In list mode it is a label index; in grid mode it is an absolute cell index
    * from 0 to levelCount - 1, not an offset within the page.
    */
   int cursor = 0;
   /**
    * Overwritten by drawSlots with the room-grid cursor on each frame that grid is drawn. The
    * level grid then reads it as a group of a hundred levels, checking lastCursor * 100 + cursor
    * against settings.currentLevel.
    */
   int lastCursor;
   private int anchorFlags = Graphics.TOP | Graphics.LEFT;
   /**
    * Text for both views: list rows, and grid cells indexed by absolute cell number, so the grid
    * reads labels[slot] for every cell it draws.
    */
   private String[] labels;
   /**
    * Window bounds with two meanings. In the list both are inclusive label indices. In the grid,
    * firstVisible is the page's first cell and lastVisible is one past its last cell, because the
    * slot loops stop before it.
    */
   private int firstVisible;
   private int lastVisible;
   /**
    * Filled by addCommand and cleared by removeCommand. keyPressed forwards them to
    * commandListener, and paint shows their labels on the two bottom buttons.
    */
   private Command okCommand;
   private Command backCommand;
   private Font font;
   /**
    * Largest number of rows the list window holds; addLabel and updateWindow keep lastVisible -
    * firstVisible below this value.
    */
   private int visibleRows;
   private Image backgroundImage;
   private Image bagImage;
   private Image selectImage;
   private Image selectLevelImage;
   private Image lockBackImage;
   private Image lockBackLevelImage;
   private Image lockLevelImage;
   private Image ballIdleImage;
   private Image ballActiveImage;
   private Image roomImage;
   private Image levelImage;
   /**
    * True from showNotify until hideNotify. While it is false, the repaint thread blocks in wait()
    * until showNotify notifies it.
    */
   private boolean running;
   /**
    * Horizontal pixel shift added to every grid cell while a drag is in progress. It moves in
    * steps of 10, is held between -50 and 50, and pointerReleased sets it back to 0.
    */
   private int scrollOffset;
   /**
    * List geometry: row r is drawn at y = listTop + r * rowSpacing, so with 50 and 25 the third
    * row starts at 100. Taps are mapped back to rows through the same formula.
    */
   private int listTop;
   private int listLeft;
   private int itemWidth;
   private int itemHeight;
   /**
    * Size handed to GlyphMetrics.stringWidth when centring grid labels; the labels themselves are
    * drawn with fontHeight.
    */
   private int textSize;
   /**
    * Height of the bottom soft-key strip. Touches at or below screenHeight - 22 are tested against
    * the left and right soft-key zones.
    */
   int bottomMargin;
   private int rowSpacing;
   private int textOffsetY;
   /**
    * Widths of the left (OK) and right (back) touch zones in the bottom strip, each measured from
    * its own screen edge.
    */
   int leftZoneWidth;
   int rightZoneWidth;
   int fontHeight;
   /**
    * Grid geometry: cell (row, column) has its top-left corner at (gridLeft + column * cellWidth,
    * gridTop + row * cellHeight). For example, row 1, column 2 sits at (85, 53).
    */
   private int gridTop;
   private int columns;
   private int gridLeft;
   private int cellWidth;
   private int cellHeight;
   private int iconSize;
   /**
    * Cells per page, laid out as three rows of three. Pages start at multiples of 9, found as
    * cursor / pageSize * pageSize.
    */
   private int pageSize;
   /**
    * Cell text is centred around x = cell left + textDx + bubbleSize / 2 and placed bubbleSize / 2
    * - textDy below the cell top. With these values a label sits 20 px right and 14 px down from
    * the cell corner, before its own half-width is subtracted.
    */
   private int bubbleSize;
   private int textDy;
   private int textDx;
   private int topPad;
   private int dotStartX;
   /**
    * Page indicator layout. Ball n of the level grid is drawn at x = dotStartX + n * dotSpacing,
    * and ball n of the room grid at roomDotStartX + n * roomDotSpacing; both share the height set
    * by dotY.
    */
   private int dotSpacing;
   private int roomDotStartX;
   private int roomDotSpacing;
   private int dotY;
   /**
    * The indicator loops run from 1 up to but not including these counts. That gives 4 balls for
    * the 30 rooms (pages 0-8, 9-17, 18-26, 27-29) and 12 for the 100 levels.
    */
   private int roomDotCount;
   private int levelDotCount;
   /**
    * Origin of the grid's touch rectangle, recomputed on each grid press and release as 8 px above
    * and left of the drawn grid.
    */
   private int hitTop;
   private int hitLeft;
   /**
    * Column of the last touched cell. pointerPressed overwrites it only when the computed column
    * is below columns; otherwise the previous value is reused.
    */
   private int pressColumn;
   /**
    * Set by showNotify and cleared by run once it starts sound 2, so the sound starts once per
    * showing instead of on every frame.
    */
   public boolean musicPending;
   /**
    * Scratch values for drawGroupedSlots: the hundred-level group holding settings.currentLevel,
    * that group's first level, and how many slots of the viewed group are open.
    */
   private int levelGroup;
   private int groupBase;
   private int groupLimit;
   /**
    * Shared game object. It supplies mode, the selection flags, settings, soft-key codes, screen
    * size and sound control, and it receives this canvas through setLevelSelect.
    */
   private FullHouse game;
   /**
    * Touch state. pressX and pressY keep the press point for the swipe and soft-key tests on
    * release, while dragX follows the finger for pointerDragged's step detection.
    */
   private int pressX;
   private int dragX;
   private int pressY;
   /**
    * Set on every press. In list mode a release selects a row only while this is still true, and
    * handling that row clears it.
    */
   private boolean pressed;
   /**
    * Set when a release is classified as a horizontal swipe, so the same release is not also
    * handled as a tap.
    */
   private boolean scrolled;
   /**
    * Touch point relative to the hit rectangle, plus the grid row and page-relative cell index
    * derived from it.
    */
   private int localX;
   private int localY;
   private int pressRow;
   private int pressedIndex;
   private Image unselectImage;
   /**
    * A single button image used for both bottom buttons; its size positions the button labels and
    * the page indicator row.
    */
   Image backButtonImage;
   private Image lockImage;

   // Keeps the cursor inside the visible window of the plain list.
   private void updateWindow() {
      // Cursor above the window: the window now starts at the cursor. For example, with 5 rows a
      // cursor of 2 gives 2..6 before the clamps below.
      if(this.cursor < this.firstVisible) {
         this.firstVisible = this.cursor;
         this.lastVisible = this.firstVisible + this.visibleRows - 1;
      } else if(this.cursor > this.lastVisible) {
         this.lastVisible = this.cursor;
         this.firstVisible = this.lastVisible - this.visibleRows + 1;
      } else if(this.lastVisible - this.firstVisible < this.visibleRows - 1) {
         --this.firstVisible;
      }

      // Clamp to the real label range, so a short list or a window pushed past either end stays
      // within 0..labelCount - 1.
      if(this.lastVisible >= this.labelCount) {
         this.lastVisible = this.labelCount - 1;
      }

      if(this.firstVisible < 0) {
         this.firstVisible = 0;
      }

   }

   /**
    * The level count is reset from the game mode on every key, so the 30-room and 100-level grids
    * share one cursor.
    */
   public final void keyPressed(int keyCode) {
      if(this.game.mode == 10) {
         this.levelCount = 30;
      } else if(this.game.mode == 100) {
         this.levelCount = 100;
      }

      // Movement is handled first; the confirm and back checks below then run for the same key
      // code.
      switch(this.getGameAction(keyCode)) {
      case Canvas.UP:
         // List mode: UP wraps to the last label. The double modulo keeps the result non-negative;
         // for cursor 0 of 6 it gives ((-1 % 6) + 6) % 6 = 5.
         if(!this.game.levelSelectionActive && !this.game.roomSelectionActive) {
            if(this.labelCount > 0) {
               this.cursor = ((this.cursor - 1) % this.labelCount + this.labelCount) % this.labelCount;
               this.updateWindow();
               this.repaint();
            }
            break;
         } else if(this.pageSize != this.levelCount) {
            // Page number of the cursor. The cases cover pages 0 to 11, which is enough for 100
            // levels; page 11 holds only cell 99.
            switch(this.cursor / this.pageSize) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
               // Cursor on the top row of its page, where one row up would fall below the page's
               // first cell.
               if(this.cursor - this.columns < this.cursor / this.pageSize * this.pageSize) {
                  // This branch is tried while a jump of one page (9) stays below levelCount +
                  // columns; for example, cursor 10 of 30 gives 19 < 33.
                  if(this.pageSize / this.columns * this.columns + this.cursor < this.levelCount + this.columns) {
                     this.cursor = this.pageSize / this.columns * this.columns + this.cursor;
                     // With pageSize 9 this bound equals the first cell of the new page minus one,
                     // so the cursor drops back one row. For example, 19 > 17 gives 16, the bottom
                     // row of the original page in the same column.
                     if(this.cursor > this.pageSize + (this.cursor / this.pageSize - 1) * this.pageSize - 1) {
                        this.cursor -= this.columns;
                     }
                  } else {
                     // Last page, which may hold fewer rows: add as many whole rows as that page
                     // holds beyond its first. For 30 cells the last page starts at 27 and adds
                     // (30 - 27) / 3 * 3 = 3; for 100 cells it starts at 99 and adds 0, so the
                     // cursor stays put.
                     this.cursor += (this.levelCount - (this.levelCount / this.pageSize - (this.levelCount % this.pageSize == 0?1:0)) * this.pageSize) / this.columns * this.columns;
                     // A column with no cell on the target row steps back one row, so 27 + 3 = 30
                     // becomes 27.
                     if(this.cursor > this.levelCount - 1) {
                        this.cursor -= this.columns;
                     }
                  }
               } else {
                  // Not on the top row: move up one row within the page.
                  this.cursor -= this.columns;
               }
            }
         } else if(this.cursor - this.columns < 0) {
            this.cursor = this.levelCount / this.columns * this.columns + this.cursor;
            if(this.cursor > this.levelCount - 1) {
               this.cursor -= this.columns;
            }
         } else {
            this.cursor -= this.columns;
         }

         this.ensureCursorVisible();
         break;
      // Grid only: LEFT steps through cells in index order across page borders and wraps from 0 to
      // levelCount - 1. Stepping back from a page's first cell lands on firstVisible - 1, which
      // ensureCursorVisible turns into the previous page.
      case Canvas.LEFT:
         if(!this.game.levelSelectionActive && !this.game.roomSelectionActive) {
            break;
         }

         if(this.cursor == 0) {
            this.cursor = this.levelCount - 1;
         } else {
            --this.cursor;
         }

         this.ensureCursorVisible();
         break;
      // RIGHT mirrors LEFT. From a page's last cell the cursor reaches lastVisible and the window
      // advances one page; from the final cell it wraps to 0, which resets the window to page 0.
      case Canvas.RIGHT:
         if(!this.game.levelSelectionActive && !this.game.roomSelectionActive) {
            break;
         }

         if(this.cursor == this.levelCount - 1) {
            this.cursor = 0;
         } else {
            ++this.cursor;
         }

         this.ensureCursorVisible();
         break;
      // List mode: DOWN wraps from the last label to the first.
      case Canvas.DOWN:
         if(!this.game.levelSelectionActive && !this.game.roomSelectionActive) {
            if(this.labelCount > 0) {
               this.cursor = (this.cursor + 1) % this.labelCount;
               this.updateWindow();
               this.repaint();
            }
            break;
         } else if(this.pageSize != this.levelCount) {
            // Paged grid: DOWN also stays on the current page, wrapping from the bottom row to the
            // top row.
            switch(this.cursor / this.pageSize) {
            case 0:
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
            case 11:
               // Bottom row of the page: step down one row, then map back to the top row of the
               // original page in the same column. For example, cursor 16 becomes 19, then (2 - 1)
               // * 9 + 19 % 3 = 10.
               if(this.cursor + this.columns > this.pageSize + this.cursor / this.pageSize * this.pageSize - 1) {
                  this.cursor += this.columns;
                  this.cursor = (this.cursor / this.pageSize - 1) * this.pageSize + this.cursor % this.columns;
               } else {
                  // A step that runs past the last cell on a short last page falls back to the top
                  // row of that page in the same column. With 30 cells, cursor 27 gives 30, which
                  // becomes 27 + 0 = 27.
                  this.cursor += this.columns;
                  if(this.cursor > this.levelCount - 1) {
                     this.cursor = this.cursor / this.pageSize * this.pageSize + this.cursor % this.columns;
                  }
               }
            }
         } else {
            // Single-page grid: move down one row, wrapping past the end to the same column of the
            // top row.
            this.cursor += this.columns;
            if(this.cursor > this.levelCount - 1) {
               this.cursor %= this.columns;
            }
         }

         this.ensureCursorVisible();
      }

      // Confirm: the left soft key, FIRE, or -6, the code the touch handlers pass in to reach this
      // branch.
      if(keyCode == this.game.leftSoftKey || this.getGameAction(keyCode) == Canvas.FIRE || keyCode == -6) {
         // In either grid, the OK command is sent only for an unlocked cell.
         if(this.game.levelSelectionActive || this.game.roomSelectionActive) {
            if(this.game.mode == 10) {
               // In the grid, OK is only sent for an open cell: a room below the unlocked room
               // count, a level below the furthest stage reached. Selecting a locked one does nothing.
               if(this.cursor < this.game.settings.unlockedRooms && this.okCommand != null && this.commandListener != null) {
                  this.commandListener.commandAction(this.okCommand, this);
               }
            } else if(this.game.mode == 100 && this.lastCursor * 100 + this.cursor < this.game.settings.currentLevel && this.okCommand != null && this.commandListener != null) {
               this.commandListener.commandAction(this.okCommand, this);
            }
         } else if(this.okCommand != null && this.commandListener != null) {
            this.commandListener.commandAction(this.okCommand, this);
         }
      }

      // Back: the right soft key or -7 (the code passed by the touch handlers), in every mode and
      // without any lock test.
      if((keyCode == this.game.rightSoftKey || keyCode == -7) && this.backCommand != null && this.commandListener != null) {
         this.commandListener.commandAction(this.backCommand, this);
      }

   }

   /**
    * Sets the list and grid layout constants, registers this canvas with the game through
    * setLevelSelect, and copies the game's screen size. Images stay null until showNotify loads
    * them.
    */
   public LevelSelectCanvas(String title, FullHouse game) {
      this.labels = new String[this.labelCapacity];
      this.firstVisible = 0;
      this.lastVisible = 0;
      this.font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
      this.visibleRows = 5;
      this.backgroundImage = null;
      this.bagImage = null;
      this.selectImage = null;
      this.selectLevelImage = null;
      this.lockBackImage = null;
      this.lockBackLevelImage = null;
      this.lockLevelImage = null;
      this.ballIdleImage = null;
      this.ballActiveImage = null;
      this.roomImage = null;
      this.levelImage = null;
      new BoundedRandom();
      this.scrollOffset = 0;
      this.listTop = 50;
      this.listLeft = 55;
      this.itemWidth = 67;
      this.itemHeight = 21;
      this.textSize = 20;
      this.bottomMargin = 22;
      this.rowSpacing = 25;
      this.textOffsetY = 6;
      this.leftZoneWidth = 90;
      this.rightZoneWidth = 90;
      this.fontHeight = 10;
      this.gridTop = 14;
      this.columns = 3;
      this.gridLeft = 7;
      this.cellWidth = 39;
      this.cellHeight = 39;
      this.iconSize = 23;
      this.pageSize = 9;
      this.bubbleSize = 25;
      this.textDy = -2;
      this.textDx = 8;
      this.topPad = 2;
      this.dotStartX = 2;
      this.dotSpacing = 9;
      this.roomDotStartX = 13;
      this.roomDotSpacing = 20;
      this.dotY = 11;
      this.roomDotCount = 5;
      this.levelDotCount = 13;
      this.pressColumn = 0;
      this.game = game;
      game.setLevelSelect(this);
      this.width = game.screenWidth;
      this.height = game.screenHeight;
   }

   /**
    * Records the press for the later drag and release handlers. In grid mode it also moves the
    * cursor onto the touched cell without confirming it; confirmation waits for pointerReleased.
    */
   public final void pointerPressed(int x, int y) {
      this.pressX = x;
      this.pressY = y;
      this.dragX = x;
      this.pressed = true;
      this.scrolled = false;
      // levelCount is refreshed from game.mode here as well, since a touch can arrive before any
      // key has set it.
      if(this.game.levelSelectionActive || this.game.roomSelectionActive) {
         if(this.game.mode == 10) {
            this.levelCount = 30;
         } else if(this.game.mode == 100) {
            this.levelCount = 100;
         }

         this.hitTop = this.gridTop - 8;
         this.hitLeft = this.gridLeft - 8;
         // Hit rectangle: 3 rows of 39 px starting from hitTop = 6 and 3 columns of 39 px starting
         // from hitLeft = -1, with all edges exclusive.
         if(y > this.hitTop && y < this.hitTop + (this.pageSize / this.columns + (this.pageSize % this.columns == 0?0:1)) * this.cellHeight && x > this.hitLeft && x < this.hitLeft + this.columns * this.cellWidth) {
            this.localY = y - this.hitTop;
            this.localX = x - this.hitLeft;
            // For example, a press at (60, 50) gives localX 61 and localY 44, hence row 1, column
            // 1 and page index 4.
            this.pressRow = this.localY / this.cellHeight;
            if(this.localX / this.cellWidth < this.columns) {
               this.pressColumn = this.localX / this.cellWidth;
            }

            this.pressedIndex = this.pressRow * this.columns + this.pressColumn;
            // Ignores cells past the end of a short last page, such as page index 5 when the page
            // starts at cell 27 of 30.
            if(this.pressedIndex >= 0 && this.pressedIndex < this.pageSize && this.pressedIndex + this.firstVisible < this.levelCount) {
               this.cursor = this.pressedIndex + this.firstVisible;
            }
         }
      }

   }

   /**
    * Held keys repeat the full keyPressed handling, including confirm and back, so a held FIRE
    * sends OK again on each repeat.
    */
   public final void keyRepeated(int keyCode) {
      this.keyPressed(keyCode);
   }

   /**
    * Only the grids react. Each time the finger has moved more than 5 px from dragX, the grid
    * shifts 10 px in the same direction, up to 50 px either way, and dragX moves to the finger.
    * Smaller moves leave dragX in place, so they accumulate.
    */
   public final void pointerDragged(int x, int y) {
      if(this.game.levelSelectionActive || this.game.roomSelectionActive) {
         if(x < this.dragX) {
            if(Math.abs(x - this.dragX) > 5) {
               if(this.scrollOffset > -50) {
                  this.scrollOffset -= 10;
               }

               this.dragX = x;
               return;
            }
         } else if(x > this.dragX && Math.abs(x - this.dragX) > 5) {
            if(this.scrollOffset < 50) {
               this.scrollOffset += 10;
            }

            this.dragX = x;
            return;
         }
      }

   }

   /**
    * Resolves a touch when the finger lifts: list rows and soft keys in list mode; swipes, cell
    * taps and soft keys in grid mode. Every resulting action goes through keyPressed(-6) or
    * keyPressed(-7).
    */
   public final void pointerReleased(int x, int y) {
      // The drag shift is undone on every release, so the grid snaps back to its place.
      this.scrollOffset = 0;
      if(!this.game.levelSelectionActive && !this.game.roomSelectionActive) {
         // The soft-key zones are tested with the press point, not the release point. A press in
         // the bottom-left 90 by 22 px area confirms, and one in the matching bottom-right area
         // goes back.
         if(this.pressX > 0 && this.pressX <= this.leftZoneWidth && this.pressY >= this.game.screenHeight - this.bottomMargin) {
            this.keyPressed(-6);
         }

         if(this.pressX >= this.game.screenWidth - this.rightZoneWidth && this.pressY >= this.game.screenHeight - this.bottomMargin) {
            this.keyPressed(-7);
         }

         // A release inside the list area selects the row under the finger and confirms it at
         // once. The row is firstVisible + (y - listTop) / 25; below the last drawn row nothing
         // is chosen.
         if(this.pressed && y > this.listTop) {
            // The tap must lie above the soft-key strip and on a drawn row. For example, y = 110
            // gives (110 - 50) / 25 = 2, the third row from firstVisible.
            if(y < this.height - this.bottomMargin && this.firstVisible + (y - this.listTop) / this.rowSpacing <= this.lastVisible) {
               this.pressed = false;
               this.localY = y - this.listTop;
               int row = this.localY / this.rowSpacing;
               this.cursor = this.firstVisible + row;
               // Confirms through keyPressed, which in list mode sends OK for the row just
               // selected.
               this.keyPressed(-6);
            }
         }
         // List mode ends here; the grid handling below does not apply to it.
         return;
      }

      this.hitTop = this.gridTop - 8;
      this.hitLeft = this.gridLeft - 8;
      // A horizontal swipe of more than 30 pixels turns the page.
      if(x < this.pressX) {
         // Leftward swipe: next page. Setting cursor = lastVisible puts it on the first cell after
         // the current page, which ensureCursorVisible turns into the following page, so 0..9
         // becomes 9..18. On the last page, where lastVisible equals levelCount, it wraps to cell
         // 0 and page 0.
         if(Math.abs(x - this.pressX) > 30) {
            this.scrolled = true;
            if(this.lastVisible == this.levelCount) {
               this.cursor = 0;
            } else {
               this.cursor = this.lastVisible;
            }

            this.ensureCursorVisible();
         }
      } else if(x > this.pressX && Math.abs(x - this.pressX) > 30) {
         // Rightward swipe: previous page, by placing the cursor at firstVisible - 1. For example,
         // page 9..18 gives cursor 8 and page 0..9.
         this.scrolled = true;
         if(this.firstVisible == 0) {
            // On the first page the swipe wraps to the last cell, whose page ensureCursorVisible
            // then shows. If game.resetCursor is set, the cursor goes to cell 0 instead, and the
            // flag is consumed here.
            if(this.game.resetCursor) {
               this.cursor = 0;
               this.game.resetCursor = false;
            } else {
               this.cursor = this.levelCount - 1;
            }
         } else {
            this.cursor = this.firstVisible - 1;
         }

         this.ensureCursorVisible();
      }

      // Tap handling runs only when the release was not a swipe.
      if(!this.scrolled) {
         // Same rectangle and cell arithmetic as pointerPressed, but here the touched cell is also
         // confirmed.
         if(y > this.hitTop && y < this.hitTop + (this.pageSize / this.columns + (this.pageSize % this.columns == 0?0:1)) * this.cellHeight && x > this.hitLeft && x < this.hitLeft + this.columns * this.cellWidth) {
            this.localY = y - this.hitTop;
            this.localX = x - this.hitLeft;
            this.pressRow = this.localY / this.cellHeight;
            this.pressColumn = this.localX / this.cellWidth;
            this.pressedIndex = this.pressRow * this.columns + this.pressColumn;
            if(this.pressedIndex >= 0 && this.pressedIndex < this.pageSize && this.pressedIndex + this.firstVisible < this.levelCount) {
               this.cursor = this.pressedIndex + this.firstVisible;
               // keyPressed applies the lock test, so tapping a locked cell selects it but sends
               // no OK.
               this.keyPressed(-6);
            }
         } else if(y >= this.game.screenHeight - this.bottomMargin) {
            if(!this.game.ignoreRelease) {
               if(this.pressX >= 0 && this.pressX <= this.leftZoneWidth) {
                  this.keyPressed(-6);
               } else if(this.pressX >= this.width - this.rightZoneWidth) {
                  this.keyPressed(-7);
               }
            }

            this.game.ignoreRelease = false;
         }
      }

   }

   /**
    * Repaint loop. While running is true it updates sound 2 and requests a repaint about every 30
    * ms; while running is false it waits to be notified. The loop ends once thread no longer
    * refers to the current thread.
    */
   public final void run() {
      Thread current = Thread.currentThread();

      while(true) {
         while(current == this.thread) {
            if(this.running) {
               // Sound 2 plays only in modes 1, 10 and 100 with sound enabled. musicPending makes
               // it start once per showNotify rather than on every frame.
               if((this.game.mode == 1 || this.game.mode == 10 || this.game.mode == 100) && !this.game.settings.soundOff) {
                  if(this.musicPending) {
                     this.game.playSound(2);
                     this.musicPending = false;
                  }
               } else {
                  // In any other mode, or with sound off, sound 2 is stopped on every frame.
                  this.game.stopSound(2);
               }

               this.repaint();

               try {
                  // wait needs this object's monitor; waiting on it, rather than sleeping, lets
                  // showNotify's notify end a wait early.
                  synchronized(this) {
                     this.wait(30L);
                  }
               } catch (Exception e) {
                  ;
               }
            } else {
               try {
                  synchronized(this) {
                     // Blocks until showNotify sets running and calls notify.
                     this.wait();
                  }
               } catch (Exception e) {
                  ;
               }
            }
         }

         return;
      }
   }

   /**
    * Runs when the canvas is shown. It frees images held by the splash and text screens, arms the
    * menu sound, loads this canvas's images, and starts or wakes the repaint thread.
    */
   public final void showNotify() {
      // Dropping the other screens' images before System.gc leaves more heap for the images loaded
      // below.
      SplashCanvas splash = this.game.splashCanvas;
      splash.splashImage = null;
      splash.logoImage = null;
      TextScreen textScreen = this.game.textScreen;
      textScreen.levelBagImage = null;
      textScreen.aboutImage = null;
      textScreen.backImage = null;
      textScreen.downImage = null;
      System.gc();
      // Sound 1 is stopped and musicPending is set, so run starts sound 2 once on its next frame
      // if the mode and settings allow.
      this.game.stopSound(1);
      this.musicPending = true;

      // All fourteen images load in one try block, so a failed load leaves that image and the ones
      // after it unloaded on this call. paint's own catch then ends frames early.
      try {
         this.backgroundImage = Image.createImage("/menuback.jpg");
         this.bagImage = Image.createImage("/levelbag.jpg");
         this.backButtonImage = Image.createImage("/backbtn.png");
         this.unselectImage = Image.createImage("/unselectbtn.png");
         this.lockImage = Image.createImage("/lock.png");
         this.lockLevelImage = Image.createImage("/locklvl.png");
         this.lockBackImage = Image.createImage("/lockback.png");
         this.lockBackLevelImage = Image.createImage("/lockbacklvl.png");
         this.ballIdleImage = Image.createImage("/ball2.png");
         this.ballActiveImage = Image.createImage("/ball1.png");
         this.roomImage = Image.createImage("/room.png");
         this.levelImage = Image.createImage("/level.png");
         this.selectImage = Image.createImage("/select.png");
         this.selectLevelImage = Image.createImage("/selectlvl.png");
      } catch (Exception e) {
         ;
      }

      try {
         // The thread is created only the first time; later showings reuse it.
         if(this.thread == null) {
            this.thread = new Thread(this);
            this.thread.start();
         }
      } catch (Exception e) {
         ;
      }

      // running must be true before notify is called, or the woken thread would find it false and
      // wait again.
      this.running = true;

      try {
         // notify needs the same monitor that run waits on.
         synchronized(this) {
            this.notify();
         }
      } catch (Exception e) {
         ;
      }
   }

   /**
    * Stops sounds 5 and 2 and clears running. The repaint thread then waits on its next pass
    * instead of ending, so a later showNotify can wake it.
    */
   public final void hideNotify() {
      this.game.stopSound(5);
      this.game.stopSound(2);
      System.gc();
      this.running = false;
   }

   /**
    * Drops references to most images so the garbage collector can reclaim them. showNotify reloads
    * all of them on the next showing.
    */
   public final void releaseImages() {
      this.backgroundImage = null;
      this.bagImage = null;
      this.lockBackImage = null;
      this.lockBackLevelImage = null;
      this.ballActiveImage = null;
      this.roomImage = null;
      this.levelImage = null;
      this.ballIdleImage = null;
      this.unselectImage = null;
      System.gc();
   }

   /**
    * Draws one frame in layers: background, the grid bag overlay, then the level grid, room grid
    * or list, then the two bottom buttons. Everything runs in one try block, so any exception,
    * such as one from a null image, silently ends the frame at that point.
    */
   public final void paint(Graphics graphics) {
      graphics.setFont(this.font);

      try {
         int row = 0;
         if(this.backgroundImage != null) {
            graphics.drawImage(this.backgroundImage, 0, 0, this.anchorFlags);
            if(this.game.levelSelectionActive || this.game.roomSelectionActive) {
               graphics.drawImage(this.bagImage, 0, 0, this.anchorFlags);
            }
         } else {
            graphics.setColor(198, 0, 231);
         }

         graphics.setColor(255, 255, 255);
         if(this.game.levelSelectionActive) {
            // Title image centred horizontally at x = (screenWidth - image width) / 2.
            graphics.drawImage(this.levelImage, (this.game.screenWidth - this.levelImage.getWidth()) / 2, this.topPad, 0);
            this.drawGroupedSlots(graphics);
            // The window is corrected after drawing, so a cursor moved outside it appears on the
            // right page from the next frame, which run requests within about 30 ms.
            this.ensureCursorVisible();
            graphics.drawImage(this.backButtonImage, 0, this.game.screenHeight - this.backButtonImage.getHeight(), 0);
            // OK label centred on the left button: x = button width / 2 - text width / 2, and y =
            // button top + button height / 2 - fontHeight / 2.
            GlyphMetrics.drawString(graphics, this.okCommand.getLabel(), this.backButtonImage.getWidth() / 2 - GlyphMetrics.stringWidth(this.okCommand.getLabel(), this.fontHeight) / 2, this.game.screenHeight - this.backButtonImage.getHeight() + (this.backButtonImage.getHeight() / 2 - this.fontHeight / 2), 0, this.fontHeight, 3);
         } else if(this.game.roomSelectionActive) {
            graphics.drawImage(this.roomImage, (this.game.screenWidth - this.roomImage.getWidth()) / 2, this.topPad, 0);
            this.drawSlots(graphics);
            this.ensureCursorVisible();
            graphics.drawImage(this.backButtonImage, 0, this.game.screenHeight - this.backButtonImage.getHeight(), 0);
            GlyphMetrics.drawString(graphics, this.okCommand.getLabel(), this.backButtonImage.getWidth() / 2 - GlyphMetrics.stringWidth(this.okCommand.getLabel(), this.fontHeight) / 2, this.game.screenHeight - this.backButtonImage.getHeight() + (this.backButtonImage.getHeight() / 2 - this.fontHeight / 2), 0, this.fontHeight, 3);
         } else if(this.labelCount > 0) {
            // The list is always drawn from label 0, so rows 0..lastVisible appear and row r sits
            // at listTop + r * rowSpacing. pointerReleased reverses this same mapping.
            this.firstVisible = 0;

            for(int index = this.firstVisible; index <= this.lastVisible; ++index) {
               // The selected row differs only in its text colour and in the final argument passed
               // to GlyphMetrics.drawString.
               if(this.cursor == index) {
                  graphics.setColor(255, 242, 0);
                  // Each row button is cut to itemWidth by itemHeight (67 by 21). Its label is
                  // centred on the unselect image's width and placed textOffsetY below the row
                  // top.
                  drawClipped(graphics, this.listLeft, this.listTop + row * this.rowSpacing, this.unselectImage, 0, 0, this.itemWidth, this.itemHeight);
                  GlyphMetrics.drawString(graphics, this.labels[index], this.listLeft + this.unselectImage.getWidth() / 2 - GlyphMetrics.stringWidth(this.labels[index], this.fontHeight) / 2, this.listTop + row * this.rowSpacing + this.textOffsetY, Graphics.TOP | Graphics.LEFT, this.fontHeight, 3);
               } else {
                  graphics.setColor(255, 255, 255);
                  drawClipped(graphics, this.listLeft, this.listTop + row * this.rowSpacing, this.unselectImage, 0, 0, this.itemWidth, this.itemHeight);
                  GlyphMetrics.drawString(graphics, this.labels[index], this.listLeft + this.unselectImage.getWidth() / 2 - GlyphMetrics.stringWidth(this.labels[index], this.fontHeight) / 2, this.listTop + row * this.rowSpacing + this.textOffsetY, Graphics.TOP | Graphics.LEFT, this.fontHeight, 4);
               }

               ++row;
            }
         }

         graphics.setColor(255, 255, 255);
         // Bottom buttons: the left one is labelled with okCommand and the right with backCommand.
         // Both use backButtonImage, aligned to the bottom screen corners.
         if(this.okCommand != null) {
            graphics.drawImage(this.backButtonImage, 0, this.game.screenHeight - this.backButtonImage.getHeight(), 0);
            GlyphMetrics.drawString(graphics, this.okCommand.getLabel(), this.backButtonImage.getWidth() / 2 - GlyphMetrics.stringWidth(this.okCommand.getLabel(), this.fontHeight) / 2, this.game.screenHeight - this.backButtonImage.getHeight() + (this.backButtonImage.getHeight() / 2 - this.fontHeight / 2) + 1, 0, this.fontHeight, 4);
         }

         if(this.backCommand != null || this.game.levelSelectionActive || this.game.roomSelectionActive) {
            graphics.drawImage(this.backButtonImage, this.game.screenWidth - this.backButtonImage.getWidth(), this.game.screenHeight - this.backButtonImage.getHeight(), 0);
            GlyphMetrics.drawString(graphics, this.backCommand.getLabel(), this.game.screenWidth - this.backButtonImage.getWidth() + (this.backButtonImage.getWidth() / 2 - GlyphMetrics.stringWidth(this.backCommand.getLabel(), this.fontHeight) / 2), this.game.screenHeight - this.backButtonImage.getHeight() + (this.backButtonImage.getHeight() / 2 - this.fontHeight / 2) + 1, 0, this.fontHeight, 4);
         }
      } catch (Exception e) {
         ;
      }

   }

   /**
    * Matches by reference; a command in neither slot is ignored.
    */
   public final void removeCommand(Command command) {
      if(command == this.okCommand) {
         this.okCommand = null;
      } else if(command == this.backCommand) {
         this.backCommand = null;
      }

   }

   /**
    * BACK, CANCEL and EXIT fill the back slot. Every other type replaces the OK slot. Only the
    * latest command of each kind is kept.
    */
   public final void addCommand(Command command) {
      // Because this overrides Displayable.addCommand, commands never reach the platform's command
      // menu. They appear only as the painted buttons and act through keyPressed.
      int type = command.getCommandType();
      if(type != Command.BACK && type != Command.CANCEL && type != Command.EXIT) {
         this.okCommand = command;
      } else {
         this.backCommand = command;
      }

   }

   /**
    * Only one listener is kept: a later call replaces it, and null turns off all command dispatch.
    */
   public final void setCommandListener(CommandListener listener) {
      this.commandListener = listener;
   }

   /**
    * Appends a label and widens the window by one while it holds fewer than visibleRows rows.
    * After five labels the window is 0..4, and later labels start off-screen.
    */
   public final void addLabel(String label) {
      this.labels[this.labelCount] = label;
      ++this.labelCount;
      if(this.lastVisible - this.firstVisible < this.visibleRows - 1 && this.lastVisible < this.labelCount - 1) {
         ++this.lastVisible;
      }

   }

   /**
    * Overrides the platform setter with an empty body, so no title is set and nothing is drawn for
    * it.
    */
   public final void setTitle(String title) {
   }

   /**
    * Moves the cursor without moving the window. In grid mode, paint's ensureCursorVisible call
    * brings the page into line on the next frame.
    */
   public final void setCursor(int index) {
      this.cursor = index;
   }

   public final void removeLabel(int index) {
      if(this.labelCount > 0) {
         for(int slot = 0; slot < this.labelCount; ++slot) {
            this.labels[slot] = this.labels[slot + 1];
         }

         this.labels[this.labelCount] = null;
         --this.labelCount;
         // If the cursor was on the last shown row and that index is now past the end, step it
         // back. For example, 6 labels with cursor 5 and lastVisible 5 become count 5 and cursor
         // 4; updateWindow then trims the window.
         if(this.cursor >= this.labelCount && this.cursor != 0 && this.lastVisible == this.cursor) {
            --this.cursor;
         }

         this.updateWindow();
         this.repaint();
      }

   }

   /**
    * Draws the image's top-left clipWidth by clipHeight area at (x, y) by clipping, then sets the
    * clip to a 240 by 320 rectangle at the origin for later drawing. Returns false if any of these
    * calls threw.
    */
   private static boolean drawClipped(Graphics graphics, int x, int y, Image image, int srcX, int srcY, int clipWidth, int clipHeight) {
      boolean drawn = true;

      try {
         graphics.setClip(x, y, clipWidth, clipHeight);
         graphics.drawImage(image, x, y, 0);
         graphics.setClip(0, 0, 240, 320);
      } catch (Exception e) {
         drawn = false;
      }

      return drawn;
   }

   /**
    * Draws the current page of the level grid, one cell per slot from firstVisible up to
    * lastVisible: locked or open, and highlighted when it holds the cursor. The page indicator
    * follows.
    */
   private void drawGroupedSlots(Graphics graphics) {
      for(int slot = this.firstVisible; slot < this.lastVisible; ++slot) {
         // Recomputed for each slot from settings.currentLevel; for example, 137 gives group 1 and
         // base 100.
         this.levelGroup = this.game.settings.currentLevel / 100;
         this.groupBase = this.levelGroup * 100;
         // only the current group of a hundred levels is partly unlocked
         if(this.levelGroup == this.lastCursor) {
            // Viewing the current group: 137 - 100 = 37, so slots 0..36 are open and slot 37
            // onward is locked. Any other group gets 100, so none of its slots is locked.
            this.groupLimit = this.game.settings.currentLevel - this.groupBase;
         } else {
            this.groupLimit = 100;
         }

         boolean locked;
         // A slot is locked when slot + 1 exceeds the limit, that is, when slot >= groupLimit.
         if(slot + 1 > this.groupLimit) {
            locked = true;
         } else {
            locked = false;
         }

         // Row within the page; each case uses a formula that turns the page offset into a column.
         switch((slot - this.firstVisible) / this.columns) {
         case 0:
            // Locked cell: the lock image, plus the selection frame when the cursor is on it. No
            // label is drawn.
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               } else {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               // Open cell: background image at the cell corner, the selection frame if selected,
               // then the centred label. For example, row 0, column 1 starts at x = 7 + 39 = 46,
               // plus scrollOffset.
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
            break;
         // Second row: (slot - firstVisible) % columns gives the column, so offset 4 is column 1.
         case 1:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               } else {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
            break;
         // Third row: offsets 6..8 taken modulo 2 * columns = 6 give columns 0..2.
         case 2:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               } else {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
            break;
         // With pageSize 9 the row index is at most 2, so this case and the next are reached only
         // with a larger page.
         case 3:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               } else {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
            break;
         case 4:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               } else {
                  graphics.drawImage(this.lockLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackLevelImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
         }
      }

      // page indicator: one idle ball per page, the current page's ball highlighted
      for(int dot = 1; dot < this.levelDotCount; ++dot) {
         // Ball n is drawn at x = 2 + 9 * n for n = 1..12. Its y is three button heights up from
         // the bottom, plus dotY.
         drawClipped(graphics, this.dotStartX + this.dotSpacing * dot, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballIdleImage, 0, 0, this.iconSize, this.iconSize);
      }

      // Highlights ball page + 1, where page = cursor / pageSize. For example, cursor 40 is below
      // 5 * 9 = 45, so ball 5 is highlighted.
      if(this.cursor < this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 2 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 2, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 3 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 3, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 4 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 4, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 5 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 5, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 6 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 6, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 7 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 7, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 8 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 8, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 9 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 9, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 10 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 10, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 11 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 11, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 12 * this.pageSize) {
         drawClipped(graphics, this.dotStartX + this.dotSpacing * 12, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      }

   }

   /**
    * Room-grid counterpart of drawGroupedSlots: it uses the room lock and select images, then
    * draws four page balls.
    */
   private void drawSlots(Graphics graphics) {
      for(int slot = this.firstVisible; slot < this.lastVisible; ++slot) {
         // Copies the room cursor into lastCursor on each pass. After a room is chosen, the level
         // grid uses this value as the hundred-level group.
         this.lastCursor = this.cursor;
         boolean locked;
         // For example, unlockedRooms 4 opens slots 0..3 and locks slot 4 onward, matching
         // keyPressed's cursor < unlockedRooms test.
         if(slot + 1 > this.game.settings.unlockedRooms) {
            locked = true;
         } else {
            locked = false;
         }

         switch((slot - this.firstVisible) / this.columns) {
         case 0:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               } else {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
            break;
         case 1:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               } else {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % this.columns * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
            break;
         case 2:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               } else {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (2 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
            break;
         case 3:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               } else {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (3 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
            break;
         case 4:
            if(locked) {
               if(this.cursor == slot) {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               } else {
                  graphics.drawImage(this.lockImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               }
            } else if(this.cursor == slot) {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               graphics.drawImage(this.selectImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - this.bubbleSize / 2, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.bubbleSize / 2, 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            } else {
               graphics.drawImage(this.lockBackImage, this.scrollOffset + this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth, this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns), 0);
               GlyphMetrics.drawString(graphics, this.labels[slot], this.scrollOffset + this.textDx + (this.gridLeft + (slot - this.firstVisible) % (4 * this.columns) * this.cellWidth + this.bubbleSize / 2 - GlyphMetrics.stringWidth(this.labels[slot], this.textSize) / 2), this.gridTop + this.cellHeight * ((slot - this.firstVisible) / this.columns) + this.bubbleSize / 2 - this.textDy, Graphics.TOP | Graphics.LEFT, this.fontHeight, 5);
            }
         }
      }

      // Four balls at x = 13 + 20 * n for n = 1..4, one per room page.
      for(int dot = 1; dot < this.roomDotCount; ++dot) {
         drawClipped(graphics, this.roomDotStartX + this.roomDotSpacing * dot, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballIdleImage, 0, 0, this.iconSize, this.iconSize);
      }

      // Same page test as in the level grid; for example, cursor 20 is below 27, so ball 3 is
      // highlighted.
      if(this.cursor < this.pageSize) {
         drawClipped(graphics, this.roomDotStartX + this.roomDotSpacing, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 2 * this.pageSize) {
         drawClipped(graphics, this.roomDotStartX + this.roomDotSpacing * 2, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 3 * this.pageSize) {
         drawClipped(graphics, this.roomDotStartX + this.roomDotSpacing * 3, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      } else if(this.cursor < 4 * this.pageSize) {
         drawClipped(graphics, this.roomDotStartX + this.roomDotSpacing * 4, this.game.screenHeight - 3 * this.backButtonImage.getHeight() + this.dotY, this.ballActiveImage, 0, 0, this.iconSize, this.iconSize);
      }

   }

   // Moves the visible page of the grid so that it contains the cursor.
   private void ensureCursorVisible() {
      // Paged grid only. When one page holds every cell, the window is simply reset to 0..pageSize
      // below.
      if(this.pageSize != this.levelCount) {
         // Cursor on the first cell past the page, where RIGHT or a left swipe leaves it: advance
         // one page. For example, cursor 18 on page 9..18 gives 18..27.
         if(this.cursor == this.lastVisible) {
            this.lastVisible = this.cursor + this.pageSize;
            this.firstVisible = this.lastVisible - this.pageSize;
            // The last page is cut at levelCount, so 27..36 becomes 27..30 for 30 rooms. A left
            // swipe tests lastVisible == levelCount to tell it is on that page.
            if(this.lastVisible > this.levelCount - 1) {
               this.lastVisible = this.levelCount;
            }
            return;
         }

         // Cursor just before the page, where LEFT or a right swipe leaves it: go back one page.
         // For example, cursor 17 on page 18..27 gives 9..18.
         if(this.cursor == this.firstVisible - 1) {
            this.firstVisible -= this.pageSize;
            this.lastVisible = this.firstVisible + this.pageSize;
            return;
         }

         // Cursor 0 falls through to the reset. Any other cursor except the final cell leaves the
         // window unchanged.
         if(this.cursor != 0) {
            if(this.cursor == this.levelCount - 1) {
               // Final cell, reached by wrapping: show the last page, which starts at levelCount /
               // 9 * 9, that is, 27 for 30 cells and 99 for 100.
               this.firstVisible = this.levelCount / this.pageSize * this.pageSize;
               // When levelCount is a multiple of pageSize, that start lies past the end (27 for
               // 27 cells), so step back one page to 18.
               if(this.firstVisible >= this.levelCount) {
                  this.firstVisible -= this.pageSize;
               }

               this.lastVisible = this.levelCount;
            }
            return;
         }
      }

      // First page: 0..pageSize, exclusive at the upper end.
      this.firstVisible = 0;
      this.lastVisible = this.pageSize;
   }
}
