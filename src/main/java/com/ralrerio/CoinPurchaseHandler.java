/*
 * Android Handler that acts on message codes. Code 0x6C (108) reads the stored "anything" flag
 * from SaveData. Code 19861203 with arg1 of 10000, 30000 or 70000 adds that amount through the
 * game scene, then stores the money with a fresh check value and shows SaveData.message in the
 * coin view's coin_money text. Any other arg1 under that code changes nothing.
 */
package com.ralrerio;

import android.os.Handler;
import android.os.Message;

import com.doodlemobile.basket.ui.TextView;

final class CoinPurchaseHandler extends Handler {

    /**
     * The game instance to reference game specific operations.
     * 
     */
    final MainGame game;
    
    CoinPurchaseHandler(MainGame game) {
        this.game = game;
    }

    @Override
    public final void handleMessage (Message msg) {
        if (msg.what == 0x6C) {
            SaveData.getInstance(this.game).hasAnything();
        } else {
            if (msg.what == 19861202) {                
                switch (msg.arg1) {

                }
            } else {
                if (msg.what == 19861203) {

                    switch (msg.arg1) {
                        case 10000: {
                            this.game.gameScene.onMoneyAdd(10000);
                            // This persists the current SaveData.message with a new DES check
                            // value; if the two later stop matching, SaveData's constructor resets
                            // message to 0 on load.
                            SaveData.getInstance(this.game).saveCheckDigest();
                            TextView text = (TextView) (this.game.coinView.findViewById(R.id.coin_money));
                            // Appending "" turns the int money value into text for setText.
                            text.setText(SaveData.getInstance(this.game).message + "");
                            break;
                        }

                        case 30000: {
                            this.game.gameScene.onMoneyAdd(30000);
                            SaveData.getInstance(this.game).saveCheckDigest();
                            TextView text = (TextView) (this.game.coinView.findViewById(R.id.coin_money));
                            text.setText(SaveData.getInstance(this.game).message + "");
                            break;
                        }

                        case 70000: {
                            this.game.gameScene.onMoneyAdd(70000);
                            SaveData.getInstance(this.game).saveCheckDigest();
                            TextView text = (TextView) (this.game.coinView.findViewById(R.id.coin_money));
                            text.setText(SaveData.getInstance(this.game).message + "");
                            break;
                        }
                    }

                }
            }
        }
    }

}
