/*
 * Runs a fixed pool of rectangle particles that burst upward from a point, drift, then fade and
 * fall. spawn fills free slots with randomized motion, size and lifetime. drawParticles must then
 * run once per frame: it draws each active particle, advances it by GameView's frame time, and
 * frees its slot when alpha runs out. Positions live in a 320 by 480 design space that drawSprite
 * scales to BitmapCache's screen size.
 */
package com.ralrozo.an.animation;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.unblockzoo.GameView;

import java.util.Random;

public class ParticleSystem {
	int count = 50;
	AnimationState [] particles;
	float[][] directions;
	int angle = 0;
	Random random;
	Paint paint;
	/**
	 * Set true by drawParticles only on a frame that finds no active particle; spawn sets it false
	 * again.
	 */
	public boolean finished;
	public ParticleSystem(int particleCount) {
		count = particleCount;
		directions = new float[count][2];
		angle = 0;
		random = new Random();
		particles = new AnimationState[count];
		for(int i = 0; i < count; i ++) particles[i] = new AnimationState();
		paint = new Paint();
	}
	public void spawn(float x, float y, 
			int qCountMin, int qCountRange, 
			float widthMin, float heightMin,
			int widthRange, int heightRange){
	// Each pass claims the first inactive slot, so one call spawns at most count particles and
	// stops early once the pool is full.
	for(int i = 0; i < count; i ++){
			// nextInt() can be negative, so angle ranges from -179 to 179 degrees; the y component
			// is never positive, so particles start moving up or sideways on a canvas where y
			// grows downward.
			angle = (random.nextInt() % 180);
			directions[i][0] = (float) Math.cos(angle*(Math.PI/180));
			directions[i][1] = - (float) Math.abs(Math.sin(angle*(Math.PI/180)));
			int p = -1;
			finished = false;
			// find a free particle slot
			for(int j = 0; j < count; j ++) {
				if(particles[j].active == false){
					p = j;
					break;
				}
			}
			if(p < 0) break;
			particles[p].active = true;
			particles[p].age = 0;
			particles[p].index = i;
			int rand = random.nextInt(3);
			particles[p].speedFactor = (rand < 0) ? -rand + 1 : rand + 1;
			particles[p].position[0] = x; particles[p].position[1] = y; particles[p].position[2] = 0;
			particles[p].direction[0] = directions[i][0]; particles[p].direction[1] = directions[i][1]; particles[p].direction[2] = 0;
			
			particles[p].minScale = 0.4f; particles[p].maxScale = 0.8f;
			particles[p].color[0] = 0f; particles[p].color[1] = 1.0f; particles[p].color[2] = 0.2f; particles[p].color[3] = 1f;
			// Random.nextInt throws for a bound of zero or less, so qCountRange, widthRange and
			// heightRange must be positive; life falls between qCountMin and qCountMin +
			// qCountRange - 1.
			particles[p].life = random.nextInt(qCountRange) + qCountMin;
			particles[p].maxLife = particles[p].life;
			particles[p].alpha = 255.0f;
			particles[p].width = widthMin + random.nextInt(widthRange);
			particles[p].height = heightMin + random.nextInt(heightRange);
			particles[p].fading = false;
			particles[p].uMin = 0; particles[p].uMax = 1;
			particles[p].vMin = 0; particles[p].vMax = 1;
			particles[p].spin = random.nextInt(5) + 5;
			particles[p].velocity = random.nextInt(7) + 1;
		}
	}
	private float toScreenY(float sy){
		// Scales from the 480-unit design height to pixels; on a 960-pixel-high screen, 240
		// becomes 480.
		return (sy  * BitmapCache.screenHeight / 480.0f);
	}
	private float toScreenX(float sx){
		return (sx  * BitmapCache.screenWidth / 320.0f);
	}

	public void clear(){
		for(int i = 0; i < count; i ++) particles[i].active = false;
	}
	public void drawParticles(Canvas canvas){
		int cycle = 0;

		float t = GameView.getFrameTimeDiff();
		float dt = t / 10.0f;
		for(int i = 0 ; i < count; i ++){
			if(particles[i].active == false) continue;

			particles[i].rotation += particles[i].spin;
			if(particles[i].rotation > 360) particles[i].rotation = 0;
			paint.setColor(Color.rgb(random.nextInt(255), 
					random.nextInt(255), 
					random.nextInt(255)));
			paint.setAlpha((int)particles[i].alpha);
			drawSprite(canvas, particles[i].position[0], particles[i].position[1],
					particles[i].width, particles[i].height,
					particles[i].rotation,
					particles[i].position[0] + particles[i].size/2,    particles[i].position[1] + particles[i].size/2, paint);
			


			if(particles[i].fading == false){
				// For t 20, velocity 3 and speedFactor 2, the particle moves 6 design units along
				// its direction this frame.
				particles[i].position[0] += particles[i].direction[0] * (particles[i].velocity * (t / 20.0f)) * particles[i].speedFactor;
				particles[i].position[1] += particles[i].direction[1] * (particles[i].velocity * (t / 20.0f)) * particles[i].speedFactor;
			} else {
				particles[i].alpha -= dt ;
				particles[i].position[1] +=  particles[i].speedFactor + dt/3;
			}
			particles[i].life -= dt;
			// Once life goes negative the particle fades, losing dt alpha per frame, and its slot
			// is freed only when alpha reaches zero, about 255/dt frames later.
			if(particles[i].life < 0) particles[i].fading = true;
			if(particles[i].alpha <= 0) particles[i].active = false;
			cycle = 1;
		}

		if(cycle == 0) {
			finished = true;
		}
	}
	
	private void drawSprite(Canvas canvas, float sx, float sy, float swidth, float sheight, float angle, float rotx, float roty, Paint paint){
		int x = (int) (toScreenX(sx) + 0.5f);
		int y = (int) (toScreenY(sy) +  0.5f);
		int x2 = (int) (toScreenX(sx + swidth) + 0.5f);
		int y2 = (int) (toScreenY(sy + sheight) + 0.5f);
		RectF rect = new RectF();
		rect.set(x, y, x2, y2);
		// save and restore bracket the rotation so it does not carry over to later draws on the
		// same canvas.
		canvas.save();
		canvas.rotate(angle, toScreenX(rotx), toScreenY(roty));
		canvas.drawRect(rect, paint);
		canvas.restore();
	}
}
