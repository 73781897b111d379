/*
 * Shows the level-selection map: a background pinned to the bottom of the screen with level
 * buttons placed over it. Releasing a touch on a button finishes this activity and opens Levels
 * with the chosen level number. The level in the starting intent decides which button animates and
 * whether the second button takes touches. The sound preference read during resource loading
 * decides whether background music starts on resume or stops on pause. The inOtherActivity flag,
 * set when a button opens Levels, keeps onPause from stopping the music during that switch.
 */
package com.android.crazyrailways;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.android.crazyrailways.constants.Constants;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Map extends BaseGameActivity implements Scene.IOnAreaTouchListener 
{	
	/**
	 * Vertical offset that puts the background's bottom edge at the screen's bottom; computed in
	 * onLoadScene and added to each button's y so buttons keep their place on the map image.
	 */
	private float gapY = 0;
	public TiledTextureRegion dLevelRegion;
	public Camera dCamera;
	public Scene dScene;		
	public TextureRegion dBGRegion;
	
	private int level = 1;
	
	/* Sound purpose */
    private boolean isSound = true;
    private boolean isSoundEffect = true;
    /**
     * Set once a button has launched Levels; onPause checks it so the background music keeps
     * playing across that switch.
     */
    private boolean inOtherActivity = false;
	
	@Override
	public Engine onLoadEngine() 
	{			
		dCamera = new Camera(0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		EngineOptions engineOptions = new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE, 
					new RatioResolutionPolicy(Constants.GAME_WIDTH,Constants.GAME_HEIGHT),dCamera);
		
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		// Touch events are delivered on the engine's update thread, so the touch listener can
		// change the scene in step with the update loop.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		return new Engine(engineOptions);
	}
	
	@Override
	public void onLoadResources()
	{
		
		Intent intent = this.getIntent();
		// Defaults to 1 when the intent carries no level extra.
		level = intent.getIntExtra(Constants.TAG_LEVEL, 1);
		
		SharedPreferences dRailDataBase = PreferenceManager.getDefaultSharedPreferences(this);
        isSound = dRailDataBase.getBoolean(Constants.DB_TAG_SOUND, true);
        isSoundEffect = dRailDataBase.getBoolean(Constants.DB_TAG_SOUND_EFFECT, true);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/bg/");
		BitmapTextureAtlas dAtlas = new BitmapTextureAtlas(1024, 1024, TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dBGRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dAtlas, this, "bgmap.png",0, 0);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/button/");
		BitmapTextureAtlas dLevelAtlas =new BitmapTextureAtlas(256,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dLevelRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dLevelAtlas,this,"mapselect.png",0,0,3,2);
		getEngine().getTextureManager().loadTextures(dAtlas,dLevelAtlas);
		
	}

	@Override
	public Scene onLoadScene() 
	{
		this.mEngine.registerUpdateHandler(new FPSLogger());
		dScene = new Scene();
		// For example, a 1024-pixel-tall background on a 720-pixel-tall screen gives gapY = -304,
		// so the top 304 pixels of the map fall off-screen.
		gapY = Constants.GAME_HEIGHT - dBGRegion.getHeight();
		
		Sprite mapSprite = new Sprite(0, gapY, dBGRegion);
		dScene.attachChild(mapSprite);
		
		setMapLevel();
		
		dScene.setOnAreaTouchListener(this);
		
		return dScene;
	}

	private void setMapLevel()
	{
		// Each button gets a deep copy of the 3 by 2 tiled region, so its current frame is kept
		// apart from the other button's.
		AnimatedSprite button1 = new AnimatedSprite(497, 587 + gapY, dLevelRegion.deepCopy());
		button1.setScale(1.2f);
		button1.setUserData(1);
		dScene.attachChild(button1);
		// Button 1 takes touches at every level; button 2 is registered only below, when level is
		// 2.
		dScene.registerTouchArea(button1);
		
		AnimatedSprite button2 = new AnimatedSprite(332, 432 + gapY, dLevelRegion.deepCopy());
		button2.setScale(1.2f);
		button2.setUserData(2);
		dScene.attachChild(button2);
		
		// A level other than 1 or 2 leaves both buttons still; animate(200) steps through the six
		// tiles at 200 ms per frame.
		if (level == 1)
		{
			button1.animate(200);
		}
		else if (level == 2)
		{
			
			dScene.registerTouchArea(button2);
			button2.animate(200);
		}
	}

	@Override
	public void onLoadComplete() {

	}

	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent, Scene.ITouchArea pTouchArea, float pTouchAreaLocalX, float pTouchAreaLocalY) 
	{
		boolean dReturnValue = false;
		AnimatedSprite sprite = (AnimatedSprite)pTouchArea;
		
		// Only the release of a touch opens a level; down and move events return false and are
		// left unhandled.
		if(pSceneTouchEvent.isActionUp())
		{
			sprite.setCurrentTileIndex(0);
			// User data is the Integer 1 or 2 set in setMapLevel, so toString gives "1" or "2" for
			// clickButton to compare.
			String data = sprite.getUserData().toString();
			clickButton(data);
			
			dReturnValue = true;

		}
		
		return dReturnValue;
	}
	
	private void clickButton(String pEventType)
	{
		finish();
		Intent activity = new Intent(this,Levels.class);
		
		if (pEventType.equals("1"))
		{
			activity.putExtra(Constants.TAG_LEVEL, 1);
		}
		else if (pEventType.equals("2"))
		{
			activity.putExtra(Constants.TAG_LEVEL, 2);
		}
		
		this.startActivity(activity);
		inOtherActivity = true;
	}

	
	/* Switch off sound service when pressing back key */
	@Override
	public void onBackPressed()
	{
		stopService(new Intent(Map.this,SoundService.class));
		super.onBackPressed();
	}
	
	
	/* Set audio on again when returning to this Activity */
	@Override
	protected void onResume ()
	{
		super.onResume();
		// Waits half a second on a separate thread, then starts SoundService only if nothing is
		// playing and the sound preference is on.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				
				try{
					Thread.sleep(500);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				
				/* if no sound playing now and if the preference of sound on(true) */
				if (!SoundService.isMediaPlaying() && isSound)
				{
					Map.this.startService(new Intent(Map.this,SoundService.class));
				}
			}
		}).start();
	}
	
	@Override
	protected void onPause ()
	{
		super.onPause();
		// Music is stopped only when the pause does not come from opening Levels and the sound
		// preference is on.
		if (!inOtherActivity)
		{
			if(isSound)
				stopService(new Intent(Map.this,SoundService.class));
		}
	}
}
