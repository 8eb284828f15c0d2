/*
 * Holds an animation's start delay and duration; durations are clamped to 20–5000 ms (10 becomes
 * 20, 7000 becomes 5000), zero passes the clamp unchanged, and the constructor turns zero into 300
 * before clamping.
 */
package fr.pcsoft.wdjava.ui.animation;

public class AnimationTiming implements AnimationSettings
	{
	private int duration = 300;

	private int delay = 0;

	public AnimationTiming(int delaiDemarrage,int dureeAnimation)
		{
		super();
		this.duration=clampDuration( dureeAnimation==0?300:dureeAnimation);
		this.delay=delaiDemarrage;
		}
	public static final int clampDuration(int dureeAnimation)
		{
		return dureeAnimation==0?dureeAnimation:dureeAnimation<20?20:dureeAnimation>5000?5000:dureeAnimation;
		}
	@Override
	public int getDelay()
		{
		return delay;
		}

	@Override
	public int getDuration()
		{
		return duration;
		}

	@Override
	public void release()
		{
		}

	}
