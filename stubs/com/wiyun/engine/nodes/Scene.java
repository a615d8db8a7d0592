/* Stand-in for WiEngine's Scene: the root of what the Director runs. */
package com.wiyun.engine.nodes;

public class Scene extends Layer {
	public static Scene make() {
		return new Scene();
	}
}
