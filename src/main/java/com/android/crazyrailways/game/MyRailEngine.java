/*
 * Drives one train engine sprite across the track network. On each frame it finds a start track,
 * switches onto a matching add-track once it reaches it, and then snaps onto that add-track's end
 * track, setting its velocity from the rotation of whichever track it is on. It builds its
 * trailing MyRailBox cars and a MyRailNo label, registers them in GamePlay's shared lists, and
 * scans those lists every frame for collisions with other engines and boxes. A touch toggles stop
 * and resume, and crossing the screen edge removes the engine and its label through runnables
 * posted to its own RunnableHandler.
 */
package com.android.crazyrailways.game;

import android.util.Log;

import com.android.crazyrailways.GamePlay;
import com.android.crazyrailways.constants.Constants;

import java.util.ArrayList;

import org.anddev.andengine.engine.handler.physics.PhysicsHandler;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.opengl.texture.region.TextureRegion;

public class MyRailEngine extends Sprite{
	/**
	 * Offsets from the engine's origin to the top-left of the touch rectangle. Each is half the
	 * engine's size, which centres the double-size rectangle on the engine.
	 */
	private float dx , dy;
	private Scene dScene;
	private MyRailBox dMyRailBox1 , dMyRailBox2;
	private MyEngineRectangle dRectangle;
	private Entity dEntity;
	private MyRailNo dMyRailNo;
	private MyTrack dStartMyTrack;
	/**
	 * Set from outside through setEngineMyAddTrack. While it is non-null, every update drags it
	 * along just ahead of the engine.
	 */
	private MyAddTrack dMyAddTrack = null;
	/**
	 * isTrackData becomes true once a start track is found. isNewTrack is true from entering an
	 * add-track until snapping onto its end track. isOnTrack is set on entering an add-track and
	 * cleared after the snap. isStop records the touch toggle.
	 */
	private boolean isMoveXpositive = false,isStop = false,isGameOver = false
			,isTrackData = false, isNewTrack = false, isOnTrack = false;
	/**
	 * velocity is only a direction sign: +1 moving right, -1 (the default) moving left.
	 * velocityX/Y are the speeds given by setRailEngineVelocity. runVelocityX/Y hold the velocity
	 * to restore when a stopped engine resumes.
	 */
	private float velocity = -1,velocityX = 0,velocityY = 0
			,runVelocityX = 0,runVelocityY = 0;
	private PhysicsHandler dRailEnginePhysicsHandler;
	private RunnableHandler dRunnableHandler;
	private GamePlay dGamePlay;
	private MyAddTrack dRunMyAddTrack;
	/**
	 * startTrackUserData is the id of the track currently followed. endTrackUserData is the id of
	 * the track the current add-track leads to; while it is null the engine is still looking for
	 * an add-track.
	 */
	private String addTrackUserData ="",startTrackUserData,endTrackUserData;
	private int level = 1;
	
	public MyRailEngine(float pX, float pY, TextureRegion pTextureRegion, Scene scene, Entity entity,
			GamePlay main,TextureRegion boxTextureRegion, TextureRegion noTextureRegion,boolean moveXpositive, int enginelevel) {
		super(pX, pY, pTextureRegion);
		// level and direction are assigned before setRailBox and setRailNo run below, because both
		// read them to decide how many cars to build and where to place them.
		level = enginelevel;
		isMoveXpositive = moveXpositive;
		dScene = scene;
		dGamePlay = main;
		dEntity = entity;
		if(isMoveXpositive){
			velocity = 1;	
			setFlippedHorizontal(true);			
		}	
		dRailEnginePhysicsHandler = new PhysicsHandler(this);
		dScene.registerUpdateHandler(dRailEnginePhysicsHandler);
		
		dRunnableHandler = new RunnableHandler();
		dScene.registerUpdateHandler(dRunnableHandler);
		
		dScene.registerTouchArea(this);
		// The rotation centre starts at the top-left corner. The first switch onto an add-track or
		// end track moves it to the sprite's centre.
		this.setRotationCenter(0, 0);
		setRailBox(boxTextureRegion);
		setRailNo(noTextureRegion);
		setBackgroundRectangle();
	}

	/*****************************************************************************
	 * setting
	 *****************************************************************************/
	
	private void setBackgroundRectangle(){
		// Worked example: an engine of 40x20 gets an 80x40 rectangle at (x-20, y-10), so the
		// rectangle extends half an engine beyond every side.
		float rectangleWidth = getWidth()*2;
		float rectangleHeight = getHeight()*2;	
		
		dx = rectangleWidth/4;
		dy = rectangleHeight/4;
		
		dRectangle = new MyEngineRectangle(getX()-dx, getY()-dy, rectangleWidth, rectangleHeight,this);
		
		dScene.attachChild(dRectangle);
		dScene.registerTouchArea(dRectangle);
	}

	@Override
	protected void onManagedUpdate(float pSecondsElapsed) {
		if(!isGameOver){
			if(isMoveXpositive){
				// When moving right the add-track sits 1.3 engine widths right of the engine's x,
				// at the start track's y, so dStartMyTrack must be set whenever dMyAddTrack is.
				// When moving left it sits 0.3 widths left and keeps its own y.
				if(dMyAddTrack != null){
					dMyAddTrack.setPosition(getX()+getWidth()*1.3f, 
							dStartMyTrack.getY());
				}
				moveLeftToRightPath();
			}else{
				if(dMyAddTrack != null){
					dMyAddTrack.setPosition(getX()-getWidth()*0.3f, 
							dMyAddTrack.getY());
				}
				moveRightToLeftPath();
			}
			
			// 엔진과 엔진의 View 충돌
			ArrayList<MyRailEngine> engines = dGamePlay.getRailEngines();
			// The first overlap with any other engine ends the game. Once isGameOver is set, later
			// frames skip all movement and collision checks.
			int size = engines.size();
			for(int i=0;i<size;i++){
				if(engines.get(i) != this){
					if( collidesWith(engines.get(i)) ){
						isGameOver = true;
						Log.i("rail", "Engine Engine");
						dGamePlay.gameOver(this);
						break;
					}	
				}
			}		
			
			// 엔진과 객차(BOX) 충돌
			if(!isGameOver){
				ArrayList<MyRailBox> boxs = dGamePlay.getRailBoxs();
				size = boxs.size();
						
				// At level 1 the engine ignores both of its own cars. At other levels it ignores
				// only dMyRailBox2, the single car level 2 builds, because dMyRailBox1 stays null
				// there.
				if(level == 1){
					for(int i=0;i<size;i++){				
						if((boxs.get(i) != dMyRailBox1) && (boxs.get(i) != dMyRailBox2) ){
							if( collidesWith(boxs.get(i)) ){
								Log.i("rail", "Engine Box");
								isGameOver = true;
								dGamePlay.gameOver(this);
								break;
							}	
						}
					}
				}else{
					for(int i=0;i<size;i++){				
						if(boxs.get(i) != dMyRailBox2 ){
							if( collidesWith(boxs.get(i)) ){
								Log.i("rail", "Engine Box");
								isGameOver = true;
								dGamePlay.gameOver(this);
								break;
							}	
						}
					}
				}
			}										
			
			//엔진이 왼쪽이나 오른쪽 경계선을 넘었을경우
			if(isMoveXpositive){
				// Removal waits until the engine is wholly off screen. For example, with width 64
				// moving left, it is removed once x < -64.
				if(getX() > Constants.GAME_WIDTH + getWidth()){ 
					removeRailEngine();	
				}
			}else{
				if(getX() < 0 - getWidth()){ 
					removeRailEngine();				
				}
			}		
		}
		
		// This runs even after game over, so the touch rectangle keeps following the engine.
		dRectangle.setPosition(getX()-dx, getY()-dy);
		super.onManagedUpdate(pSecondsElapsed);
	}

	/*****************************************************************************
	 * RemoveSphit
	 *****************************************************************************/
	
	private void removeRailEngine() {
		// The engine finds itself by index in GamePlay's engine list and removes itself at once,
		// so other objects' scans stop seeing it from now on. The label is dropped from GamePlay's
		// list, and detaching from the scene is deferred.
		int size = dGamePlay.getRailEngines().size();
		for(int i=0;i<size;i++){
			if(dGamePlay.getRailEngines().get(i).equals(this)){
				
				dGamePlay.getRailEngines().remove(i);
				
				dGamePlay.removeRailNo(dMyRailNo);
				removeRailNoFromScene();
				
				removeRailFromScene();
				break;
			}
		}		
	}

	
	private void removeRailNoFromScene() {
		// Posted to the RunnableHandler, so the label is detached on a later update tick rather
		// than inside the current update.
		dRunnableHandler.postRunnable(new Runnable() {
			public void run() {			
				dEntity.detachChild(dMyRailNo);		
			}
		});			
	}
	
	private void removeRailFromScene() {
		// This undoes everything the constructor registered for the engine and its rectangle,
		// including both update handlers.
		dRunnableHandler.postRunnable(new Runnable() {
			public void run() {
				dScene.unregisterTouchArea(MyRailEngine.this);
				dEntity.detachChild(MyRailEngine.this);				
				dScene.unregisterTouchArea(dRectangle);
				dScene.detachChild(dRectangle);
				dScene.unregisterUpdateHandler(dRailEnginePhysicsHandler);
				dScene.unregisterUpdateHandler(dRunnableHandler);
			}
		});		
	}

	/*****************************************************************************
	 * move
	 *****************************************************************************/
	
	// 오른쪽에서 왼쪽으로 이동
	private void moveRightToLeftPath(){		
		// Three-stage progression: first find a start track; then, while endTrackUserData is null,
		// wait for an add-track; after that, look for the add-track's end track. setIsTrackData
		// returns the engine to the first stage.
		if(!isTrackData){
			getFirstStartTrack();
		}else if(endTrackUserData == null){
			addTrack();
		}else{
			findNewTrack();
		}						
	}
	
	// 애드트랙을 만났을때
	private void addTrack(){		
		// Only the first add-track that is not already running a train, starts from the current
		// track, overlaps the engine and faces the direction of travel is considered. Facing means
		// |angle| < 90 when moving right and > 90 when moving left.
		ArrayList<MyAddTrack> addTracks = dGamePlay.getAddTrack();
		int size = addTracks.size();
		for(int i=0; i<size; i++){
			MyAddTrack addTrack = addTracks.get(i);
			String id = addTrack.getUserData()
					.toString();
			String startId = addTrack.getStartTrackUserData();
			boolean idCheck = false;
			float angle = addTrack.getRotation();								
			if(isMoveXpositive){
				if(Math.abs(angle) < 90){
					idCheck = true;
				}
			}else{
				if(Math.abs(angle) > 90){
					idCheck = true;
				}
			}
			
			if( (id != null) && (!addTrack.getAddTrackRailRun())
					&& startId.equals(startTrackUserData)
					&&(collidesWith(addTrack)) &&idCheck){	
				// x is how far the add-track's origin lies ahead. Moving right with width 60,
				// engine x 100 and add-track x 125 gives x = 25 < 30, so the switch happens.
				// Moving left, the test becomes engine.x - addTrack.x < -30, so the engine's x
				// must have passed 30 beyond the add-track's x.
				float x = addTrack.getX() - getX();							
				float w = getWidth()/2;
				if(!isMoveXpositive){
					x = getX() - addTrack.getX();
					w = w*-1;
					// Moving left, the flipped sprite needs the opposite angle. For 160 this gives
					// 340; with velocity -1, cos 340 ≈ 0.94 and sin 340 ≈ -0.34 yield (-0.94·vx,
					// +0.34·vy), the same heading as 160.
					angle = 180 + angle;
				}
				
				if(x < w){
					dRunMyAddTrack = addTrack;
					
					if(dMyRailBox1 != null){
						// The cars receive the same add-track so they can follow the engine
						// through the switch.
						dMyRailBox1.setBoxRunMyAddTrack(dRunMyAddTrack);
					}
					dMyRailBox2.setBoxRunMyAddTrack(dRunMyAddTrack);
					
					// At angle 0 the velocity is (velocityX*velocity, 0).
					float cos = (float) Math.cos(Math.toRadians(angle));
					float sin =	(float) Math.sin(Math.toRadians(angle));						
					
					setRotationCenter(getWidth()/2, getHeight()/2);
					setRotation(angle);
					dRailEnginePhysicsHandler.setVelocity(velocityX*velocity*cos, 
							velocityY*velocity*sin);
					
					// Setting endTrackUserData non-null sends later frames to findNewTrack instead
					// of back here.
					startTrackUserData = id;				// 현재 타겟 아이디 설정
					endTrackUserData = addTrack.getEndTrackUserData();										
					isNewTrack = true;
					isOnTrack = true;
				}
				// The loop breaks on the first matching add-track even when the engine is not yet
				// close enough. The distance check simply repeats on the next frame.
				break;
			}			
		}
	}
	
	// 왼쪽에서 오른쪽으로 이동
	private void moveLeftToRightPath(){
		if(!isTrackData){
			getFirstStartTrack();
		}else if(endTrackUserData == null){
			addTrack();
		}else{
			findNewTrack();
		}		
	}
	
	// 새로운 타겟 잡기
	private void findNewTrack(){				
		// This snaps onto the track whose id equals endTrackUserData, but only while isNewTrack is
		// true. After the snap it matches nothing more until setIsTrackData and a new add-track
		// restart the cycle.
		ArrayList<MyTrack> tracks = dGamePlay.getTracks();
		int size = tracks.size();
		for(int i = 0; i<size; i++){
			MyTrack track = tracks.get(i);	
			String id = track.getUserData().toString();													
			if( (id!= null) &&(id.equals(endTrackUserData)) && 	collidesWith(track) 
					&& isNewTrack){		
				// Example: with engine height 30, engine y 100 and track y 108, y = 108 - 100 - 10
				// = -2. That lies inside (-8, 3), so the engine snaps.
				float y = track.getY() - getY() - getHeight()/3;	// 높이 조정값
							
				if(y < 3 && y > -8){					
					// 시작 타겟 아이디 설정
					dStartMyTrack = track;
					startTrackUserData = track.getUserData().toString();
					// The snapped y differs by level: 10 above the track's y at level 1, 5 below
					// it otherwise.
					if(level == 1){
						setPosition(getX(), track.getY()-10);					
					}else{
						setPosition(getX(), track.getY()+5);
					}
					
					isNewTrack = false;
					// Unlike addTrack, the track's rotation is used without the 180° adjustment.
					float angle = track.getRotation();	
					float cos = (float) Math.cos(Math.toRadians(angle));
					float sin =	(float) Math.sin(Math.toRadians(angle));						
					
					setRotationCenter(getWidth()/2, getHeight()/2);
					setRotation(angle);
					dRailEnginePhysicsHandler.setVelocity(velocityX*velocity*cos, 
							velocityY*velocity*sin);
					isOnTrack = false;
					break;			
				}
			}
		}
		
	}
	
	// 처음 시작 트랙 찾기
	private void getFirstStartTrack(){					
		// The first track the engine overlaps becomes the start track. velocityX/Y default to 0,
		// so setRailEngineVelocity must have been called first or the engine stays still.
		ArrayList<MyTrack> tracks = dGamePlay.getTracks();
		int size = tracks.size();
		for(int i = 0; i<size; i++){
			MyTrack track = tracks.get(i);
			String id = track.getUserData().toString();			
			if( (id!= null) &&(collidesWith(tracks.get(i)))){							
				dStartMyTrack = tracks.get(i);
				isTrackData = true;										// target 값 잡힘 처리
				startTrackUserData = id;								// 현재 타겟 아이디 설정
				float angle = tracks.get(i).getRotation();
				float cos = (float) Math.cos(Math.toRadians(angle));
				float sin =	(float) Math.sin(Math.toRadians(angle));

				// These are stored as the run velocity, so a touch stop and resume before any
				// other change restores exactly this motion.
				runVelocityX = velocityX*velocity*cos;
				runVelocityY = velocityY*velocity*sin;
				
				dRailEnginePhysicsHandler.setVelocity(runVelocityX, 
						runVelocityY);
				if(dMyRailBox1 != null){
					// The cars receive the unsigned, unrotated speeds and apply them on their own.
					dMyRailBox1.setRailBoxVelocity(velocityX, velocityY);
				}
				dMyRailBox2.setRailBoxVelocity(velocityX, velocityY);
				break;
			}							
		}
	}
	
	/*****************************************************************************
	 * RailNo 설정
	 *****************************************************************************/
	
	private void setRailNo(TextureRegion pNoTextureRegion){		
		float x,y;
		// The label sits just past the front: at the engine's right edge when moving right, or one
		// label width left of its x when moving left.
		x = getX() + getWidth();
		if(!isMoveXpositive){
			x = getX() - pNoTextureRegion.getWidth();
		}
		y = getY();
		
		dMyRailNo = new MyRailNo(x, y, pNoTextureRegion, isMoveXpositive, this);	
		dEntity.attachChild(dMyRailNo);
		// Registering the label in GamePlay's list lets removeRailEngine take it out again.
		dGamePlay.addRailNo(dMyRailNo);
	}

	/*****************************************************************************
	 * 객차 설정
	 *****************************************************************************/
		
	private void setRailBox(TextureRegion pBoxTextureRegion){
		float w;
		float x,y;

		// Level 1 builds two cars 10 below the engine's y; level 2 builds only dMyRailBox2 at the
		// engine's y. Moving right with engine x 200 and box width 50, box1 goes at 155 (slightly
		// overlapping) and box2 at 105.
		w = pBoxTextureRegion.getWidth();
		y = getY();
		
		if(level == 1){
			y += 10;

			if(isMoveXpositive){
				x = getX() - w*0.9f;
				// Each car gets its own copy of the texture region.
				dMyRailBox1 = new MyRailBox(x,y,pBoxTextureRegion.deepCopy(), 
						dScene, dEntity, dGamePlay, this,
						isMoveXpositive, isMoveXpositive, level);
				x = x - w;
				dMyRailBox2 = new MyRailBox(x,y,pBoxTextureRegion.deepCopy(), 
						dScene, dEntity, dGamePlay, this,
						isMoveXpositive, !isMoveXpositive, level);

			}else{
				x = getX() + getWidth()*0.85f;
				dMyRailBox1 = new MyRailBox(x,y,pBoxTextureRegion.deepCopy(), 
						dScene, dEntity, dGamePlay, this,
						isMoveXpositive, isMoveXpositive, level);
				x = x + w;
				dMyRailBox2 = new MyRailBox(x,y,pBoxTextureRegion.deepCopy(), 
						dScene, dEntity, dGamePlay,this,
						isMoveXpositive, !isMoveXpositive, level);
			}
			// These tags tell the two cars apart. MyTrackNo scores only boxes tagged
			// RAIL_BOX2_USERDATA, so the rear car is the one that counts for delivery.
			dMyRailBox1.setUserData(Constants.RAIL_BOX1_USERDATA);
			dMyRailBox2.setUserData(Constants.RAIL_BOX2_USERDATA);
			
			dScene.registerTouchArea(dMyRailBox1);
			dScene.registerTouchArea(dMyRailBox2);

			dEntity.attachChild(dMyRailBox1);
			dEntity.attachChild(dMyRailBox2);
			dGamePlay.addRailBox(dMyRailBox1);
			dGamePlay.addRailBox(dMyRailBox2);	
		}else if(level == 2){
			if(isMoveXpositive){
				x = getX() - w*0.9f;
				dMyRailBox2 = new MyRailBox(x,y,pBoxTextureRegion.deepCopy(), 
						dScene, dEntity, dGamePlay,this,
						isMoveXpositive, !isMoveXpositive, level);
			}else{
				x = getX() + getWidth()*0.85f;
				dMyRailBox2 = new MyRailBox(x,y,pBoxTextureRegion.deepCopy(), 
						dScene, dEntity, dGamePlay,this,
						isMoveXpositive, !isMoveXpositive, level);
			}
			dMyRailBox2.setUserData(Constants.RAIL_BOX2_USERDATA);
			dScene.registerTouchArea(dMyRailBox2);
			dEntity.attachChild(dMyRailBox2);
			dGamePlay.addRailBox(dMyRailBox2);			
		}		
	}

	/*****************************************************************************
	 * velocity 및 각도
	 *****************************************************************************/
	
	public void setRailEngineVelocity(float velX, float velY){
		velocityX = velX;
		velocityY = velY;
	}	
	
	/**
	 * A touch toggles the engine. Stopping saves the current physics velocity into runVelocity,
	 * zeroes it and stops the cars; resuming restores the saved velocity and restarts the cars.
	 */
	public void setRailEngineTouchVelocity(){
		if(isStop){
			isStop = false;
			dRailEnginePhysicsHandler.setVelocity(runVelocityX, 
					runVelocityY);
			if(dMyRailBox1 != null){
				dMyRailBox1.setRailBoxStartVelocity();
			}
			dMyRailBox2.setRailBoxStartVelocity();
		}else{
			isStop = true;
			runVelocityX = dRailEnginePhysicsHandler.getVelocityX();
			runVelocityY =  dRailEnginePhysicsHandler.getVelocityY();
			stopRailEngine();	
			if(dMyRailBox1 != null){
				dMyRailBox1.setRailBoxStopVelocity();
			}
			dMyRailBox2.setRailBoxStopVelocity();
		}
	}
	
	public void stopRailEngine(){
		dRailEnginePhysicsHandler.setVelocity(0,0);
	}
	
	/**
	 * Extra speed is scaled by the direction sign and projected on the current rotation. For
	 * example, at rotation 0 moving left with vx -30, x = 10 gives -30 + (-1)(10)(1) = -40. A
	 * stopped engine ignores the call.
	 */
	public void addSpeedRailEngine(float x, float y){		
		float angle = getRotation();
		float cos = (float) Math.cos(Math.toRadians(angle));
		float sin =	(float) Math.sin(Math.toRadians(angle));				
		
		if(!isStop){
			// The engine passes the increment to both cars when both exist, or to dMyRailBox2
			// alone. If neither branch matches, the speed stays unchanged.
			if(dMyRailBox1 != null && dMyRailBox2 != null){
				runVelocityX = dRailEnginePhysicsHandler.getVelocityX() + velocity*x*cos;
				runVelocityY =  dRailEnginePhysicsHandler.getVelocityY() + velocity*y*sin;

				dMyRailBox1.addSpeedRailBox(x, y);
				dMyRailBox2.addSpeedRailBox(x, y);
				dRailEnginePhysicsHandler.setVelocity(runVelocityX, 
						runVelocityY);
			}else if(!isStop && dMyRailBox2 != null){
				runVelocityX = dRailEnginePhysicsHandler.getVelocityX() + velocity*x*cos;
				runVelocityY =  dRailEnginePhysicsHandler.getVelocityY() + velocity*y*sin;

				dMyRailBox2.addSpeedRailBox(x, y);
				dRailEnginePhysicsHandler.setVelocity(runVelocityX, 
						runVelocityY);
			}										
		}
	}
	
	public boolean getEngineOnAddTrack(){
		return isOnTrack;
	}
	
	public void setEngineOnAddTrack(){
		isOnTrack = true;
	}
	
	public boolean getDirectionXpositive(){
		return isMoveXpositive;
	}
	
	public MyRailBox getFirstBox(){
		return dMyRailBox1;
	}
	
	public MyRailBox getSecondBox(){
		return dMyRailBox2;
	}
	
	public MyTrack getEngineStartMyTrack(){
		return dStartMyTrack;
	}
	
	public MyAddTrack getEngineMyAddTrack(){
		return dMyAddTrack;
	}
	
	public void setEngineMyAddTrack(MyAddTrack addTrack){
		dMyAddTrack = addTrack;
	}
	
	public void setIsTrackData(){
		// Clearing both values makes the next update search for a start track again.
		endTrackUserData = null;
		isTrackData = false;
	}
	
	public void setEngineMyAddTrackUserData(String id){
		addTrackUserData = id;
		// dMyAddTrack must already be set through setEngineMyAddTrack.
		dMyAddTrack.setUserData(id);
	}
	
}
