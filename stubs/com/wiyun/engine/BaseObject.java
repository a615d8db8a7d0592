/* Stand-in for WiEngine's base object: memory is Java's here, so releasing only hands the object back. */
package com.wiyun.engine;

public class BaseObject {
	public BaseObject autoRelease() {
		return this;
	}

	public BaseObject autoRelease(boolean release) {
		return this;
	}
}
