package com.ralrerio;

/**
 * Tracks which of ten slots are unlocked. The flags are kept in the save data
 * as a string with one digit per slot.
 */
public final class UnlockTracker {

	/**
	 * Game instance used to retrieve the save data.
	 */
	MainGame game;

	public int initialScore = 1000;

	/**
	 * Score values for each of the ten slots.
	 */
	public int[] scoreThresholds = {0, 2000, 4000, 6000, 6000, 9000, 9000, 8000, 12000, 15000};

	public int currentLevel = -1;

	/**
	 * Unlock flags, 1 for unlocked and 0 for locked. The first slot is always unlocked.
	 */
	public int[] unlocked = new int[10];

	public UnlockTracker(MainGame game) {
	 	this.game = game;
	 	loadUnlocks();
	 	// Set after loading, so slot 0 stays unlocked even if the saved string has '0' there.
	 	unlocked[0] = 1;
	}

	/**
	 * Loads the unlock flags from the saved install string. Any character other than '0'
	 * marks the slot as unlocked.
	 */
	private void loadUnlocks() {
		String value = SaveData.getInstance(game).install;

		// A shorter string leaves the remaining slots locked, extra characters are ignored, and an
		// empty string changes nothing.
		for (int i = 0; i < value.length(); i++) {
			if(i >= unlocked.length)
		        break;

		    if (value.charAt(i) != '0') {
		        unlocked[i] = 1;
		    } else {
		        unlocked[i] = 0;
		    }
		}
	}

	/**
	 * Saves the unlock flags as a string of their digits.
	 */
	public final void save() {
		// Builds one digit per slot; for example, slots 0 and 2 unlocked give "1010000000".
		String value = "";

        for (int i = 0; i < unlocked.length; i++) {
            value = value + (unlocked[i]);
        }

        SaveData.getInstance(game).setInstall(value);
	}

	/**
	 * @param levelIndex the slot index
	 * @return true if the slot is unlocked
	 */
	public final boolean isUnlocked(int levelIndex) {
		 // levelIndex must be 0 to 9, otherwise the array access throws.
		 return (unlocked[levelIndex] > 0);
	}

 }
