/*
 * Saves and restores a Model_2048 in SharedPreferences as text, with each key suffixed by the
 * field type so each board size keeps its own record, score, grid and undo stack. The grid is
 * written as comma-terminated values, and each undo state as tiles "x,y,value,score,." ending with
 * ";". On load, the record and score are set first; the grid and the undo stack are each replaced
 * only if their text parses completely, and otherwise the model's values stay. Save commits
 * nothing if any step throws.
 */
package com.torreza.vault.block_2048;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.torreza.vault.block_2048.Model_2048.Tile;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

public class Snapshot {
	public static final String CURRENT_FIELD_TYPE = "currentFieldType";
	private final String RECORD_KEY = "record";
	private final String SCORE_KEY = "score";
	private final String FIELD_KEY = "field";
	private final String UNDO_STACK_KEY = "undoStack";
	private final String delimiter = ",";
	private final String delimiterTile = ".";
	private final String delimiterRow = ";";

	
	public Snapshot() {
	}
	
	public void save(final SharedPreferences preferences, final Model_2048 model) {
		if (preferences ==null || model == null) {
			return;
		}

		Editor editor = preferences.edit();		
		try {
			final Field_Type fieldType = model.getFieldType();
			final int record = model.getRecord();
			final int score = model.getScore();
			
			final int fieldSize = model.getFieldSize();
			final StringBuilder str = new StringBuilder();
			// y is the outer loop so the string reads row by row, matching the order in loadField;
			// a 4x4 board gives 16 values, each followed by a comma.
			for(int y=0; y<fieldSize; y++) {
				for(int x=0; x<fieldSize; x++) {
					str.append(model.getFieldTileValue(x, y));
					str.append(delimiter);
				}
			}
			final String field = str.toString();
			str.setLength(0);

			// States are written oldest first, so pushing them back in the same order leaves the
			// newest on top. A tile at (1,2) with value 8 and score 36 becomes "1,2,8,36,.".
			final int totalStates = model.getUndoStepsAvailable();
			for(int i=0; i<totalStates; i++) {
				final List<Tile> state = model.getPreviousField(i);
				if (state != null) {
					for(Tile tile : state) {
						str.append(tile.getX());
						str.append(delimiter);
						str.append(tile.getY());
						str.append(delimiter);
						str.append(tile.getValue());
						str.append(delimiter);
						str.append(tile.getScore());
						str.append(delimiter);
						str.append(delimiterTile);
					}
					str.append(delimiterRow);
				}
			}
			final String undoStat = str.toString();
			
			editor.putInt(RECORD_KEY+fieldType, record);
			editor.putInt(SCORE_KEY+fieldType, score);
			editor.putString(FIELD_KEY+fieldType, field);
			editor.putString(UNDO_STACK_KEY+fieldType, undoStat);

		} catch(Exception e) {
			// Setting editor to null skips commit, so a failed save writes none of the keys.
			editor = null;
		}
		
		if (editor != null) {
			editor.commit();
		}
	}
	
	public void load(final SharedPreferences preferences, final Model_2048 model) {
		if (preferences == null || model == null) {
			return;
		}

		try {
			Field_Type fieldType = model.getFieldType();
			// A missing key yields 0.
			int record = preferences.getInt(RECORD_KEY+fieldType, 0);
			int score = preferences.getInt(SCORE_KEY+fieldType, 0);
			
			model.setRecord(record);
			model.setScore(score);
			
			// Both loaders read getFieldType and getFieldSize, so createField must already have
			// been called with the matching type.
			loadField(preferences, model);
			loadUndoStack(preferences, model);
			
		} catch (Exception e) {
		}
		
	}
	
	private void loadField(final SharedPreferences preferences, final Model_2048 model) {
		final String field = preferences.getString(FIELD_KEY+model.getFieldType(), "");
		if (field == null || field.length() == 0) {
			return;
		}
		
		boolean ok = true;
		int x = 0, y = 0;
		int pos = 0;
		final int fsize = model.getFieldSize();
		// Values are parsed into a temporary grid so the model changes only if every cell parses.
		int xfield[][] = new int[fsize][fsize];
		main: for(y=0; y<fsize; y++) {
			for(x=0; x<fsize; x++) {
				try {
					// A string holding fewer than fsize*fsize values aborts the load.
					if (pos >= field.length()) {
						ok = false;
						break main;
					}
					final int indexOf = field.indexOf(delimiter, pos);
					if (indexOf == -1) {
						continue;
					}
					final String sval = field.substring(pos, indexOf);
					final int ival = Integer.parseInt(sval);
					xfield[x][y] = ival;
					pos = indexOf+1;
				} catch(Exception e) {
					ok = false;
					break main;
				}
			}
		}
		
		if (!ok) {
			return;
		}
		
		model.clearField();
		for(y=0; y<fsize; y++) {
			for(x=0; x<fsize; x++) {
				model.setFieldTileValue(x, y, xfield[x][y]);
			}
		}
	}
	
	private void loadUndoStack(final SharedPreferences preferences, final Model_2048 model) {
		final String undoStack = preferences.getString(UNDO_STACK_KEY+model.getFieldType(), "");
		if (undoStack == null || undoStack.length() == 0) {
			return;
		}
		
		// States are collected here first so a bad row leaves the model's stack untouched.
		final Stack<List<Tile>> tempStack = new Stack<List<Tile>>();
		boolean ok = true;
		main: try {
			int rowStart = 0;
			while(rowStart < undoStack.length()) {
				final int rowEnd = undoStack.indexOf(delimiterRow, rowStart);
				if (rowEnd == -1) {
					continue;
				}
				final String rowStr = undoStack.substring(rowStart, rowEnd);
				final List<Tile> list = formFieldUndoStep(rowStr);
				if (list == null) {
					ok = false;
					break main;
				}
				tempStack.push(list);
				
				rowStart = rowEnd+1;
			}
		} catch(Exception e) {
			ok = false;
		}
		
		if (!ok) {
			return;
		}
		
		// addPreviousField does not trim, so more states than undoSize can be restored.
		model.clearUndoData();
		for(int size=tempStack.size(),i=0; i<size; i++) {
			final List<Tile> value = tempStack.get(i);
			model.addPreviousField(value);
		}
	}
	
	/**
	 * Returns null for an empty row or any parse error, and loadUndoStack then discards the whole
	 * stack.
	 */
	private List<Tile> formFieldUndoStep(final String rowStr) {
		if (rowStr == null || rowStr.length() == 0) {
			return null;
		}

		final List<Tile> list = new ArrayList<Tile>();
		
		boolean ok = true;
		try {
			int i = 0;
			while(i<rowStr.length()) {
				int pointPos = rowStr.indexOf(delimiterTile, i);
				if (pointPos == -1) {
					continue;
				}
				String tileStr = rowStr.substring(i, pointPos);
				// Each tile is split at its four commas into x, y, value and score.
				int cPos1 = tileStr.indexOf(delimiter, 0);
				String x = tileStr.substring(0, cPos1);

				int cPos2 = tileStr.indexOf(delimiter, cPos1+1);
				String y = tileStr.substring(cPos1+1, cPos2);
				
				int cPos3 = tileStr.indexOf(delimiter, cPos2+1);
				String value = tileStr.substring(cPos2+1, cPos3);
				
				int cPos4 = tileStr.indexOf(delimiter, cPos3+1);
				String score = tileStr.substring(cPos3+1, cPos4);
				
				Tile tile = new Tile(Integer.parseInt(x), Integer.parseInt(y), Integer.parseInt(value), Integer.parseInt(score));
				list.add(tile);
				
				i = pointPos + 1;
			}
			
		} catch (Exception e) {
			ok = false;
		}
		
		if (!ok) {
			return null;
		}
		
		return list;
	}
	
}
