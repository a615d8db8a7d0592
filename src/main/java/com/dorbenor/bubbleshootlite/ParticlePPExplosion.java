/*
 * Configures a short particle burst whose speed and sizes scale with len, drawing every particle
 * with the supplied texture; make builds it with 30 particles.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticlePPExplosion extends QuadParticleSystem
{
	public static ParticleSystem make(Texture2D tex, float len) {
		return new ParticlePPExplosion(tex, len);
	}

	protected ParticlePPExplosion(Texture2D tex, float len) {
		this(30, tex, len);
	}

	protected ParticlePPExplosion(int particleCount, Texture2D tex, float len) {
		super(particleCount);

		setDuration(0.1f);

		setParticleGravity(0.0f, 5.0f);

		setDirectionAngleVariance(-90.0f, 360.0f);
		
		setSpeedVariance(len*3f, len*3f);

		setLifeVariance(0.5f, 0.7f);

		setStartSizeVariance(len*0.5f, len*0.3f);
		setEndSizeVariance(0.0f, len*0.6f);

		// Dividing the particle cap by the duration releases the whole cap inside the burst: 30 /
		// 0.1 gives 300 per second.
		setEmissionRate(getMaxParticleCount() / getDuration());

		setTexture(tex);
	}
}
