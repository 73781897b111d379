/*
 * Loads the textures, fonts, sounds and music a game level needs, then builds a scene holding only
 * a full-screen background. Resource loading reads from asset folders and file names built from
 * the level field, so level must hold its value before onLoadResources runs. Textures go into
 * bitmap atlases handed to the texture manager, fonts into the font manager, and sound effects and
 * music are loaded through setSound. Of the many public fields, the shown code fills the regions,
 * fonts and sounds, and the scene uses only the background region.
 */
package com.android.crazyrailways;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;

import com.android.crazyrailways.constants.Constants;
import com.android.crazyrailways.game.MyAddTrack;
import com.android.crazyrailways.game.MyCircle;
import com.android.crazyrailways.game.MyRailBox;
import com.android.crazyrailways.game.MyRailEngine;
import com.android.crazyrailways.game.MyRailNo;
import com.android.crazyrailways.game.MyTrack;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Timer;

import org.anddev.andengine.audio.music.Music;
import org.anddev.andengine.audio.music.MusicFactory;
import org.anddev.andengine.audio.sound.Sound;
import org.anddev.andengine.audio.sound.SoundFactory;
import org.anddev.andengine.engine.Engine;
import org.anddev.andengine.engine.camera.Camera;
import org.anddev.andengine.engine.handler.runnable.RunnableHandler;
import org.anddev.andengine.engine.options.EngineOptions;
import org.anddev.andengine.engine.options.resolutionpolicy.RatioResolutionPolicy;
import org.anddev.andengine.entity.Entity;
import org.anddev.andengine.entity.scene.Scene;
import org.anddev.andengine.entity.sprite.AnimatedSprite;
import org.anddev.andengine.entity.sprite.Sprite;
import org.anddev.andengine.entity.text.ChangeableText;
import org.anddev.andengine.entity.util.FPSLogger;
import org.anddev.andengine.opengl.font.Font;
import org.anddev.andengine.opengl.font.FontFactory;
import org.anddev.andengine.opengl.texture.TextureOptions;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlas;
import org.anddev.andengine.opengl.texture.atlas.bitmap.BitmapTextureAtlasTextureRegionFactory;
import org.anddev.andengine.opengl.texture.region.TextureRegion;
import org.anddev.andengine.opengl.texture.region.TiledTextureRegion;
import org.anddev.andengine.ui.activity.BaseGameActivity;
import org.anddev.andengine.util.Debug;

public class MyGameActivity extends BaseGameActivity
{
	/* engine */
	public Camera dCamera;
	
	/* scene */
	public Scene dScene;
	
	/* textures */
	public TextureRegion dBGRegion;
	public TextureRegion dScoreMainBGRegion;
	public TextureRegion dHScoreBGRegion;
			
	public TiledTextureRegion dRailExplodeRegion;
	
	public TiledTextureRegion dTrackRegion;
	public TiledTextureRegion dTrackExplodeRegion;
	public TiledTextureRegion dCircleRegion;
	
	public TiledTextureRegion dAddTrackRegion;
	
	public TiledTextureRegion dScoreBGRegion;
	
	/**
	 * The engine and box arrays hold one region per wagon index, Constants.NO_OF_RAIL in all;
	 * dTrackNoRegion is sized per level inside onLoadResources.
	 */
	public TextureRegion[] dRailEngineRegion;
	public TextureRegion[] dRailBoxRegion;
	public TextureRegion[] dRailNoRegion;
	public TextureRegion[] dTrackNoRegion;
	
	public TiledTextureRegion dLampRegion;
	public TiledTextureRegion dPausedBtnRegion;
	public TiledTextureRegion dSpeedRegion;
	public TiledTextureRegion dSpeedArrowRegion;
	
	
		
	/* fonts */
	public Font dFont;
	public Font dFontScore;
	
	/* entities */
	public ChangeableText textScore;
	public ChangeableText textHighScore;
	public AnimatedSprite dHighScoreBG;
	
	public AnimatedSprite dScoreBG;
	
	public AnimatedSprite speedArrow;
	
	public RunnableHandler dRunnableHandler;
	public Entity dHighScoreEntity;
	
	public HashMap<Integer, Point> myTrackPoints;
	
	public HashMap<Integer, String> railOnTrack;
	
	/**
	 * Selects the level-specific assets, e.g. level 1 reads images/bg/bglevel1.png and the
	 * images/rail-level1/ folder.
	 */
	public int level = 1;
		
	public MyTrack dMyTrackSecond;	
	public Entity dRailEntity;
	public Entity dTrackEntity;
	
	public ArrayList<MyRailNo> myRailNos;
	public ArrayList<MyRailBox> myRailBoxs;
	public ArrayList<MyTrack> myTracks;
	public ArrayList<MyRailEngine> myRailEngines;
	public ArrayList<MyAddTrack> myAddTracks;
	
	
	public MyAddTrack dTouchTrack;
	public MyRailEngine dTouchRailEngine;
	
	public MyCircle dEndCircle;
	public MyCircle dStartCircle;
	
	
	public ArrayList<Integer> railIds;
	
	public Timer dTimer;	 
	
	/* sound purpose */
	public Sound dLevelOverSound;
	public Sound dLevelCompleteSound;	
	public Sound dCrashSound;
	public Music dGameBgMusic;
	
	public SharedPreferences dRailDatabase;
	
	public Entity dNewTrackEntity;
	
	public Entity dLampNoEntity;
	
		
	@Override
	public Engine onLoadEngine() 
	{
		
		/* Setting up camera to display in landscape orientations */
		dCamera = new Camera(0, 0, Constants.GAME_WIDTH, Constants.GAME_HEIGHT);
		// A fixed GAME_WIDTH by GAME_HEIGHT camera in landscape; the ratio policy keeps that
		// aspect ratio on any screen size.
		EngineOptions engineOptions = new EngineOptions(true,EngineOptions.ScreenOrientation.LANDSCAPE, 
					new RatioResolutionPolicy(Constants.GAME_WIDTH,Constants.GAME_HEIGHT),dCamera);
		
		// Enables the sound and music managers that setSound later asks the engine for.
		engineOptions.setNeedsMusic(true);
		engineOptions.setNeedsSound(true);
		engineOptions.getTouchOptions().setRunOnUpdateThread(true);
		return new Engine(engineOptions);
	}
	
	@Override
	public void onLoadResources()
	{		    	    	
    	// setAssetBasePath is static, so each createFromAsset resolves its file against the path
    	// set last; moving a call across a setAssetBasePath line changes which folder it reads.
    	BitmapTextureAtlas dAtlas;    	
    	
    	/* Set the background base path for all background images */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/bg/");
		dAtlas = new BitmapTextureAtlas(1024, 1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The background file name carries the level, e.g. bglevel2.png at level 2.
		dBGRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dAtlas, this, "bglevel" + level + ".png",0, 0);
		
		/* Use as the base path for lamp */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/lamp/");
		BitmapTextureAtlas dLampAtlas = new BitmapTextureAtlas(256,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dLampRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dLampAtlas,this,"lamp.png",0,0,1,2);
		
		/* Set the base path for picture of circles  */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/circle-level"+ level + "/");
		BitmapTextureAtlas dCircleAtlas = new BitmapTextureAtlas(128,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The circle sheet is cut 2 columns by 4 rows into 8 tiles inside a 128 by 256 atlas; the
		// lamp above has 2 tiles.
		dCircleRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dCircleAtlas,this,"circles.png",0,0,2,4);
		
		/*  Set the base path for all pictures of the trails  */		
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/track-level" + level + "/");
		BitmapTextureAtlas dTrackAtlas = new BitmapTextureAtlas(1024,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dTrackRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dTrackAtlas,this,"track.png",0,0,1,2);
		
		BitmapTextureAtlas dAddTrackAtlas = new BitmapTextureAtlas(1024,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// Read from the same track-level folder as the track, since the base path is unchanged
		// between them.
		dAddTrackRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dAddTrackAtlas,this,"addtrack.png",0,0,1,2);
		
		/* Set the base path for the pictures when the trail is face to face collision */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/roadexplode/");
		BitmapTextureAtlas dRoadExplodeAtlas = new BitmapTextureAtlas(256,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// A 3 by 3 grid gives 9 track explosion frames.
		dTrackExplodeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dRoadExplodeAtlas,this,"roadexplode.png",0,0,3,3);
		
		/* Set the base path for the wagon accident pictures */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/railexplode/");
		BitmapTextureAtlas dRailExplodeAtlas = new BitmapTextureAtlas(1024,1024,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// 8 columns by 5 rows gives 40 frames for the wagon explosion.
		dRailExplodeRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dRailExplodeAtlas,this,"railexplode.png",0,0,8,5);
		
		/*Set the base path for the score box */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/scorebox/");
		BitmapTextureAtlas dScoreMainAtlas = new BitmapTextureAtlas(512,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dScoreMainBGRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dScoreMainAtlas,this,"scoremainbg.png",0,0);
		
		BitmapTextureAtlas dHScoreMainAtlas = new BitmapTextureAtlas(512,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dHScoreBGRegion = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dHScoreMainAtlas,this,"highscoremainbg.png",0,0);
		
		BitmapTextureAtlas dScoreBGAtlas = new BitmapTextureAtlas(64,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		// The score background is cut 1 by 4 into four tiles; the paused and speed sheets below
		// have two tiles each and the speed arrow three.
		dScoreBGRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dScoreBGAtlas,this,"scorebg.png",0,0,1,4);
		
		BitmapTextureAtlas dPausedAtlas = new BitmapTextureAtlas(256,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dPausedBtnRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dPausedAtlas,this,"paused.png",0,0,1,2);
		
		BitmapTextureAtlas dSpeedAtlas = new BitmapTextureAtlas(512,256,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dSpeedRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dSpeedAtlas,this,"speed.png",0,0,1,2);
		
		BitmapTextureAtlas dSpeedArrowAtlas = new BitmapTextureAtlas(128,128,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
		dSpeedArrowRegion = BitmapTextureAtlasTextureRegionFactory.createTiledFromAsset(dSpeedArrowAtlas,this,"speedarrow.png",0,0,1,3);
		
		/* load all textures related to the game at once so that we can show it on the screen when needed */
		getEngine().getTextureManager().loadTextures(dAtlas,dTrackAtlas,dAddTrackAtlas,dLampAtlas,dRoadExplodeAtlas,
							dRailExplodeAtlas,dScoreBGAtlas,dScoreMainAtlas,dHScoreMainAtlas,dPausedAtlas,
							dSpeedAtlas,dSpeedArrowAtlas,dCircleAtlas);
		
		/*
		 * Use the path for wagon related pictures at the game level 
		 * example : folder is images/rail-level1 */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/rail-level" + level + "/");
		// One engine and one box image per wagon index, each in its own 512 by 512 atlas with
		// default texture options and loaded inside the loop.
		dRailEngineRegion = new TextureRegion[Constants.NO_OF_RAIL];
		dRailBoxRegion = new TextureRegion[Constants.NO_OF_RAIL];
		dRailNoRegion = new TextureRegion[Constants.NO_OF_RAIL_NUMBER];
		
		/* Use for loop to load all details about wagon images */
		for(int i = 0; i < Constants.NO_OF_RAIL ; i++)
		{
			BitmapTextureAtlas drailEngineAtlas = new BitmapTextureAtlas(512,512);
			// File names follow the index, e.g. at level 1, i = 0 reads railengine0.png and
			// railbox0.png from images/rail-level1/.
			dRailEngineRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(drailEngineAtlas,this,"railengine" + i +".png",0,0);
			
			BitmapTextureAtlas drailBoxAtlas = new BitmapTextureAtlas(512,512);
			dRailBoxRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(drailBoxAtlas,this,"railbox" + i +".png",0,0);
			
			getEngine().getTextureManager().loadTextures(drailEngineAtlas,drailBoxAtlas);
		}
		
		/* Use the base path for the wagon number images */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/railno-level" + level + "/");
		
		// Reads rail_no0.png, rail_no1.png and so on, each into its own 64 by 64 atlas, from the
		// railno folder for the level.
		for(int i = 0; i< Constants.NO_OF_TRACK; i++)
		{
			BitmapTextureAtlas drailNoAtlas = new BitmapTextureAtlas(64,64);
			dRailNoRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(drailNoAtlas,this,"rail_no" + i +".png",0,0);
			getEngine().getTextureManager().loadTexture(drailNoAtlas);
		}
		
		/* Choose the path of the track number images; level 2 has twice as many */
		BitmapTextureAtlasTextureRegionFactory.setAssetBasePath("images/trackno-level" + level + "/");
		
		// Constants.NO_OF_TRACK track number images, doubled at level 2; e.g. if that constant
		// were 5, level 2 would load track_no0.png through track_no9.png.
		int no =Constants.NO_OF_TRACK;
		
		if(level==2)
		{
			no *= 2;
		}
		
		// Sized to the count just computed, so the loop below fills every slot.
		dTrackNoRegion = new TextureRegion[no];
		        
		for(int i =0;i< no; i++)
		{
			BitmapTextureAtlas dtrackNoAtlas = new BitmapTextureAtlas(64,64);
			dTrackNoRegion[i] = BitmapTextureAtlasTextureRegionFactory.createFromAsset(dtrackNoAtlas,this,"track_no" + i +".png",0,0);
			getEngine().getTextureManager().loadTexture(dtrackNoAtlas);

		}
		
		
		/*set the directory for all fonts */
		FontFactory.setAssetBasePath("font/");
	    // Both fonts come from forte.ttf with antialiasing: 40 px white and 38 px black, each in
	    // its own atlas.
	    BitmapTextureAtlas dAtlasOther = new BitmapTextureAtlas(512, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    dFont = FontFactory.createFromAsset(dAtlasOther, this, "forte.ttf", 40,true, Color.WHITE);
		
	    BitmapTextureAtlas dScoreFontAtlas = new BitmapTextureAtlas(512, 512,TextureOptions.BILINEAR_PREMULTIPLYALPHA);
	    dFontScore = FontFactory.createFromAsset(dScoreFontAtlas, this, "forte.ttf", 38,true, Color.BLACK);
	    
	    // A font's atlas must be loaded as a texture and the font registered with the font manager
	    // before text drawn with it can render.
	    getEngine().getTextureManager().loadTextures(dAtlasOther,dScoreFontAtlas);
	    getEngine().getFontManager().loadFonts(dFont,dFontScore);
		
	    setSound();	    
	}
	
	/**
	 * Loads three sound effects and the background music from sound/. Each file has its own try,
	 * so a missing or unreadable file is logged and leaves only its own field null while the rest
	 * still load.
	 */
	private void setSound()
	{
		/* Set the directory for all the audio files for the game */
		SoundFactory.setAssetBasePath("sound/");
	    try{	    	
	    	dLevelOverSound = SoundFactory.createSoundFromAsset(this.getEngine().getSoundManager(), this,"gameover.mp3");
	    } catch (IOException e) {
	    	Debug.e(e);
	    }
	    
	    try {
	    	dLevelCompleteSound = SoundFactory.createSoundFromAsset(this.getEngine().getSoundManager(), this,"levelcompleted.mp3");
	    } catch (IOException e) {
	    	Debug.e(e);
	    }
	    
	    try{
	    	dCrashSound = SoundFactory.createSoundFromAsset(this.getEngine().getSoundManager(), this,"crash.mp3");
	    }catch(IOException e){
	    	Debug.e(e);
	    }
	    
	    // MusicFactory keeps a base path of its own, apart from SoundFactory's, so it is set here
	    // as well.
	    MusicFactory.setAssetBasePath("sound/");
	    
	    try {
	    	dGameBgMusic = MusicFactory.createMusicFromAsset(this.getEngine().getMusicManager(), this,"bgsound.mp3");
	    } catch (IOException e) {
	    	Debug.e(e);
	    }
	}

	
	@Override
	public Scene onLoadScene() 
	{
		this.mEngine.registerUpdateHandler(new FPSLogger());
		dScene = new Scene();
		// Unlike the map screen, the background is stretched to exactly GAME_WIDTH by GAME_HEIGHT
		// instead of drawn at its native size.
		Sprite bgSprite = new Sprite(0,0,Constants.GAME_WIDTH,Constants.GAME_HEIGHT,dBGRegion);
		dScene.attachChild(bgSprite);		
		
		return dScene;
	}

	@Override
	public void onLoadComplete() 
	{

	}

}
