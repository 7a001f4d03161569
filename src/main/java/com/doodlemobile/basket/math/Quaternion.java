/*
 * A mutable rotation quaternion with real part c and vector part x, y, z. It starts as the
 * identity (1, 0, 0, 0). Its methods update in place, and getMatrix passes the four parts to the
 * native loader of Matrix.
 */
package com.doodlemobile.basket.math;

public class Quaternion {

	public float c = 1, x = 0, y = 0, z = 0;

	public Quaternion() {
		
	}
	
	/**
	 * Builds a rotation of ang radians about the axis (x, y, z), scaling the axis to unit length
	 * first. A zero axis gives non-finite parts.
	 */
	public void loadWith(float ang , float x , float y , float z) {
		float d = 1 / MathUtil.sqrt(x * x + y * y + z * z);
		c = MathUtil.cos(ang / 2);
		float s = MathUtil.sin(ang / 2);
		this.x = x * d * s;
		this.y = y * d * s;
		this.z = z * d * s;
	}
	
	public void getConjugate(Quaternion q) {
		q.c = c;
		q.x = -x;
		q.y = -y;
		q.z = -z;
	}
	
	/**
	 * Replaces this with the product this * q. Temporaries are needed because each new part reads
	 * all the old ones.
	 */
	public void mulWith(Quaternion q) {
		float _c = this.c * q.c - x * q.x - y * q.y - z * q.z;
		float _x = y * q.z - q.y * z + this.c * q.x + q.c * x;
		float _y = z * q.x - q.z * x + this.c * q.y + q.c * y;
		float _z = this.c * q.z + (x * q.y - y * q.x) + q.c * z;
		this.c = _c;
		this.x = _x;
		this.y = _y;
		this.z = _z;
	}
	
	public void copyFrom(Quaternion q) {
		this.c = q.c;
		this.x = q.x;
		this.y = q.y;
		this.z = q.z;
	}
	
	public void normalize() {
		float d = 1 / MathUtil.sqrt(c * c + x * x + y * y + z * z);
		c *= d;
		x *= d;
		y *= d;
		z *= d;
	}
	
	public void getMatrix(Matrix m) {
		m.nativeloadquat(m.getNativeObj(), c, x, y, z);
	}
}
