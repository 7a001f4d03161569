/*
 * Touch feedback for shop buttons. Pressing shrinks a button to 0.8, and moving over list buttons
 * 1, 2, 4 or 5 restores the matching gun image in the shop view to full scale. Releasing settles
 * the button at 1, or at 1.2 for list button 1.
 */
package com.ralrerio;

import com.doodlemobile.basket.ui.Button;
import com.doodlemobile.basket.ui.Button.IButtonTouchEventHandler;
import com.doodlemobile.basket.ui.ImageView;

final class ShopTouchHandler implements IButtonTouchEventHandler {

    /**
     * The game object which we are going to reference.
     */
    final MainGame game;

    ShopTouchHandler(MainGame mainGame) {
        this.game = mainGame;
    }

    @Override
    public final void onButtonTouchDown (Button button) {
        switch (button.getId()) {
        }

        // Applies to every button, whatever its id.
        button.setScale(0.8f);
    }

    @Override
    public final void onButtonTouchMove (Button button) {
        // List buttons keep their own 0.8 scale while moving, and list button 3 changes nothing;
        // only ids not listed here go back to 1.
        switch (button.getId()) {
            case R.id.shop_listbtn_1: {
                final ImageView gunView = (ImageView) this.game.shopView.findViewById(R.id.gun_m16a1);
                gunView.setScale(1f);
                break;
            }

            case R.id.shop_listbtn_2: {
                ImageView gunView = (ImageView) this.game.shopView.findViewById(R.id.gun_bazooka);
                gunView.setScale(1f);

                break;
            }

            case R.id.shop_listbtn_3: {
                break;
            }

            case R.id.shop_listbtn_4: {
                ImageView gunView = (ImageView) this.game.shopView.findViewById(R.id.gun_ms07a);
                gunView.setScale(1f);
                
                break;
            }

            case R.id.shop_listbtn_5: {
                ImageView gunView = (ImageView) this.game.shopView.findViewById(R.id.gun_jetpack);
                gunView.setScale(1f);
                
                break;
            }

            default: {
                button.setScale(1f);
                break;
            }
        }
    }

    @Override
    public final void onButtonTouchUp (Button button) {
        // List button 1 stays enlarged at 1.2 after release, while every other button returns to
        // 1.
        switch (button.getId()) {
            case R.id.shop_listbtn_1: {
                button.setScale(1.2f);
                break;
            }

            default: {
                button.setScale(1f);
                break;
            }
        }
    }
}
