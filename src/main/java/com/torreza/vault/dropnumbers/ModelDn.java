/*
 * Holds the state of one drop-numbers game as a single serializable object shared by the process.
 * That state is a grid of tile values indexed by column and then row (0 means empty), plus the
 * score, move count, record, game-over flag and the tile currently being dropped. getInstance
 * creates the object lazily, and restoreInstance swaps in a deserialized copy. createField must
 * run before any grid access, because the array is allocated there. startGame clears the grid and
 * spawns a random tile in row 0, while addTopTile(x) spawns one in a given column and flags game
 * over when row 1 of that column holds a different value.
 */
package com.torreza.vault.dropnumbers;

import java.io.Serializable;
import java.util.Random;

public class ModelDn implements Serializable {

    /**
     * Indexed as [x][y], width first; createField sizes it 5 by 7.
     */
    private int[][] field;

    private int fieldWidth;

    private int fieldHeight;

    private FieldDnType fieldType;

    private int score;

    private int move;

    private int record;

    private boolean gameOver = false;

    /**
     * Transient, so it isn't serialized; randomNextInt creates it again on first use after a
     * restore.
     */
    private transient Random random;

    private Tile movingTile;
    private int movingTileX;
    /**
     * Replaced wholesale by restoreInstance, so a reference kept from an earlier getInstance can
     * point at the old state.
     */
    private static ModelDn instance;

    private ModelDn() {
    }

    public static ModelDn getInstance() {
        if (instance == null) {
            instance = new ModelDn();
        }
        return instance;
    }

    /**
     * A null argument keeps the current instance, so a missing saved state falls back to whatever
     * getInstance held.
     */
    public static void restoreInstance(ModelDn savedInstance) {
        if (savedInstance != null) {
            instance = savedInstance;
        }
    }

    /**
     * Every type resolves to a 5-by-7 grid. A new array replaces any existing grid, so all tile
     * values are lost.
     */
    public void createField(FieldDnType fieldType) {
        switch (fieldType) {
            case Field5x7:
                fieldWidth = 5;
                fieldHeight = 7;
                break;
            default:
                fieldWidth = 5;
                fieldHeight = 7;
                fieldType = FieldDnType.Field5x7;
                break;

        }
        int[][] field = new int[fieldWidth][fieldHeight];
        this.field = field;
        this.fieldType = fieldType;
    }

    public FieldDnType getFieldType() {
        return fieldType;
    }

    /**
     * No bounds check here; an out-of-range x or y throws ArrayIndexOutOfBoundsException, so check
     * with isInField when unsure.
     */
    public int getFieldTileValue(int x, int y) {
        return field[x][y];
    }

    public void setFieldTileValue(int x, int y, int value) {
        field[x][y] = value;
    }

    public boolean isInField(int x, int y) {
        if (x < 0)
            return false;

        if (x >= fieldWidth)
            return false;

        if (y < 0)
            return false;

        if (y >= fieldHeight)
            return false;

        return true;
    }

    /**
     * Tests every cell after fromX up to and including toX in row y, but not fromX itself. For
     * fromX 1 and toX 3, columns 2 and 3 are checked. Equal columns return true, and either end
     * being outside the grid returns false.
     */
    public boolean canShiftX(int fromX, int toX, int y) {
        if (!isInField(fromX, y) || !isInField(toX, y)) {
            return false;
        }
        int addX = 1;
        if (toX < fromX) {
            addX = -1;
        }
        boolean canShiftX = true;
        int startX = fromX;
        while (startX != toX) {
            startX = startX + addX;
            if (getFieldTileValue(startX, y) != 0) {
                canShiftX = false;
                break;
            }
        }
        return canShiftX;
    }

    public int getFieldWidth() {
        return fieldWidth;
    }

    public int getFieldHeight() {
        return fieldHeight;
    }

    /**
     * Score and move are reset but the record is not, so the best result survives a restart.
     */
    public void startGame() {
        gameOver = false;

        score = 0;
        move = 0;
        clearField();

        addTopTile();
    }

    public void addTopTile() {
        setMovingTile(addTile(getValueRandom()));
    }

    /**
     * Reads row 1 of the column, so the grid needs at least two rows. For example, with 8 at
     * (x,1), a new 4 ends the game while a new 8 doesn't; an empty cell there never does.
     */
    public void addTopTile(int x) {
        int newValue = getValueRandom();
        int oldValue = getFieldTileValue(x, 1);
        if (oldValue != 0 && oldValue != newValue) {
            gameOver = true;
        }
        setMovingTile(addTile(newValue, x, 0));
    }

    /**
     * The exponent comes from nextInt(6)+1, which ranges from 1 to 6; Math.pow returns these small
     * powers of two exactly, so the int cast loses nothing.
     */
    private int getValueRandom() {
        //valueRandom = 2, 4, 8, 16, 32, 64
        int valueRandom = (int) Math.pow(2, randomNextInt(6) + 1);
        return valueRandom;
    }

    public void clearField() {
        for (int y = 0; y < fieldHeight; y++) {
            for (int x = 0; x < fieldWidth; x++) {
                field[x][y] = 0;
            }
        }
    }

    private Tile addTile(int value, int x, int y) {
        field[x][y] = value;
        return new Tile(x, y, value);
    }

    /**
     * Picks a random column in row 0 and overwrites whatever value was there.
     */
    private Tile addTile(int value) {
        int x = randomNextInt(fieldWidth);
        int y = 0;
        field[x][y] = value;
        return new Tile(x, y, value);
    }

    private int randomNextInt(int i) {
        if (random == null) {
            initRandom();
        }
        return random.nextInt(i);
    }

    private void initRandom() {
        random = new Random();
        // Seeded from the wall clock when created, so a new process or a restored instance gets a
        // fresh sequence.
        random.setSeed(System.currentTimeMillis());
    }

    /**
     * Empties the rows from 0 downward across every column. With a height of 7, 7/2+1 = 4, so rows
     * 0 to 3 are cleared and rows 4 to 6 keep their tiles. Score and move are left unchanged.
     */
    public void revive() {
        gameOver = false;
        int fillColumnSize = (fieldHeight / 2) + 1;
        for (int y = 0; y < fillColumnSize; y++) {
            for (int x = 0; x < fieldWidth; x++) {
                field[x][y] = 0;
            }
        }
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getMove() {
        return move;
    }

    public void setMove(int move) {
        this.move = move;
    }

    public int getRecord() {
        return record;
    }

    public void setRecord(int record) {
        this.record = record;
    }

    public boolean isGameOver() {
        return gameOver;
    }

    public Tile getMovingTile() {
        return movingTile;
    }

    public void setMovingTile(Tile movingTile) {
        this.movingTile = movingTile;
    }

    public int getMovingTileX() {
        return movingTileX;
    }

    public void setMovingTileX(int movingTileX) {
        this.movingTileX = movingTileX;
    }

    /**
     * A snapshot of one tile used for moves and animation: its grid position, value, an optional
     * target cell and swipe direction, and a score fixed at construction.
     */
    public static class Tile implements Serializable {

        private int x;
        private int y;
        private int value;

        private int toX;
        private int toY;

        private ActionsDn toSwipe;

        private final int score;

        private boolean moving;

        /**
         * A placeholder at (0,0) with value 0 that carries only a swipe direction.
         */
        public Tile(ActionsDn toSwipe) {
            this(0, 0, 0, toSwipe);
        }

        public Tile(int x, int y, int value) {
            this(x, y, value, ActionsDn.None, 0);
        }

        public Tile(int x, int y, int value, ActionsDn toSwipe) {
            this(x, y, value, toSwipe, 0);
        }

        public Tile(int x, int y, int value, int score) {
            this(x, y, value, ActionsDn.None, score);
        }

        public Tile(int x, int y, int value, ActionsDn toSwipe, int score) {
            this.x = x;
            this.y = y;
            this.value = value;
            this.toSwipe = toSwipe;
            this.score = score;
        }

        public int getX() {
            return x;
        }

        public void setX(int x) {
            this.x = x;
        }

        public int getY() {
            return y;
        }

        public void setY(int y) {
            this.y = y;
        }

        public int getValue() {
            return value;
        }

        public void setValue(int value) {
            this.value = value;
        }

        public ActionsDn getToSwipe() {
            return toSwipe;
        }

        public int getScore() {
            return score;
        }

        public boolean isMoving() {
            return moving;
        }

        public void setMoving(boolean moving) {
            this.moving = moving;
        }

        public int getToX() {
            return toX;
        }

        public void setToX(int toX) {
            this.toX = toX;
        }

        public int getToY() {
            return toY;
        }

        public void setToY(int toY) {
            this.toY = toY;
        }

        public void setToSwipe(ActionsDn toSwipe) {
            this.toSwipe = toSwipe;
        }
    }
}
