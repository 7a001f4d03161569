package com.ralrerio;

public interface GameListener {

    void onBloodPlus(int blood);

    void updateScore(int s, int fakeScore);

    void updateUI(int scoreAdd);

    void onGameOver();

}
