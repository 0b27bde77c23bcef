/*
 * Holds the state of one square sliding-tile game in a single shared instance: a grid indexed
 * field[x][y], the score, move count and record, and a bounded stack of undo snapshots. Callers
 * choose a size with createField and then call startGame before the four move methods. Each move
 * snapshots the board, packs and merges every row or column in the swipe direction, and adds a
 * random tile only if some cell changed. addTile also decides game over and logs each placed tile
 * in addedTiles. undo and revive rewind from the snapshot stack, and Snapshot saves and restores
 * this state through the public getters and setters.
 */
package com.torreza.vault.block_2048;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Stack;

public class Model_2048 {

	/**
	 * Created on the first getInstance call and returned by every later call.
	 */
	private static Model_2048 instance = null;
	
	private Field_Type fieldType;
	private int fieldSize;
	/**
	 * Indexed [x][y], with x as the column and y as the row; 0 marks an empty cell.
	 */
	private int[][] field;
	private int score;
	private int record;
	private int move;
	private final int addValue = 2;
	private boolean gameStarted = false;
	private boolean gameOver = false;
	/**
	 * Upper bound on snapshots that takeFieldSnapshot keeps; the default of 1 allows one step of
	 * undo.
	 */
	private int undoSize = 1;
	
	private final Random random = new Random();
	/**
	 * Scratch list reused by every move, holding the nonzero values of one row or column.
	 */
	private final List<Integer> currentRow = new ArrayList<Integer>();
	private final Stack<List<Tile>> previousFields = new Stack<List<Tile>>();
	private final List<Tile> emptyFieldCells = new ArrayList<Tile>();
	private final List<Tile> fieldCells = new ArrayList<Tile>();

	/**
	 * Gathers every tile addTile places, including the two from startGame, until clearAddedTiles
	 * or revive empties it.
	 */
	private final List<Tile> addedTiles = new ArrayList<Tile>();

	private Model_2048() {
		random.setSeed(System.currentTimeMillis());
	}

	public static Model_2048 getInstance() {
		if (instance == null) {
			instance = new Model_2048();
		}
		return instance;
	}

	/**
	 * Any unlisted type falls back to 4x4. The grid is newly allocated, so earlier values are
	 * lost, and it must exist before startGame, clearField or any move touches field.
	 */
	public void createField(Field_Type fieldType) {
		switch (fieldType) {
		case Field4x4:
			fieldSize = 4;
			break;
		case Field5x5:
			fieldSize = 5;
			break;
		case Field6x6:
			fieldSize = 6;
			break;
		default:
			fieldSize = 4;
			fieldType = Field_Type.Field4x4;
			break;
		}

		field = new int[fieldSize][fieldSize];
		this.fieldType = fieldType;
	}

	public Field_Type getFieldType() {
		return fieldType;
	}

	public int getFieldTileValue(final int x, final int y) {
		return field[x][y];
	}
	
	public void setFieldTileValue(final int x, final int y, final int value) {
		field[x][y] = value;
	}

	public int getFieldSize() {
		return fieldSize;
	}

	public void startGame() {
		gameStarted = true;
		gameOver = false;
		score = 0;
		move = 0;
		clearField();
		addTile(addValue);
		// The first tile is always 2; the second is 4 when nextInt(100) returns 51..99 (49 of 100
		// values), otherwise 2.
		int twoOrFour = random.nextInt(100) > 50 ? 4 : 2;
		addTile(twoOrFour);
	}
	
	public boolean isGameInitialized() {
		return gameStarted && field != null;
	}

	private boolean canSwipe() {
		return isGameInitialized() & !gameOver;
	}

	/**
	 * Records only nonzero cells, and each tile carries the swipe and the score before the move,
	 * so undo can recover the score from any of them. The stack is trimmed from index 0, the
	 * oldest entry; with undoSize 1, a second push removes the first.
	 */
	private void takeFieldSnapshot(final Actions toSwipe) {
		final List<Tile> previousField = new ArrayList<Tile>();
		
		for(int y=0; y<fieldSize; y++) {
			for(int x=0; x<fieldSize; x++) {
				int value = field[x][y];
				if (value != 0) {
					Tile tile = new Tile(x, y, value, toSwipe, score);
					previousField.add(tile);
				}
			}
		}
		
		previousFields.push(previousField);
		while (previousFields.size() > undoSize) {
			previousFields.remove(0);
		}
	}

	public int getUndoStepsAvailable() {
		return previousFields.size();
	}

	public List<Tile> getPreviousField() {
		if (getUndoStepsAvailable() == 0) {
			return null;
		}
		return previousFields.peek();
	}

	/**
	 * Index 0 is the oldest snapshot and size-1 the newest; Snapshot.save reads them in this
	 * order.
	 */
	public List<Tile> getPreviousField(int index) {
		if (index < 0 || index >= previousFields.size()) {
			return null;
		}
		return previousFields.get(index);
	}
	
	/**
	 * Pushes onto the top without trimming to undoSize.
	 */
	public void addPreviousField(List<Tile> previousField) {
		previousFields.add(previousField);
	}

	/**
	 * Pops the newest snapshot and rebuilds the grid from its tiles. The move count is not
	 * rewound.
	 */
	public boolean undo() {
		if (getUndoStepsAvailable() == 0) {
			return false;
		}

		clearField();
		gameOver = false;
		List<Tile> previousState = previousFields.pop();
		boolean score_restored = false;
		for(Tile tile : previousState) {
			field[tile.getX()][tile.getY()] = tile.getValue();
			// The score comes from the first tile with a positive score; if every stored score is
			// 0, the current score is left as it is.
			if (!score_restored && tile.getScore() > 0) {
				score = tile.getScore();
				score_restored = true;
			}
		}

		return true;
	}


	/**
	 * The snapshot and move count are taken even when the swipe changes nothing; a new tile is
	 * added only when the swipe changed the board.
	 */
	public void moveLeft() {
		if (!canSwipe())
			return;
		takeFieldSnapshot(Actions.SwipeLeft);
		
		move++;
		int key;
		boolean moved = false;
		// Each row is read left to right with zeros skipped, so merge sees the tiles packed
		// against the left edge.
		for (int rowIndex = 0; rowIndex < fieldSize; rowIndex++) {
			currentRow.clear();
			for (int columnIndex = 0; columnIndex < fieldSize; columnIndex++) {
				key = field[columnIndex][rowIndex];
				if (key != 0) {
					currentRow.add(key);
				}
			}
			
			merge(currentRow);
			
			for (int i = 0; i < fieldSize; i++) {
				if (i < currentRow.size()) {
					key = currentRow.get(i);
				} else {
					key = 0;
				}
				// Any cell whose new value differs from the old one marks the swipe as real; for
				// example [2,0,2,0] becoming [4,0,0,0] sets moved.
				moved |= field[i][rowIndex] != key;
				field[i][rowIndex]=key;
			}
		}
		if (moved)
			addTile(getNextTileValue());
	}

	/**
	 * Merges equal neighbours from the front, and a merged value is never merged again in the same
	 * call. Trace of [4,4,4,4]: the first pair gives [8,4,4] and the index moves to 1; the next
	 * pair gives [8,8]; the index reaches the size, so the result is [8,8] with 16 added to the
	 * score. [2,2,4] gives [4,4], not 8.
	 */
	private void merge(List<Integer> listToMerge) {
		if (listToMerge.size() <= 1) {
			return;
		}

		boolean done = false;
		int currentIndex = 0;
		while (!done) {
			int current = listToMerge.get(currentIndex);
			currentIndex++;
			
			if (currentIndex >= listToMerge.size()) {
				done = true;
			} else {
				int next = listToMerge.get(currentIndex);
				if (current == next) {
					current += next;
					// The score grows by the merged value, so 2+2 adds 4.
					score += current;

					listToMerge.set(currentIndex - 1, current);
					listToMerge.remove(currentIndex);
				}
			}
			
			if (currentIndex >= listToMerge.size()) {
				done = true;
			}
		}
	}

	public void moveRight() {
		if (!canSwipe())
			return;
		takeFieldSnapshot(Actions.SwipeRight);
		move++;
		int key;
		boolean moved = false;
		for (int rowIndex = 0; rowIndex < fieldSize; rowIndex++) {

			currentRow.clear();
			for (int columnIndex = 0; columnIndex < fieldSize; columnIndex++) {
				key = field[columnIndex][rowIndex];
				if (key != 0) {
					// Inserting at the front reverses the row so merge pairs from the right edge.
					// Row [2,2,2,0] gives list [2,2,2], then [4,2], which is written back from the
					// right as [0,0,2,4].
					currentRow.add(0, key);
				}
			}
			
			merge(currentRow);
			
			// i walks from the right edge while c indexes the merged list from its start.
			for (int i = fieldSize-1, c=0; i >= 0 ; i--, c++) {
				if (c>=0 && c < currentRow.size()) {
					key = currentRow.get(c);
				} else {
					key = 0;
				}
				moved |= field[i][rowIndex] != key;
				field[i][rowIndex] = key;
			}
		}
		if (moved)
			addTile(getNextTileValue());
	}

	/**
	 * Same as moveLeft but along each column, packing tiles toward y = 0.
	 */
	public void moveUp() {
		if (!canSwipe())
			return;
		takeFieldSnapshot(Actions.SwipeUp);
		move++;
		int key;
		boolean moved = false;
		for (int columnIndex = 0; columnIndex < fieldSize; columnIndex++) {
			currentRow.clear();
			for (int rowIndex = 0; rowIndex < fieldSize; rowIndex++) {
				key = field[columnIndex][rowIndex];
				if (key != 0) {
					currentRow.add(key);
				}
			}
			
			merge(currentRow);
			
			for (int i = 0; i < fieldSize; i++) {
				if (i < currentRow.size()) {
					key = currentRow.get(i);
				} else {
					key = 0;
				}
				moved |= field[columnIndex][i] != key;
				field[columnIndex][i]=key;
			}
		}
		if (moved)
			addTile(getNextTileValue());
	}

	/**
	 * Same as moveRight but along each column, packing tiles toward y = fieldSize-1.
	 */
	public void moveDown() {
		if (!canSwipe())
			return;
		takeFieldSnapshot(Actions.SwipeDown);
		move++;
		int key;
		boolean moved = false;
		for (int columnIndex = 0; columnIndex < fieldSize; columnIndex++) {
			currentRow.clear();
			for (int rowIndex = 0; rowIndex < fieldSize; rowIndex++) {
				key = field[columnIndex][rowIndex];
				if (key != 0) {
					currentRow.add(0, key);
				}
			}
			
			merge(currentRow);
			
			for (int i = fieldSize-1, c=0; i >= 0; i--, c++) {
				if (c>=0 && c < currentRow.size()) {
					key = currentRow.get(c);
				} else {
					key = 0;
				}
				moved |= field[columnIndex][i] != key;
				field[columnIndex][i]=key;
			}
		}
		if (moved)
			addTile(getNextTileValue());
	}

	public void clearField() {
		for(int y=0; y<fieldSize; y++) {
			for(int x=0; x<fieldSize; x++) {
				field[x][y] = 0;
			}
		}
	}

	/**
	 * gameOver is set only here, once the board is full and no two equal tiles touch.
	 */
	private void addTile(int value) {
		// Places nothing when no game is running or the game is already over.
		if (!canSwipe())
			return;

		emptyFieldCells.clear();
		for(int y=0; y<fieldSize; y++) {
			for(int x=0; x<fieldSize; x++) {
				if (field[x][y]==0) {
					emptyFieldCells.add(new Tile(x, y, 0));
				}
			}
		}
		
		if (emptyFieldCells.size() > 0) {
			//хитрое премешивание ячеек
			if (emptyFieldCells.size() > 2) {
				for(int i=0; i<emptyFieldCells.size(); i++) {
					int index1 = random.nextInt(emptyFieldCells.size());
					int index2 = random.nextInt(emptyFieldCells.size());
					if (index1 != index2) {
						Tile x1 = emptyFieldCells.get(index1);
						Tile x2 = emptyFieldCells.get(index2);
						emptyFieldCells.set(index1, x2);
						emptyFieldCells.set(index2, x1);
					}
				}
			}

			Tile cell = emptyFieldCells.get(random.nextInt(emptyFieldCells.size()));
			int addTileX = cell.getX();
			int addTileY = cell.getY();
			field[addTileX][addTileY] = value;

			addedTiles.add(new Tile(addTileX, addTileY, value));

		}
		// The empty count was taken before placement, so a count of 1 or less means the board is
		// now full; for example, filling the last empty cell with no equal neighbours left sets
		// gameOver.
		gameOver = emptyFieldCells.size() <= 1 && !canMerge();
		emptyFieldCells.clear();
	}

	/**
	 * Comparing each cell with its right and lower neighbours covers every adjacent pair once. Two
	 * touching empty cells also count as equal.
	 */
	private boolean canMerge() {
		for(int y=0; y<fieldSize; y++) {
			for(int x=0; x<fieldSize; x++) {
				if ((x+1 < fieldSize && field[x][y] == field[x+1][y]) || (y+1 < fieldSize && field[x][y] == field[x][y+1])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Clears game over, drops the newest undo snapshot and removes the four lowest-valued cells.
	 * Empty cells sort first with value 0, so on a full 4x4 board the four smallest tiles go and
	 * 12 remain. Collections.sort is stable, so ties are removed in row-by-row scan order.
	 */
	public void revive() {
		gameOver = false;
		fieldCells.clear();
		for(int y=0; y<fieldSize; y++) {
			for(int x=0; x<fieldSize; x++) {
				int value = field[x][y];
				fieldCells.add(new Tile(x, y, value));
			}
		}
		Collections.sort(fieldCells, new Comparator<Tile>() {
			@Override
			public int compare(Tile t1, Tile t2) {
				if (t1.getValue() == t2.getValue()) {
					return 0;
				}
				return t1.getValue() < t2.getValue() ? -1 : 1;
			}
		});
		
		if (previousFields.size() > 0) {
			previousFields.pop();
		}
		
		for(int i=0; i<4; i++) {
			if (fieldCells.size() > 0) {
				fieldCells.remove(0);
			}
		}
		clearField();
		clearAddedTiles();
		for(Tile value : fieldCells) {
			int fx = value.getX();
			int fy = value.getY();
			int fvalue = value.getValue();
			field[fx][fy] = fvalue;
		}
		fieldCells.clear();
	}

	private int getNextTileValue() {
		// Returns 4 when nextInt(100) gives 91..99 (9 in 100), otherwise 2.
		int value = random.nextInt(100) > 90 ? 4 : 2;
		return value;
	}
	
	public int getScore() {
		return score;
	}

	public void setScore(final int score) {
		this.score = score;
	}

	public int getMove() {
		return move;
	}
	
	public void setMove(final int move) {
		this.move = move;
	}
	
	public int getRecord() {
		return record;
	}
	
	public void setRecord(final int record) {
		this.record = record;
	}
	
	public boolean isGameOver() {
		return gameOver;
	}

	public List<Tile> getAddedTiles() {
		return addedTiles;
	}
	
	public void clearAddedTiles() {
		addedTiles.clear();
	}
	
	public void clearUndoData() {
		previousFields.clear();
	}


	public int getUndoSize() {
		return undoSize;
	}

	public void setUndoSize(int undoSize) {
		this.undoSize = undoSize;
	}

	/**
	 * Immutable cell record. In snapshots, score holds the score before the move; the shorter
	 * constructors set toSwipe to Actions.None.
	 */
	public static class Tile {
		final private int x;
		final private int y;
		final private int value;
		final private Actions toSwipe;
		final private int score;
		
		public Tile(int x, int y, int value) {
			this(x, y, value, Actions.None, 0);
		}
		
		public Tile(int x, int y, int value, int score) {
			this(x, y, value, Actions.None, score);
		}
		
		public Tile(int x, int y, int value, Actions toSwipe, int score) {
			this.x = x;
			this.y = y;
			this.value = value;
			this.toSwipe = toSwipe;
			this.score = score;
		}

		public int getX() {
			return x;
		}

		public int getY() {
			return y;
		}

		public int getValue() {
			return value;
		}

		public Actions getToSwipe() {
			return toSwipe;
		}
		
		public int getScore() {
			return score;
		}
	}


}
