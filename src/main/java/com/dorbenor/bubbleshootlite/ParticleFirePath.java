/*
 * Sets up an endless upward flame trail. A duration of -1 keeps it emitting until stopped, and
 * particles rise at 90 degrees ±10 for about half a second, drawn additively and fading toward
 * black, which adds nothing under additive blending.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticleFirePath extends QuadParticleSystem {
    public static ParticleSystem make() {
        return new ParticleFirePath();
    }

    protected ParticleFirePath() {
        this(2000);
        
    }

    protected ParticleFirePath(int max_particles) {
        super(max_particles);
        setDuration(-1.0f);

        setDirectionAngleVariance(90, 10);
        setLifeVariance(0.5f, 0.1f);
        setSpeedVariance(30, 15);
       
        float startSize = 30;
        float startSizeVar = 10;
        setStartSizeVariance(startSize, startSizeVar);

        // 2000 particles / life 0.5 = 4000 per second, enough to keep the pool full while each
        // particle lives half a second.
        setEmissionRate(getMaxParticleCount() / getLife());
        float alpha = 1.0f;
        float alphaVar = 0;
        setStartColorVariance(0.76f, 0.25f, 0.12f, alpha, 0, 0, 0, alphaVar);
        setEndColorVariance(0, 0, 0, alpha, 0, 0, 0, 0);

        setTexture(Texture2D.make(R.drawable.particle_fire));        
        setBlendAdditive(true);
    }
}
