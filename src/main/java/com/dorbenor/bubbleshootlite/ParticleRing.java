/*
 * Builds a fixed 250-particle swirling effect with its own texture and additive blending; make
 * takes no arguments, so nothing is set from outside.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticleRing extends QuadParticleSystem
{
	public static ParticleSystem make() {
		return new ParticleRing();
	}

	protected ParticleRing() {
		this(250);
	}

	protected ParticleRing(int particleCount) {
		super(particleCount);

		setDuration(2f);
		
		setDirectionAngleVariance(90f, 360f);

		setSpeedVariance(200.0f, 0.0f);

		setRadialAccelerationVariance(-50.0f, 5.0f);

		// The large tangential acceleration, with slight inward radial acceleration, bends
		// particle paths into a swirl around the emitter.
		setTangentialAccelerationVariance(600.0f, 0.0f);

		setLifeVariance(3.0f, 0f);

		setStartSizeVariance(30f, 20f);
		
		// At 1000 per second the 250-particle cap is reached in a quarter second, well before the
		// 2 second duration ends.
		setEmissionRate(1000f);

		setStartColorVariance(0.5f, 0.5f, 0.5f, 1f, 0.5f, 0.5f, 0.5f, 0.5f);

		setEndColorVariance(0.0f, 0.0f, 0.0f, 1f, 0.0f, 0.0f, 0.0f, 0.0f);

		Texture2D texture2d = Texture2D.make(R.drawable.particle_snow1);
		setTexture(texture2d);
		setBlendAdditive(true);
	}
}
