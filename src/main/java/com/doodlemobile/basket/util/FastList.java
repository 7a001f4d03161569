/*
 * Singly linked list of objects stored in two parallel arrays of fixed capacity. New items are
 * pushed at the head, reusing released slots before unused ones. Iterate from first() through
 * next(p) until -1. release takes the predecessor's index, so an entry can be removed during
 * iteration without a search. A push with no free slot left throws ArrayIndexOutOfBoundsException.
 */
package com.doodlemobile.basket.util;

public class FastList {
	public static final int DEFAULT_FASTLIST_SIZE = 256;
	protected Object[] list;
	protected int next[];

	/**
	 * recycle heads the free-slot chain and first heads the live chain, both ending in -1; top is
	 * the lowest index never used.
	 */
	int recycle = -1;
	int first = -1;
	int top = 0;
	int count = 0;


	public FastList() {
		this(DEFAULT_FASTLIST_SIZE);
	}
	
	public FastList(int size) {
		list = new Object[size];
		next = new int[size];
	}

	/**
	 * Only live slots need clearing, since release already nulls the slots it recycles.
	 */
	public void clear() {
		int i = first;
		while(i!=-1) {
			list[i] = null;
			i = next[i];
		}
		first = -1;
		recycle = -1;
		top = 0;
		count = 0;
	}

	public int	first() {
		return first;
	}
	
	public Object  get(int p) {
		return list[p];
	}

	public int  getCount() {
		return count;
	}

	public int	next(int p) {
		return next[p];
	}

	public void  push(Object off) {
		int pos;
		if(recycle>=0) {
			pos = recycle;
			recycle = next[recycle];
		}
		else {
			pos = top;
			top++;
		}
		list[pos] = off;
		// Links the new slot in front of the old head.
		next[pos] = first;
		first = pos;
		count++;
	}

	/*
	 * Releases the entry after p, or the first entry when p is negative,
	 * and returns the index that followed the released entry.
	 */
	public int release(int p) {
		int pos;
		if(p<0)
			pos = first;
		else
			pos = next[p];
		int nextPos = next[pos];
		if(p<0)
			first = nextPos;
		else
			next[p] = nextPos;
		list[pos] = null;
		next[pos] = recycle;
		recycle = pos;
		count--;
		return nextPos;
	}
}
