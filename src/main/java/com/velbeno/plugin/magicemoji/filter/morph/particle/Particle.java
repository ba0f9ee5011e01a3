package com.velbeno.plugin.magicemoji.filter.morph.particle;

import com.velbeno.plugin.magicemoji.filter.morph.geometry.Vec3;

/**
 * A point body moved by its velocity and a constant acceleration, with its velocity scaled by
 * damping per unit of time (1 keeps it).
 */
public final class Particle {
    public Vec3 position = new Vec3();
    public Vec3 velocity = new Vec3();
    public Vec3 acceleration = new Vec3();
    private float damping = 1.0f;

    public void setDamping(float damping) {
        this.damping = damping;
    }

    /**
     * Moves the particle on by the elapsed time: the velocity takes the acceleration first, then
     * the position takes the velocity (semi-implicit Euler).
     */
    public void advance(float elapsed) {
        velocity.x += acceleration.x * elapsed;
        velocity.y += acceleration.y * elapsed;
        velocity.z += acceleration.z * elapsed;
        if (damping != 1.0f) {
            float factor = (float) Math.pow(damping, elapsed);
            velocity.x *= factor;
            velocity.y *= factor;
            velocity.z *= factor;
        }
        position.x += velocity.x * elapsed;
        position.y += velocity.y * elapsed;
        position.z += velocity.z * elapsed;
    }

    public Particle copy() {
        Particle particle = new Particle();
        particle.position = new Vec3(position.x, position.y, position.z);
        particle.velocity = new Vec3(velocity.x, velocity.y, velocity.z);
        particle.acceleration = new Vec3(acceleration.x, acceleration.y, acceleration.z);
        particle.damping = damping;
        return particle;
    }
}
