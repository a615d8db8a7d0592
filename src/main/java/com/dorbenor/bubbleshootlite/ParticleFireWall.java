/*
 * Gives the same flame look as the path effect, but emitted from a band as wide as the window so
 * it forms a wall. Particles drift up slowly (speed 8±2) and live about 2 s, and a duration of -1
 * keeps it running until stopped.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticleFireWall  extends QuadParticleSystem{
    public static ParticleSystem make() {
        return new ParticleFireWall();
    }

    protected ParticleFireWall() {
        this(2000);
        
    }

    protected ParticleFireWall(int max_particles) {
        super(max_particles);
        setDuration(-1.0f);

        setDirectionAngleVariance(90, 10);
        setLifeVariance(2.0f, 0.2f);
        setSpeedVariance(8, 2);
        //无目的均匀散布
        setParticlePositionVariance(0,0,Director.getInstance().getWindowSize().width,0);
        float startSize = 15;
        float startSizeVar = 1;
        setStartSizeVariance(startSize, startSizeVar);

        // 2000 / life 2 = 1000 per second keeps the pool filled over one lifetime.
        setEmissionRate(getMaxParticleCount() / getLife());
        float alpha = 1.0f;
        float alphaVar = 0;
        setStartColorVariance(0.76f, 0.25f, 0.12f, alpha, 0, 0, 0, alphaVar);
        setEndColorVariance(0, 0, 0, alpha, 0, 0, 0, 0);

        setTexture(Texture2D.make(R.drawable.particle_fire));        
        setBlendAdditive(true);
    }
}
