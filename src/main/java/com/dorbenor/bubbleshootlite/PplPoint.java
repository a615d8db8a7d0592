/*
 * Holds a grid cell's row and column plus a point, with -1 and null meaning unset.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.types.WYPoint;

public class PplPoint {
	public int row = -1;
	public int col = -1;
	public WYPoint p = null;
	
	public PplPoint() {
		this.row = -1;
		this.col = -1;
		this.p = null;
	}
}
