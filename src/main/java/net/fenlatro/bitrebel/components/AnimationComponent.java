/*
 * Drives an AnimatedSprite from two fields: the steering, pointing, shooting, stun and
 * custom-segment methods only write requestedState, and onUpdate, run each frame as an update
 * handler, starts the matching animation when state differs from requestedState and then copies
 * requestedState into state. Forced states (CUSTOM, DIEING, DEAD, STUNNED) block steering and
 * pointing requests, and pointing or shooting requests block steering, so walking cannot cut them
 * short. The constructor builds one row of frames per shift level, and setShift chooses the row
 * later animations use. die and applaud skip onUpdate and animate the sprite directly.
 */
package net.fenlatro.bitrebel.components;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Random;

import net.fenlatro.common.Component;
import net.fenlatro.common.GameObject;

import org.andengine.engine.handler.IUpdateHandler;
import org.andengine.entity.modifier.DelayModifier;
import org.andengine.entity.modifier.LoopEntityModifier;
import org.andengine.entity.modifier.MoveYModifier;
import org.andengine.entity.modifier.SequenceEntityModifier;
import org.andengine.entity.sprite.AnimatedSprite;
import org.andengine.util.modifier.ease.EaseSineIn;

public class AnimationComponent extends Component implements MoveListener,
		IUpdateHandler {

	/**
	 * Key of the segment chosen by customSegment; onUpdate's CUSTOM case reads it.
	 */
	private String segKey;

	public enum State {
		WALKUP, WALKDOWN, WALKLEFT, WALKRIGHT, POINT_UP, POINT_DOWN, POINT_LEFT, POINT_RIGHT, SHOOT_UP, SHOOT_DOWN, SHOOT_LEFT, SHOOT_RIGHT, STUNNED, STILL, DIEING, DEAD, DONE, CUSTOM
	}

	/**
	 * state is what the sprite was last told to show, and requestedState is what callers asked
	 * for; onUpdate starts a new animation only when the two differ.
	 */
	private State state = State.STILL;
	private State requestedState = State.STILL;
	Random random = new Random();
	/**
	 * Row index into the per-level frame arrays; row 0 holds the frames exactly as passed to the
	 * constructor.
	 */
	private int shift = 0;

	/**
	 * A registered custom animation; continuous segments loop, others play with the DONE listener
	 * so the component can move on afterwards.
	 */
	private class Segment {
		long[] durations;
		int[] frames;
		String key;
		boolean continuous;

		public Segment(long[] d, int[] f, String s, boolean c) {
			durations = d;
			frames = f;
			key = s;
			continuous = c;
		}
	}

	/**
	 * registerSegment puts segments here by key, replacing any earlier segment with the same key.
	 */
	public HashMap<String, Segment> segs = new HashMap<String, AnimationComponent.Segment>();

	int[][] downFrames;
	int[][] upFrames;
	int[][] leftFrames;
	int[][] rightFrames;
	int[][] deathFrames;
	int[] spotUp;
	int[] spotDown;
	int[] spotLeft;
	int[] spotRight;
	private int[] stunnedFrame;
	int stillFrame;
	/**
	 * durations matches the walkDown length, durations4 the walkLeft length, and durations9 is
	 * fixed at nine entries for nine-frame rows.
	 */
	long[] durations;
	long[] durations4;
	long[] durations9;
	long[] deathDurations;
	AnimatedSprite sprite;
	private int shiftSize;

	/**
	 * Example: with shifts = 16 and shiftLevels = 2, a walkDown of {0, 1} becomes the rows {0, 1},
	 * {16, 17} and {32, 33}, giving shiftLevels + 1 rows.
	 */
	public AnimationComponent(GameObject parent, long speed, int still,
			int[] death, int[] walkDown, int[] walkUp, int[] walkLeft, int[] walkRight,
			int left, int right, int upspot, int down, int stunned,
			AnimatedSprite s, int shifts, int shiftLevels) {
		super(parent);
		// The one-element inner arrays are placeholders; the loop below replaces every row.
		downFrames = new int[shiftLevels + 1][1];
		upFrames = new int[shiftLevels + 1][1];
		leftFrames = new int[shiftLevels + 1][1];
		rightFrames = new int[shiftLevels + 1][1];
		deathFrames = new int[shiftLevels + 1][1];
		spotUp = new int[shiftLevels + 1];
		spotDown = new int[shiftLevels + 1];
		spotLeft = new int[shiftLevels + 1];
		spotRight = new int[shiftLevels + 1];
		stunnedFrame = new int[shiftLevels + 1];
		// each shift level uses the same frames offset by shift level * shift size
		for (int i = 0; i <= shiftLevels; i++) {
			int[] temp = Arrays.copyOf(death, death.length);
			for (int j = 0; j < temp.length; j++) {
				temp[j] = death[j] + i * shifts;
			}
			deathFrames[i] = temp;
			temp = Arrays.copyOf(walkDown, walkDown.length);
			for (int j = 0; j < temp.length; j++) {
				temp[j] = walkDown[j] + i * shifts;
			}
			downFrames[i] = temp;

			temp = Arrays.copyOf(walkUp, walkUp.length);
			for (int j = 0; j < temp.length; j++) {
				temp[j] = walkUp[j] + i * shifts;
			}
			upFrames[i] = temp;

			temp = Arrays.copyOf(walkLeft, walkLeft.length);
			for (int j = 0; j < temp.length; j++) {
				temp[j] = walkLeft[j] + i * shifts;
			}
			leftFrames[i] = temp;

			temp = Arrays.copyOf(walkRight, walkRight.length);
			for (int j = 0; j < temp.length; j++) {
				temp[j] = walkRight[j] + i * shifts;
			}
			rightFrames[i] = temp;

			spotDown[i] = i * shifts + down;
			spotUp[i] = i * shifts + upspot;
			spotLeft[i] = i * shifts + left;
			spotRight[i] = i * shifts + right;

			stunnedFrame[i] = i * shifts + stunned;
		}

		// stillFrame stays unshifted; onUpdate's STILL case adds shift * shiftSize when it draws.
		stillFrame = still;
		durations = new long[walkDown.length];
		for (int i = 0; i < walkDown.length; i++)
			durations[i] = speed;

		durations4 = new long[walkLeft.length];
		for (int i = 0; i < walkLeft.length; i++)
			durations4[i] = speed;

		durations9 = new long[9];
		for (int i = 0; i < 9; i++)
			durations9[i] = speed;

		deathDurations = new long[death.length];
		for (int i = 0; i < death.length; i++)
			deathDurations[i] = (int) (speed * 1.5f);

		sprite = s;
		shiftSize = shifts;
	}

	/**
	 * Changes only the walk and still timings. deathDurations keeps the speed given to the
	 * constructor.
	 */
	public void setDuration(long d) {
		// Row 0 sets the lengths; every row copies the same source array, so all rows of a
		// direction have the same length.
		durations = new long[downFrames[0].length];
		for (int i = 0; i < durations.length; i++)
			durations[i] = d;

		durations4 = new long[leftFrames[0].length];
		for (int i = 0; i < durations4.length; i++)
			durations4[i] = d;

		durations9 = new long[9];
		for (int i = 0; i < 9; i++)
			durations9[i] = d;
	}

	@Override
	public void kill() {
		// DEAD is forced, so after this onUpdate starts no further animations.
		state = State.DEAD;
	}

	public void die(final AnimatedSprite.IAnimationListener al) {
		// The guard makes repeat calls no-ops once dying has started.
		if (state != State.DIEING && state != State.DEAD) {
			requestedState = State.DIEING;
			state = State.DIEING;
			// Stops the current animation before the death frames, which play once because looping
			// is false.
			sprite.stopAnimation();
			sprite.animate(deathDurations, deathFrames[shift], false,
					new AnimatedSprite.IAnimationListener() {
						@Override
						public void onAnimationStarted(
								AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
							al.onAnimationStarted(pAnimatedSprite,
									pInitialLoopCount);
						}

						@Override
						public void onAnimationFrameChanged(
								AnimatedSprite pAnimatedSprite,
								int pOldFrameIndex, int pNewFrameIndex) {
							al.onAnimationFrameChanged(pAnimatedSprite,
									pOldFrameIndex, pNewFrameIndex);
						}

						@Override
						public void onAnimationLoopFinished(
								AnimatedSprite pAnimatedSprite,
								int pRemainingLoopCount, int pInitialLoopCount) {
							// state becomes DEAD before the caller's listener runs, so anything it
							// triggers already sees DEAD.
							state = State.DEAD;
							al.onAnimationLoopFinished(pAnimatedSprite,
									pRemainingLoopCount, pInitialLoopCount);
						}

						@Override
						public void onAnimationFinished(
								AnimatedSprite pAnimatedSprite) {
							state = State.DEAD;
							al.onAnimationFinished(pAnimatedSprite);
						}
					});
		}
	}

	@Override
	public void steeredDown(MoveComponent mc) {
		// Movement does not replace a forced request or a pending point or shot, so a shot
		// requested in the same frame as a steer still plays.
		if (!forcedState(requestedState) && !preferredState(requestedState))
			requestedState = State.WALKDOWN;
	}

	@Override
	public void steeredLeft(MoveComponent mc) {

		if (!forcedState(requestedState) && !preferredState(requestedState))
			requestedState = State.WALKLEFT;
	}

	@Override
	public void steeredRight(MoveComponent mc) {
		if (!forcedState(requestedState) && !preferredState(requestedState))
			requestedState = State.WALKRIGHT;
	}

	@Override
	public void steeredUp(MoveComponent mc) {
		if (!forcedState(requestedState) && !preferredState(requestedState))
			requestedState = State.WALKUP;
	}

	public void pointDown(MoveComponent mc) {
		// Pointing yields only to forced requests, so it can replace a pending walk or shot.
		if (!forcedState(requestedState))
			requestedState = State.POINT_DOWN;
	}

	public void pointLeft(MoveComponent mc) {
		if (!forcedState(requestedState))
			requestedState = State.POINT_LEFT;
	}

	public void pointRight(MoveComponent mc) {
		if (!forcedState(requestedState))
			requestedState = State.POINT_RIGHT;
	}

	public void pointUp(MoveComponent mc) {
		if (!forcedState(requestedState))
			requestedState = State.POINT_UP;
	}

	public void customSegment(String key) {
		// Rejecting unknown keys lets onUpdate's CUSTOM case read segs.get(segKey) without a
		// missing entry.
		if (segs.get(key) == null)
			throw new IllegalArgumentException("You must first register custom segment " + key);
		segKey = key;
		requestedState = State.CUSTOM;
	}

	public void registerSegment(String key, long[] durations, int[] frames,
			boolean continuous) {
		segs.put(key, new Segment(durations, frames, key, continuous));
	}

	@Override
	public void stopped(MoveComponent mc) {
		if (!forcedState(requestedState) && !preferredState(requestedState))
			requestedState = State.STILL;
	}

	public void setShift(int s) {
		// A value equal to or above the number of rows is ignored, and the previous shift is kept.
		if (s < upFrames.length)
			shift = s;
	}

	@Override
	public void onTile(MoveComponent mc, int tx, int ty) {
	}

	public void stunAnimation(long dur) {
		// Sets STUNNED whatever was requested before; onUpdate then shows the stunned frame.
		requestedState = State.STUNNED;
	}

	public void applaud() {
		// Alternates the stunned and still frames, durations[0] each, for four loops; this call
		// bypasses requestedState.
		sprite.animate(new long[] { durations[0], durations[0] }, new int[] {
				stunnedFrame[shift], stillFrame }, 4, new AnimatedSprite.IAnimationListener() {
			@Override
			public void onAnimationStarted(AnimatedSprite pAnimatedSprite,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFrameChanged(
					AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
					int pNewFrameIndex) {
			}

			@Override
			public void onAnimationLoopFinished(
					AnimatedSprite pAnimatedSprite, int pRemainingLoopCount,
					int pInitialLoopCount) {
			}

			@Override
			public void onAnimationFinished(AnimatedSprite pAnimatedSprite) {
			}
		});

		// nextInt(6) gives 0 to 5, so the bounce is 7 to 12 pixels.
		int bounceHeight = random.nextInt(6) + 7;

		// After a random delay of under one second, the sprite moves by bounceHeight and back four
		// times, each half taking durations[0] converted from milliseconds to seconds (200 ms
		// gives 0.2 s).
		sprite.registerEntityModifier(new SequenceEntityModifier(
				new DelayModifier(random.nextFloat()), new LoopEntityModifier(
						new SequenceEntityModifier(new MoveYModifier(
								durations[0] / 1000.0f, sprite.getY(),
								sprite.getY() + bounceHeight,
								EaseSineIn.getInstance()), new MoveYModifier(
								durations[0] / 1000.0f, sprite.getY()
										+ bounceHeight, sprite.getY(),
								EaseSineIn.getInstance())), 4)));
	}

	public void shootAnimation(int directionChoice) {
		// 0 gives SHOOT_LEFT and 1 gives SHOOT_RIGHT, as does any negative other than -1; 2 gives
		// SHOOT_UP; -1 and values above 2 give SHOOT_DOWN. Only CUSTOM in state or request blocks
		// it.
		if (state != State.CUSTOM && requestedState != State.CUSTOM)
			requestedState = directionChoice <= 1
					&& directionChoice != -1 ? (directionChoice == 0 ? State.SHOOT_LEFT
					: State.SHOOT_RIGHT)
					: (directionChoice == 2 ? State.SHOOT_UP
							: State.SHOOT_DOWN);
	}

	/**
	 * The pointing and shooting states, which steering calls must not replace.
	 */
	static boolean preferredState(State s) {
		return s == State.POINT_DOWN || s == State.POINT_UP
				|| s == State.POINT_LEFT || s == State.POINT_RIGHT
				|| s == State.SHOOT_DOWN || s == State.SHOOT_LEFT
				|| s == State.SHOOT_RIGHT || s == State.SHOOT_UP;
	}

	/**
	 * States that block the steering and pointing calls; while state holds one, onUpdate starts
	 * nothing.
	 */
	static boolean forcedState(State s) {
		return s == State.CUSTOM || s == State.DIEING || s == State.DEAD
				|| s == State.STUNNED;
	}

	@Override
	public void reset() {
	}

	public void interrupt() {
		// DONE has no case in onUpdate, so the current animation keeps running, but DONE is not
		// forced and the next request is honored.
		if (state != State.DIEING && state != State.DEAD) {
			state = State.DONE;
			requestedState = State.DONE;
		}
	}

	@Override
	public void onUpdate(float pSecondsElapsed) {
		// STUNNED and non-continuous CUSTOM leave this block only through the listener below
		// setting DONE; DIEING and DEAD do not leave it here.
		if (!forcedState(state)) {
			if (state != requestedState) {
				// One-shot animations use this listener to set both fields to DONE when they end,
				// which also drops any request made while they played.
				AnimatedSprite.IAnimationListener al = new AnimatedSprite.IAnimationListener() {
					@Override
					public void onAnimationStarted(
							AnimatedSprite pAnimatedSprite, int pInitialLoopCount) {
					}

					@Override
					public void onAnimationFrameChanged(
							AnimatedSprite pAnimatedSprite, int pOldFrameIndex,
							int pNewFrameIndex) {
					}

					@Override
					public void onAnimationLoopFinished(
							AnimatedSprite pAnimatedSprite,
							int pRemainingLoopCount, int pInitialLoopCount) {
						state = State.DONE;
						requestedState = State.DONE;
					}

					@Override
					public void onAnimationFinished(
							AnimatedSprite pAnimatedSprite) {
						state = State.DONE;
						requestedState = State.DONE;
					}
				};
				switch (requestedState) {
				case WALKUP:
					// Two-frame rows use durations, nine-frame rows durations9 and any other
					// length durations4; a four-frame walkUp therefore takes durations4, which has
					// walkLeft's length.
					sprite.animate(
							upFrames[shift].length == 2 ? durations
									: (upFrames[shift].length == 9 ? durations9
											: durations4), upFrames[shift],
							true);
					break;
				case WALKDOWN:
					sprite.animate(
							downFrames[shift].length == 2 ? durations
									: (downFrames[shift].length == 9 ? durations9
											: durations4), downFrames[shift],
							true);
					break;
				case WALKLEFT:
					sprite.animate(
							leftFrames[shift].length == 9 ? durations9
									: durations4, leftFrames[shift], true);
					break;
				case WALKRIGHT:
					sprite.animate(
							rightFrames[shift].length == 9 ? durations9
									: durations4, rightFrames[shift], true);
					break;
				case SHOOT_UP:
					// A shot shows the facing frame once for 350 ms, then the listener sets DONE
					// so steering can request walking again.
					sprite.animate(new long[] { 350 },
							new int[] { spotUp[shift] }, false, al);
					break;
				case SHOOT_DOWN:
					sprite.animate(new long[] { 350 },
							new int[] { spotDown[shift] }, false, al);
					break;
				case SHOOT_LEFT:
					sprite.animate(new long[] { 350 },
							new int[] { spotLeft[shift] }, false, al);
					break;
				case SHOOT_RIGHT:
					sprite.animate(new long[] { 350 },
							new int[] { spotRight[shift] }, false, al);
					break;
				case POINT_UP:
					// Pointing loops the same frame until another request replaces it.
					sprite.animate(new long[] { 350 },
							new int[] { spotUp[shift] }, true);
					break;

				case POINT_DOWN:
					sprite.animate(new long[] { 350 },
							new int[] { spotDown[shift] }, true);
					break;
				case POINT_LEFT:
					sprite.animate(new long[] { 350 },
							new int[] { spotLeft[shift] }, true);
					break;
				case POINT_RIGHT:
					sprite.animate(new long[] { 350 },
							new int[] { spotRight[shift] }, true);
					break;
				case STUNNED:
					sprite.animate(new long[] { 100 },
							new int[] { stunnedFrame[shift] }, al);
					break;
				case STILL:
					// The still frame is shifted here because stillFrame is stored unshifted, and
					// it is held for twice durations[0].
					sprite.animate(new long[] { durations[0] * 2 },
							new int[] { stillFrame + shift * shiftSize }, true);
					break;

				case CUSTOM:
					// Continuous segments loop; others use the DONE listener so the component can
					// leave CUSTOM.
					if (!segs.get(segKey).continuous)
						sprite.animate(segs.get(segKey).durations,
								segs.get(segKey).frames, al);
					else
						sprite.animate(segs.get(segKey).durations,
								segs.get(segKey).frames, true);
				default:
					break;
				}
				// state is updated even when nothing was animated, as for a DONE request, so the
				// same request does not run again.
				state = requestedState;
			}

		}
	}
}
