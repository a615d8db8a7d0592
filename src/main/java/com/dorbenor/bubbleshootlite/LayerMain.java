/*
 * Runs the main menu: it draws a background and buttons laid out from a 480x800 design, hit-tests
 * touches against a rectangle kept beside each button sprite, toggles and saves the music and
 * sound settings, and starts puzzle or arcade play. Starting play writes the board settings into
 * the shared GameStateManager, then pushes a new scene that reads them. The rectangles and sprites
 * are built in of_init_face during construction, before touch handling is enabled.
 * of_set_button_pic_by_status needs the music and sound sprites to exist already.
 */
package com.dorbenor.bubbleshootlite;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpTo;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.transitions.CrossFadeTransition;
import com.wiyun.engine.transitions.TransitionScene;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

public class  LayerMain extends PubLayer implements INodeVirtualMethods {

	GameStateManager gameStateManager;
	/**
	 * Bottom strip height in design units, subtracted from the usable height in of_cal_rowcount;
	 * it is static and mutable, so changing it alters every row count computed afterwards.
	 */
	public static float PPL_DESK_HEIGHT =75f;
    Sprite back;
	
	
	
	/**
	 * Each button sprite is paired with a rectangle in GL coordinates (origin bottom-left), which
	 * wyTouchesBegan uses for hit testing.
	 */
	public Sprite sButtonMusic;
	public WYRect rButtonMusic;

	public Sprite sButtonSound;
	public WYRect rButtonSound;

	public Sprite sButtonRate;
	public WYRect rButtonRate;
	
	
	public Sprite sButtonPuzzle;
	public WYRect rButtonPuzzle;

	public Sprite sButtonArcade;
	public WYRect rButtonArcade;
	
	public Sprite sGameName;
	public WYRect rGameName;

	
	public LayerMain(GameStateManager m){
		
		this.gameStateManager=m;

		
		WYSize size = Director.getInstance().getWindowSize();
	
		// Anchor (0,0) with the window size as content size makes the background fill the screen;
		// z-order 0 keeps it behind the buttons.
		back = Sprite.make(R.drawable.background_menu); 
		back.setAnchor(0f, 0f);
		back.setPosition(0f, 0f);
		back.setContentSize(size.width,size.height);
		back.setAutoFit(true);
		this.addChild(back,0);
		
		
		
		of_init_face();

		this.setTouchEnabled(true);
		this.setKeyEnabled(true);
		
		// Routes the engine's jDraw/jOnEnter/jOnExit callbacks to this object.
		this.setJavaVirtualMethods(this);
		
		// show the full-screen ad after one second
		of_once("of_sdk_fullad(float)", 1f);
	}
	
	/**
	 * Called by name through the "of_sdk_fullad(float)" string, so the signature must keep a
	 * single float parameter; delta is ignored.
	 */
	public void of_sdk_fullad(float delta){
	
        this.gameStateManager.ad.myHandler.sendEmptyMessage(50009);
        
        
	}
	
	

	
	
	public void of_exit(){
		Director.getInstance().popScene();
	}
	 
	
	/**
	 * Puzzle entry, scheduled by name from wyTouchesBegan: fixes a 7-colour, 10-column board with
	 * gamemodel 5, then pushes the stage-selection scene without a transition.
	 */
	public void of_begin1(float delta){
		// puzzle
		this.gameStateManager.gameactiontype = 5 ;
		this.gameStateManager.gamestagetype = 0;
		this.gameStateManager.gamelevel = 0;
		this.gameStateManager.colorcount = 7;
		this.gameStateManager.columncount = 10;
		this.gameStateManager.rowcount = this.of_cal_rowcount(this.gameStateManager.columncount);
		
		this.gameStateManager.gamemodel = 5;
		
		final Scene scene = Scene.make();
		LayerSelectStageType lg = new LayerSelectStageType(this.gameStateManager);
		scene.addChild(lg, 0);
		scene.autoRelease(true);
		
		Director.getInstance().pushScene(scene);
	}
	
	/**
	 * Arcade entry: level 1 with model 3, which of_begin turns into 7 colours and 10 columns.
	 */
	public void of_begin2(float delta){
		// arcade
		this.gameStateManager.gameactiontype = 4 ;
		this.gameStateManager.gamelevel = 1;
		this.of_begin(3);
	}
	
	/**
	 * Models 1, 2 and 3 set the colour and column counts; any other model keeps whatever board
	 * settings were stored earlier.
	 */
	public void of_begin(int model){
		
		this.gameStateManager.gamemodel = model;
		this.gameStateManager.gamestate = 0;
		
		
		if (this.gameStateManager.gamemodel == 1){
			this.gameStateManager.colorcount = 5;
			this.gameStateManager.columncount = 8;
			this.gameStateManager.rowcount = this.of_cal_rowcount(this.gameStateManager.columncount);
		}
		if (this.gameStateManager.gamemodel == 2){
			this.gameStateManager.colorcount = 6;
			this.gameStateManager.columncount = 9;
			this.gameStateManager.rowcount = this.of_cal_rowcount(this.gameStateManager.columncount);
		}
		if (this.gameStateManager.gamemodel == 3){
			this.gameStateManager.colorcount = 7;
			this.gameStateManager.columncount = 10;
			this.gameStateManager.rowcount = this.of_cal_rowcount(this.gameStateManager.columncount);
		}
		
		// Cached textures are dropped before the game layer loads its own.
		TextureManager.getInstance().removeAllTextures();
		
		final Scene scene = Scene.make();
		
		LayerGame lg = new LayerGame(this.gameStateManager);
		scene.addChild(lg, 0);
		scene.autoRelease(true);
			 
	
		
		TransitionScene transition = (TransitionScene) CrossFadeTransition.make_2(0.5f, scene).autoRelease();
		Director.getInstance().pushScene(transition);
		
		
		// 当开始一关的时候，记录次数
		PubFun3.of_save_times(Director.getInstance().getContext());
		
		
		
	}

	/**
	 * Fits rows of hexagonally packed bubbles into the play height. Example at 480x800: scalex 1,
	 * lx 460, ly 800-52-75=673; with cc=10, b2=46, then 46*0.866=39.84, 673/39.84 gives 16, minus
	 * 4 is 12, plus 3 returns 15.
	 */
	public int of_cal_rowcount(int cc){
		
		int r = 1;
		
		// Zero or negative column counts return 1 here, which also avoids dividing by zero.
		if(cc<1){
			return r;
		}
		
		 WYSize size = Director.getInstance().getWindowSize();
		 float scalex = size.width/480f;
		 
		 // 横向长度
		 float lx = 460f * scalex;
		 
		 // 纵向长度
		 float ly = size.height - 52f*scalex - PPL_DESK_HEIGHT*scalex;
	
		 
		 float b2 = lx/cc;
		 if(b2<5){
			 return r;
		 }
		 
		  
		 // row height of the hexagonal bubble grid
		 b2=(float) (b2 * Math.sqrt(0.75));
		 r = (int) (ly / b2);
		 r += -4;
		 // The clamp falls between the -4 and the +3, so any result past the bubble-width check is
		 // at least 4.
		 if(r<1){
			 r=1;
		 }
		 r+=3;
		 
		 return r;
	}
	
	
	/**
	 * y values grow upward because the rectangles are in GL space. Heights use scalex so buttons
	 * keep their shape. At 480x800, arcade sits at y 330, puzzle at 330+72+20=422, and the title
	 * at 422+72+50=544.
	 */
	public void of_init_face(){
		
		WYSize size = Director.getInstance().getWindowSize();
		float scalex = size.width/480f;
		float scaley = size.height/800f;
		
		this.rButtonMusic = WYRect.make(312f*scalex, 80f*scaley, 71f*scalex, 70f*scalex); 
		this.rButtonSound= WYRect.make(392f*scalex, 80f*scaley, 71f*scalex, 66f*scalex); 
		this.rButtonRate=WYRect.make(380f*scalex, 160f*scaley, 91f*scalex, 84f*scalex); 
		
		
		float x;
		float y;
		float h;
		float w;
		

		y = 330f*scaley;
		w = 206f*scalex;
		h = 72f*scalex;
		x = (size.width - w )/2f;
		
		this.rButtonArcade = WYRect.make(x, y, w, h);
		
		
		y += 20*scaley + h;
		this.rButtonPuzzle = WYRect.make(x, y, w, h);
		
		
		
		y += 50*scaley + h;
		this.rGameName = WYRect.make(0f, y, 480*scalex, 175f*scalex);
		
		
		sButtonMusic = this.of_create_label_sprite(rButtonMusic,R.drawable.button_music);
		sButtonSound= this.of_create_label_sprite(rButtonSound,R.drawable.button_sound);
		sButtonRate=this.of_create_label_sprite(rButtonRate,R.drawable.button_rate);
		
		// One 0.2s hop from the rate button's centre back to it, rising 10% of its height; with
		// the 2s delay it repeats forever.
		JumpTo jp = JumpTo.make(0.2f, this.rButtonRate.midX(), this.rButtonRate.midY(), this.rButtonRate.midX(), this.rButtonRate.midY(),this.rButtonRate.size.height *0.1f,1);
		jp.autoRelease();
		
		DelayTime dt=(DelayTime) DelayTime.make(2f).autoRelease();
		
		Sequence seq = (Sequence) Sequence.make(jp,dt).autoRelease();
		RepeatForever rp = (RepeatForever) RepeatForever.make(seq).autoRelease();
		
		
		this.sButtonRate.runAction(rp);
		
		
		// Must run after the music and sound sprites are created, because it sets their textures.
		of_set_button_pic_by_status();
		
		
		sButtonPuzzle= this.of_create_label_sprite(rButtonPuzzle,R.drawable.button_puzzle);
		sButtonArcade= this.of_create_label_sprite(rButtonArcade,R.drawable.button_arcade);
		
		sGameName= this.of_create_label_sprite(rGameName,R.drawable.pic_game_name);
	
	}
	
	
	@Override
	public boolean wyTouchesBegan(MotionEvent event) {
		
		boolean ib=false;
		// Touch coordinates are converted to GL space to match the rectangles.
		WYPoint loc = Director.getInstance().convertToGL(event.getX(), event.getY()); 
	

		// Only the music and sound buttons return true. Puzzle, arcade and rate are tested
		// independently, and their touches are not reported as consumed.
		if(rButtonMusic.containsPoint(loc)){
			
			ib=true;
			onButtonMusicClicked();
		}
		else if(rButtonSound.containsPoint(loc)){
			ib=true;
			onButtonSoundClicked();
		}
		else{
			if(rButtonPuzzle.containsPoint(loc)){
				of_button_down_imitate(this.sButtonPuzzle);
				// The scene starts after 0.16s, so the 0.12s press animation has finished.
				this.scheduleOnce(new TargetSelector(this, "of_begin1(float)", new Object[] { Float.valueOf(0f) }), 0.16f);
			}
			
			if(rButtonArcade.containsPoint(loc)){
				of_button_down_imitate(this.sButtonArcade);
				this.scheduleOnce(new TargetSelector(this, "of_begin2(float)", new Object[] { Float.valueOf(0f) }), 0.16f);
			}
			
			if(rButtonRate.containsPoint(loc)){
	             this.gameStateManager.ad.myHandler.sendEmptyMessage(20001); 
			}
			
		}
			
		
		return ib;
	}
	
	/**
	 * Flips the static music flag, saves it under "ibmusic", stops or starts menu music to match,
	 * then updates the icon.
	 */
	public void onButtonMusicClicked(){
		of_button_down_imitate(this.sButtonMusic);
		
		if(PubSoundPool.ib_music){
			PubSoundPool.ib_music=false;
			PubFun3.of_save_key(gameStateManager.activity_main,"ibmusic",false);
			PubSoundPool.of_stop();
		}
		else{
			PubSoundPool.ib_music=true;
			PubFun3.of_save_key(gameStateManager.activity_main,"ibmusic",true);
			PubSoundPool.of_play(gameStateManager.activity_main,R.raw.music_menu);
		}
		
		of_set_button_pic_by_status();
		
	}
	
	/**
	 * Same pattern for sound effects, saved under "ibsound".
	 */
	public void onButtonSoundClicked(){
		of_button_down_imitate(this.sButtonSound);
		
		if(PubSoundPool.get_sound()){
			PubSoundPool.set_sound(false);
			PubFun3.of_save_key(this.gameStateManager.activity_main,"ibsound",false);
		}
		else{
			PubSoundPool.set_sound(true);
			PubFun3.of_save_key(this.gameStateManager.activity_main,"ibsound",true);
		}
		
		of_set_button_pic_by_status();
		
	}
	
	public void of_button_down_imitate(Sprite btn){
		
		// Stopping actions and resetting the scale first keeps rapid taps from stacking ScaleBy
		// effects. The sprite grows to 1.1 and back over 0.06s each way.
		btn.stopAllActions();
		btn.setScale(1.0f);
		
		 
		IntervalAction sby1 = (IntervalAction) ScaleBy.make(0.06f,1.1f).autoRelease();
		IntervalAction sby2 = (IntervalAction) sby1.reverse().autoRelease();
		
		IntervalAction s = (IntervalAction) Sequence.make(sby1,sby2).autoRelease();
		btn.runAction(s);
		
		
		PubSoundPool.play_action(PubSoundPool.sound_knock); 
	
	}
	
	/**
	 * Builds fresh textures from the current flags, so each call shows the enabled or disabled
	 * icon.
	 */
	public void of_set_button_pic_by_status(){
		
		Texture2D t1 ;
		if(PubSoundPool.ib_music){
			
			t1 = Texture2D.make(R.drawable.button_music);
		}
		else{
			t1 = Texture2D.make(R.drawable.button_music_disabled);
		}
		this.sButtonMusic.setTexture(t1);

		Texture2D t2 ;
		if(PubSoundPool.get_sound()){
			
			t2 = Texture2D.make(R.drawable.button_sound);
		}
		else{
			t2 = Texture2D.make(R.drawable.button_sound_disabled);
		}
		this.sButtonSound.setTexture(t2);

		
		
	}
	
	

	@Override
	public void jDraw() {
		
	}


	@Override
	public void jOnEnter() {
		
	}


	/**
	 * Runs every time this scene finishes appearing, so menu music restarts if enabled and the
	 * icons match the static flags.
	 */
	@Override
	public void jOnEnterTransitionDidFinish() {
		
		if(PubSoundPool.ib_music){
			PubSoundPool.of_play(gameStateManager.activity_main,R.raw.music_menu);	
		}
	
		
		
		
		
		this.of_set_button_pic_by_status();
	}


	@Override
	public void jOnExit() {
		
	}


	@Override
	public boolean wyKeyDown(KeyEvent event) {
		boolean ib = false;
		// The back key is consumed and forwarded to the ad handler as message 10001; other keys
		// pass through.
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK){
			
	        this.gameStateManager.ad.myHandler.sendEmptyMessage(10001);
			
			ib = true;
		}
		
		return ib;
	}



}
