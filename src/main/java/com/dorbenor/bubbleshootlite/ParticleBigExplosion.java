/*
 * Sets up a long-running particle effect whose particles start anywhere along a line as wide as
 * the window and fall fast, nearly straight down, fading to transparent over about five seconds;
 * make() returns a new 300-particle instance.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticleBigExplosion extends QuadParticleSystem{
    public static ParticleSystem make() {
        return new ParticleBigExplosion();
    }

    protected ParticleBigExplosion() {
        this(300);
        
    }

    protected ParticleBigExplosion(int max_particles) {
        super(max_particles);
        setDuration(8.0f);

        setParticleGravity(0, -10);
        // Angle -90 points downward, with only 5 degrees of spread.
        setDirectionAngleVariance(-90, 5);
        setSpeedVariance(330, 50);
        setRadialAccelerationVariance(0, 1);
        setTangentialAccelerationVariance(0, 1);
        //无目的均匀散布
        setParticlePositionVariance(0,0,Director.getInstance().getWindowSize().width,0);
        //寿命
        setLifeVariance(5, 1.5f);
        float startSize = 20;
        float startSizeVar = 5;
        setStartSizeVariance(startSize, startSizeVar);
        // Spreads the pool over one lifetime: 300 particles / life 5 = 60 per second.
        setEmissionRate(getMaxParticleCount() / getLife());
        float alpha = 1.0f;
        float alphaVar = 0;
        setStartColorVariance(0.9f, 0.9f, 0.9f, alpha, 0, 0, 0.1f, alphaVar);
        setEndColorVariance(1.0f, 1.0f, 1.0f, 0, 0, 0, 0, 0);

        setTexture(Texture2D.make(R.drawable.particle_snow1));
        setBlendAdditive(false);
    }

    
}
