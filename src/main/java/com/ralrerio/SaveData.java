package com.ralrerio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The save data for this game.
 */
public final class SaveData {

    /**
     * The single SaveData instance.
     */
    private static SaveData instance = null;
    
    /**
     * The context used to reach the shared preferences.
     */
    private Context context;
    
    /**
     * The score of the game player.
     */
    public int score;
    
    /**
     * The DES check value of the score.
     */
    public String scoreCheck;
    
    /**
     * The DES check value of the message value.
     */    
    public String scoreCheckDigest;
    
    /**
     * The player's life number.
     */
    public int life;
    
    /**
     * The money value shown in the coin view.
     */
    public int message;
    
    /**
     * The game start type.
     */
    public int startType;
    
    /**
     * The music setting.
     */
    public int music;
    
    /**
     * The sound setting.
     */
    public int sound;
    
    /**
     * The unlock flags, one digit per slot.
     */
    public String install;
    
    /**
     * The value stored under gameTimes.
     */
    public int times;

    /**
     * The value stored under gameRated.
     */
    public int rated;
    
    private SaveData(Context context) {
        this.context = context;
        
        // Every value lives in the "Score" preferences opened in private mode. On first run the
        // defaults are score 0, 3 lives, start type 1000, and music and sound 1.
        SharedPreferences SP = this.context.getSharedPreferences("Score", 0);
        
        score = SP.getInt("gameScore", 0);
        scoreCheck = SP.getString("gameCheck", "");
        scoreCheckDigest = SP.getString("gameCheckDigest", "");
        life = SP.getInt("gameLife", 3);
        message = SP.getInt("gameMessage", 0);
        startType = SP.getInt("gameStartType", 1000);
        music = SP.getInt("gameMusic", 1);
        sound = SP.getInt("gameSound", 1);
        
        install = SP.getString("gameInstall", "");
        
        // check the integrity  
        String check = DesCipher.encrypt(score+"");
        // An empty check value is accepted as is. A check value that does not match the stored
        // score resets the score to 0 and clears the check.
        if(scoreCheck.length() > 0 && !scoreCheck.equals(DesCipher.encrypt(score+""))){
        	score = 0;
        	scoreCheck = "";
        }
        
        // check the integrity  
        check = DesCipher.encrypt(message+"");
        // Same rule for the money value: a non-empty check value that does not match resets the
        // money to 0.
        if(scoreCheckDigest.length()>0 && !scoreCheckDigest.equals(DesCipher.encrypt(message+""))){
        	message = 0;
        	scoreCheckDigest = "";
        }
        
        times = SP.getInt("gameTimes", 0);
        rated = SP.getInt("gameRated", 0);
     
    }

    /**
     * Returns the single save data instance, creating it on first use.
     *
     * @param context {@link Context} the current application context
     * @return SaveData the save data object
     */
    public static SaveData getInstance(Context context) {
        // The instance is created on the first call. The context of that first call is kept and
        // used for every later read and write.
        if (instance == null) {
            instance = new SaveData(context);
        }
       
        return instance;
    }

    /**
     * Sets the start type and stores it.
     *
     * @param startType the start type to set
     */
    public final void setStartType (int startType) {
        this.startType = startType;
        this.context.getSharedPreferences("Score", 0).edit().putInt("gameStartType", this.startType).commit();
    }

    /**
     * Sets the install value and stores it.
     *
     * @param installValue {@link String} the string to set as the install value.
     */
    public final void setInstall(String installValue){
        this.install = installValue;
        this.context.getSharedPreferences("Score", 0).edit().putString("gameInstall", this.install).commit();
    }

    /**
     * @return the stored "anything" flag
     */
    public final boolean hasAnything() {
    	// Reads the flag from preferences on every call; it is never cached in a field.
    	boolean val = this.context.getSharedPreferences("Score", 0).getBoolean("anything", false);
        return val;
    }

    /**
     * Sets the life count to 4 and stores it.
     */
    public final void resetLife() {
        // Sets 4 lives, one more than the default of 3 used on first load.
        this.life = 4;
        this.context.getSharedPreferences("Score", 0).edit().putInt("gameLife", this.life).commit();
    }

    /**
     * Sets the score and stores it together with its DES check value.
     *
     * @param score the score of the game player
     */
    public final void setScore (int score){
        this.score = score;
        this.scoreCheck = DesCipher.encrypt(this.score+"");
        
        // The score and its check value must both be stored. If only one is written, the next load
        // resets the score to 0.
        SharedPreferences SP = this.context.getSharedPreferences("Score", 0);
        SP.edit().putInt("gameScore", this.score).commit();
        SP.edit().putString("gameCheck", this.scoreCheck).commit();
    }

    /**
     * Stores the message value together with its DES check value.
     */
    public final void saveCheckDigest(){
        // Encrypts the current message field, so callers must update message before calling this.
        this.scoreCheckDigest = DesCipher.encrypt(this.message+"");
        
        SharedPreferences SP = this.context.getSharedPreferences("Score", 0);
        SP.edit().putInt("gameMessage", this.message).commit();
        SP.edit().putString("gameCheckDigest", this.scoreCheckDigest).commit();
    }

    /**
     * Sets the sound setting and stores it.
     * @param valueBit the sound setting
     */
    public final void setSound (int valueBit) {
        this.sound = valueBit;
        this.context.getSharedPreferences("Score", 0).edit().putInt("gameSound", this.sound).commit();
    }

    /**
     * Stores the "anything" flag as true.
     */
    public final void markAnything() {
        this.context.getSharedPreferences("Score", 0).edit().putBoolean("anything", true).commit();
    }

    /**
     * Sets the music setting and stores it.
     * @param valueBit the music setting
     */
     public final void setMusic (int valueBit) {
        this.music = valueBit;
        this.context.getSharedPreferences("Score", 0).edit().putInt("gameMusic", this.music).commit();
    }

}
