/*
 * Saves and restores a block-puzzle game in SharedPreferences. Plain ints are stored directly.
 * Each array is Java-serialized on its own and stored as the Arrays.toString text of its bytes,
 * and load parses that text back into bytes and deserializes it. Saving is all or nothing: any
 * failure while building the entries leaves the previous snapshot untouched. Loading sets the two
 * scores first. Then it restores the arrays and count only if every array key is present, and it
 * stops silently at the first failure.
 */
package com.torreza.vault.block_puzzle;

import android.content.SharedPreferences;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Arrays;

public class SnapshotBlockPuzzle {

	/**
	 * Keys shared by save and load; renaming one makes earlier snapshots unreadable for that
	 * entry.
	 */
	private final String SCORE_HIGH_KEY  		= "highScore";
	private final String SCORE_KEY  			= "score";
	private final String MODELS_KEY  			= "models";
	private final String COUNT_KEY  			= "count";
	
	private final String RANDOM_KEY  			= "random";
	private final String MODEL_X_KEY  			= "modelX";
	private final String MODEL_Y_KEY  			= "modelY";
	private final String MODEL_X_INIT_KEY  		= "modelXInit";
	private final String MODEL_Y_INIT_KEY  		= "modelYInit";
	private final String CARDS_KEY  			= "cards";
	private final String TEMPS_KEY  			= "temps";
	private final String ELIMINATE_KEY  		= "eliminate";
	private final String MODEL_ONE_KEY  		= "modelOne";
	private final String MODEL_TWO_KEY  		= "modelTwo";
	private final String MODEL_THREE_KEY  		= "modelThree";
	private final String MODEL_FREE_KEY  		= "modelFree";
	
	
	
	
	public SnapshotBlockPuzzle() {
	}
	
	//*******************************************************************************************//
	//*******************************************************************************************//
	//*******************************************************************************************//
	
	public void save(SharedPreferences sharedPreferencesSession, ActivityBlockPuzzle activityBlockPuzzle) {

		if (sharedPreferencesSession == null)
			return;
		
		if (activityBlockPuzzle == null)
			return;
		
		SharedPreferences.Editor editor = sharedPreferencesSession.edit();

		// All entries go into one editor, so a failure during serialization discards the whole set
		// instead of a part of it.
		try {

			editor.putInt(SCORE_HIGH_KEY		, activityBlockPuzzle.getScoreHigh()						);
			editor.putInt(SCORE_KEY				, activityBlockPuzzle.getScore()							);
			editor.putInt(COUNT_KEY				, activityBlockPuzzle.getCount()							);
			editor.putString(MODELS_KEY			, formByteArrayString(activityBlockPuzzle.getModels())		);
			
			editor.putString(RANDOM_KEY			, formByteArrayString(activityBlockPuzzle.getRandom())		);
			editor.putString(MODEL_X_KEY		, formByteArrayString(activityBlockPuzzle.getModelX())		);
			editor.putString(MODEL_Y_KEY		, formByteArrayString(activityBlockPuzzle.getModelY())		);
			editor.putString(MODEL_X_INIT_KEY	, formByteArrayString(activityBlockPuzzle.getModelXInit())	);
			editor.putString(MODEL_Y_INIT_KEY	, formByteArrayString(activityBlockPuzzle.getModelYInit())	);
			editor.putString(CARDS_KEY			, formByteArrayString(activityBlockPuzzle.getCards())		);
			editor.putString(TEMPS_KEY			, formByteArrayString(activityBlockPuzzle.getTemps())		);
			editor.putString(ELIMINATE_KEY		, formByteArrayString(activityBlockPuzzle.getEliminate())	);
			editor.putString(MODEL_ONE_KEY		, formByteArrayString(activityBlockPuzzle.getModelOne())	);
			editor.putString(MODEL_TWO_KEY		, formByteArrayString(activityBlockPuzzle.getModelTwo())	);
			editor.putString(MODEL_THREE_KEY	, formByteArrayString(activityBlockPuzzle.getModelThree())	);
			editor.putString(MODEL_FREE_KEY		, formByteArrayString(activityBlockPuzzle.getModelFree())	);

		} catch (Exception e) {
			// Nulling the editor skips the commit below, so the stored snapshot stays as it was.
			editor = null;
		}

		if (editor != null)
			editor.commit();
	}
	
	//*******************************************************************************************//
	
	public void load(SharedPreferences sharedPreferencesSession, ActivityBlockPuzzle activityBlockPuzzle) {

		if (sharedPreferencesSession == null)
			return;
		
		if (activityBlockPuzzle == null)
			return;

		try {

			// Absent keys give 0, and scores are applied even when the arrays are later found
			// missing or fail to load.
			activityBlockPuzzle.setScoreHigh(sharedPreferencesSession.getInt(SCORE_HIGH_KEY, 0));
			activityBlockPuzzle.setScore(sharedPreferencesSession.getInt(SCORE_KEY, 0));
			// Exceptions from deserialization end up here; setters that already ran before the
			// failure keep their new values.
			loadModels(sharedPreferencesSession, activityBlockPuzzle);

		} catch (Exception e) {
		}
	}
	
	private void loadModels(SharedPreferences sharedPreferencesSession, ActivityBlockPuzzle activityBlockPuzzle) throws IOException, ClassNotFoundException {
		String modelsVal 		= sharedPreferencesSession.getString(MODELS_KEY			, "");
		String randomVal 		= sharedPreferencesSession.getString(RANDOM_KEY			, "");
		String modelXVal 		= sharedPreferencesSession.getString(MODEL_X_KEY		, "");
		String modelYVal 		= sharedPreferencesSession.getString(MODEL_Y_KEY		, "");
		String modelXInitVal 	= sharedPreferencesSession.getString(MODEL_X_INIT_KEY	, "");
		String modelYInitVal	= sharedPreferencesSession.getString(MODEL_Y_INIT_KEY	, "");
		String cardsVal			= sharedPreferencesSession.getString(CARDS_KEY			, "");
		String tempsVal			= sharedPreferencesSession.getString(TEMPS_KEY			, "");
		String eliminateVal		= sharedPreferencesSession.getString(ELIMINATE_KEY		, "");
		String modelOneVal		= sharedPreferencesSession.getString(MODEL_ONE_KEY		, "");
		String modelTwoVal		= sharedPreferencesSession.getString(MODEL_TWO_KEY		, "");
		String modelThreeVal	= sharedPreferencesSession.getString(MODEL_THREE_KEY	, "");
		String modelFreeVal		= sharedPreferencesSession.getString(MODEL_FREE_KEY		, "");
		
		
		// An empty or absent string yields null, which is treated as a missing entry.
		ByteArrayInputStream modelsIn 		= readByteArrayString(modelsVal);
		ByteArrayInputStream randomIn 		= readByteArrayString(randomVal);
		ByteArrayInputStream modelXIn 		= readByteArrayString(modelXVal);
		ByteArrayInputStream modelYIn 		= readByteArrayString(modelYVal);
		ByteArrayInputStream modelXInitIn	= readByteArrayString(modelXInitVal);
		ByteArrayInputStream modelYInitIn	= readByteArrayString(modelYInitVal);
		ByteArrayInputStream cardsIn		= readByteArrayString(cardsVal);
		ByteArrayInputStream tempsIn		= readByteArrayString(tempsVal);
		ByteArrayInputStream eliminateIn	= readByteArrayString(eliminateVal);
		ByteArrayInputStream modelOneIn		= readByteArrayString(modelOneVal);
		ByteArrayInputStream modelTwoIn		= readByteArrayString(modelTwoVal);
		ByteArrayInputStream modelThreeIn	= readByteArrayString(modelThreeVal);
		ByteArrayInputStream modelFreeIn	= readByteArrayString(modelFreeVal);
		
		// If any of the 13 array entries is missing, nothing more is restored, count included.
		if (modelsIn == null || 
			randomIn == null || 
			modelXIn == null || 
			modelYIn == null || 
			modelXInitIn == null || 
			modelYInitIn == null || 
			cardsIn == null || 
			tempsIn == null || 
			eliminateIn == null || 
			modelOneIn == null || 
			modelTwoIn == null || 
			modelThreeIn == null || 
			modelFreeIn == null)
			
			return;
		
		// Each array was written by its own ObjectOutputStream with its own stream header, so each
		// needs a separate ObjectInputStream. A cast that does not match the saved type throws
		// ClassCastException, which load catches.
		ObjectInputStream in = new ObjectInputStream(modelsIn);
		activityBlockPuzzle.setModels((int[][][]) in.readObject());
		
		in = new ObjectInputStream(randomIn);
		activityBlockPuzzle.setRandom((int[]) in.readObject());
		
		in = new ObjectInputStream(modelXIn);
		activityBlockPuzzle.setModelX((float[]) in.readObject());
		
		in = new ObjectInputStream(modelYIn);
		activityBlockPuzzle.setModelY((float[]) in.readObject());
		
		in = new ObjectInputStream(modelXInitIn);
		activityBlockPuzzle.setModelXInit((float[]) in.readObject());
		
		in = new ObjectInputStream(modelYInitIn);
		activityBlockPuzzle.setModelYInit((float[]) in.readObject());
		
		in = new ObjectInputStream(cardsIn);
		activityBlockPuzzle.setCards((int[][]) in.readObject());
		
		in = new ObjectInputStream(tempsIn);
		activityBlockPuzzle.setTemps((int[][]) in.readObject());
		
		in = new ObjectInputStream(eliminateIn);
		activityBlockPuzzle.setEliminate((int[][]) in.readObject());
		
		in = new ObjectInputStream(modelOneIn);
		activityBlockPuzzle.setModelOne((int[][]) in.readObject());
		
		in = new ObjectInputStream(modelTwoIn);
		activityBlockPuzzle.setModelTwo((int[][]) in.readObject());
		
		in = new ObjectInputStream(modelThreeIn);
		activityBlockPuzzle.setModelThree((int[][]) in.readObject());
		
		in = new ObjectInputStream(modelFreeIn);
		activityBlockPuzzle.setModelFree((int[]) in.readObject());
		
		// Count is applied last, only after every array has been restored.
		activityBlockPuzzle.setCount(sharedPreferencesSession.getInt(COUNT_KEY, 0));
	}
	
	//*******************************************************************************************//
	
	private String formByteArrayString(Object data) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// The constructor writes the serialization header into baos before the object itself.
		ObjectOutputStream out = new ObjectOutputStream(baos);
		
		out.writeObject(data);
		// Flushing pushes the stream's buffered block data into baos before the bytes are taken.
		out.flush();
	 
		// Produces bracketed, comma-separated signed byte values, e.g. "[1, -2, 3]".
		return Arrays.toString(baos.toByteArray());
	}

	//*******************************************************************************************//
	
	
	private ByteArrayInputStream readByteArrayString(final String byteArrayStringRaw) {
		if (byteArrayStringRaw == null || byteArrayStringRaw.length() == 0)
			return null;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
	 
		// Strip the enclosing brackets of Arrays.toString output and parse comma-separated bytes
		String byteArrayStringRawLoc = byteArrayStringRaw.substring(1, byteArrayStringRaw.length() - 1) + ",";
		boolean process = true;
		
		// The appended trailing comma lets the last number end in a comma like the others; e.g.
		// "[5, -3]" becomes "5, -3," and is parsed as 5, then " -3" trimmed to -3.
		int start = 0;
		int stop  = 0;
		while (process) {
			stop = byteArrayStringRawLoc.indexOf(",", start);
			
			// No comma remains after the last value, so the loop ends here.
			if (stop == -1) {
				process = false;
				continue;
			}
			
			// write(int) keeps only the low 8 bits, so a negative value such as -3 goes back to
			// the same signed byte it came from.
			baos.write(Integer.parseInt(byteArrayStringRawLoc.substring(start, stop).trim()));
			start = stop + 1;
		}
		
		return new ByteArrayInputStream(baos.toByteArray());
	}

	//*******************************************************************************************//
	//*******************************************************************************************//
	//*******************************************************************************************//
	
	
}
