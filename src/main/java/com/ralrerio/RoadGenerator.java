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
	
	public RoadGenerator(ImpScene paramScene)
	{
		coinPatternSpread = new int[][] { { 54, 0 }, { 81, 0 }, { 27, -27 }, { 54, -27 }, { 27, 27 }, { 54, 27 }, { 0, -54 }, { 27, -54 }, { 0, 54 }, { 27, 54 } };
		coinPatternCross = new int[][] { { 0, 0 }, { 27, -27 }, { 27, 27 }, { 27, 0 }, { 54, 0 } };
		coinPatternLong = new int[][] { { 0, 0 }, { 27, 0 }, { 54, 0 }, { 81, 0 }, { 108, 0 }, { 27, 27 }, { 54, 27 }, { 81, 27 }, { 54, 54 }, { 27, -27 }, { 81, -27 } };
		coinPatternArc = new int[][] { { 0, 0 }, { 0, 27 }, { 27, -27 }, { 54, -27 }, { 27, 54 }, { 54, 54 }, { 81, 0 }, { 81, 27 } };
		coinPatternGrid = new int[][] { { 0, 0 }, { 27, 0 }, { 54, 0 }, { 81, 0 }, { 0, 27 }, { 27, 27 }, { 54, 27 }, { 81, 27 } };
		coinPatternDense = new int[][] { { 0, 0 }, { 30, 0 }, { 60, 0 }, { 90, 0 }, { 0, -30 }, { 30, -30 }, { 60, -30 }, { 90, -30 }, { 0, -60 }, { 30, -60 }, { 60, -60 }, { 90, -60 }, { 0, -90 }, { 30, -90 }, { 60, -90 }, { 90, -90 } };
		scene = paramScene;
	}

	private void spawnFireBlock(float x, float y, float angle, boolean rotated)
	{
		// Nothing is spawned outside x 1000-19000; the other spawners use the same limit.
		if ((x > 19000.0F) || (x < 1000.0F))
			return;
		Actor localActor = this.scene.mBlockClass.obtain();
		localActor.setPosition(x, y);
		localActor.changeAction(R.id.item_fire);
		localActor.setBound(-23, -23, -60, 60);
		localActor.isSensor = true;
		localActor.bActive = false;
		localActor.isRotated = rotated;
		localActor.isFloat = true;
		localActor.categoryBits = 18;
		localActor.maskBits = 16;
		localActor.duration = -1;
		this.scene.addDynamicBody(localActor);
		Body localBody = localActor.getBodyData();
		localBody.setTransform(localBody.getPosition(), angle);
	}

	private void spawnBlockRow(float x, float y, int cnt, int roadType)
	{
		if ((x > 19000.0F) || (x < 1000.0F))
			return;
		while (cnt > 0)
		{
			Actor localActor = this.scene.mBlockClass.obtain();
			localActor.setPosition(x, y);
			localActor.bActive = false;
			localActor.isSensor = true;
			localActor.categoryBits = 18;
			localActor.maskBits = 24;
			if ((roadType == 10000) || (roadType == 10002))
				localActor.changeAction(R.id.item_block);
			else
				//các địa hình khác
				localActor.changeAction(R.id.item_block_2);
			// Blocks are placed 55 apart, matching the 55 height passed to the static body.
			x += 55;
			this.scene.addStaticBody(localActor, localActor.getX(), localActor.getY(), 20.0F, 55.0F);
			cnt--;
		}
	}

	static boolean isInRange(float start, float end, float pos)
	{
		boolean bool;
		// The end is extended by 150, so positions slightly past the segment still count as inside
		// it.
		if ((start > pos) || (end + 150.0F < pos))
			bool = false;
		else
			bool = true;

		return bool;
	}

	private void spawnFirePair(float x, float y)
	{
		Actor localActor1 = this.scene.mBlockClass.obtain();
		Actor localActor2 = this.scene.mBlockClass.obtain();
		// The early return comes after both obtain() calls, so out-of-range calls still take two
		// actors from the pool.
		if ((x > 19000.0F) || (x < 1000.0F))
			return;
		localActor1.setBound(-23, -23, -60, 60);
		localActor1.isSensor = true;
		localActor1.bActive = false;
		localActor1.isRotated = false;
		localActor1.isFloat = true;
		localActor1.categoryBits = 18;
		localActor1.maskBits = 16;
		localActor1.setPosition(x, y);
		localActor2.setBound(-23, -23, -60, 60);
		localActor2.isSensor = true;
		localActor2.bActive = false;
		localActor2.isRotated = false;
		localActor2.isFloat = true;
		localActor2.categoryBits = 18;
		localActor2.maskBits = 16;
		// The second flame is placed 130 above the first; each actor is bound to the other so they
		// work as a pair, and they start with durations 80 and 0 and opposite on/off states.
		localActor2.setPosition(x, y - 130.0F);
		localActor1.changeAction(R.id.item_fire);
		localActor2.changeAction(R.id.item_fire_off);
		localActor2.duration = 0;
		localActor1.duration = 80;
		this.scene.addDynamicBody(localActor1);
		Body localBody1 = localActor1.getBodyData();
		if (localBody1 != null)
			localBody1.setTransform(localBody1.getPosition(), 5.0F);
		localActor1.setBoundActor(localActor2);
		this.scene.addDynamicBody(localActor2);
		Body localBody2 = localActor2.getBodyData();
		if (localBody2 != null)
			localBody2.setTransform(localBody2.getPosition(), 5.0F);
		localActor2.setBoundActor(localActor1);
	}

	/**
	 * This returns null for an unknown road type, and callers use the result without checking it.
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
		// The result is a uniform index 0-4, because 20 is a multiple of 5; the default branch
		// cannot be reached.
		int patternIndex = (int)(20.0D * Math.random()) % 5;
		int repeat;
		// Game mode 20010 places fewer coin groups; the cross pattern uses its own counts below.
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
				// Each group moves by the spacing before it is placed, so even the first group
				// sits one spacing to the right of x.
				x += spacing;
				y += 0.0F;
				for (int n = 0; n < pattern.length; n++)
				{
					Actor localActor = this.scene.mGoldcoinClass.obtain();
					localActor.setPosition(x + pattern[n][0], y + pattern[n][1]);
					localActor.bActive = false;
					localActor.isSensor = true;
					localActor.categoryBits = 18;
					localActor.maskBits = 16;
					localActor.changeAction(R.id.goldcoin);
					this.scene.addStaticBody(localActor, localActor.getX(), localActor.getY(), 6.0F, 6.0F);
				}
				m++;
			}
		}
	}

	public final void spawnEnemy(float x, float y, int mode)
	{
		// direct is 0 or 1; 1 mirrors the sprite horizontally.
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
        // For a road type outside 10000-10004, enemy stays null and this line throws.
        enemy.setBound(-10, 10, -30, 30);
        enemy.isAlive = true;
        if (direct == 1)
        	enemy.sx *= -1.0F;
        enemy.direction = direct;
        
        // Only mode 1 keeps the enemy and gives it a resting animation; any other mode hands it
        // straight back to the spawner.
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
			float i = (int)(last - first) / numberEnemy;
			int j = numberEnemy + 1;
			while (j > 0)
			{
				int k = (int)(2.0D * Math.random());
				spawnEnemy(first, y, k);
				first += i;
				j--;
			}
		}
	}

	/**
	 * Hazards are considered only at every third block starting from block 3, and fewer than four
	 * blocks spawn none; for example, blocks=10 checks i=3, 6 and 9 at startX+444, +888 and +1332.
	 */
	public final void spawnHazards(int blocks, float startX, float y, int roadType)
	{
		if (blocks < 4)
			return;
		for (int i = 3; i < blocks; i += 3)
		{
			// The roll range shrinks by 2 per scene_cnt, so higher counts make cases 0 to 9 more
			// likely; from scene_cnt 13 on the range is zero or negative, so j is always 0 and
			// every slot gets a rotated fire block.
			int j = (int)(Math.random() * (26.0F - 2 * this.scene.scene_cnt));
			float f = startX + i * 148;
			switch (j)
			{
			default:
				break;
			case 0:
				spawnFireBlock(f, scene.getCamera().getY() - 145, 0.1F, true);
				break;
			case 4:
				spawnFireBlock(f, scene.getCamera().getY() - 185, 0.1F, true);
				break;
			case 6:
				spawnFireBlock(f, scene.getCamera().getY() - 185, 0.1F, true);
				break;
			case 5:
				spawnFireBlock(f, y - 250.0F, 1.3F, false);
				break;
			case 7:
				spawnFireBlock(f, y - 250.0F, 1.5F, true);
				break;
			case 1:
				spawnFirePair(f, y - 150.0F);
				break;
			case 8:
				spawnFirePair(f, y - 150.0F);
				break;
			case 2:
			case 3:
				spawnBlockRow(f, y - 100.0F, 2, roadType);
				break;
			case 9:
				spawnBlockRow(f, y - 100.0F, 2, roadType);
			}
		}
	}

	/**
	 * part 0 is the start piece, 3 a middle piece, 4 the end piece and 5 a corner; unknown road
	 * types or parts leave the actor unchanged.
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
	 * The enemy is set up and then recycled at once, so it is not kept.
	 */
	public final void spawnStaticEnemy(float x, float y)
	{
		if ((x > 19000.0F) || (x < 1000.0F))
			return;
		Actor enemy = null;
		int i = this.scene.mRoadType;
		switch (i)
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
		float spawnX = scene.roadSpawnX;
		// A top within the feet's reach of another road's would end no jump as the player crosses
		// between them: the road goes 5 under the 10 px steps that the run's roads lie on, and a
		// step lower where the last one lay.
		float posY = ImpScene.ROAD_Y + 5 + 10 * Math.round((y - ImpScene.CAMERA_Y + 150) / 10);
		if (posY == bossRoadY)
			posY += 10;
		buildRoadSegment(0, x, bossRoadY = posY, scene.mRoadType);
		scene.roadSpawnX = spawnX;
	}

	public final boolean buildRoadSegment(int blocks, float startX, float posY, int roadType)
	{
		// i counts the start and end pieces plus the middle blocks, and the size, item and hazard
		// checks below all rely on that count.
		int i = blocks + 2;
		Actor roadActor = createRoadActor();
		setRoadTexture(roadActor, 0);
		roadActor.setPosition(startX, posY);
		roadActor.isUse = true;
		roadActor.bActive = false;
		float f = startX + 148.0F;
		while (blocks > 0)
		{
			Actor middleActor = createRoadActor();
			setRoadTexture(middleActor, 3);
			middleActor.setPosition(f, posY);
			middleActor.isUse = true;
			middleActor.bActive = false;
			f += 148;
			blocks--;
		}
		roadActor = createRoadActor();
		setRoadTexture(roadActor, 4);
		roadActor.setPosition(f, posY);
		roadActor.isUse = true;
		roadActor.bActive = false;
		roadActor.categoryBits = 2;
		// The next segment continues one block width (148) after the end piece.
		scene.roadSpawnX = (f + 148.0F);
		// one static body spans the whole segment, ending at the last piece
		scene.addStaticBody(roadActor, roadActor.getX() - 75 * (i - 1), roadActor.getY(), 75 * i, 110.0F);
		Actor endRoad;
		if ((i > 4) && (startX > 2000.0F))
		{
			endRoad = scene.mBubbleClass.obtain(50008);
			endRoad.setPosition(startX + 770.0F, posY - 10.0F);
			if (roadType == 10000)
				endRoad.changeAction(R.id.item_rwire);
			else if (roadType == 10004)
				endRoad.changeAction(R.id.item_rflag);
			else
				endRoad.changeAction(R.id.item_rtree);
			// Enemy count grows with scene_cnt, and only segments longer than four pieces past x
			// 2000 get a marker and enemies.
			spawnEnemies(scene.scene_cnt + 1, startX + 30.0F, startX + 140 * (i - 2) - 10.0F, posY - 100.0F);
		}
        // Item slots are stored in units of 20; a slot fires when its x falls inside this segment,
        // or up to 150 past its end, and is then cleared to 0 so it fires only once.
        if (isInRange(startX, startX + 148 * i, 20.0F * scene.itemSpawnPos[0]))
        {
             scene.itemSpawnPos[0] = 0.0F;
             if (i > 4)
                  scene.createItem(200.0F + startX, posY - 290.0F, R.id.item_box);       
             else
            	 scene.createItem(i * 148 + startX, posY - 300.0F, R.id.item_box);
        }
       
       if (isInRange(startX, startX + 148 * i, 20.0F * scene.itemSpawnPos[1])) {
               scene.itemSpawnPos[1] =  0.0F;
               if (i > 4) 
                   scene.createItem(	200.0F + startX, posY - 290.0F, R.id.item_box);
               
               else
            	   scene.createItem(i * 148 + startX, posY - 300.0F, R.id.item_box);
      }       
     
		spawnHazards(i - 2, startX, posY, roadType);
		return true;
	}
}
