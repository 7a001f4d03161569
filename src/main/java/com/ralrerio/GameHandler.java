/*
 * Android Handler that, on message code 108, reads the stored "anything" flag from the SaveData
 * singleton and ignores other codes.
 */
package com.ralrerio;

import android.os.Handler;
import android.os.Message;

final class GameHandler extends Handler {
    final MainGame game;

	GameHandler(MainGame mainGame) {
		game = mainGame;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (msg.what == 108) {
		    SaveData.getInstance(this.game).hasAnything();
		}
	}

}
