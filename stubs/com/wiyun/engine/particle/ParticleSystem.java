/* Stand-in for WiEngine's ParticleSystem: keeps the settings that say how long it lasts and simulates no particle. */
package com.wiyun.engine.particle;

import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.opengl.Texture2D;

public class ParticleSystem extends Node {
	final int maxParticleCount;
	float duration, life, lifeVariance;

	protected ParticleSystem(int maxParticleCount) {
		this.maxParticleCount = maxParticleCount;
	}

	public int getMaxParticleCount() {
		return maxParticleCount;
	}

	/** Seconds of emission; -1 emits for ever. */
	public void setDuration(float duration) {
		this.duration = duration;
	}

	public float getDuration() {
		return duration;
	}

	public void setLifeVariance(float life, float variance) {
		this.life = life;
		this.lifeVariance = variance;
	}

	public float getLife() {
		return life;
	}

	public float getLifeVariance() {
		return lifeVariance;
	}

	/* Settings of the simulation, which does not run here. */
	public void setEmissionRate(float rate) {
	}

	public void setTexture(Texture2D tex) {
	}

	public void setParticleGravity(float x, float y) {
	}

	public void setDirectionAngleVariance(float angle, float variance) {
	}

	public void setSpeedVariance(float speed, float variance) {
	}

	public void setStartSizeVariance(float size, float variance) {
	}

	public void setEndSizeVariance(float size, float variance) {
	}

	public void setRadialAccelerationVariance(float accel, float variance) {
	}

	public void setTangentialAccelerationVariance(float accel, float variance) {
	}

	public void setParticlePositionVariance(float x, float y, float xVariance, float yVariance) {
	}

	public void setStartColorVariance(float r, float g, float b, float a, float rv, float gv,
			float bv, float av) {
	}

	public void setEndColorVariance(float r, float g, float b, float a, float rv, float gv,
			float bv, float av) {
	}

	public void setBlendAdditive(boolean additive) {
	}
}
