/*
 * Shows the level intro screen. It reads the level from the Intent and the sound setting and that
 * level's high score from default preferences, then loads a per-level background, a looping bottom
 * animation, Play and Return buttons and a high-score box. The lifecycle order onLoadEngine,
 * onLoadResources, onLoadScene fills the regions and font before setButton places the sprites and
 * score text. Releasing a button finishes this activity and opens GamePlay or Map with the level,
 * and the back key also opens Map. Music through SoundService starts after resume and stops on
 * pause unless a button has opened another screen.
 */
package com.android.crazyrailways;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;

import com.android.crazyrailways.constants.Constants;

import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.Text;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.input.touch.TouchEvent;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;

public class Levels  extends BaseGameActivity implements 
													Scene.IOnAreaTouchListener
{

	/**
	 * Tags stored as sprite user data and matched in clickButton to choose the next activity.
	 */
	public static final String USERDATA_PLAY	    	= "play";
	public static final String USERDATA_RTN_TO_MAP 		= "rtntomap";
	
	public Camera 			 dCamera;
	public Scene 	 		 dScene;
	
	private TiledTextureRegion 	dPlayRegion;
	private TiledTextureRegion 	dRtnToMapRegion;
	private TiledTextureRegion	dLevelAnimationRegion;
	
	public TextureRegion dHScoreRegion;
	public TextureRegion dBGRegion;
	
	public Font dFont;
	
	private int level   = 1;
	
	private boolean isSound = true;
	
	/**
	 * Set for both buttons before the next activity starts, so onPause keeps the music; the
	 * back-key path does not set it, so the music stops then.
	 */
	private boolean inOtherActivity = false;
	
	@Override
	public Engine onLoadEngine() 
	{
		Levels.this.dCamera = new Camera(0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(
				true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(Constants.GAME_WIDTH, Constants.GAME_HEIGHT),
				Levels.this.dCamera);
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		return new Engine(engineOptions);
	}
	
	@Override
	public void onLoadResources() 
	{
		this.isSound = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(Constants.DB_TAG_SOUND, true);		
		
		this.level   = getIntent().getIntExtra(Constants.TAG_LEVEL, 1);		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/bg/");
		BitmapTextureAtlas dAtlas = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);		
		this.dBGRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				dAtlas, 
				this, 
				"bgselectlevel"+this.level+".png",
				0, 
				0);
		
		// The wide atlas holds the animation sheet, which is cut into 2 columns and 3 rows, giving
		// six frames.
		BitmapTextureAtlas dLevelAnimAtlas = new BitmapTextureAtlas(2048, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.dLevelAnimationRegion  = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				dLevelAnimAtlas, 
				this, 
				"scorebg_animation.png",
				0, 
				0,2,3);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/scorebox/");
		BitmapTextureAtlas dHScoreAtlas = new BitmapTextureAtlas(512,256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.dHScoreRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				dHScoreAtlas, 
				this, 
				"myhighscore.png",
				0, 
				0);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/button/");
		BitmapTextureAtlas dPlayAtlas = new BitmapTextureAtlas(512,256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.dPlayRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				dPlayAtlas, 
				this, 
				"play.png",
				0, 
				0,1,2);
		
		BitmapTextureAtlas dRtnToAtlas = new BitmapTextureAtlas(1024,256,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.dRtnToMapRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				dRtnToAtlas, 
				this, 
				"return_to_map.png",
				0, 
				0,1,2);
		
		getEngine().getTextureManager().loadTextures(dAtlas,dRtnToAtlas,dPlayAtlas,
			dHScoreAtlas,dLevelAnimAtlas);
		
		FontFactory.setAssetBasePath("font/");
		BitmapTextureAtlas dAtlasOther = new BitmapTextureAtlas(512,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.dFont = FontFactory.createFromAsset(
				dAtlasOther, 
				this, 
				"forte.ttf", 
				40, 
				true, 
				Color.BLACK);
		
		getEngine().getTextureManager().loadTextures(dAtlasOther);
		getEngine().getFontManager().loadFonts(dFont);
	}

	@Override
	public Scene onLoadScene() 
	{
		mEngine.registerUpdateHandler(new FPSLogger());
		Levels.this.dScene = new Scene();
		
		Sprite dBG = new Sprite(0, 0, Constants.GAME_WIDTH,Constants.GAME_HEIGHT,dBGRegion);
		
		Levels.this.dScene.attachChild(dBG);
		// The animation is pinned to the bottom edge at y = GAME_HEIGHT minus one tile height, and
		// animate(200) advances a frame every 200 ms.
		AnimatedSprite dAnim = new AnimatedSprite(0, Constants.GAME_HEIGHT-dLevelAnimationRegion.getTileHeight(), this.dLevelAnimationRegion.deepCopy());		
		Levels.this.dScene.attachChild(dAnim);
		dAnim.animate(200);
		setButton();
		Levels.this.dScene.setOnAreaTouchListener(this);		
		
		return Levels.this.dScene;
	}
	
	@Override
	public void onLoadComplete() 
	{
		
	}

	private void setButton()
	{
		// Buttons are centred on x = 512; the Play button starts at GAME_HEIGHT / 3.6, so a height
		// of 720 gives y = 200.
		float x = 512 - this.dPlayRegion.getTileWidth()/2;
		float y = Constants.GAME_HEIGHT/3.6f;
		final AnimatedSprite dPlay = new AnimatedSprite(x, y, this.dPlayRegion.deepCopy());
		dPlay.setUserData(USERDATA_PLAY);
		Levels.this.dScene.attachChild(dPlay);
		Levels.this.dScene.registerTouchArea(dPlay);
		
		x = 512 - this.dRtnToMapRegion.getTileWidth()/2;
		// Each following item sits 1.1 times the previous item's height lower.
		y += dPlay.getHeight() * 1.1f;
		final AnimatedSprite dRtnToMap = new AnimatedSprite(x, y, this.dRtnToMapRegion.deepCopy());
		dRtnToMap.setUserData(USERDATA_RTN_TO_MAP);
		Levels.this.dScene.attachChild(dRtnToMap);
		Levels.this.dScene.registerTouchArea(dRtnToMap);
		
		x = 512 - this.dHScoreRegion.getWidth()/2;
		y += dRtnToMap.getHeight() * 1.1f;
		Sprite dHHScore = new Sprite(x, y, this.dHScoreRegion.deepCopy());
		Levels.this.dScene.attachChild(dHHScore);
		
		SharedPreferences mPrefs =PreferenceManager.getDefaultSharedPreferences(this);
		// Uses the same per-level key that GameOver reads, so both screens show the same stored
		// high score.
		int hScore = mPrefs.getInt(Constants.DB_TAG_HIGHSCORE + Constants.TAG_LEVEL + "-" + this.level, 0);
		final Text dHighScore = new Text(0, 0, this.dFont, String.valueOf(hScore));
		Levels.this.dScene.attachChild(dHighScore);
		// The text is placed four fifths across the box and centred vertically in it; a 300 by 80
		// box with 40-tall text gives x + 240 and y + 20.
		dHighScore.setPosition((x +4*dHHScore.getWidth()/5),y+(dHHScore.getHeight()-dHighScore.getHeight())/2);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,float pTouchAreaLocalY) 
	{
		boolean returnVal = false;
		// The cast holds because only the two AnimatedSprite buttons are registered as touch
		// areas.
		final AnimatedSprite btn = (AnimatedSprite)pTouchArea;
		if(pSceneTouchEvent.isActionDown())
		{
			btn.setCurrentTileIndex(1);				
		}
		else if(pSceneTouchEvent.isActionMove())
		{
			btn.setCurrentTileIndex(0);
		}
		else if(pSceneTouchEvent.isActionUp())
		{
			btn.setCurrentTileIndex(0);
			clickButton(btn.getUserData().toString());
		}
		else
		{
			// Actions other than down, move and up are passed on unhandled.
			return returnVal;
		}
		
		returnVal = true;
		return returnVal;
	}
	
	private void clickButton(String btnName)
	{
		// finish only schedules this activity's removal, so the next activity still starts below.
		finish();
		Intent it = null;
		if(btnName.equals(USERDATA_PLAY))
		{
			// Music is stopped before gameplay begins.
			stopService(new Intent(this, SoundService.class));
			it = new Intent(this, GamePlay.class);
			
		}
		else if(btnName.equals(USERDATA_RTN_TO_MAP)) 
			it = new Intent(this, Map.class);
		
		if(it!= null)
		{
			this.inOtherActivity = true;
			it.putExtra(Constants.TAG_LEVEL, this.level);
			startActivity(it);			
		}					
	}
	
	@Override
	public void onBackPressed() 
	{
		// The back key returns to Map with the current level instead of the previous activity on
		// the back stack.
		Intent i = new Intent(this, Map.class);
		i.putExtra(Constants.TAG_LEVEL, this.level);
		startActivity(i);
		finish();
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		// Waits 500 ms off the UI thread, then starts music only if none is playing and sound is
		// enabled.
		new Thread(new Runnable()
		{
			public void run()
			{
				try {
					Thread.sleep(500);
				} 
				catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				if((!SoundService.isMediaPlaying())&&(isSound))
					startService(new Intent(Levels.this, SoundService.class));
			}
		}).start();
	}
	
	@Override
	protected void onPause() 
	{		
		super.onPause();
		// Music stops on pause unless a button has already opened the next screen, for example
		// when the home button is pressed.
		if((!this.inOtherActivity)&&(isSound))
			stopService(new Intent(this, SoundService.class));		
	}
}
