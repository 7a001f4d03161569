/*
 * Box2D contact listener that relays contact start and end to the Actor objects stored as body
 * user data. Both actors are notified symmetrically, and a second call passes per-fixture Integer
 * ids when both fixtures carry them. Pre-solve and post-solve are no-ops.
 */
package com.game.act;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.Manifold;

final class ContactDispatcher implements ContactListener {
	final ActScene scene;
	ContactDispatcher(ActScene scene) {
		this.scene = scene;
	}
	@Override
	public final void beginContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		
		Actor a = (Actor)bodyA.getUserData();
		Actor b = (Actor)bodyB.getUserData();
		// The casts need fixture user data to be an Integer or null; any other type throws
		// ClassCastException.
		Integer idA = (Integer)fixtureA.getUserData();
		Integer idB = (Integer)fixtureB.getUserData();
		// Contacts where either body has no Actor user data are dropped entirely.
		if (a!=null && b!=null) {
			
			a.onBeginCollision(b);
			b.onBeginCollision(a);
			if (idA!=null && idB!=null) {
				a.onBeginCollision(b, idA, idB);
				// The ids are swapped so each actor receives its own fixture id first.
				b.onBeginCollision(a, idB, idA);
			}
			
		}
		

		
	}

	@Override
	public final void endContact(Contact contact) {
		Fixture fixtureA = contact.getFixtureA();
		Fixture fixtureB = contact.getFixtureB();
		Body bodyA = fixtureA.getBody();
		Body bodyB = fixtureB.getBody();
		bodyA.getPosition();
		bodyB.getPosition();
		
		Actor a = (Actor)bodyA.getUserData();
		Actor b = (Actor)bodyB.getUserData();
		Integer idA = (Integer)fixtureA.getUserData();
		Integer idB = (Integer)fixtureB.getUserData();
		// Mirrors beginContact, so every begin notification pairs with an end call using the same
		// id order.
		if (a!=null && b!=null) {
		a.onEndCollision(b);
		b.onEndCollision(a);
		if (idA!=null && idB!=null) {
			a.onEndCollision(b,idA, idB);
			b.onEndCollision(a,idB, idA);
		}
		}
		
	}


	/**
	 * No per-step solver handling; contacts resolve with Box2D defaults.
	 */
	@Override
	public final void preSolve(Contact contact, Manifold oldManifold) {
	}

	@Override
	public final void postSolve(Contact contact, ContactImpulse impulse) {
	}
}
