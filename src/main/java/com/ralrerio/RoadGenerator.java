/*
 * Lays out the road the player runs on, one segment at a time, and fills it with coins, enemies,
 * fire and block hazards and item boxes. buildRoadSegment is the main path: it takes road pieces
 * from the pool chosen by the scene's road type, sets their textures and gives the whole segment
 * one static body. It then moves scene.roadSpawnX past the segment and places a marker, enemies,
 * item boxes and hazards on it. spawnAt reuses it for a short extra segment and puts roadSpawnX
 * back afterwards. Road types 10000 to 10004 pick the pool, textures, block look and enemy kind,
 * and most spawners skip any x outside 1000 to 19000.
 */
package com.ralrerio;

import com.badlogic.gdx.physics.box2d.Body;
import com.game.act.Actor;
import com.ralrerio.pool.BulletPool;
import com.ralrerio.pool.RoadPool;
import com.ralrerio.pool.RoadPool2;
import com.ralrerio.pool.RoadPool3;
import com.ralrerio.pool.RoadPoolTwo;
import com.ralrerio.pool.ZombieSpawner;

public final class RoadGenerator
{
	boolean	enabled;
	ImpScene scene;
	/**
	 * Each coin pattern lists {dx, dy} offsets from one copy's anchor, and spawnGoldCoins places
	 * one coin per pair.
	 */
	int[][] coinPatternSpread;
	int[][] coinPatternCross;
	int[][] coinPatternLong;
	int[][] coinPatternArc;
	int[][] coinPatternGrid;
	int[][] coinPatternDense;
	RoadPool bridgeActorFactory;
	BulletPool desertRoadActorFactory;
	RoadPool2 roadActorFactory;
	RoadPool3 snowRoadActorFactory;
	RoadPoolTwo waterRoadActorFactory;
	ZombieSpawner enemyActorFactory;
	/** y of the last road that spawnAt laid. */
	float bossRoadY;
	
	public RoadGenerator(ImpScene scene)
	{
		coinPatternSpread = new int[][] { { 54, 0 }, { 81, 0 }, { 27, -27 }, { 54, -27 }, { 27, 27 }, { 54, 27 }, { 0, -54 }, { 27, -54 }, { 0, 54 }, { 27, 54 } };
		coinPatternCross = new int[][] { { 0, 0 }, { 27, -27 }, { 27, 27 }, { 27, 0 }, { 54, 0 } };
		coinPatternLong = new int[][] { { 0, 0 }, { 27, 0 }, { 54, 0 }, { 81, 0 }, { 108, 0 }, { 27, 27 }, { 54, 27 }, { 81, 27 }, { 54, 54 }, { 27, -27 }, { 81, -27 } };
		coinPatternArc = new int[][] { { 0, 0 }, { 0, 27 }, { 27, -27 }, { 54, -27 }, { 27, 54 }, { 54, 54 }, { 81, 0 }, { 81, 27 } };
		coinPatternGrid = new int[][] { { 0, 0 }, { 27, 0 }, { 54, 0 }, { 81, 0 }, { 0, 27 }, { 27, 27 }, { 54, 27 }, { 81, 27 } };
		coinPatternDense = new int[][] { { 0, 0 }, { 30, 0 }, { 60, 0 }, { 90, 0 }, { 0, -30 }, { 30, -30 }, { 60, -30 }, { 90, -30 }, { 0, -60 }, { 30, -60 }, { 60, -60 }, { 90, -60 }, { 0, -90 }, { 30, -90 }, { 60, -90 }, { 90, -90 } };
		this.scene = scene;
	}

	/**
	 * Places one sensor fire block with duration -1 and turns its physics body to angle radians
	 * after addDynamicBody has run.
	 */
	private void spawnFireBlock(float x, float y, float angle, boolean rotated)
	{
		// Positions with x above 19000 or below 1000 get nothing, the same bound that several
		// other spawners here use.
		if ((x > 19000.0F) || (x < 1000.0F))
			return;
		Actor fire = this.scene.mBlockClass.obtain();
		fire.setPosition(x, y);
		fire.changeAction(R.id.item_fire);
		fire.setBound(-23, -23, -60, 60);
		fire.isSensor = true;
		fire.bActive = false;
		fire.isRotated = rotated;
		fire.isFloat = true;
		fire.categoryBits = 18;
		fire.maskBits = 16;
		fire.duration = -1;
		this.scene.addDynamicBody(fire);
		Body body = fire.getBodyData();
		body.setTransform(body.getPosition(), angle);
	}

	/**
	 * Lays cnt static blocks 55 apart on x from x onward; only the first x is checked against the
	 * 1000 to 19000 bound.
	 */
	private void spawnBlockRow(float x, float y, int cnt, int roadType)
	{
		if ((x > 19000.0F) || (x < 1000.0F))
			return;
		while (cnt > 0)
		{
			Actor block = this.scene.mBlockClass.obtain();
			block.setPosition(x, y);
			block.bActive = false;
			block.isSensor = true;
			block.categoryBits = 18;
			block.maskBits = 24;
			if ((roadType == 10000) || (roadType == 10002))
				block.changeAction(R.id.item_block);
			else
				//các địa hình khác
				block.changeAction(R.id.item_block_2);
			// x moves on before addStaticBody, which takes the block's own position, so each block
			// keeps the x it was given.
			x += 55;
			this.scene.addStaticBody(block, block.getX(), block.getY(), 20.0F, 55.0F);
			cnt--;
		}
	}

	/**
	 * True when pos lies from start up to 150 past end: for start 2000, end 2592 and pos 2700 it
	 * is true, for pos 2750 false.
	 */
	static boolean isInRange(float start, float end, float pos)
	{
		if ((start > pos) || (end + 150.0F < pos))
			return false;
		return true;
	}

	/**
	 * Places two linked fire sensors on one x: the lower starts lit with duration 80, the upper,
	 * 130 less on y, starts off with duration 0, and each is set as the other's bound actor.
	 */
	private void spawnFirePair(float x, float y)
	{
		Actor fire = this.scene.mBlockClass.obtain();
		Actor upperFire = this.scene.mBlockClass.obtain();
		if ((x > 19000.0F) || (x < 1000.0F))
			return;
		fire.setBound(-23, -23, -60, 60);
		fire.isSensor = true;
		fire.bActive = false;
		fire.isRotated = false;
		fire.isFloat = true;
		fire.categoryBits = 18;
		fire.maskBits = 16;
		fire.setPosition(x, y);
		upperFire.setBound(-23, -23, -60, 60);
		upperFire.isSensor = true;
		upperFire.bActive = false;
		upperFire.isRotated = false;
		upperFire.isFloat = true;
		upperFire.categoryBits = 18;
		upperFire.maskBits = 16;
		upperFire.setPosition(x, y - 130.0F);
		fire.changeAction(R.id.item_fire);
		upperFire.changeAction(R.id.item_fire_off);
		upperFire.duration = 0;
		fire.duration = 80;
		this.scene.addDynamicBody(fire);
		Body body = fire.getBodyData();
		if (body != null)
			body.setTransform(body.getPosition(), 5.0F);
		fire.setBoundActor(upperFire);
		this.scene.addDynamicBody(upperFire);
		Body upperBody = upperFire.getBodyData();
		if (upperBody != null)
			upperBody.setTransform(upperBody.getPosition(), 5.0F);
		upperFire.setBoundActor(fire);
	}

	/**
	 * Takes one road piece from the pool matching scene.mRoadType; a type outside 10000 to 10004
	 * yields null.
	 */
	public final Actor createRoadActor()
	{
		Actor roadActor;
		switch (this.scene.mRoadType)
		{
		case 10000:
			roadActor = this.bridgeActorFactory.obtain();
			break;
		case 10001:
			roadActor = this.roadActorFactory.obtain();
			break;
		case 10002:
			roadActor = this.snowRoadActorFactory.obtain();
			break;
		case 10003:
			roadActor = this.waterRoadActorFactory.obtain();
			break;
		case 10004:
			roadActor = this.desertRoadActorFactory.obtain();
			break;
		default:
			roadActor = null;
			break;
		}
		return roadActor;
	}

	public final void spawnGoldCoins(float x, float y)
	{
		// Twenty equally likely values 0 to 19, taken mod 5, give each of the five patterns a 4 in
		// 20 chance.
		int patternIndex = (int)(20.0D * Math.random()) % 5;
		int repeat;
		// Game mode 20010 lays one copy of the pattern and any other mode four; the cross pattern
		// raises these to 3 and 6.
		if (this.scene.mGameMode == 20010)
			repeat = 1;
		else
			repeat = 4;
		int spacing;
		int[][] pattern;
		switch (patternIndex)
		{
		case 0:
			pattern = this.coinPatternGrid;
			spacing = 140;
			break;
		case 1:
			pattern = this.coinPatternCross;
			spacing = 120;
			if (this.scene.mGameMode == 20010)
				repeat = 3;
			else
				repeat = 6;
			break;
		case 2:
			pattern = this.coinPatternSpread;
			spacing = 110;
			break;
		case 3:
			pattern = this.coinPatternLong;
			spacing = 150;
			break;
		case 4:
			pattern = this.coinPatternArc;
			spacing = 140;
			break;
		default:
			spacing = 0;
			pattern = null;
			break;
		}
		if (pattern != null)
		{
			int m = 0;
			while (m < repeat)
			{
				// x moves on before each copy, so even the first copy starts spacing past the
				// given x: the grid with four copies anchors at x+140, 280, 420 and 560.
				x += spacing;
				y += 0.0F;
				for (int n = 0; n < pattern.length; n++)
				{
					Actor coin = this.scene.mGoldcoinClass.obtain();
					coin.setPosition(x + pattern[n][0], y + pattern[n][1]);
					coin.bActive = false;
					coin.isSensor = true;
					coin.categoryBits = 18;
					coin.maskBits = 16;
					coin.changeAction(R.id.goldcoin);
					this.scene.addStaticBody(coin, coin.getX(), coin.getY(), 6.0F, 6.0F);
				}
				m++;
			}
		}
	}

	/**
	 * Spawns one enemy of the road type's kind facing a random way; mode 1 gives it that road
	 * type's idle action, and any other mode hands it straight back through recycle.
	 */
	public final void spawnEnemy(float x, float y, int mode)
	{
		// direct is 0 or 1 with equal chance; 1 negates sx, and the value is stored as the enemy's
		// direction.
		int direct = (int)(2.0D * Math.random());
		if (!(x > 19000.0F) && !(x < 1000.0F))
		{
			Actor enemy = null;
			int roadType = this.scene.mRoadType;
			switch (roadType)
			{
				default:
					break;
				case 10001:
					enemy = enemyActorFactory.spawn(x, y, 20002);
					break;
				case 10000:
					enemy = enemyActorFactory.spawn(x, y, 20004);
					break;
				//vẽ màn tuyết
				case 10002:
					enemy = enemyActorFactory.spawn(x, y, 20001);
					break;
				case 10003:
					enemy = enemyActorFactory.spawn(x, y, 20003);
					break;
				//vẽ màn sa mạn
				case 10004:
					enemy = enemyActorFactory.spawn(x, y, 20005);
					break;
			}
		Math.random();
        enemy.setBound(-10, 10, -30, 30);
        enemy.isAlive = true;
        if (direct == 1)
        	enemy.sx *= -1.0F;
        enemy.direction = direct;
        
        if (mode == 1)
        {
        	switch(this.scene.mRoadType)
        	{
        		case 10002:
        		case 10003:
        			enemy.changeAction(R.id.monster_none);
        		break;
        		case 10001:
        		case 10000:
        			enemy.changeAction(R.id.zombie_none);
        		break;
        			//vẽ màn sa mạn
        		default:
        			enemy.changeAction(R.id.zombie_desert_none);
        		break;
        	}
        	
        }
        else
        {
        	this.enemyActorFactory.recycle(enemy);
        }
			
		}
	}

	public final void spawnEnemies(int numberEnemy, float first, float last, float y)
	{
		if (numberEnemy > 0)
		{
			// numberEnemy+1 enemies are placed evenly from first to last, both ends included.
			float step = (int)(last - first) / numberEnemy;
			// The span is cast to int before dividing, so the last enemy can fall short of last:
			// first 30, last 410 and 3 give step 126 and enemies at 30, 156, 282 and 408.
			int count = numberEnemy + 1;
			while (count > 0)
			{
				// Each enemy gets mode 0 or 1 with equal chance, which decides between the idle
				// action and recycle in spawnEnemy.
				int mode = (int)(2.0D * Math.random());
				spawnEnemy(first, y, mode);
				first += step;
				count--;
			}
		}
	}

	/**
	 * Tries one hazard on every third piece, at indices 3, 6, 9 and on below blocks, 148 apart: 10
	 * blocks give slots at startX+444, +888 and +1332, and fewer than 4 blocks give none.
	 */
	public final void spawnHazards(int blocks, float startX, float y, int roadType)
	{
		if (blocks < 4)
			return;
		for (int i = 3; i < blocks; i += 3)
		{
			// The roll range shrinks by 2 per scene_cnt, so higher counts make cases 0 to 9 more
			// likely; from scene_cnt 13 on the range is zero or negative, so roll is always 0 and
			// every slot gets a rotated fire block.
			int roll = (int)(Math.random() * (26.0F - 2 * this.scene.scene_cnt));
			float x = startX + i * 148;
			// Rolls 0 to 9 place something and larger rolls leave the slot empty, so at scene_cnt
			// 0, with rolls 0 to 25, 10 in 26 slots get one; rolls 0, 4 and 6 take y from the
			// camera, not the road.
			switch (roll)
			{
			default:
				break;
			case 0:
				spawnFireBlock(x, scene.getCamera().getY() - 145, 0.1F, true);
				break;
			case 4:
				spawnFireBlock(x, scene.getCamera().getY() - 185, 0.1F, true);
				break;
			case 6:
				spawnFireBlock(x, scene.getCamera().getY() - 185, 0.1F, true);
				break;
			case 5:
				spawnFireBlock(x, y - 250.0F, 1.3F, false);
				break;
			case 7:
				spawnFireBlock(x, y - 250.0F, 1.5F, true);
				break;
			case 1:
				spawnFirePair(x, y - 150.0F);
				break;
			case 8:
				spawnFirePair(x, y - 150.0F);
				break;
			case 2:
			case 3:
				spawnBlockRow(x, y - 100.0F, 2, roadType);
				break;
			case 9:
				spawnBlockRow(x, y - 100.0F, 2, roadType);
			}
		}
	}

	/**
	 * Maps part 0 to 4 to the road type's numbered pieces 1 to 5 and part 5 to its corner;
	 * buildRoadSegment uses 0 for the start, 3 for the middle and 4 for the end, and any other
	 * type or part leaves the action unchanged.
	 */
	public final void setRoadTexture(Actor actor, int part)
	{
		switch (this.scene.mRoadType)
		{
		case 10000:
			switch (part)
			{
			case 0:
				actor.changeAction(R.id.bridge_1);
				break;
			case 1:
				actor.changeAction(R.id.bridge_2);
				break;
			case 2:
				actor.changeAction(R.id.bridge_3);
				break;
			case 3:
				actor.changeAction(R.id.bridge_4);
				break;
			case 4:
				actor.changeAction(R.id.bridge_5);
				break;
			case 5:
				actor.changeAction(R.id.bridge_corner);
				break;
			default:
				break;
			}
			break;
		case 10001:
			switch (part)
			{
			case 0:
				actor.changeAction(R.id.road_1);
				break;
			case 1:
				actor.changeAction(R.id.road_2);
				break;
			case 2:
				actor.changeAction(R.id.road_3);
				break;
			case 3:
				actor.changeAction(R.id.road_4);
				break;
			case 4:
				actor.changeAction(R.id.road_5);
				break;
			case 5:
				actor.changeAction(R.id.road_corner);
				break;
			default:
				break;
			}
			break;
		case 10002:
			switch (part)
			{
			case 0:
				actor.changeAction(R.id.snowroad_1);
				break;
			case 1:
				actor.changeAction(R.id.snowroad_2);
				break;
			case 2:
				actor.changeAction(R.id.snowroad_3);
				break;
			case 3:
				actor.changeAction(R.id.snowroad_4);
				break;
			case 4:
				actor.changeAction(R.id.snowroad_5);
				break;
			case 5:
				actor.changeAction(R.id.snowroad_corner);
				break;
			default:
				break;
			}
			break;
		case 10003:
			switch (part)
			{
			case 0:
				actor.changeAction(R.id.waterroad_1);
				break;
			case 1:
				actor.changeAction(R.id.waterroad_2);
				break;
			case 2:
				actor.changeAction(R.id.waterroad_3);
				break;
			case 3:
				actor.changeAction(R.id.waterroad_4);
				break;
			case 4:
				actor.changeAction(R.id.waterroad_5);
				break;
			case 5:
				actor.changeAction(R.id.waterroad_corner);
				break;
			default:
				break;
			}
			break;
		case 10004:
			switch (part)
			{
			case 0:
				actor.changeAction(R.id.desertroad_1);
				break;
			case 1:
				actor.changeAction(R.id.desertroad_2);
				break;
			case 2:
				actor.changeAction(R.id.desertroad_3);
				break;
			case 3:
				actor.changeAction(R.id.desertroad_4);
				break;
			case 4:
				actor.changeAction(R.id.desertroad_5);
				break;
			case 5:
				actor.changeAction(R.id.desertroad_corner);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Spawns an enemy of the road type's kind at direction 0, not floating, then hands it straight
	 * back through recycle.
	 */
	public final void spawnStaticEnemy(float x, float y)
	{
		if ((x > 19000.0F) || (x < 1000.0F))
			return;
		Actor enemy = null;
		switch (this.scene.mRoadType)
		{
		case 10000:
			enemy = enemyActorFactory.spawn(x, y, 20004);
			break;
		case 10001:
			enemy = enemyActorFactory.spawn(x, y, 20002);
			break;
		case 10002:
			enemy = enemyActorFactory.spawn(x, y, 20001);
			break;
		case 10003:
			enemy = enemyActorFactory.spawn(x, y, 20003);
			break;
		case 10004:
			enemy = enemyActorFactory.spawn(x, y, 20005);
			break;
		default:
			break;
		}
		Math.random();
		enemy.setBound(-10, 10, -30, 30);
		enemy.isAlive = true;
		enemy.direction = 0;
		enemy.isFloat = false;
		enemyActorFactory.recycle(enemy);
	}

	/**
	 * A short road of a start and an end piece from x, off the run's own road, which goes on where
	 * it was. y is taken 30 over the boss, which flies 120 over the camera's centre plus its
	 * bounce: the road lies about at the roads' height plus that bounce, where it can be run on.
	 */
	public final void spawnAt(float x, float y)
	{
		// buildRoadSegment moves roadSpawnX past the segment it lays, so the value is kept here
		// and put back after the call.
		float spawnX = scene.roadSpawnX;
		// A top within the feet's reach of another road's would end no jump as the player crosses
		// between them: the road goes 5 under the 10 px steps that the run's roads lie on, and a
		// step lower where the last one lay.
		float posY = ImpScene.ROAD_Y + 5 + 10 * Math.round((y - ImpScene.CAMERA_Y + 150) / 10);
		// For y 100 under CAMERA_Y, round(50 / 10) is 5 and posY is ROAD_Y + 55; if the last road
		// lay there too, it becomes ROAD_Y + 65.
		if (posY == bossRoadY)
			posY += 10;
		buildRoadSegment(0, x, bossRoadY = posY, scene.mRoadType);
		scene.roadSpawnX = spawnX;
	}

	public final boolean buildRoadSegment(int blocks, float startX, float posY, int roadType)
	{
		// pieces counts the start and end pieces plus the middle blocks, and the size, item and
		// hazard checks below all rely on that count.
		int pieces = blocks + 2;
		// The start piece takes texture part 0 at startX; each middle block then takes part 3,
		// with x stepping 148 per piece.
		Actor roadActor = createRoadActor();
		setRoadTexture(roadActor, 0);
		roadActor.setPosition(startX, posY);
		roadActor.isUse = true;
		roadActor.bActive = false;
		float x = startX + 148.0F;
		while (blocks > 0)
		{
			Actor middleActor = createRoadActor();
			setRoadTexture(middleActor, 3);
			middleActor.setPosition(x, posY);
			middleActor.isUse = true;
			middleActor.bActive = false;
			x += 148;
			blocks--;
		}
		roadActor = createRoadActor();
		setRoadTexture(roadActor, 4);
		roadActor.setPosition(x, posY);
		roadActor.isUse = true;
		roadActor.bActive = false;
		// Only the end piece gets categoryBits 2, and it is the actor given the segment's single
		// body below: with 10 blocks it sits at startX+1628, and the body gets x startX+803 and
		// size 900 by 110.
		roadActor.categoryBits = 2;
		// The next segment starts one step past the end piece, so with 0 blocks it starts at
		// startX+296.
		scene.roadSpawnX = (x + 148.0F);
		// one static body spans the whole segment, ending at the last piece
		scene.addStaticBody(roadActor, roadActor.getX() - 75 * (pieces - 1), roadActor.getY(), 75 * pieces, 110.0F);
		Actor marker;
		// Only segments of more than 4 pieces starting past x 2000 get the marker at startX+770
		// and enemies; with scene_cnt 0 and 12 pieces, spawnEnemies places two, at startX+30 and
		// startX+1390.
		if ((pieces > 4) && (startX > 2000.0F))
		{
			marker = scene.mBubbleClass.obtain(50008);
			marker.setPosition(startX + 770.0F, posY - 10.0F);
			if (roadType == 10000)
				marker.changeAction(R.id.item_rwire);
			else if (roadType == 10004)
				marker.changeAction(R.id.item_rflag);
			else
				marker.changeAction(R.id.item_rtree);
			spawnEnemies(scene.scene_cnt + 1, startX + 30.0F, startX + 140 * (pieces - 2) - 10.0F, posY - 100.0F);
		}
        // The first item slot is scaled by 20 and checked against the segment's span; for a slot
        // of 120 (x 2400) and a 4-piece segment at 2000, the box goes past the end at 2592, 300
        // up, and the slot is cleared to 0.
        if (isInRange(startX, startX + 148 * pieces, 20.0F * scene.itemSpawnPos[0]))
        {
             scene.itemSpawnPos[0] = 0.0F;
             if (pieces > 4)
                  scene.createItem(200.0F + startX, posY - 290.0F, R.id.item_box);       
             else
            	 scene.createItem(pieces * 148 + startX, posY - 300.0F, R.id.item_box);
        }
       
       // The second slot is checked the same way, so one segment can take two boxes at the same
       // spot.
       if (isInRange(startX, startX + 148 * pieces, 20.0F * scene.itemSpawnPos[1])) {
               scene.itemSpawnPos[1] =  0.0F;
               if (pieces > 4) 
                   scene.createItem(	200.0F + startX, posY - 290.0F, R.id.item_box);
               
               else
            	   scene.createItem(pieces * 148 + startX, posY - 300.0F, R.id.item_box);
      }       
     
		// Hazards are spread over the middle blocks only, a count that leaves out the start and
		// end pieces.
		spawnHazards(pieces - 2, startX, posY, roadType);
		return true;
	}
}
