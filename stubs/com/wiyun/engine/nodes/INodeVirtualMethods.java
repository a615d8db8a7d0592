/* Stand-in for WiEngine's node callbacks: the Director calls them when a node's scene starts or stops running. */
package com.wiyun.engine.nodes;

public interface INodeVirtualMethods {
	void jDraw();

	void jOnEnter();

	void jOnEnterTransitionDidFinish();

	void jOnExit();
}
