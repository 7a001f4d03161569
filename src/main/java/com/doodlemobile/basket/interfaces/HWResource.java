/*
 * Declares the load and activation lifecycle of a resource tied to a GL context. The nested Impl
 * is a base that only tracks loaded and active flags and reports load and activation to
 * HWResourceManager.
 */
package com.doodlemobile.basket.interfaces;

import com.doodlemobile.basket.HWResourceManager;
import com.doodlemobile.basket.opengl.GLCommon;

public abstract interface HWResource {

	public boolean isLoaded();
	public boolean isSoftwareLoaded();
	public boolean isActived();
	public void active();
	public void onDeactive();
	public void load(GLCommon gl);
	public void loadSoftwareResource();
	public void unload(GLCommon gl);
	public void unloadSoftwareResource();
	public void setUnloaded();

	public static class Impl implements HWResource {

		protected boolean mLoaded = false;
		protected boolean mActived = false;
		
		public Impl() {
			
		}
		
		@Override
		public boolean isLoaded() {
			return mLoaded;
		}
		
		/**
		 * Returns true unconditionally, because loadSoftwareResource does nothing in this base.
		 */
		public boolean isSoftwareLoaded() {
			return true;
		}

		@Override
		public boolean isActived() {
			return mActived;
		}
		
		//TODO: Thread safety!
		@Override
		public void active() {
			mActived = true;
			HWResourceManager.activeResource(this);
		}

		@Override
		public void load(GLCommon gl) {
			// The flag is set before registering, so isLoaded already reports true while
			// HWResourceManager handles the call.
			mLoaded = true;
			HWResourceManager.registerLoadedResource(this);
		}
		
		@Override
		public void unload(GLCommon gl) {
			// Unlike load, this only clears the flag and makes no call to HWResourceManager.
			mLoaded = false;
		}
		
		@Override
		public void onDeactive() {
			mActived = false;
		}
		
		/**
		 * Has the same effect as unload, but needs no GL argument.
		 */
		public void setUnloaded() {
			mLoaded = false;
		}
		
		@Override
		public void loadSoftwareResource() {
			// do nothing
		}
		
		@Override
		public void unloadSoftwareResource() {
			
		}
	}
}
