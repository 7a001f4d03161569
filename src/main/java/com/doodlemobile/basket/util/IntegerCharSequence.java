package com.doodlemobile.basket.util;

/**
 * Reusable CharSequence for showing a number with a prefix, rewriting a fixed char buffer instead
 * of building strings.
 */
public class IntegerCharSequence implements CharSequence {
	
	protected long value;
	protected int basep;
	protected char[] chars;
	protected int maxsize;
	protected String prefix;
	protected boolean fillZero;
	
	public IntegerCharSequence(String prefix, int maxsize, boolean fillZero) {
		// -1 differs from 0 so that the setValue(0) below does not return early.
		value = -1;
		basep = 0;
		this.prefix = prefix;
		this.chars = new char[maxsize];
		this.maxsize = maxsize;
		this.fillZero = fillZero;
		setValue(0);
	}
	
	@Override
	public char charAt(int index) {
		if(index<prefix.length())
			return prefix.charAt(index);
		else
			return chars[index - prefix.length()+ basep];
	}

	public long getLongValue() {
		return value;
	}
	
	public int getValue() {
		return (int)value;
	}

	@Override
	public int length() {
		// Digits sit at the end of chars, from basep up to maxsize.
		return prefix.length()+ (maxsize - basep);
	}

	public IntegerCharSequence setValue(long v) {
		// Returns at once when the value is unchanged, so the buffer is only rewritten on a
		// change.
		if(v==value)
			return this;
		boolean positive = true;
		if(v<0) {
			v = -v;
			positive = false;
		}
		// value keeps the signed value; the digits are written from its absolute value.
		value = positive ? v : -v;

		// Writes digits from the right; with fillZero all maxsize places are filled and basep
		// stays 0. Digits beyond maxsize are dropped: 12345 with maxsize 3 shows 345.
		basep = 0;
		for(int i=0;i<maxsize;i++) {
			chars[maxsize-1-i] = (char)((int)(v % 10) + '0');
			v = v / 10;
			if(v==0 && (!fillZero)) {
				basep = maxsize-1-i;
				break;
			}
		}
		if(!positive) {
			// When the digits already fill the buffer, the minus sign overwrites the leftmost
			// digit.
			if(basep>0) {
				basep --;
			}
			chars[basep] = '-'; 
		}
		return this;
	}

	@Override
	public CharSequence subSequence(int start, int end) {
		throw new UnsupportedOperationException();
	}
	
	
	
}
