/*
 * Turns RenderScope enter and leave calls into snapshots placed in a RenderQueue, so a scope is
 * entered and left at the matching points in the render thread's draw order. Commands come from a
 * static singly linked free list, which release refills through next, so repeated frames reuse the
 * same objects.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.Snapshot;
import com.doodlemobile.basket.math.MatrixStack;
import com.doodlemobile.basket.opengl.GLCommon;

public class RenderCommands {
	
	private static final int SCOPE_CMD_ENTER = 1;
	private static final int SCOPE_CMD_LEAVE = 2;
	
	static RenderScopeCommand rsc_pool = null;
	
	private static RenderScopeCommand allocRenderScopeCommand() {
		// Pops the head of the free list, or creates a new command when the list is empty.
		if (rsc_pool == null)
			return new RenderScopeCommand();
		
		RenderScopeCommand c = rsc_pool;
		rsc_pool = c.next;
		c.next = null;
		return c;
	}
	
	static void release(RenderScopeCommand rsc) {
		// Nulls the scope so a pooled command keeps no scope alive, then pushes the command onto
		// the free list.
		rsc.scope = null;
		rsc.next = rsc_pool;
		rsc_pool = rsc;
	}
	
	public static void commitEnterScope(RenderQueue queue, RenderScope c) {
		RenderScopeCommand rsc = allocRenderScopeCommand();
		rsc.scope = c;
		rsc.type = RenderCommands.SCOPE_CMD_ENTER;
		queue.add(rsc);
	}
	
	public static void commitLeaveScope(RenderQueue queue, RenderScope c) {
		RenderScopeCommand rsc = allocRenderScopeCommand();
		rsc.scope = c;
		rsc.type = RenderCommands.SCOPE_CMD_LEAVE;
		queue.add(rsc);
	}

	public interface RenderScope {
		void enterScope(GLCommon gl, MatrixStack modelView);
		void leaveScope(GLCommon gl, MatrixStack modelView);
	}

	// Pooled snapshot that enters or leaves a render scope when rendered
	static class RenderScopeCommand implements Snapshot {
		
		int type;
		RenderScope scope;
		RenderScopeCommand next;
		
		private RenderScopeCommand() { }
		
		@Override
		public void release() {
			RenderCommands.release(this);
		}
		
		@Override
		public void render(GLCommon gl, MatrixStack modelView) {
			// A type other than enter or leave draws nothing.
			switch (type) {
			
			case RenderCommands.SCOPE_CMD_ENTER:
				
				scope.enterScope(gl, modelView);
				break;
				
			case RenderCommands.SCOPE_CMD_LEAVE:
				
				scope.leaveScope(gl, modelView);
				break;
			}

		}
	}

}
