/*
 * Configures a 100-particle burst like the explosion one but faster, smaller and emitted almost at
 * once, with speed and sizes proportional to len.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticlePPExplosionTouch extends QuadParticleSystem
{
	public static ParticleSystem make(Texture2D tex, float len) {
		return new ParticlePPExplosionTouch(tex, len);
	}

	protected ParticlePPExplosionTouch(Texture2D tex, float len) {
		this(100, tex, len);
	}

	protected ParticlePPExplosionTouch(int particleCount, Texture2D tex, float len) {
		super(particleCount);

		setDuration(0.01f);

		setParticleGravity(0.0f, 5.0f);

		setDirectionAngleVariance(-90.0f, 360.0f);
		
		setSpeedVariance(len*15f, len*5f);

		setLifeVariance(0.0f, 1.0f);

		setStartSizeVariance(len*0.2f, len*0.1f);
		setEndSizeVariance(0.0f, len*0.2f);

		// 100 / 0.01 gives an emission rate of 10000 per second, so every particle is released
		// within the 0.01 second duration.
		setEmissionRate(getMaxParticleCount() / getDuration());

		setTexture(tex);
	}
}
