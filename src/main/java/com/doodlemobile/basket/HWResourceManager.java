/*
 * Coordinates loading of hardware resources between a background loader thread and the render
 * thread. Callers mark resources with activeResource and then call startLoading. The LoadingThread
 * snapshots the active list, loads software parts one at a time and queues finished ones in
 * softwareloaded, which onDrawFrame drains by calling load(gl) on the GL side. Resources
 * registered through registerLoadedResource are kept in resources, compacted by unloadInactive(gl)
 * and dropped all at once by onDeviceLost. The lock guards both lists and the loader field, and
 * loadingThread is set back to null only by the loader itself.
 */
package com.doodlemobile.basket;

import com.doodlemobile.basket.interfaces.HWResource;
import com.doodlemobile.basket.opengl.GLCommon;
import com.doodlemobile.basket.util.Debug;

import java.util.ArrayList;
import java.util.concurrent.ConcurrentLinkedQueue;

public class HWResourceManager {
	protected static ArrayList resources = new ArrayList();
	protected static ArrayList activeResources = new ArrayList();
	
	static Object lock = new Object();
	
	public static boolean bNeedUnload = false;
	
	public static long loadingTime = 0;
	
	static LoadingThread loadingThread;
	
	static int restcount = 0;
	static int totalsize = 0;
	
	static ConcurrentLinkedQueue softwareloaded = new ConcurrentLinkedQueue();

	public static void activeResource(HWResource hwResource) {
		synchronized (lock) {
			activeResources.add(hwResource);
		}
	}

	/**
	 * Snapshots and empties the active list under the lock, then calls onDeactive outside it, so
	 * the callbacks run without holding the lock.
	 */
	public static void clearActive() {
		HWResource[] copy;
		synchronized (lock) {
			copy = new HWResource[activeResources.size()];
			copy = (HWResource[]) activeResources.toArray(copy);
			activeResources.clear();
		}
		for (HWResource hwr : copy) {
			hwr.onDeactive();
		}
	}

	public static boolean isLoading() {
		return loadingThread != null;
	}

	/**
	 * Asks a running loader to stop without waiting for it, calls setUnloaded on every registered
	 * resource from last to first, and forgets them all.
	 */
	public static void onDeviceLost() {
		synchronized (lock) {
			if (loadingThread != null) {
				loadingThread.stopRequested = true;
			}
			for (int i = resources.size() - 1; i >= 0; --i) {
				HWResource r = (HWResource) resources.get(i);
				r.setUnloaded();
			}
			resources.clear();
		}
	}

	/**
	 * Runs on the thread that owns gl: it performs any unload requested through unloadInactive(),
	 * then uploads every resource the loader queued until the queue is empty.
	 */
	public static void onDrawFrame(GLCommon gl) {
		if (bNeedUnload) {
			bNeedUnload = false;
			unloadInactive(gl);
		}

		while (true) {
			HWResource resource = (HWResource) softwareloaded.poll();
			if (resource == null)
				break;
			resource.load(gl);
		}
	}

	public static void registerLoadedResource(HWResource resource) {
		resources.add(resource);
	}

	public static void setMinumLoadingTime(long time) {
		loadingTime = time;
	}

	public static void startLoading() {
		synchronized (lock) {

			// There is nothing to do when no resource is active and no minimum loading time is
			// set; a second call while a loader runs is ignored.
			if (activeResources.size() == 0 && loadingTime == 0)
				return;
			if (loadingThread != null)
				return;
			loadingThread = new LoadingThread();
			loadingThread.start();
		}
	}

	/**
	 * Blocks until the loader clears loadingThread itself; each wait lets go of the lock, which the
	 * loader takes to scan the resources before it can see the request.
	 */
	public static void stopLoading() {
		synchronized (lock) {
			if (loadingThread != null) {
				loadingThread.stopRequested = true;

				while (loadingThread != null) {
					try {
						lock.wait(10);
					} catch (InterruptedException ex) {
					}
				}
			}
			// Drops queued resources so the next onDrawFrame does not upload leftovers of the
			// stopped load.
			softwareloaded.clear();
		}
	}

	public static void unloadInactive() {
		// Only sets a flag; the unload itself happens on the next onDrawFrame, where a GLCommon is
		// available.
		bNeedUnload = true;
	}

	/**
	 * Compacts resources in place: active entries slide down to index, inactive ones are unloaded
	 * and nulled, then the tail is removed. For example, [A active, B inactive, C active] unloads
	 * B, moves C to slot 1 and removes slot 2, leaving [A, C].
	 */
	public static void unloadInactive(GLCommon gl) {

		int index = 0;
		int size;

		for (size = 0; size < resources.size(); size++) {
			HWResource r = (HWResource) resources.get(size);
			if (r.isActived()) {
				if (index != size) {
					resources.set(index, r);
				}
				index++;

			} else {
				r.unload(gl);
				resources.set(size, null);
			}
		}
		if (index < size) {
			for (int j = size - 1; j >= index; --j)
				resources.remove(j);
		}
		System.gc();
	}

	/**
	 * Background loader. stopRequested is set by stopLoading or onDeviceLost and is checked
	 * between resources and while waiting for the render thread.
	 */
	static class LoadingThread extends Thread {
		boolean stopRequested = false;
		
		@Override
		public void run() {
			HWResource[] copy;
			long timePassed = System.currentTimeMillis();
			synchronized (HWResourceManager.lock) {
				copy = new HWResource[HWResourceManager.activeResources.size()];
				copy = (HWResource[]) HWResourceManager.activeResources
						.toArray(copy);			
			}

			int size = copy.length;

			// totalsize and restcount let callers show progress; each pass counts restcount down
			// from size by one per resource handled.
			HWResourceManager.totalsize = size;
			HWResourceManager.restcount = size;
			
			int i = 0;
			do {
				HWResource r = null;
				synchronized (HWResourceManager.lock) {
					HWResourceManager.restcount = size;
					for (i = 0; i < size; ++i) {
						r = copy[i];
						if (!r.isLoaded()) {
							// stop at the first resource that still needs its software part loaded
							if (!r.isSoftwareLoaded())
								break;
							// A resource whose software part is ready but which is not yet
							// uploaded is queued for onDrawFrame.
							HWResourceManager.softwareloaded.add(r);
						}
						--HWResourceManager.restcount;
						if (stopRequested)
							break;
					}
				}
				// When i < size the scan stopped early, so that resource's software part is loaded
				// here, off the render thread, and then queued.
				if (i < size) {
					r.loadSoftwareResource();

					HWResourceManager.softwareloaded.add(r);
					--HWResourceManager.restcount;

					// wait until the render thread has uploaded the queued resources
					while (HWResourceManager.softwareloaded.size() > 0) {
						try {
							Thread.sleep(16);
						} catch (InterruptedException ex) {
						}
						if (stopRequested) {

							HWResourceManager.softwareloaded.clear();
							System.gc();
							HWResourceManager.loadingThread = null;
							return;
						}
					}

				}

			} while (i < size);
			
			// Keeps the loading phase alive for at least loadingTime milliseconds from the start;
			// for example, 2000 keeps isLoading() true for two seconds even if everything was
			// loaded at once.
			while ((System.currentTimeMillis() - timePassed) <= HWResourceManager.loadingTime) {
				try {
					Thread.sleep(16);
				} catch (InterruptedException ex) {					
				}
			}

			HWResourceManager.loadingThread = null;
			Debug.d("Basket", "#--Loading complete.--#");
		}
	}

}
