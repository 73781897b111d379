/*
 * Runs one level of a railway game: trains appear on horizontal tracks, and the player drags from
 * an engine to draw a slanted joint to another track. onLoadEngine and onLoadResources read the
 * level, the track count and the sound settings. onLoadScene then builds the score panel, tracks,
 * lamps, numbers and end lines, and starts a Timer that posts a train spawn to the scene's
 * RunnableHandler every 3 s. Touch passes from onAreaTouched, which starts a drag on an engine, to
 * onSceneTouchEvent, which moves the target track one step at a time and calls drawTrack to rotate
 * and size the joint, keeping it on release. Score, pause and level-complete UI run through
 * dHandler messages 0, 1 and 2. gameOver stops the timer and every train and saves the high score
 * for the level, and startActivityGameOver passes the totals on to GameOver.
 */
package com.android.crazyrailways;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.ObdaVik.R;
import com.android.crazyrailways.constants.Constants;
import com.android.crazyrailways.game.MyAddTrack;
import com.android.crazyrailways.game.MyButton;
import com.android.crazyrailways.game.MyEndLine;
import com.android.crazyrailways.game.MyEngineRectangle;
import com.android.crazyrailways.game.MyExplode;
import com.android.crazyrailways.game.MyRailBox;
import com.android.crazyrailways.game.MyRailEngine;
import com.android.crazyrailways.game.MyRailNo;
import com.android.crazyrailways.game.MyTrack;
import com.android.crazyrailways.game.MyTrackLamp;
import com.android.crazyrailways.game.MyTrackNo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.khronos.opengles.GL10;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.primitive.Rectangle;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;

public class GamePlay extends MyGameActivity implements Scene.IOnAreaTouchListener, Scene.IOnSceneTouchListener {
	private static final String USERDATA_PAUSED = "paused";
	private static final String USERDATA_SPEED = "speed";
	
	
	/**
	 * True from the moment an engine is grabbed until release. Move events only extend a joint
	 * while it is set.
	 */
	private boolean isTouchEngine = false;
	/**
	 * Set on an engine down and cleared by any move, so that an engine up counts as a tap only
	 * when no drag came between.
	 */
	private boolean isAreaTouch = true;
	/**
	 * Remembers that the previous addScore call was negative, so only the second negative call in
	 * a row takes points off.
	 */
	private boolean isScoreNegative = false;
	
	private boolean isSound = true;
	private boolean isSoundEffect = true;
	
	
	private boolean isGameOver = false;
	/**
	 * User data of the start track, read as a string on grab and joined as "<start>to<end>" when a
	 * joint is kept.
	 */
	private String trackUserData = "";
	/**
	 * Touch x at grab time and the start track's y; drawTrack measures the joint from this point.
	 */
	private float firstTrackX = 0f,firstTrackY = 0f;
	private float secondTrackX = 0f,secondTrackY = 0f;
	private int score = 0,highScore = 0,delivered = 0,missed = 0;
	/**
	 * One speed cycle: each button press adds speedIncrement, and the speedMax-th press resets the
	 * count.
	 */
	private int speedCount = 0,speedMax = 20,speedIncrement = 5;
	private float velocityX = 100f,velocityY = 100f;
	/**
	 * Index of the track the dragged engine started on; a drag that returns here cancels the
	 * joint.
	 */
	private int trackStartIndex;
	/**
	 * trackIndex holds the start index until the finger first leaves the start track, then -1.
	 * secondTrackIndex is the current target track, or -1 when there is none.
	 */
	private int trackIndex = -1,secondTrackIndex = -1; 

	@Override
	public Engine onLoadEngine() {
		// Missing extra means level 2. The high-score key joins the level to the tag and a dash,
		// so each level keeps its own best score.
		level = getIntent().getIntExtra(Constants.TAG_LEVEL, 2);
		dRailDatabase = PreferenceManager.getDefaultSharedPreferences(this);
		highScore = dRailDatabase.getInt(Constants.DB_TAG_HIGHSCORE + Constants.TAG_LEVEL + "-" + level, 0);
		// Constants.RAIL is static, so level 1 gives 4 tracks and level 2 gives 5, and the value
		// holds until another level is loaded. Any other level keeps whatever value was set
		// before.
		if (level== 1) Constants.RAIL = 4;
		else if (level ==2) Constants.RAIL = 5;
		
		// Track, rail and rail-number counts all follow RAIL. setTrack, getRailId and
		// setRailWithTimer read them later.
		Constants.NO_OF_RAIL = Constants.RAIL;
		Constants.NO_OF_TRACK = Constants.RAIL;
		Constants.NO_OF_RAIL_NUMBER = Constants.RAIL;
		
		return super.onLoadEngine();
	}
	
	
	@Override
	public void onLoadResources() {
		// Both flags default to on. They decide whether background music starts in onLoadScene and
		// whether effect sounds play.
		SharedPreferences dRailDataBase = PreferenceManager.getDefaultSharedPreferences(this);
		isSound = dRailDataBase.getBoolean(Constants.DB_TAG_SOUND, true);
		isSoundEffect = dRailDataBase.getBoolean(Constants.DB_TAG_SOUND_EFFECT, true);
		
		super.onLoadResources();
	}
	
	
	
	@Override
	public Scene onLoadScene() {
		super.onLoadScene();


		// All collections are created before setTrack and setRailWithTimer, which fill them.
		myTrackPoints = new HashMap<Integer, Point>();
		myRailBoxs = new  ArrayList<MyRailBox>();
		myRailNos = new ArrayList<MyRailNo>();
		myRailEngines = new ArrayList<MyRailEngine>();
		myTracks = new ArrayList<MyTrack>();
		myAddTracks = new ArrayList<MyAddTrack>();
		dRunnableHandler = new RunnableHandler();
		
		railIds = new ArrayList<Integer>();
		railOnTrack = new HashMap<Integer, String>();
		
		
		setButtonAndText();
		
		// The order of the layers decides drawing order: tracks first, then new joints above them,
		// then trains, then the last layer.
		dTrackEntity = new Entity(0,0);
		dScene.attachChild(dTrackEntity);

		dNewTrackEntity = new Entity(0,0);
		dScene.attachChild(dNewTrackEntity);

		dRailEntity = new Entity(0,0);
		dScene.attachChild(dRailEntity);
		
		dLampNoEntity = new Entity(0,0);
		dScene.attachChild(dLampNoEntity);
		// setTrack has to run before the timer starts, because each spawn reads myTrackPoints for
		// its track.
		setTrack();
		setRailWithTimer();
		setEndLine();


		if (isSound){
			if (!dGameBgMusic.isPlaying()){
				dGameBgMusic.play();
				dGameBgMusic.setLooping(true);
				
			}
		}
		// The handler is registered with the scene, so runnables from the timer thread and from
		// removeMyAddTrack run during scene updates.
		dScene.registerUpdateHandler(dRunnableHandler);
		dScene.setOnAreaTouchListener(this);
		dScene.setOnSceneTouchListener(this);
		
		return dScene;
	}
	
	private void setButtonAndText() {
		
		Sprite scoreMainBG = new Sprite(0,0,dScoreMainBGRegion.deepCopy());
		dScene.attachChild(scoreMainBG);

		dScoreBG = new AnimatedSprite(190,23,dScoreBGRegion.deepCopy());
		dScene.attachChild(dScoreBG);


		// The text holds at most 5 characters. Its y is set so it sits centred on dScoreBG: bg.y +
		// (bg.height − text.height) / 2.
		textScore = new ChangeableText(190, 15, dFontScore, " ", 5);
		dScene.attachChild(textScore);
		textScore.setPosition(textScore.getX(), dScoreBG.getY() + (dScoreBG.getHeight() - textScore.getHeight()) / 2);

		dHighScoreEntity = new Entity(0,0);
		dScene.attachChild(dHighScoreEntity);

		// The high-score panel sits against the right edge of the screen, and its number box
		// starts 1/1.7 of the panel width in from the panel's left side.
		float x = Constants.GAME_WIDTH - dHScoreBGRegion.getWidth();
		Sprite hScoreMainBG = new Sprite(x,0,dHScoreBGRegion.deepCopy());
		dHighScoreEntity.attachChild(hScoreMainBG);

		dHighScoreBG = new AnimatedSprite(hScoreMainBG.getX()+hScoreMainBG.getWidth()/1.7f,20,dScoreBGRegion.deepCopy());
		dHighScoreEntity.attachChild(dHighScoreBG);

		textHighScore = new ChangeableText(dHighScoreBG.getX(), 12, dFontScore, "0", 5);
		dHighScoreEntity.attachChild(textHighScore);
		// The text is right-aligned inside its box: x = box right edge − text width.
		x = dHighScoreBG.getX() + dHighScoreBG.getWidth() - textHighScore.getWidth();
		float y = dHighScoreBG.getY() + ((dHighScoreBG.getHeight() - textHighScore.getHeight()) / 2);
		textHighScore.setPosition(x, y);

		setHighScore();

		y = Constants.GAME_HEIGHT - dPausedBtnRegion.getTileHeight();
		MyButton paused = new MyButton(0, y, dPausedBtnRegion, this);
		dScene.attachChild(paused);
		paused.setUserData(USERDATA_PAUSED);

		x = Constants.GAME_WIDTH - dSpeedRegion.getTileWidth();
		y = Constants.GAME_HEIGHT - dSpeedRegion.getTileHeight();
		MyButton speed = new MyButton(x, y, dSpeedRegion.deepCopy(), this);
		dScene.attachChild(speed);
		speed.setUserData(USERDATA_SPEED);
		dScene.registerTouchArea(paused);
		dScene.registerTouchArea(speed);


		// The speed arrow sits inside the speed button and starts fully transparent. clickOnButton
		// shows it on the first press and hides it again after a full cycle.
		speedArrow = new AnimatedSprite(speed.getX()+speed.getWidth()/2.8f, speed.getY()+(speed.getHeight()/3), dSpeedArrowRegion.deepCopy());
		speedArrow.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		speedArrow.setAlpha(0f);
		speedArrow.animate(400);
		dScene.attachChild(speedArrow);
		
	}

	/**
	 * Chooses the background tile by digit count: 0 for none, 1 for 1–9, 2 for 10–99, 3 for 100
	 * and up. For example, 42 uses tile 2. Zero shows no text at all.
	 */
	private void setHighScore() {
		if(highScore >= 100)
			dHighScoreBG.setCurrentTileIndex(3);
		else if(highScore >= 10)
			dHighScoreBG.setCurrentTileIndex(2);
		else if(highScore > 0)
			dHighScoreBG.setCurrentTileIndex(1);
		else 
			dHighScoreBG.setCurrentTileIndex(0);
		
		if(highScore > 0){
			textHighScore.setText(String.valueOf(highScore));
			// The text is realigned after each change because its width follows the digit count.
			float x = dHighScoreBG.getX() + dHighScoreBG.getWidth() - textHighScore.getWidth();
			textHighScore.setPosition(x, textHighScore.getY());
		}else{
			textHighScore.setText("");
		}
		
	}

	/**
	 * This is Score Changing method
	 */
	private void changeScore(){

		// Uses the same tile rule as setHighScore, for the score panel. It is run through dHandler
		// message 0.
		if(score >= 100)
			dScoreBG.setCurrentTileIndex(3);
		else if(score >= 10)
			dScoreBG.setCurrentTileIndex(2);
		else if(score > 0)
			dScoreBG.setCurrentTileIndex(1);
		else 
			dScoreBG.setCurrentTileIndex(0);
		
		if(score > 0){
			textScore.setText(String.valueOf(score));
			float x = dScoreBG.getX() + dScoreBG.getWidth() - textScore.getWidth();
			textScore.setPosition(x, textScore.getY());
		}else{
			textScore.setText("");
		}
	}
	
	/**
	 * A positive value always counts and clears the negative flag. A negative value only counts if
	 * the call before it was also negative, and the score is kept at 0 or above. For example,
	 * scores of +1, −1, −1 give 1, then 1, then 0.
	 */
	public void addScore(final int s) {
		
		if(s < 0){
			if(isScoreNegative){
				score += s;
				if(score < 0)
					score = 0;
				// The UI update goes through dHandler, so changeScore runs on the thread that
				// created the activity instead of the caller's thread.
				dHandler.sendEmptyMessage(0);
			}
			isScoreNegative = true;

		}else{
			isScoreNegative = false;
			score += s;
			dHandler.sendEmptyMessage(0);
		}
		// level 1 completes at a random score between 20 and 26
		int rScore = (int) (Math.random() * 7) + 20;
		// A new threshold is drawn on every call. Once score passes it on level 1, each further
		// call sends message 2 again.
		if(score > rScore && level == 1){
			if(isSoundEffect)
				dLevelCompleteSound.play();
			dHandler.sendEmptyMessage(2);
		}


	}
	
	public void railMissed() {
		missed++;
	}

	public void railDelivered() {
		delivered++;
	}
	
	private void setEndLine() {

		// The end lines run the full height of the screen, 80 px in from the left and right edges.
		float d = 80;

		MyEndLine endLineLeft = new MyEndLine(d,0, d, Constants.GAME_HEIGHT, this);
		dScene.attachChild(endLineLeft);


		MyEndLine endLineRight = new MyEndLine(Constants.GAME_WIDTH - d,0, Constants.GAME_WIDTH - d, Constants.GAME_HEIGHT, this);
		dScene.attachChild(endLineRight);

	}
	
	
	/**
	 * These getters return the live lists themselves, so callers see and change the same objects
	 * this class iterates.
	 */
	public ArrayList<MyRailEngine> getRailEngines() {
		return myRailEngines;
	}
	public ArrayList<MyRailBox> getRailBoxs() {
		return myRailBoxs;
	}
	public ArrayList<MyTrack> getTracks() {
		return myTracks;
	}
	public ArrayList<MyAddTrack> getAddTrack() {
		return myAddTracks;
	}
	
	private void setRailWithTimer() {
		// Every track starts free, marked RAIL_MOVE_STOP. This is done only once, so a rescheduled
		// timer keeps the current occupancy.
		if(railOnTrack.isEmpty())
			for (int i = 0; i < Constants.NO_OF_TRACK; i++) {
				railOnTrack.put(i, Constants.RAIL_MOVE_STOP);
			}
		// Any earlier timer is cancelled first, so only one spawner ever runs.
		if (dTimer != null) {
			dTimer.cancel();
			dTimer = null;
		}
		dTimer = new Timer();
		dTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Fires on the Timer thread every 3000 ms, after a first delay of 3000 ms; the
				// train is added in the scene's next update, not on this thread, unless a crash
				// came first.
				dRunnableHandler.postRunnable(new Runnable() {
					@Override
					public void run() {
						if(!isGameOver)
							setRailOnTrack();
					}
				});
			}

		}, 3000, 3000);
	}

	/**
	 * Does nothing when every track is taken. Otherwise it places an engine of random type on a
	 * free track and gives it the current velocity, so speed-ups from before the spawn still
	 * apply.
	 */
	protected void setRailOnTrack() {
		int trackId = getTrackId();
		if (trackId >= 0) {
			int railId = getRailId(trackId);
			boolean isMoveXpositive = getDirection(trackId);
			// Track points have x = 0, so a train going right starts with only its last 10 px on
			// screen. For example, a 120-wide engine starts at x = −110. Trains going left start
			// at the fixed x set below.
			float x = myTrackPoints.get(trackId).x - dRailEngineRegion[railId].getWidth()+10;
			float y = myTrackPoints.get(trackId).y;
			if(level == 1)
				y -=10;
			if (!isMoveXpositive) x = 1014;
			MyRailEngine myRailEngine = new MyRailEngine(x, y, dRailEngineRegion[railId].deepCopy(), dScene, dRailEntity, this, dRailBoxRegion[railId].deepCopy(), dRailNoRegion[railId].deepCopy(), isMoveXpositive,level);
			dRailEntity.attachChild(myRailEngine);
			myRailEngine.setRailEngineVelocity(velocityX, velocityY);
			myRailEngine.setUserData(Constants.RAIL_ID_TO_USERDATA.get(railId));
			myRailEngines.add(myRailEngine);
		}
	}

	// Picks a random free track and marks it as taken, or returns -1
	protected int getTrackId() {
		// Draws from a shuffled pool of track indexes without putting any back, so each track is
		// tried at most once. The first free one found is marked RAIL_MOVE_START before returning.
		int size = railOnTrack.size();
		int trackId = -1;
		ArrayList<Integer> integers = new ArrayList<Integer>();
		for(int i=0;i<size;i++){
			integers.add(Integer.valueOf(i));
		}
		for(int i=0;i<size;i++){
			int index = (int) (Math.random() * integers.size());
			int id = (integers.get(index)).intValue();
			if(railOnTrack.get(id).equals(Constants.RAIL_MOVE_STOP)){
				trackId = id;
				railOnTrack.put(id, Constants.RAIL_MOVE_START);
				break;
			}
			integers.remove(index);
		}
		return trackId;
	}

	/**
	 * The track is ignored; the engine type is chosen uniformly in 0..NO_OF_RAIL−1.
	 */
	protected int getRailId(int trackID) {
		return (int) (Math.random() * Constants.NO_OF_RAIL);
	}

	/**
	 * Runs toward positive x unless Constants.isProb(5) is true.
	 */
	protected boolean getDirection(int trackID) {
		boolean flag = true;
		if (Constants.isProb(5)){
			flag = false;
		}
		return flag;
	}

	/**
	 * Called from outside to mark a track as taken or free again, so the spawner can reuse it. It
	 * only writes when the value changes.
	 */
	public void setTrackId(int trackID,String isMove) {
		if(!railOnTrack.get(trackID).equals(isMove)) railOnTrack.put(trackID,isMove);
	}

	
	public void addRailNo(MyRailNo myRailNo) {
		myRailNos.add(myRailNo);
	}
	public void removeRailNo(MyRailNo myRailNo) {
		myRailNos.remove(myRailNo);
	}
	
	public void addRailBox(MyRailBox myRailBox) {
		myRailBoxs.add(myRailBox);
	}

	
	/**
	 * Spreads the tracks evenly: gapY = (GAME_HEIGHT − N·tileHeight) / (N + 2), the first track
	 * sits at 2·gapY, and each next one sits tileHeight + gapY lower. For example, a height of 600
	 * with five 60-high tiles gives gapY ≈ 42.9.
	 */
	private void setTrack() {
		float trackHeight = dTrackRegion.getTileHeight();

		float d= 60f;
		float gapY = (Constants.GAME_HEIGHT - (dTrackRegion.getTileHeight() * Constants.NO_OF_TRACK)) / (Constants.NO_OF_TRACK + 2);

		float y = gapY * 2;

		for (int i=0; i< Constants.NO_OF_TRACK; i++) {

			myTrackPoints.put(i, new Point(0,(int) y));

			MyTrack track = new MyTrack(0, y,dTrackRegion.deepCopy(), dScene, this);
			dTrackEntity.attachChild(track);
			dScene.registerTouchArea(track);
			// The user data is the track's index. onAreaTouched parses it back with
			// Integer.parseInt, and joint data is built from it.
			track.setUserData(i);

			// An invisible touch strip wider than the track sprite that covers about half the gap
			// above it. Its user data points back to its track.
			Rectangle rectangle = new Rectangle(0, y - gapY / 2 - trackHeight / 4 + 5, track.getWidthScaled(), trackHeight + gapY - 10);
			dTrackEntity.attachChild(rectangle);
			rectangle.setUserData(track);
			dScene.registerTouchArea(rectangle);
			rectangle.setAlpha(0f);

			setTrackNo(d,y,i);
			setTrackLamp(0,y);

			y += trackHeight + gapY;

			myTracks.add(track);
		}

	}

	private void setTrackLamp(float d, float y) {

		MyTrackLamp myLampLeft = new MyTrackLamp(d,y,dLampRegion.deepCopy(),this);
		dScene.attachChild(myLampLeft);

		MyTrackLamp myLampRight = new MyTrackLamp(Constants.GAME_WIDTH - dLampRegion.getTileWidth(),y,dLampRegion.deepCopy(),this);
		myLampRight.setFlippedHorizontal(true);
		dScene.attachChild(myLampRight);

		myLampLeft.setUserData(Constants.TRACK_LEFT_LAMP);
		myLampRight.setUserData(Constants.TRACK_RIGHT_LAMP);
	}

	private void setTrackNo(float d, float y,int i) {
		int addIndex = 0;
		// On level 2 the right-hand number takes its region from the second half of
		// dTrackNoRegion. The left one always uses index i.
		if (level == 2) addIndex += (dTrackNoRegion.length/2);
		MyTrackNo myTrackNoLeft = new MyTrackNo(d,y,dTrackNoRegion[i].deepCopy(),this,Constants.TRACK_LEFT);
		dScene.attachChild(myTrackNoLeft);

		MyTrackNo myTrackNoRight = new MyTrackNo(Constants.GAME_WIDTH - dTrackNoRegion[i].getWidth() - d,y,dTrackNoRegion[i + addIndex].deepCopy(),this,Constants.TRACK_RIGHT);
		dScene.attachChild(myTrackNoRight);

		myTrackNoLeft.setUserData(Constants.RAIL_ID_TO_USERDATA.get(i));
		myTrackNoRight.setUserData(Constants.RAIL_ID_TO_USERDATA.get(i));
	}
	
	
	@Override
	public void onLoadComplete() {
		
	}
	
	/**
	 * Refreshes dMyTrackSecond from secondTrackIndex when the index is in range. Otherwise it
	 * leaves the previous track in place.
	 */
	private void getSecondTrackIndex(){

		if(secondTrackIndex > -1 && secondTrackIndex < myTracks.size()){
			dMyTrackSecond = myTracks.get(secondTrackIndex);
		}

	}
	
	/**
	 * Does nothing until a target track and a grabbed engine both exist. The index is clamped into
	 * 0..size−1 before use.
	 */
	private void drawTrack(){
		if(dMyTrackSecond != null && dTouchRailEngine != null){
			
			
			if(secondTrackIndex < 0  || secondTrackIndex >= myTracks.size()){
				if(secondTrackIndex < 0)
					secondTrackIndex = 0;
				else
					secondTrackIndex = myTracks.size() - 1;
			}
			
			dMyTrackSecond = myTracks.get(secondTrackIndex);
			
			// A quarter of the track's height is the unit for the joint's start offset.
			float trackHeight  = dMyTrackSecond.getHeight() / 4;
			secondTrackY = dMyTrackSecond.getY();
			
			// Starts the joint d = √2·h/4 from the grab point, at the drag angle minus 45°. For
			// example, an angle of 0 gives an offset of (+h/4, −h/4).
			float d= (float) (Math.sqrt(2) * trackHeight);
			
			float dy = secondTrackY - firstTrackY;
			float dx = secondTrackX - firstTrackX;
			float angle = (float) Math.toDegrees(Math.atan2(dy, dx));
			
			float posX = firstTrackX + (float) (d *Math.cos(Math.toRadians(angle - 45)));
			float posY = firstTrackY + (float) (d *Math.sin(Math.toRadians(angle - 45)));
			
			// For a target up and to the right (−90° to 0°) the start point moves 1.3
			// quarter-heights down. For a target down and to the left (90° to 180°) it moves the
			// same amount up.
			if (angle < 0 && angle > -90){
				posY = firstTrackY + (1.3f * trackHeight) + (float) (d *Math.sin(Math.toRadians(angle-45)));
			}else if (angle < 180 && angle > 90){
				posY = firstTrackY - (1.3f * trackHeight) + (float) (d *Math.sin(Math.toRadians(angle-45)));
			}
			
			// The joint sprite is created only on the first call of a drag. Later calls only
			// rotate and resize it.
			if(dTouchTrack == null){
				
				dTouchTrack = new MyAddTrack(posX, posY, dAddTrackRegion.deepCopy(), dCircleRegion, dScene, dNewTrackEntity, this,level);
				dTouchTrack.setStartTrack(dTouchRailEngine.getEngineStartMyTrack());
				dTouchTrack.setEndTrack(dMyTrackSecond);
				dTouchTrack.setMainTrackPositionY(secondTrackY);
				dNewTrackEntity.attachChild(dTouchTrack);
				dTouchTrack.setCurrentTileIndex(1);

				
				// For a train going left the sprite is flipped vertically and pivots on a
				// different corner depending on the sign of the angle. The start position is
				// adjusted so that the flipped edge still meets the start track.
				if(!dTouchRailEngine.getDirectionXpositive()){
					dTouchTrack.setFlippedVertical(true);
					if(angle > 0){
						dTouchTrack.setRotationCenter(0, 0);
						dTouchTrack.setPosition(dTouchTrack.getX(), dTouchTrack.getY()+dTouchTrack.getHeightScaled());
					}else{
						dTouchTrack.setFlippedVertical(true);
						dTouchTrack.setRotationCenter(0, dTouchTrack.getHeightScaled());
						dTouchTrack.setPosition(dTouchTrack.getX(), firstTrackY-dTouchTrack.getHeightScaled());
					}

				}else{
					if (angle < 0)
						dTouchTrack.setRotationCenter(0, 0);
					else
						dTouchTrack.setRotationCenter(0, dTouchTrack.getHeight());
				}

				dTouchRailEngine.setEngineMyAddTrack(dTouchTrack);
			}
			
			// The new angle is measured from the joint's actual position, not from the grab point.
			dy = secondTrackY - dTouchTrack.getY();
			dx = secondTrackX - dTouchTrack.getX();
			float newAngle = (float) Math.toDegrees(Math.atan2(dy, dx));

			float defaultWidth;
			if (dTouchRailEngine.getDirectionXpositive()) {
				// Fallback length from the number of tracks crossed, n. On level 1 it is 120n +
				// 25(n−1); otherwise 110n + 10(n−1). For example, n = 2 gives 265 or 230.
				defaultWidth = (Math.abs(trackStartIndex - secondTrackIndex));
				if(level == 1){
					defaultWidth = 120 * defaultWidth + (defaultWidth-1) * 25;
				}else{
					defaultWidth = 110 * defaultWidth + (defaultWidth-1) * 10;
				}
				// Under 60° the joint follows the finger, aiming a third of a track height inside
				// the target. Steeper drags are held at ±60° with the fallback length.
				if(Math.abs(newAngle) < 60){
					
					if(angle > 0){
						dy = dy - dMyTrackSecond.getHeight() / 3;
					}else{
						dy = dy + dMyTrackSecond.getHeight() / 3;
					}
					
					float distance = (float) Math.sqrt((Math.pow(dy, 2) + Math.pow(dx, 2)));
					dTouchTrack.setRotation(newAngle);
					dTouchTrack.setWidth(distance);

				}else {

					if (newAngle < 0)
						dTouchTrack.setRotation(-60f);
					else
						dTouchTrack.setRotation(60f);
					
					
					dTouchRailEngine.getEngineMyAddTrack().setWidth(defaultWidth);
				}
				
				

			}else if (!dTouchRailEngine.getDirectionXpositive()){
				
				
				// For a train going left the target is measured from the sprite's far edge, since
				// the sprite is flipped, and angles are held to ±120°.
				float ddx = secondTrackX - dTouchRailEngine.getEngineMyAddTrack().getX();
				float ddy = secondTrackY - dTouchRailEngine.getEngineMyAddTrack().getY() + dTouchRailEngine.getEngineMyAddTrack().getHeightScaled();
				float angle1 = (float) Math.atan2(ddy, ddx);
				if (Math.toDegrees(angle1) > 0){
					if (newAngle > 120){

						float distance = (float) Math.sqrt((Math.pow(ddx, 2) + Math.pow(ddy, 2)));
						distance = distance - (float) Math.sin(angle1) * dTouchRailEngine.getEngineMyAddTrack().getHeightScaled() / 2;
						dTouchRailEngine.getEngineMyAddTrack().setRotation((float) Math.toDegrees(angle1));
						dTouchRailEngine.getEngineMyAddTrack().setWidth(distance);

					}else {

						// Fallback for trains going left: 120n + 20(n−1) on level 1, otherwise
						// 100n + 10(n−1). For example, n = 1 gives 120 or 100.
						defaultWidth = (Math.abs(trackStartIndex - secondTrackIndex));
						if(level == 1){
							defaultWidth = 120 * defaultWidth + (defaultWidth-1) * 20;
						}else{
							defaultWidth = 100 * defaultWidth + (defaultWidth-1) * 10;
						}
						
						dTouchRailEngine.getEngineMyAddTrack().setRotation(120);
						dTouchRailEngine.getEngineMyAddTrack().setWidth(defaultWidth);

					}

				}else {
					if (newAngle < -120){
						float distance = (float) Math.sqrt((Math.pow(ddx, 2) + Math.pow(ddy, 2)));
						// ddx is reused here for the angle the sprite's height takes up over that
						// distance. Twice that angle is added to the rotation.
						ddx = (float) Math.atan2(dTouchRailEngine.getEngineMyAddTrack().getHeightScaled(), distance);
						dTouchRailEngine.getEngineMyAddTrack().setRotation((float) Math.toDegrees(angle1+(2 * ddx)));
						dTouchRailEngine.getEngineMyAddTrack().setWidth(distance - (float) Math.sin(angle1) * dTouchRailEngine.getEngineMyAddTrack().getHeightScaled() / 2);
						
					}else{

						defaultWidth = (Math.abs(trackStartIndex - secondTrackIndex));
						if(level == 1){
							defaultWidth = 120 * defaultWidth + (defaultWidth-1) * 20;
						}else{
							defaultWidth = 100 * defaultWidth + (defaultWidth-1) * 10;
						}

						dTouchRailEngine.getEngineMyAddTrack().setRotation(-120);
						dTouchRailEngine.getEngineMyAddTrack().setWidth(defaultWidth);

					}

				}
			
			}
			// The target y is passed to the joint again after each redraw, so it always matches
			// the current target track.
			if(dTouchTrack != null){
				dTouchTrack.setMainTrackPositionY(secondTrackY);
			}
			
			if(dTouchRailEngine != null && dTouchTrack != null)
				dTouchRailEngine.setEngineMyAddTrack(dTouchTrack);
			
		}

		
	}
	
	@Override
	public boolean onSceneTouchEvent(Scene pScene, TouchEvent pSceneTouchEvent) {
		
		// Moves are only handled while an engine is grabbed and the target is not the start track.
		if(pSceneTouchEvent.isActionMove() && isTouchEngine && trackStartIndex != secondTrackIndex){
			
			// First stage: the finger is still on the start track. It moves to the track next
			// above or below once the finger leaves the band from firstTrackY to half a tile below
			// it.
			if(trackIndex >= 0){
				
				if(pSceneTouchEvent.getY() < firstTrackY || pSceneTouchEvent.getY() > firstTrackY +dTrackRegion.getTileHeight()/2){
					secondTrackIndex = trackIndex;
					
					
					if(firstTrackY - pSceneTouchEvent.getY() > 0){
						secondTrackIndex--;
						if(secondTrackIndex >=0 && secondTrackIndex < myTracks.size()){
							dMyTrackSecond = myTracks.get(secondTrackIndex);
							// trackIndex = −1 switches to the second stage, so later moves step
							// the target instead of choosing it again.
							trackIndex = -1;
							dMyTrackSecond.setCurrentTileIndex(1);
							secondTrackX = pSceneTouchEvent.getX();
							drawTrack();
						}
					}else{
						secondTrackIndex++;
						if(secondTrackIndex >= 0 && secondTrackIndex < myTracks.size()){
							dMyTrackSecond = myTracks.get(secondTrackIndex);
							trackIndex = -1;
							dMyTrackSecond.setCurrentTileIndex(1);
							secondTrackX = pSceneTouchEvent.getX();
							drawTrack();
						}
					}
					
				}
			}else if(dMyTrackSecond != null && dTouchTrack != null){
				
				// Second stage: with the finger above the start track, the target moves up while
				// the finger is above it, and back down while the finger is below both it and the
				// track under it. The case below the start track mirrors this.
				if(pSceneTouchEvent.getY() < firstTrackY){
					
					int indexCheck = secondTrackIndex + 1;
					if(pSceneTouchEvent.getY()<dMyTrackSecond.getY()){
						secondTrackIndex--;
						getSecondTrackIndex();
					}else if(indexCheck < myTracks.size() && indexCheck >= 0 && pSceneTouchEvent.getY() > dMyTrackSecond.getY() && pSceneTouchEvent.getY() > myTracks.get(indexCheck).getY()){
						secondTrackIndex++;
						getSecondTrackIndex();
					}
					
				}else if(pSceneTouchEvent.getY() > firstTrackY + dAddTrackRegion.getTileHeight()){
					
					int indexCheck = secondTrackIndex - 1;
					if(pSceneTouchEvent.getY()>dMyTrackSecond.getY()){
						secondTrackIndex++;
						getSecondTrackIndex();
					}else if(indexCheck >= 0 && indexCheck < myTracks.size() && pSceneTouchEvent.getY() < dMyTrackSecond.getY() && pSceneTouchEvent.getY() < myTracks.get(indexCheck).getY()){
						secondTrackIndex--;
						getSecondTrackIndex();
					}
				}
				
				
				// Dragging back onto the start track cancels the joint: the sprite is detached,
				// the highlight and the engine's link are cleared, and every index returns to −1.
				if(trackStartIndex == secondTrackIndex){
					removeMyAddTrack(dTouchTrack);
					dMyTrackSecond.setCurrentTileIndex(0);
					if(dTouchRailEngine != null){
						dTouchRailEngine.setEngineMyAddTrack(null);
						dTouchRailEngine = null;
					}
					dMyTrackSecond = null;
					dTouchTrack = null;
					secondTrackIndex = -1;
					trackIndex = -1;
					return true;
				}
				
				dMyTrackSecond.setCurrentTileIndex(1);
				secondTrackX = pSceneTouchEvent.getX();
				drawTrack();
				return true;
			}
				
		}
	
		// Release keeps the joint only when the sprite, the target and the engine's link all
		// exist. Before keeping it, drawTrack runs once more with the final target.
		if(pSceneTouchEvent.isActionUp()){

			if(dTouchTrack != null && dMyTrackSecond != null && dTouchRailEngine != null && dTouchRailEngine.getEngineMyAddTrack() != null){
				isTouchEngine = false;
				drawTrack();
				dTouchRailEngine.setEngineOnAddTrack();
				// Joint data has the form "<start>to<end>". For example, a joint from track 1 to
				// track 3 gives "1to3". The engine, its boxes and the joint each get a copy.
				String data = trackUserData + "to" + dMyTrackSecond.getUserData().toString();
				dTouchRailEngine.setEngineMyAddTrackUserData(data);
				if(dTouchRailEngine.getFirstBox() != null)
					dTouchRailEngine.getFirstBox().setAddTrackUserData(data);
				dTouchRailEngine.getSecondBox().setAddTrackUserData(data);
				dTouchRailEngine.getEngineMyAddTrack().setStartTrackUserData(trackUserData);
				dTouchRailEngine.getEngineMyAddTrack().setEndTrackUserData(dMyTrackSecond.getUserData().toString());
				
				// Only kept joints enter myAddTracks. removeAddTrack takes them out again.
				myAddTracks.add(dTouchRailEngine.getEngineMyAddTrack());
				

				dTouchTrack.setStartEndCircleTouchFalse();
				dTouchTrack.setCurrentTileIndex(0);
				dTouchTrack = null;
				dMyTrackSecond.setCurrentTileIndex(0);
				dMyTrackSecond = null;
				trackUserData = "";
				
				trackIndex =secondTrackIndex = trackStartIndex = -1; 
				if(dTouchRailEngine != null){
					dTouchRailEngine.setEngineMyAddTrack(null);
					dTouchRailEngine = null;
				}
				
			}else{
				
				// On any other release, the unfinished joint is discarded, the engine's grab ends
				// and every track returns to tile 0.
				if(dTouchTrack != null)
					removeMyAddTrack(dTouchTrack);
				isTouchEngine = false;
				trackIndex =secondTrackIndex = trackStartIndex = -1;

				setAllTrack();
			}
			
			
		}

		return true;
	}
	
	private void setAllTrack() {
		int size = myTracks.size();
		for (int i = 0; i < size; i++) {
			MyTrack track = myTracks.get(i);
			track.setCurrentTileIndex(0);
		}
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) {

		// An engine's rectangle starts a joint drag on down, but only if that engine is not
		// already on a joint. A tap on the engine itself calls setRailEngineTouchVelocity.
		if(pTouchArea instanceof MyEngineRectangle){
			
			if (pSceneTouchEvent.isActionDown()) {
				MyEngineRectangle rectangle = (MyEngineRectangle)pTouchArea;
				dTouchRailEngine = rectangle.getMyRailEngine();
				isAreaTouch = true;
				if(!dTouchRailEngine.getEngineOnAddTrack()) {
					secondTrackX = secondTrackY = 0;
					firstTrackX = pSceneTouchEvent.getX();
					firstTrackY = dTouchRailEngine.getEngineStartMyTrack().getY();
					trackUserData = dTouchRailEngine.getEngineStartMyTrack().getUserData().toString();
					// MyTrack user data is the index set in setTrack, so parseInt gives the start
					// index. trackIndex starts equal to it, which is the first stage of the drag.
					trackStartIndex = trackIndex = Integer.parseInt(trackUserData);
					isTouchEngine = true;
				}
				return true;
			}
			
		}else if(pTouchArea instanceof MyRailEngine){
			
			if (pSceneTouchEvent.isActionMove()) {
				isAreaTouch = false;
				return true;
			}else if (pSceneTouchEvent.isActionUp() && isAreaTouch) {
				isAreaTouch = false;
				// Uses the engine taken from the last rectangle down.
				dTouchRailEngine.setRailEngineTouchVelocity();
				setAllTrack();
			}
		
		// Returning false passes the event on to onSceneTouchEvent as well.
		return false;
		}
		
		return false;
	}

	public void clickOnButton(String userData) {
		if(userData.equals(USERDATA_PAUSED)){
			// Pausing stops the engine before showing the pause menu. Only that menu's resume
			// button starts the engine again.
			getEngine().stop();
			dHandler.sendEmptyMessage(1);
		}else if(userData.equals(USERDATA_SPEED)){
			speedCount++;
			// Each press adds speedIncrement (5) to the velocities and to every live engine. Press
			// number speedMax (20) instead takes back the 5·19 = 95 the presses before it added,
			// hides the arrow and restarts the count.
			if(speedCount == speedMax){

				speedArrow.setAlpha(0f);
				speedCount = 0;
				velocityX -= (speedIncrement * (speedMax - 1));
				velocityY -= (speedIncrement * (speedMax - 1));
				addSpeedAllRail(-speedIncrement * (speedMax - 1));

			}else{
				speedArrow.setAlpha(1f);
				velocityX += speedIncrement;
				velocityY += speedIncrement;
				addSpeedAllRail(speedIncrement);				
			}
		}
	}
	
	/**
	 * Adds v to both velocity parts of every live engine. A negative v slows them down.
	 */
	private void addSpeedAllRail(final float v){
		int size = myRailEngines.size();
		for(int i=0;i<size;i++){
			MyRailEngine railEngine = myRailEngines.get(i);
			railEngine.addSpeedRailEngine(v,v);
		}
	}

	/**
	 * Drops the joint that is being drawn and clears every link to it, so the next grab starts
	 * fresh. The track indexes are left unchanged.
	 */
	public void setTouchMyAddTrack(){

		if(dMyTrackSecond != null)
			dMyTrackSecond.setCurrentTileIndex(0);
		removeMyAddTrack(dTouchTrack);
		if(dTouchRailEngine != null){
			dTouchRailEngine.setEngineMyAddTrack(null);
			dTouchRailEngine = null;
		}
		isTouchEngine = false;
		dTouchTrack = null;
		dMyTrackSecond = null;

	}
	
	private void startExplode(float x, float y, TiledTextureRegion textureRegion,boolean isGameOver){
		if(isSoundEffect)
			dCrashSound.play();
		// Centres the explosion across x and puts its top a third of its height above y.
		float explodeX = x - textureRegion.getTileWidth()/2;
		float explodeY = y - textureRegion.getTileHeight()/3;
		MyExplode explode = new MyExplode(explodeX,explodeY,textureRegion,dScene,this,isGameOver);
		dScene.attachChild(explode);
		
	}
	public void gameOver(MyRailEngine myRailEngine) {

		// Only the first call counts. Later crashes do nothing because isGameOver stays true, and
		// the spawn runnable stops adding trains.
		if(!isGameOver){

			isGameOver = true;
			if (dTimer != null) {
				dTimer.cancel();
				dTimer = null;
			}
			stopAllRail();
			// The explosion goes at the leading edge: the right side of the engine when it runs
			// toward positive x, the left side otherwise.
			if(myRailEngine.getDirectionXpositive())
				startExplode(myRailEngine.getX() + myRailEngine.getWidth(), myRailEngine.getY(), dRailExplodeRegion.deepCopy(),true);
			else
				startExplode(myRailEngine.getX(), myRailEngine.getY(), dRailExplodeRegion.deepCopy(),true);
			// Only a better score is saved, under the same key per level that onLoadEngine reads.
			if(score > highScore){
				highScore = score;
				SharedPreferences.Editor ed = dRailDatabase.edit();
				ed.putInt(Constants.DB_TAG_HIGHSCORE + Constants.TAG_LEVEL + "-" + level,highScore );
				ed.commit();
			}

		}
	}
	
	public void startActivityGameOver(){
		if(isSoundEffect)
			dLevelOverSound.play();
		// This activity is finished and GameOver is started with the level, score, delivered and
		// missed counts.
		finish();
		Intent gameOver = new Intent(this , GameOver.class);
		gameOver.putExtra(Constants.TAG_LEVEL, level);
		gameOver.putExtra(Constants.TAG_SCORE, score);
		gameOver.putExtra(Constants.TAG_DELIVERED, delivered);
		gameOver.putExtra(Constants.TAG_MISSED, missed);
		startActivity(gameOver);
	}
	
	private void stopAllRail(){
		for(int i=0,size = myRailEngines.size();i< size;i++){
			MyRailEngine myRailEngine = myRailEngines.get(i);
			myRailEngine.stopRailEngine();
		}
		
		for(int i=0,size = myRailBoxs.size();i< size;i++){
			MyRailBox myRailBox = myRailBoxs.get(i);
			myRailBox.stopRailBox();
		}
	}
	
	/**
	 * Runs an explosion at the joint's position, takes the joint out of myAddTracks, and then
	 * detaches it from the scene.
	 */
	public void removeAddTrack(final MyAddTrack dMyAddTrack){
		if(dMyAddTrack != null){
			startExplode(dMyAddTrack.getX(), dMyAddTrack.getY(), dTrackExplodeRegion.deepCopy(),false);
			if(myAddTracks.contains(dMyAddTrack))
			myAddTracks.remove(dMyAddTrack);
			removeMyAddTrack(dMyAddTrack);
			
		}
	}
	
	/**
	 * The circles are removed at once. Detaching the sprite waits for the next scene update
	 * through dRunnableHandler, so the entity tree only changes during an update.
	 */
	private void removeMyAddTrack(final MyAddTrack myAddTrack){
		myAddTrack.removeStartCircle();
		myAddTrack.removeEndCircle();
		dRunnableHandler.postRunnable(new Runnable() {
			
			@Override
			public void run() {
				dNewTrackEntity.detachChild(myAddTrack);
			}
		});
	}
	
	public MyAddTrack getTouchMyAddTrack(){
		return dTouchTrack;
	}
	
	/**
	 * Created when the activity is built, so messages are handled on that thread's looper. 0
	 * refreshes the score, 1 opens the pause menu and 2 opens the level-complete dialog.
	 */
	Handler dHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0)
				changeScore();
			else if(msg.what == 1)
				showDialog(0);
			else if(msg.what == 2)
				showDialog(1);
				
		};
	};

	@Override
	public Dialog onCreateDialog(final int id){

		// Dialog ids match the handler messages: 0 is the pause menu and 1 is level complete. Any
		// other id goes to the superclass.
		if(id == 0)
			return showBackDialog();
		else if(id == 1)
			return levelCompleteDialog();

		return super.onCreateDialog(id);
	}

	private Dialog levelCompleteDialog(){
		final Dialog dialog;		

		LayoutInflater dialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View iv = dialogInflater.inflate(R.layout.level_complete_dialog, (ViewGroup)findViewById(R.id.ll_LevelCompleteDialog));
		dialog = new Dialog(this,R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(iv);
		dialog.setCancelable(false);

		LinearLayout llBG = (LinearLayout)dialog.findViewById(R.id.ll_LevelCompleteDialog);
		// The background image is chosen by level; levels other than 1 and 2 keep the layout's
		// default.
		if(level==1){
			llBG.setBackgroundResource(R.drawable.bglevelcomplete1);
		}else if(level==2){
			llBG.setBackgroundResource(R.drawable.bglevelcomplete2);
		}

		final Button btnSweet = (Button)dialog.findViewById(R.id.btn_Sweet);
		btnSweet.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.sweetup);
					break;
				// Release always opens Map with level 2, whatever level was just played.
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.sweet);
					finish();
					Intent map = new Intent(GamePlay.this , Map.class);
					map.putExtra(Constants.TAG_LEVEL, 2);
					GamePlay.this.startActivity(map);
					dialog.cancel();
					break;

				default:
					break;
				}
				return true;
			}
		});

		return dialog;
	}

	private Dialog showBackDialog(){
		final Dialog dialog;		

		LayoutInflater dialogInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		View iv = dialogInflater.inflate(R.layout.back_dialog, (ViewGroup)findViewById(R.id.ll_BackDialog));
		dialog = new Dialog(this,R.style.Theme_Transparent);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(iv);
		dialog.setCancelable(false);

		Button btnResume = (Button)dialog.findViewById(R.id.btnResume_GamePlay);
		Button btnRestart = (Button)dialog.findViewById(R.id.btnRestart_GamePlay);
		Button btnExitToMap = (Button)dialog.findViewById(R.id.btnExitToMap_GamePlay);
		Button btnSound = (Button)dialog.findViewById(R.id.btnSound_GamePlay);
		Button btnSoundEffect = (Button)dialog.findViewById(R.id.btnSoundEffect_GamePlay);

		// The icons show the current settings when the menu is built.
		if(isSound){
			btnSound.setBackgroundResource(R.drawable.soundenable);
		}else{
			btnSound.setBackgroundResource(R.drawable.sounddisable);
		}
		if(isSoundEffect){
			btnSoundEffect.setBackgroundResource(R.drawable.soundeffenable);
		}else{
			btnSoundEffect.setBackgroundResource(R.drawable.soundeffdisable);
		}

		btnResume.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.btnresumeup);
					break;
				// Resume starts the engine that the pause stopped, then closes the menu.
				case MotionEvent.ACTION_UP:
					getEngine().start();
					v.setBackgroundResource(R.drawable.btnresume);
					dialog.cancel();
					break;

				default:
					break;
				}
				return true;
			}
		});

		btnRestart.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.btnrestartup);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.btnrestart);
					finish();
					// Restart opens a new GamePlay at the same level and finishes this one.
					Intent restart = new Intent(GamePlay.this , GamePlay.class);
					restart.putExtra(Constants.TAG_LEVEL, level);
					GamePlay.this.startActivity(restart);
					dialog.cancel();
					break;
				default:
					break;
				}
				return true;
			}
		});

		btnExitToMap.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					v.setBackgroundResource(R.drawable.btnexitup);
					break;
				case MotionEvent.ACTION_UP:
					v.setBackgroundResource(R.drawable.btnexit);
					finish();
					Intent map = new Intent(GamePlay.this , Map.class);
					map.putExtra(Constants.TAG_LEVEL, level);
					GamePlay.this.startActivity(map);
					dialog.cancel();
					break;
				default:
					break;
				}
				return true;
			}
		});

		btnSound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Toggles the music, pausing or playing it at once, and saves the new flag so
				// onLoadResources reads it next time.
				SharedPreferences.Editor ed = dRailDatabase.edit();
				if(isSound){
					v.setBackgroundResource(R.drawable.sounddisable);
					isSound = false;
					dGameBgMusic.pause();
				}else{
					v.setBackgroundResource(R.drawable.soundenable);
					isSound = true;
					dGameBgMusic.play();
				}
				ed.putBoolean(Constants.DB_TAG_SOUND, isSound);
				ed.commit(); 
			}
		});

		btnSoundEffect.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only the flag is saved; effect sounds check isSoundEffect each time they would
				// play.
				SharedPreferences.Editor ed = dRailDatabase.edit();
				if(isSoundEffect){
					v.setBackgroundResource(R.drawable.soundeffdisable);
					isSoundEffect = false;
				}else{
					v.setBackgroundResource(R.drawable.soundeffenable);
					isSoundEffect = true;
				}
				ed.putBoolean(Constants.DB_TAG_SOUND_EFFECT, isSoundEffect);
				ed.commit(); 
			}
		});


		return dialog;
	}
	@Override
	public void onBackPressed() {
		// While the game runs, back acts like the pause button. After game over it does nothing.
		if(!isGameOver){
			isTouchEngine = true;
			getEngine().stop();
			dHandler.sendEmptyMessage(1);
		}
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if (dGameBgMusic != null)
			if (!dGameBgMusic.isPlaying() && isSound)
				dGameBgMusic.play();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Music is paused on pause only when sound is on, and onResume plays it on only under the
		// same flag.
		if(isSound)
			if(dGameBgMusic != null)
				if (dGameBgMusic.isPlaying())
					dGameBgMusic.pause();
	}
	
	@Override
	protected void onDestroy() {
		// The spawn timer is cancelled so its thread stops posting trains once the activity is
		// gone.
		if (dTimer != null) {
			dTimer.cancel();
			dTimer = null;
		}
		super.onDestroy();
	}
}
