/*
 * Draws a placed piece of track as a rotatable sprite with two marker circles, one at each end,
 * attached to a separate entity. On every frame it picks the circles' tiles and positions from its
 * current rotation, using one of two nearly identical layouts chosen by level. A RunnableHandler
 * registered on the scene lets the circles be detached later during the scene update. The other
 * fields hold a running flag, user-data labels and track references that callers set.
 */
package com.android.crazyrailways.game;

import com.android.crazyrailways.GamePlay;

import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class MyAddTrack extends AnimatedSprite {

	private Entity addTrackEntity;

	private Scene dScene;
	private RunnableHandler dRunnableHandler;

	private TiledTextureRegion dCircleRegion;

	private MyCircle dStartCircle;
	private MyCircle dEndCircle;

	private MyTrack dStartMyTrack;
	private MyTrack dEndMyTrack;

	/**
	 * Set true by setAddTrackRailRun and never cleared in this class.
	 */
	private boolean isRailRunning = false;

	/**
	 * Vertical position for the end circle; it is set at construction and replaced by
	 * setMainTrackPositionY.
	 */
	private float y = 0;

	private String startTrackUserData;
	private String endTrackUserData;

	/**
	 * Base tile index added to each circle's quadrant offset of 0 to 3, so tiles 4 to 7 are shown
	 * until setStartEndCircleTouchFalse drops it to 0.
	 */
	private int touchTiled = 4;
	
	private int level = 1;

	public MyAddTrack(float pX, float pY, TiledTextureRegion pTextureRegion,
			TiledTextureRegion dCircleRegion, Scene scene, Entity entity,
			final GamePlay main, int level) {
		super(pX, pY, pTextureRegion);
		
		this.level = level;

		this.addTrackEntity = entity;
		this.dCircleRegion = dCircleRegion;

		this.dScene = scene;
		// Registered on the scene so that runnables posted later run during the scene's update,
		// not on the caller's thread.
		dRunnableHandler = new RunnableHandler();
		dScene.registerUpdateHandler(dRunnableHandler);

		addStartAndEndCircle();
	}

	private void addStartAndEndCircle() {
		// Each circle gets its own copy of the tiled region so that their tile indexes can differ.
		dStartCircle = new MyCircle(getX(), getY(), dCircleRegion.deepCopy(), level);
		addTrackEntity.attachChild(dStartCircle);

		float angle = getRotation();

		// The end point lies one width along the rotation from the origin: with getX 10, width 100
		// and rotation 0 it is at x 110, with y equal to getY. That y is kept in the field.
		float x = getX()
				+ (float) (getWidth() * Math.cos(Math.toRadians(angle)));
		y = getY() + (float) (getWidth() * Math.sin(Math.toRadians(angle)));

		dEndCircle = new MyCircle(x, y, dCircleRegion.deepCopy(), level);
		addTrackEntity.attachChild(dEndCircle);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		// Levels other than 1 and 2 leave the circles where they were placed.
		if(level == 1){
			setStartEndCircleLevel1();
		}else if(level == 2){
			setStartEndCircleLevel2();
		}
		super.onManagedUpdate(pSecondsElapsed);
	}

	private void setStartEndCircleLevel1() {
		if (dStartCircle != null) {
			// Quadrants by rotation in degrees are (-90, 0), (0, 90) and (90, 180). The else
			// branch takes everything else, including exactly 0, -90, 90 and 180 and angles below
			// -90.
			if (getRotation() < 0 && getRotation() > -90) {
				dStartCircle.setCurrentTileIndex(touchTiled + 3);
				dStartCircle.setPosition(getX() - 2, getY());
			} else if (getRotation() > 0 && getRotation() < 90) {
				dStartCircle.setCurrentTileIndex(touchTiled + 1);
				dStartCircle.setPosition(getX() - 2, getY());
			} else if (getRotation() > 90 && getRotation() < 180) {
				dStartCircle.setCurrentTileIndex(touchTiled + 0);
				// In this quadrant the circle sits up and to the left of the origin by its own
				// size; the else branch moves it down and to the left instead.
				dStartCircle.setPosition(getX() - dStartCircle.getWidth(), getY() - dStartCircle.getHeight());
			} else {
				dStartCircle.setCurrentTileIndex(touchTiled + 2);
				dStartCircle.setPosition(getX() - dStartCircle.getWidth(), getY()	+ dStartCircle.getHeight());
			}
		}

		if (dEndCircle != null) {
			float angle = getRotation();

			float endMyTrackWidth = (float) (dEndCircle.getWidth() * Math.cos(Math	.toRadians(Math.abs(angle)))) - 25;
			float x = getX()
					+ (float) (getWidth() * Math.cos(Math.toRadians(angle)));

			// Offsets pull x back from the rotated end point. Example with getX 100, width 200,
			// circle width 50 and rotation -30: 50 * cos30 - 25 ≈ 18.3, so x ≈ 100 + 173.2 - 22.0
			// = 251.2, and subtracting a quarter circle width below gives 238.7.
			if (angle < 0 && angle > -90) {
				endMyTrackWidth = ((float) (dEndCircle.getWidth() * Math
						.cos(Math.toRadians(Math.abs(angle)))) - 25);
				x = getX()
						+ (float) (getWidth() * Math.cos(Math.toRadians(angle)))
						- 1.2f * endMyTrackWidth;
			} else if (angle > 0 && angle < 90) {
				endMyTrackWidth = ((float) (dEndCircle.getWidth() * Math
						.cos(Math.toRadians(Math.abs(angle)))) - 25);
				x = getX()
						+ (float) (getWidth() * Math.cos(Math.toRadians(angle)))
						- 1.1f * endMyTrackWidth;
			} else {
				endMyTrackWidth = ((float) (dEndCircle.getWidth() * Math
						.cos(Math.toRadians(Math.abs(angle)))) + 32);
				x = getX()
						+ (float) (getWidth() * Math.cos(Math.toRadians(angle)))
						- endMyTrackWidth;
			}

			float y = this.y;

			if (dEndMyTrack != null) {
				y = dEndMyTrack.getY();
			}

			if (angle < 0 && angle > -90) {
				dEndCircle.setCurrentTileIndex(touchTiled + 0);
				x = x - (dEndCircle.getWidth() / 4);
			} else if (angle > 0 && angle < 90) {
				dEndCircle.setCurrentTileIndex(touchTiled + 2);
				x = x - (dEndCircle.getWidth() / 4);
			} else if (angle > 90 && angle < 180) {
				dEndCircle.setCurrentTileIndex(touchTiled + 3);

				// Uses the sprite's diagonal: its length, and its angle atan2(height, width) in
				// degrees added to the rotation, place x at the far corner.
				float mAngle = (float) Math.toDegrees(Math.atan2(
						getHeightScaled(), getWidthScaled()));
				mAngle = angle + mAngle;

				float mDistance = (float) Math.sqrt(Math.pow(getWidthScaled(),
						2) + Math.pow(getHeightScaled(), 2));
				x = getX()
						+ (float) (mDistance * Math.cos(Math.toRadians(mAngle)));
			} else {
				dEndCircle.setCurrentTileIndex(touchTiled + 1);

				float mDistance = (float) Math.sqrt(Math.pow(getWidthScaled(),
						2) + Math.pow(getHeightScaled(), 2));
				// Here the atan2 result stays in radians and is subtracted from the rotation after
				// the rotation is converted to radians.
				float mAngle = (float) Math.atan2(getHeight(),
						getWidthScaled());

				x = getX()
						+ (float) (mDistance * Math.cos(Math
								.toRadians(getRotation()) - mAngle));
			}

			// The circle's y is the field y, set at construction or by setMainTrackPositionY.
			dEndCircle.setPosition(x, this.y);
		}

	}


	/**
	 * Same steps as the level 1 layout, except the else-branch padding is 40 instead of 32 and the
	 * (0, 90) quadrant subtracts a quarter width computed with 4.2 instead of 4.
	 */
	private void setStartEndCircleLevel2() {
		if (dStartCircle != null) {
			if (getRotation() < 0 && getRotation() > -90) {
				dStartCircle.setCurrentTileIndex(touchTiled + 3);
				dStartCircle.setPosition(getX() - 2, getY());
			} else if (getRotation() > 0 && getRotation() < 90) {
				dStartCircle.setCurrentTileIndex(touchTiled + 1);
				dStartCircle.setPosition(getX() - 2, getY());
			} else if (getRotation() > 90 && getRotation() < 180) {
				dStartCircle.setCurrentTileIndex(touchTiled + 0);
				dStartCircle.setPosition(getX() - dStartCircle.getWidth(), getY() - dStartCircle.getHeight());
			} else {
				dStartCircle.setCurrentTileIndex(touchTiled + 2);
				dStartCircle.setPosition(getX() - dStartCircle.getWidth(), getY()	+ dStartCircle.getHeight());
			}
		}

		if (dEndCircle != null) {
			float angle = getRotation();

			float endMyTrackWidth = (float) (dEndCircle.getWidth() * Math.cos(Math	.toRadians(Math.abs(angle)))) - 25;
			float x = getX()
					+ (float) (getWidth() * Math.cos(Math.toRadians(angle)));

			if (angle < 0 && angle > -90) {
				endMyTrackWidth = ((float) (dEndCircle.getWidth() * Math
						.cos(Math.toRadians(Math.abs(angle)))) - 25);
				x = getX()
						+ (float) (getWidth() * Math.cos(Math.toRadians(angle)))
						- 1.2f * endMyTrackWidth;
			} else if (angle > 0 && angle < 90) {
				endMyTrackWidth = ((float) (dEndCircle.getWidth() * Math
						.cos(Math.toRadians(Math.abs(angle)))) - 25);
				x = getX()
						+ (float) (getWidth() * Math.cos(Math.toRadians(angle)))
						- 1.1f * endMyTrackWidth;
			} else {
				endMyTrackWidth = ((float) (dEndCircle.getWidth() * Math.cos(Math.toRadians(Math.abs(angle)))) + 40);
				x = getX() + (float) (getWidth() * Math.cos(Math.toRadians(angle)))	- endMyTrackWidth;
			}

			float y = this.y;

			if (dEndMyTrack != null) {
				y = dEndMyTrack.getY();
			}

			if (angle < 0 && angle > -90) {
				dEndCircle.setCurrentTileIndex(touchTiled + 0);
				x = x - (dEndCircle.getWidth() / 4);
			} else if (angle > 0 && angle < 90) {
				dEndCircle.setCurrentTileIndex(touchTiled + 2);
				x = x - (dEndCircle.getWidth() / 4.2f);
			} else if (angle > 90 && angle < 180) {
				dEndCircle.setCurrentTileIndex(touchTiled + 3);

				float mAngle = (float) Math.toDegrees(Math.atan2(getHeightScaled(), getWidthScaled()));
				mAngle = angle + mAngle;

				float mDistance = (float) Math.sqrt(Math.pow(getWidthScaled(), 2) + Math.pow(getHeightScaled(), 2));
				x = getX()+ (float) (mDistance * Math.cos(Math.toRadians(mAngle)));
			} else {
				dEndCircle.setCurrentTileIndex(touchTiled + 1);

				float mDistance = (float) Math.sqrt(Math.pow(getWidthScaled(), 2) + Math.pow(getHeightScaled(), 2));
				float mAngle = (float) Math.atan2(getHeight(), getWidthScaled());

				x = getX() + (float) (mDistance * Math.cos(Math.toRadians(getRotation()) - mAngle));
			}

			dEndCircle.setPosition(x, this.y);
		}

	}

	public void setAddTrackRailRun() {
		isRailRunning = true;
	}

	public boolean getAddTrackRailRun() {
		return isRailRunning;
	}

	public String getStartTrackUserData() {
		return startTrackUserData;
	}

	public void setStartTrackUserData(String startTrackUserData) {
		this.startTrackUserData = startTrackUserData;
	}

	public String getEndTrackUserData() {
		return endTrackUserData;
	}

	public void setEndTrackUserData(String endTrackUserData) {
		this.endTrackUserData = endTrackUserData;
	}

	public void setMainTrackPositionY(float y) {
		this.y = y;
	}

	/**
	 * The detach is posted to the RunnableHandler so it happens during the scene update; nothing
	 * is posted if the circle was never created.
	 */
	public void removeStartCircle() {
		if(dStartCircle != null)
		dRunnableHandler.postRunnable(new Runnable() {

			@Override
			public void run() {
				addTrackEntity.detachChild(dStartCircle);
			}
		});
	}

	public void removeEndCircle() {
		if(dEndCircle != null)
		dRunnableHandler.postRunnable(new Runnable() {

			@Override
			public void run() {
				addTrackEntity.detachChild(dEndCircle);
			}
		});
	}

	/**
	 * Switches both circles to tiles 0 to 3 from the next frame; no method here sets the base back
	 * to 4.
	 */
	public void setStartEndCircleTouchFalse() {
		touchTiled = 0;
	}
	
	public void setEndTrack(MyTrack endMyTrack) {
		this.dEndMyTrack = endMyTrack;
	}

	public void setStartTrack(MyTrack startMyTrack) {
		this.dStartMyTrack = startMyTrack;
	}
}
