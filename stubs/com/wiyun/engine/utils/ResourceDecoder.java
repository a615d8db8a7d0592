/* Stand-in for WiEngine's resource decoder hook. */
package com.wiyun.engine.utils;

public interface ResourceDecoder {
	byte[] decode(byte[] buffer);
}
