/*
 * Shows the end-of-level screen. It takes the level, score, delivered and missed counts from the
 * launching Intent, and the sound setting and that level's stored high score from default
 * preferences. It loads a per-level background, two two-frame buttons and two fonts, then builds a
 * scene with the numbers drawn over the background. AndEngine calls onLoadEngine, onLoadResources
 * and onLoadScene in that order, so fields filled during loading are ready when the scene is
 * built. Releasing a button finishes this activity and opens GamePlay or Map with the level, while
 * resume and pause start and stop the SoundService music.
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

public class GameOver extends BaseGameActivity implements 
											Scene.IOnAreaTouchListener
{

	/**
	 * User-data tags stored on the two button sprites; onAreaTouched reads them back and
	 * clickButton compares them to choose the next activity.
	 */
	private static final String USERDATA_PLAY_AGAIN	= "play";
	private static final String USERDATA_RTN_TO_MAP = "rtntomap";
	
	private Camera 			 dCamera;
	private Scene 	 		 dScene;
	
	private TiledTextureRegion 	dPlayAgainRegion;
	private TiledTextureRegion 	dRtnToMapRegion;
	
	private TextureRegion dScoreRegion;
	private TextureRegion dBGRegion;
	
	public Font dFont;
	public Font dFontScore;
	
	private int score     = 0;
	private int delivered  = 0;
	private int missed  = 0;
	private int hScore  = 0;
	private int level   = 1;
	
	private boolean isSound = true;
	
	/**
	 * Set only when heading to Map, so onPause leaves the music playing across that switch; the
	 * play-again path stops the service itself in clickButton.
	 */
	private boolean inOtherActivity = false;
	
	private SharedPreferences dRailDataBase;
	
	@Override
	public Engine onLoadEngine() 
	{
		// The camera covers the game's fixed logical size, and RatioResolutionPolicy scales that
		// to the screen while keeping the aspect ratio.
		this.dCamera = new Camera(0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		final EngineOptions engineOptions = new EngineOptions(
				true,
				EngineOptions.ScreenOrientation.LANDSCAPE,
				new RatioResolutionPolicy(Constants.GAME_WIDTH, Constants.GAME_HEIGHT),
				this.dCamera);
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		// Touch callbacks run on the engine update thread, so onAreaTouched can change sprites
		// without extra locking.
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		return new Engine(engineOptions);
	}
	
	@Override
	public void onLoadResources() 
	{
		dRailDataBase = PreferenceManager.getDefaultSharedPreferences(this);		
		isSound = dRailDataBase.getBoolean(Constants.DB_TAG_SOUND, true);
		// Missing extras fall back to level 1 and zero counts.
		level   = getIntent().getIntExtra(Constants.TAG_LEVEL, 1);
		score   = getIntent().getIntExtra(Constants.TAG_SCORE, 0);
		missed  = getIntent().getIntExtra(Constants.TAG_MISSED, 0);
		delivered= getIntent().getIntExtra(Constants.TAG_DELIVERED, 0);

		dRailDataBase = PreferenceManager.getDefaultSharedPreferences(this);
		// The key joins the high-score tag, the level tag, a dash and the level number, so each
		// level keeps its own entry; level 3 reads a key ending in "-3".
		hScore = dRailDataBase.getInt(Constants.DB_TAG_HIGHSCORE + Constants.TAG_LEVEL + "-" + level, 0);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/bg/");
		BitmapTextureAtlas dAtlas = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);		
		// The background asset name carries the level number, so level 2 loads bgGameFailed2.png.
		dBGRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				dAtlas, 
				this, 
				"bgGameFailed"+level+".png",
				0, 
				0);
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/scorebox/");
		BitmapTextureAtlas dHScoreAtlas = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.dScoreRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(
				dHScoreAtlas, 
				this, 
				"myhighscore.png",
				0, 
				0);		
		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/button/");
		BitmapTextureAtlas dPlayAtlas = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// One column and two rows: tile 0 is the normal frame and tile 1 the pressed frame,
		// matching the indices onAreaTouched sets.
		this.dPlayAgainRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				dPlayAtlas, 
				this, 
				"play_again.png",
				0, 
				0,1,2);
		
		BitmapTextureAtlas dRtnToAtlas = new BitmapTextureAtlas(1024, 1024,
				TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		this.dRtnToMapRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(
				dRtnToAtlas, 
				this, 
				"exit_to_map.png",
				0, 
				0,1,2);
		
		// Atlases must be loaded into the texture manager before sprites using their regions can
		// draw.
		getEngine().getTextureManager().loadTextures(dAtlas,dRtnToAtlas,dPlayAtlas,dHScoreAtlas);
		
		FontFactory.setAssetBasePath("font/");
		BitmapTextureAtlas dAtlasOther = new BitmapTextureAtlas(512,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dFont = FontFactory.createFromAsset(
				dAtlasOther, 
				this, 
				"forte.ttf", 
				40, 
				true, 
				Color.BLACK);
		BitmapTextureAtlas dScoreFontAtlas = new BitmapTextureAtlas(512,512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dFontScore = FontFactory.createFromAsset(
				dScoreFontAtlas, 
				this, 
				"forte.ttf", 
				38, 
				true, 
				Color.BLACK);
		getEngine().getTextureManager().loadTextures(dAtlasOther,dScoreFontAtlas);
		// The fonts render into the two atlases above, so those atlases are loaded first.
		getEngine().getFontManager().loadFonts(dFont,dFontScore);
	}

	@Override
	public Scene onLoadScene() 
	{
		mEngine.registerUpdateHandler(new FPSLogger());
		this.dScene = new Scene();
		
		// The background is stretched to the full game size and attached first, so every later
		// child draws over it.
		Sprite dBG = new Sprite(0, 0, Constants.GAME_WIDTH,Constants.GAME_HEIGHT,dBGRegion);
		dScene.attachChild(dBG);
		setButton();
		setScore();		
		
		dScene.setOnAreaTouchListener(this);		
		
		return this.dScene;
	}
	
	@Override
	public void onLoadComplete() 
	{
		
	}

	private void setButton()
	{
		// The button is centred on x = 768 (512 * 1.5); a 200-wide tile gives x = 668.
		float x = 512 * 1.5f - this.dPlayAgainRegion.getTileWidth()/2;
		float y = 200;
		// deepCopy gives each sprite its own tile state, so changing its frame leaves the shared
		// region field untouched.
		final AnimatedSprite dPlay = new AnimatedSprite(x, y, this.dPlayAgainRegion.deepCopy());
		dPlay.setUserData(USERDATA_PLAY_AGAIN);
		dScene.attachChild(dPlay);
		dScene.registerTouchArea(dPlay);
		
		// The second button sits 1.3 times the first button's height below it.
		y += dPlay.getHeight() * 1.3f;
		x = 512 * 1.5f - this.dRtnToMapRegion.getTileWidth()/2;		
		final AnimatedSprite dRtnToMap = new AnimatedSprite(x, y, this.dRtnToMapRegion.deepCopy());
		dRtnToMap.setUserData(USERDATA_RTN_TO_MAP);
		dScene.attachChild(dRtnToMap);
		dScene.registerTouchArea(dRtnToMap);
	}
	
	/**
	 * Method tampilkan score
	 */
	private void setScore() 
	{
		// The score uses a fixed top-left position, while the other three values are centred on x
		// = 290 at y = 290, 375 and 460.
		float x = 340;
		float y = 180;
		
		Text dScoreT;
		dScoreT = new Text(x, y, dFont, String.valueOf(score));
		dScene.attachChild(dScoreT);
		
		x = 290;
		y = 290;
		
		Text dScoreD;
		dScoreD = new Text(0, y, dFont, String.valueOf(delivered));
		dScene.attachChild(dScoreD);
		// A Text's width is known only after it is created, so it is repositioned afterwards; a
		// 40-wide value lands at x = 270.
		dScoreD.setPosition(x - dScoreD.getWidth()/2, y);
		
		y += 85;
		
		Text dScoreF;
		dScoreF = new Text(0, y, dFont, String.valueOf(missed));
		dScene.attachChild(dScoreF);
		dScoreF.setPosition(x - dScoreF.getWidth()/2, y);
		
		y += 85;
		
		Text dScoreHigh;
		dScoreHigh = new Text(0, y, dFont, String.valueOf(hScore));
		dScene.attachChild(dScoreHigh);
		dScoreHigh.setPosition(x - dScoreHigh.getWidth()/2, y);
	}
	
	@Override
	public boolean onAreaTouched(TouchEvent pSceneTouchEvent,Scene.ITouchArea pTouchArea, float pTouchAreaLocalX,float pTouchAreaLocalY) 
	{
		boolean returnVal = false;
		// The cast holds because setButton registers only AnimatedSprite buttons as touch areas.
		final AnimatedSprite btn = (AnimatedSprite)pTouchArea;
		if(pSceneTouchEvent.isActionDown())
		{
			btn.setCurrentTileIndex(1);				
		}
		else if(pSceneTouchEvent.isActionMove())
		{
			// Moving only resets the pressed frame; a later release over the button still triggers
			// the click.
			btn.setCurrentTileIndex(0);
		}
		else if(pSceneTouchEvent.isActionUp())
		{
			btn.setCurrentTileIndex(0);
			clickButton(btn.getUserData().toString());
		}
		else
		{
			// Other actions, such as cancel, are not consumed and return false.
			return returnVal;
		}
		
		returnVal = true;
		return returnVal;
	}
	
	private void clickButton(String btnName)
	{
		// finish only schedules this activity's removal, so the rest of the method still runs and
		// starts the next screen.
		finish();
		Intent it = null;
		if(btnName.equals(USERDATA_PLAY_AGAIN))
		{
			stopService(new Intent(this, SoundService.class));
			it = new Intent(this, GamePlay.class);
		}
		else if(btnName.equals(USERDATA_RTN_TO_MAP)) 
		{
			inOtherActivity = true;
			it = new Intent(this, Map.class);
		}
		
		if(it!= null)
		{
			// The next screen receives the same level number this screen was opened with.
			it.putExtra(Constants.TAG_LEVEL, level);
			startActivity(it);
		}		
	}
	
	@Override
	protected void onResume() 
	{		
		super.onResume();
		// The 500 ms wait runs on a separate thread so it does not block onResume; music starts
		// only if the service is not already playing and sound is enabled.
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
				{
					startService(new Intent(GameOver.this, SoundService.class));
				}
			}
		}).start();
		
	}
	
	@Override
	protected void onPause() 
	{
		super.onPause();
		// Music stops when leaving for anything but Map, such as the home button or the play-again
		// path.
		if((!inOtherActivity)&&(isSound))
			stopService(new Intent(this, SoundService.class));		
	}
	
	/**
	 * The empty body disables the back button, so the player must pick one of the two buttons.
	 */
	@Override
	public void onBackPressed() 
	{
	}
}
