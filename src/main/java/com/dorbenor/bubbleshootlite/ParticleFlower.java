/*
 * Sets up an endless, small effect of 50 particles that throws star-textured sparks out in all
 * directions and pulls them back, drawn additively.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticleFlower extends QuadParticleSystem{
    public static ParticleSystem make() {
        return new ParticleFlower();
    }

    protected ParticleFlower() {
        this(50);
    }

    protected ParticleFlower(int max_particles) {
        super(max_particles);
        setDuration(-1.0f);

          // Angle 90 with variance 270 covers more than a full circle, so any direction is
          // possible. The negative radial acceleration then pulls particles back toward the
          // emitter while the tangential term bends their path.
          setDirectionAngleVariance(90,270);
        setSpeedVariance(180,80);
        setRadialAccelerationVariance(-160,0);
        setTangentialAccelerationVariance(10,0);
        //寿命
        setLifeVariance(6,2f);

        float startSize = 20;
        float startSizeVar = 6;
        setStartSizeVariance(startSize, startSizeVar);

        // 50 / life 6 ≈ 8.3 particles per second.
        setEmissionRate(getMaxParticleCount() / getLife());

        float alpha = 1.0f;
        float alphaVar = 0.5f;
        setStartColorVariance(0.5f, 0.5f, 0.5f, alpha, 0.5f, 0.5f, 0.5f, alphaVar);
        setEndColorVariance(0, 0, 0, 0.5f, 0, 0, 0, 0);

        setTexture(Texture2D.make(R.drawable.particle_stars1));
        setBlendAdditive(true);
    }

}
