/*
 * A Tween with no duration and a 100 ms delay. update takes absolute times, starting from 1000, so
 * nothing fires at 1050, and at 1100 onStart and onFinish both fire in one update.
 */
package com.game.act;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class TweenTest {

	@Test
	public void aTweenWithNoDurationStartsAndFinishesAfterItsDelay() {
		List<String> log = new ArrayList<>();
		Tween tween = new Tween(0, 1, 0, 1);
		tween.setDelay(100);
		tween.setListener(new TweenListener() {
			public void onStart() {
				log.add("start");
			}

			public void onFinish() {
				log.add("finish");
			}
		});
		tween.update(1000);
		tween.update(1050);
		assertEquals(List.of(), log);
		tween.update(1100);
		assertEquals(List.of("start", "finish"), log);
	}
}
