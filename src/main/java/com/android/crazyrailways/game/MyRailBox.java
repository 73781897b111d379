/*
 * A sprite car that follows the track pieces kept by GamePlay and steers its PhysicsHandler
 * velocity along each piece's rotation. On each managed update it first latches onto a colliding
 * start track. Then it either looks for a matching added track to switch onto, which records a
 * pending end track, or looks for that pending end track and snaps onto it. The update also ends
 * the game when the car hits another rail engine, and removes the car once it leaves the screen.
 * Removal from the scene is deferred through a RunnableHandler.
 */
package com.android.crazyrailways.game;

import com.android.crazyrailways.GamePlay;
import com.android.crazyrailways.constants.Constants;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MyRailBox extends Sprite {

	private Scene					dScene;
	private Entity					dEntity;
	private PhysicsHandler			dRailBoxPhysicsHandler;
	private String					startTrackUserData;
	private String					endTrackUserData;
	private MyRailEngine			dMyRailEngine;
	private GamePlay				dGamePlay;
	private RunnableHandler			dRunnableHandler;
	private MyAddTrack				dRunMyAddTrack;

	private boolean					isFlip				= false;
	private boolean					isMoveXpositive		= false;
	private boolean					isTrackData			= false;
	private boolean					isNewTrack			= false;
	private boolean					isGameOver			= false;
	
	private int						level				= 1;

	/**
	 * Direction sign, -1 for leftward travel and +1 for rightward. Every velocity this class sets
	 * is multiplied by it.
	 */
	private float					velocity			= -1.0f;
	private float					velocityX			= 0.0f;
	private float					velocityY			= 0.0f;
	private float					runVelocityX		= 0.0f;
	private float					runVelocityY		= 0.0f;
	/**
	 * addTrack only considers added tracks whose user data equals this value, so with the default
	 * it needs a track tagged "no" or a call to setAddTrackUserData.
	 */
	private String					addTrackUserData	= "no";

	public MyRailBox(final float pX, final float pY,
			final TextureRegion pTextureRegion, Scene scene, Entity entity,
			GamePlay main, MyRailEngine myRailEngine, boolean isMoveXpositive,
			boolean isFlip, int level) {
		super(pX, pY, pTextureRegion);

		this.level = level;
		dEntity = entity;
		this.isMoveXpositive = isMoveXpositive;
		this.isFlip = isFlip;
		dScene = scene;
		dGamePlay = main;
		dMyRailEngine = myRailEngine;

		if (this.isMoveXpositive) {
			velocity = 1.0f;
		}

		if (this.isFlip) {
			this.setFlippedHorizontal(true);
		}

		// Both handlers are registered on the scene, not on the sprite, so removeRailBoxFromScene
		// must unregister them from the scene too.
		dRailBoxPhysicsHandler = new PhysicsHandler(this);
		dScene.registerUpdateHandler(dRailBoxPhysicsHandler);

		dRunnableHandler = new RunnableHandler();
		dScene.registerUpdateHandler(dRunnableHandler);

		// Rotation pivots at the top-left until a track switch moves the pivot to the sprite's
		// centre.
		this.setRotationCenter(0, 0);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {

		if (!isGameOver) {

			getFirstStartTrack(false);

			// Until a start track is found, the call with true latches the first colliding track.
			// After that, an empty endTrackUserData means the car is hunting for an added track,
			// and a set one means it is hunting for that end track.
			if (!isTrackData) {
				getFirstStartTrack(true);
			} else {

				if (null == endTrackUserData) {
					addTrack();
				} else {
					findNewTrack();
				}
			}

			ArrayList<MyRailEngine> railEngines = dGamePlay.getRailEngines();
			int length = railEngines.size();

			// Only engines other than this car's own count, and the first hit sets isGameOver, so
			// the whole block is skipped on later updates.
			for (int i = 0; i < length; i++) {

				MyRailEngine railEngine = railEngines.get(i);

				if (railEngine != dMyRailEngine) {
					if (this.collidesWith(railEngine)) {
						dGamePlay.gameOver(railEngine);
						isGameOver = true;
						break;
					}
				}
			}

			// The car is dropped only when fully past the edge it is heading for: beyond
			// GAME_WIDTH plus its width when moving right, or below minus its width when moving
			// left.
			if (isMoveXpositive) {
				if (this.getX() > Constants.GAME_WIDTH + this.getWidth()) {
					removeRailBox();
				}
			} else {
				if (this.getX() < -this.getWidth()) {
					removeRailBox();
				}
			}
		}

		super.onManagedUpdate(pSecondsElapsed);
	}

	private void findNewTrack() {

		ArrayList<MyTrack> tracks = dGamePlay.getTracks();
		int length = tracks.size();

		for (int i = 0; i < length; i++) {

			MyTrack track = tracks.get(i);
			String strData = track.getUserData().toString();

			if (null != strData && strData.equals(endTrackUserData)) {

				if (this.collidesWith(track) && isNewTrack) {

					float trackY = track.getY();
					float railY = this.getY();
					// Vertical gap less a third of the car's height, accepted only inside (-8, 3).
					// For example, with height 30, track Y 100 and car Y 92, rY = 100 - 92 - 10 =
					// -2, which is accepted.
					float rY = trackY - railY - this.getHeight() / 3;

					if (rY < 3 && rY > -8) {

						isNewTrack = false;
						startTrackUserData = track.getUserData().toString();
						
						// Level 1 seats the car 5 above the track's Y, and other levels seat it 5
						// below.
						if(level == 1){
							this.setPosition(this.getX(), track.getY() - 5);
						}
						else{
							this.setPosition(this.getX(), track.getY() + 5);
						}

						float trackAngle = track.getRotation();

						float cosright = (float) Math.cos(Math
								.toRadians(trackAngle));
						float sinupdown = (float) Math.sin(Math
								.toRadians(trackAngle));
						this.setRotationCenter(this.getWidth() / 2,
								this.getHeight() / 2);
						this.setRotation(trackAngle);

						// Projects the stored speeds onto the track angle. For example, at 30
						// degrees with both speeds 4 and sign +1, the velocity is about (3.46,
						// 2.0), and at 0 degrees it is horizontal.
						dRailBoxPhysicsHandler.setVelocity(velocityX * velocity
								* cosright, velocityY * velocity * sinupdown);

						// Clearing these makes the next update run getFirstStartTrack(true) again,
						// so the car re-latches whichever track it now collides with.
						isTrackData = false;
						endTrackUserData = null;
						
						// Only the car tagged RAIL_BOX2_USERDATA with a stored add track notifies
						// its engine and has GamePlay drop that add track.
						if(this.getUserData().toString().equals(Constants.RAIL_BOX2_USERDATA)){
							if(dRunMyAddTrack != null){
								dMyRailEngine.setIsTrackData();
								dGamePlay.removeAddTrack(dRunMyAddTrack);
							}
						}
						break;
					}
				}
			}
		}
	}

	/**
	 * The first colliding track in list order wins. With status false the scan stops there and
	 * changes no state.
	 */
	private void getFirstStartTrack(boolean status) {

		ArrayList<MyTrack> tracks = dGamePlay.getTracks();
		int length = tracks.size();

		for (int i = 0; i < length; i++) {

			MyTrack track = tracks.get(i);
			String strData = track.getUserData().toString();

			if (this.collidesWith(track)) {

				if (status) {

					isTrackData = true;
					startTrackUserData = strData;

					float trackAngle = tracks.get(i).getRotation();

					float cosright = (float) Math.cos(Math
							.toRadians(trackAngle));
					float sinupdown = (float) Math.sin(Math
							.toRadians(trackAngle));

					dRailBoxPhysicsHandler.setVelocity(velocityX * velocity
							* cosright, velocityY * velocity * sinupdown);
				}
				
				break;
			}
		}
	}

	private void addTrack() {

		ArrayList<MyAddTrack> addTracks = dGamePlay.getAddTrack();
		int length = addTracks.size();

		for (int i = 0; i < length; i++) {

			MyAddTrack addtrack = addTracks.get(i);
			String addUserData = addtrack.getUserData().toString();
			String startUserData = addtrack.getStartTrackUserData();
			float trackAngle = addtrack.getRotation();
			boolean check = false;

			// The added track must point the way the car travels: |angle| below 90 for rightward
			// cars, above 90 for leftward ones. Exactly 90 matches neither.
			if (isMoveXpositive) {

				if (Math.abs(trackAngle) < 90) {
					check = true;
				}
			} else {
				if (Math.abs(trackAngle) > 90) {
					check = true;
				}
			}

			// The added track must carry the expected tag and start from the track the car is
			// currently on.
			if (null != addUserData && addTrackUserData.equals(addUserData)
					&& startUserData.equals(startTrackUserData)) {

				if (this.collidesWith(addtrack) && check) {

					float trackSX = addtrack.getX();
					float railSX = this.getX();
					float rSX = trackSX - railSX;
					float tX = this.getWidth() / 2;

					// Mirrors the test for leftward travel. Adding 180 degrees flips the signs of
					// cos and sin, which cancels the -1 direction sign, so the car moves along the
					// track. For example, 170 becomes 350.
					if (!isMoveXpositive) {
						rSX = railSX - trackSX;
						tX = tX * -1;
						trackAngle += 180;
					}

					// Switches only once the car has reached the track's X within half its width.
					// For a rightward car 40 wide at X 100 with the track at X 110, rSX is 10,
					// below tX 20. For a leftward car at X 100 with the track at X 130, rSX is
					// -30, below -20.
					if (rSX < tX) {

						addtrack.setAddTrackRailRun();
						float cosright = (float) Math.cos(Math
								.toRadians(trackAngle));
						float sinupdown = (float) Math.sin(Math
								.toRadians(trackAngle));

						isNewTrack = true;

						this.setRotationCenter(this.getWidth() / 2,
								this.getHeight() / 2);
						this.setRotation(trackAngle);

						dRailBoxPhysicsHandler.setVelocity(velocityX * velocity
								* cosright, velocityY * velocity * sinupdown);

						startTrackUserData = addUserData;
						endTrackUserData = addtrack.getEndTrackUserData();
					}
					
					// Stops at the first matching colliding add track even when the car is not yet
					// close enough, leaving the switch for a later update.
					break;
				}
			}
		}
	}

	/**
	 * Removes the car from GamePlay's list first, then detaches it from the scene in a later
	 * update of the runnable handler rather than during its own onManagedUpdate.
	 */
	public void removeRailBox() {

		int len = dGamePlay.getRailBoxs().size();
		for (int i = 0; i < len; i++) {
			if (dGamePlay.getRailBoxs().get(i).equals(this)) {

				dGamePlay.getRailBoxs().remove(i);
				removeRailBoxFromScene();

				break;
			}
		}
	}

	private void removeRailBoxFromScene() {

		dRunnableHandler.postRunnable(new Runnable() {
			public void run() {
				dScene.unregisterTouchArea(MyRailBox.this);
				dEntity.detachChild(MyRailBox.this);
				dScene.unregisterUpdateHandler(dRailBoxPhysicsHandler);
				dScene.unregisterUpdateHandler(dRunnableHandler);
			}
		});
	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,
			float pTouchAreaLocalX, float pTouchAreaLocalY) {

		// Only the release of a touch is forwarded to the engine and consumed. Down and move
		// events return false.
		if (pSceneTouchEvent.isActionUp()) {

			dMyRailEngine.setRailEngineTouchVelocity();

			return true;
		}

		return false;
	}

	/**
	 * Sets horizontal motion only. speedY is kept for the track-angle projections made later.
	 */
	public void setRailBoxVelocity(float speed, float speedY) {

		this.velocityX = speed;
		this.velocityY = speedY;

		this.dRailBoxPhysicsHandler.setVelocity(velocityX * velocity, 0);
	}

	/**
	 * Saves the current velocity before zeroing it, so setRailBoxStartVelocity can resume at the
	 * same speed and angle.
	 */
	public void setRailBoxStopVelocity() {

		this.runVelocityX = dRailBoxPhysicsHandler.getVelocityX();
		this.runVelocityY = dRailBoxPhysicsHandler.getVelocityY();

		this.stopRailBox();
	}

	public void stopRailBox() {
		this.dRailBoxPhysicsHandler.setVelocity(0, 0);
	}

	/**
	 * Adds an increment projected on the current rotation and records the sum in runVelocityX and
	 * runVelocityY, so a later restart uses the boosted speed.
	 */
	public void addSpeedRailBox(float vX, float vY) {

		float railAngle = this.getRotation();

		float cosright = (float) Math.cos(Math.toRadians(railAngle));
		float sinupdown = (float) Math.sin(Math.toRadians(railAngle));

		runVelocityX = this.dRailBoxPhysicsHandler.getVelocityX()
				+ (velocity * vX * cosright);
		runVelocityY = this.dRailBoxPhysicsHandler.getVelocityY()
				+ (velocity * vY * sinupdown);

		this.dRailBoxPhysicsHandler.setVelocity(runVelocityX, runVelocityY);
	}

	public boolean getRailBoxDirection() {
		return isMoveXpositive;
	}

	public void setRailBoxStartVelocity() {
		this.dRailBoxPhysicsHandler.setVelocity(runVelocityX, runVelocityY);
	}

	public void setBoxRunMyAddTrack(MyAddTrack runMyAddTrack) {
		this.dRunMyAddTrack = runMyAddTrack;
	}

	public String getRailNo() {
		return dMyRailEngine.getUserData().toString();
	}

	public void setAddTrackUserData(String strData) {
		this.addTrackUserData = strData;
	}
}
