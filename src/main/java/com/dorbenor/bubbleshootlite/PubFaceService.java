/*
 * Holds one global mutable flag, face_turan, which starts as true.
 */
package com.dorbenor.bubbleshootlite;

public class PubFaceService {

	public static boolean face_turan = true;
}
