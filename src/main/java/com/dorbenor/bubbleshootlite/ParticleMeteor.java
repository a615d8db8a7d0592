/*
 * Makes a short tail effect for a meteor: make(type) builds a 150-particle system that emits
 * straight up for 0.8 s with very short-lived particles, and the type picks its colours. Types 0
 * to 3 share the same variances and end at zero RGB with alpha 0.84. Any other value falls to a
 * default with smaller colour variance and an end alpha of 1.
 */
package com.dorbenor.bubbleshootlite;

import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.particle.ParticleSystem;
import com.wiyun.engine.particle.QuadParticleSystem;

public class ParticleMeteor extends QuadParticleSystem {
    public static ParticleSystem make(int type) {
        return new ParticleMeteor(type);
    }

    protected ParticleMeteor(int type) {
        this(150,type);
    }

    protected ParticleMeteor(int max_particles,int type) {
        super(max_particles);
        setDuration(0.8f);

        setParticleGravity(0, 0);
        // Variance 0 keeps every particle on exactly 90 degrees, so the tail is a straight line.
        setDirectionAngleVariance(90, 0);
        setSpeedVariance(55, 5);
        setLifeVariance(0.2f, 0.05f);
       
        float startSize = 10;
        float startSizeVar = 2;
        setStartSizeVariance(startSize, startSizeVar);

        // 150 / life 0.2 = 750 per second, so over the 0.8 s run about 600 emissions are
        // requested, capped by the 150-particle pool.
        setEmissionRate(getMaxParticleCount() / getLife());
        float alpha = 1.0f;
        // the colour depends on the meteor type
        switch(type){
        	case 0:
        		setStartColorVariance(0.89f, 0.56f, 0.36f, alpha, 0.2f, 0.2f, 0.2f, 0.5f);
        		setEndColorVariance(0f, 0, 0, 0.84f, 0, 0, 0, 0);
        		break;
        	case 1:
        		setStartColorVariance(0.89f, 0.56f, 1f, alpha, 0.2f, 0.2f, 0.2f, 0.5f);
        		setEndColorVariance(0f, 0, 0, 0.84f, 0, 0, 0, 0);
        		break;        		
        	case 2:
        		setStartColorVariance(0.354f, 0.56f, 0f, alpha, 0.2f, 0.2f, 0.2f, 0.5f);
        		setEndColorVariance(0f, 0, 0, 0.84f, 0, 0, 0, 0);
        		break;
        	case 3:
        		setStartColorVariance(0f, 1f, 1f, alpha, 0.2f, 0.2f, 0.2f, 0.5f);
        		setEndColorVariance(0f, 0, 0, 0.84f, 0, 0, 0, 0);
        		break;        		
        	default:
        		setStartColorVariance(0.8f, 0.4f, 0.7f, alpha, 0, 0, 0.2f, 0.1f);
        		setEndColorVariance(0, 0, 0, alpha, 0, 0, 0, 0);
        		break;
        		
        }

        setTexture(Texture2D.make(R.drawable.particle_fire));        
        setBlendAdditive(true);
    }
}
