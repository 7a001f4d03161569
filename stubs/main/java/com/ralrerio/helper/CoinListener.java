package com.ralrerio.helper;

/**
 * Stand-in for the ad and offer service's coin callback (an outside service, not rebuilt): the
 * service would call it when an offer grants coins. The stand-in GameHelper never does.
 */
public interface CoinListener {
	void doAddCoin(int reward, int money);
}
