/* Stand-in for WiEngine's SpriteBatchNode: only declared by the game. */
package com.wiyun.engine.nodes;

public class SpriteBatchNode extends Node {
}
