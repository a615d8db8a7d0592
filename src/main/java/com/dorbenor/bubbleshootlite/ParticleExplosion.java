/*
 * Sets up a one-shot burst: make() gives a 1000-particle system that emits for only 0.01 s in
 * every direction, with each particle shrinking from about 16 to 0 as it moves toward the end
 * colour.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticleExplosion extends QuadParticleSystem{
    public static ParticleSystem make() {
        return new ParticleExplosion();
    }

    protected ParticleExplosion() {
        this(1000);
        
    }

    protected ParticleExplosion(int max_particles) {
        super(max_particles);
        setDuration(0.01f);

        setParticleGravity(1.15f, 1.58f);
        setDirectionAngleVariance(0,360);//数越大爆炸粉尘越分散
        setSpeedVariance(120, 80);
       
        setLifeVariance(0, 6);//数越大，爆炸烟尘待的时间越长
        float startSize = 16;
        float startSizeVar = 4;
        float endSize = 0;
        float endSizeVar = 0;
        setStartSizeVariance(startSize, startSizeVar);
        setEndSizeVariance(endSize, endSizeVar);
        // 1000 / 0.01 = 100000 per second, so the whole pool comes out within the 0.01 s duration
        // as a single burst.
        setEmissionRate(getMaxParticleCount() / getDuration());
        float alpha = 1.0f;
        float alphaVar = 0;
        setStartColorVariance(0.7f, 0.1f, 0.2f, alpha, 0.2f, 0.2f, 0.2f, alphaVar);
        setEndColorVariance(0.5f, 0.5f, 0.5f, 0.5f, 0.2f, 0.2f, 0.2f, 0.5f);

        setTexture(Texture2D.make(R.drawable.particle_stars2));
    }

    
}
