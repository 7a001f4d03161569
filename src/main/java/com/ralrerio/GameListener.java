/*
 * Callbacks a game reports to: blood gained, score and money, UI points and game over.
 */
package com.ralrerio;

public interface GameListener {

    void onBloodPlus(int blood);

    void updateScore(int score, int money);

    void updateUI(int points);

    void onGameOver();

}
