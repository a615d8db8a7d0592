/*
 * Shows a stage-type picker: three panels the width of the window, laid side by side with one
 * centred at a time, plus music, sound and back buttons over a background. The touch handlers drag
 * all panels together. On release they either step the centred index by a swipe and slide the
 * panels into their slots, or treat a short tap on the centre area as a choice. Choosing an
 * unlocked panel blocks touch, plays a press animation and half a second later pushes the stage
 * list scene for that type. Unlock state and opened counts are read when the panels are built and
 * again in jOnEnter, so the labels follow progress made in the pushed scene.
 */
package com.dorbenor.bubbleshootlite;

import android.view.MotionEvent;

import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;
import com.wiyun.engine.utils.TargetSelector;

public class LayerSelectStageType extends PubLayer implements
		INodeVirtualMethods {

	public Sprite sButtonMusic, sButtonSound, sButtonBack;
	public WYRect rButtonMusic, rButtonSound, rButtonExit, rButtonStageType,rStageTypeCurrent;
	public WYRect r_number_current,r_number_total;
	public AtlasLabel[] numberCurrents,numberTotals;
	GameStateManager g;
	Sprite back;

	/**
	 * Index of the centred panel. Both position methods clamp it to 0..2 before use, so a swipe
	 * past either end is undone there and the panels slide back.
	 */
	public int current_stagetype = 0;
	public Sprite[] sStageTypes;
	/**
	 * Cleared while a chosen stage type waits to open, so every touch handler returns false until
	 * of_goto_selectstage sets it again.
	 */
	boolean ib_can_touch = true;
	
	/**
	 * point_touch_down keeps where the gesture began and decides swipe versus tap on release.
	 * point_touch_last keeps the previous event, so each move shifts the panels only by the new
	 * distance.
	 */
	WYPoint point_touch_down, point_touch_last;
	Boolean ib_ismoved;

	  public LayerSelectStageType(GameStateManager gsm) {
	   g = gsm;
	   WYSize winSize = Director.getInstance().getWindowSize();      
	   back = Sprite.make(R.drawable.background_stage);
	   back.setAnchor(0, 0);
	   back.setPosition(0, 0);
	   back.setContentSize(winSize.width, winSize.height);
	   back.setAutoFit(true);
	   this.addChild(back, 0);
	      
	   // Set before of_init_face runs, so the first layout already centres panel 1 when the second
	   // type is unlocked.
	   if (PubFun3.of_is_stagetype2_unlock(g.activity_main)){
		   current_stagetype = 1;
	   }
	   of_init_face();
	   setTouchEnabled(true);
	   setJavaVirtualMethods(this);
	  } 

	  public void of_exit(){
	   Director.getInstance().popScene();
	  }

	  /**
	   * Builds every hit rectangle from a 480x800 design layout scaled to the window, then the
	   * sprites on them. Example on a 720x1280 window: sx = 1.5 and sy = 1.6. The back rect sits
	   * at y = 120 with height 85.5, so the stage-type rect starts at 120 + 85.5 + 96 = 301.5 and
	   * spans 360 by 768.
	   */
	  public void of_init_face() {
	   WYSize winSize = Director.getInstance().getWindowSize(); 
	   float sx = winSize.width / 480.0f;
	   float sy = winSize.height / 800.0f;
	   float y = 0;
	   // 按钮图标
	   rButtonMusic = WYRect.make(312 * sx, winSize.height - 80 * sx + 1000, 71 * sx, 70 * sx);
	   rButtonSound = WYRect.make(392 * sx, winSize.height - 80 * sx + 1000, 71 * sx, 66 * sx);
	   y = 80 * sx;
	   rButtonExit = WYRect.make(327 * sx, y, 151 * sx, 57 * sx);
	   y = y + rButtonExit.size.height + 60*sy;
	   
	   rButtonStageType = WYRect.make(120 * sx, y, 240 * sx, 512 * sx);
	   // Its width of 480 * sx equals the full window width, so panels placed one slot-width apart
	   // sit exactly one screen apart.
	   rStageTypeCurrent = WYRect.make(0 * sx, rButtonStageType.minY(), 480 * sx, 512 * sx);
	   r_number_current = WYRect.make(154 * sx, 33 * sx,48f*sx,24f*sx);
	   r_number_total = WYRect.make(216 * sx, 33 * sx,48f*sx,24f*sx);
	   // 创建对象
	   sButtonMusic = of_create_label_sprite(rButtonMusic,R.drawable.button_music);
	   sButtonSound = of_create_label_sprite(rButtonSound,R.drawable.button_sound);
	   // Runs after both sprites exist because it swaps their textures to match the current music
	   // and sound flags.
	   of_set_button_pic_by_status();
	   // 创建按钮
	   sButtonBack = of_create_label_sprite(rButtonExit, R.drawable.button_back); 
	   
	   //stagetype
	   of_init_stagetype_sprite();
	  }

		/**
		 * Creates the three panels, the third always with its locked picture, and gives each a
		 * pair of current/total number labels. The third pair is hidden, so only the first two
		 * panels show counts.
		 */
		private void of_init_stagetype_sprite(){
			//创建sprite的对象
			sStageTypes = new Sprite[3];
			numberCurrents = new AtlasLabel[3];
			numberTotals = new AtlasLabel[3];
			sStageTypes[0] = Sprite.make(R.drawable.pic_stagetype_0);
			if (PubFun3.of_is_stagetype2_unlock(g.activity_main)){
			 sStageTypes[1] = Sprite.make(R.drawable.pic_stagetype_1);
			}else{
			 sStageTypes[1] = Sprite.make(R.drawable.pic_stagetype_1_lock);
			}
			
			sStageTypes[2] = Sprite.make(R.drawable.pic_stagetype_2_lock);
			
			
			//设置sprite的尺寸
			float w = rStageTypeCurrent.size.width;
			float h = rStageTypeCurrent.size.height;
			sStageTypes[0].setContentSize(w, h);
			sStageTypes[1].setContentSize(w, h);
			sStageTypes[2].setContentSize(w, h);
			
			sStageTypes[0].setAutoFit(true);
			sStageTypes[1].setAutoFit(true);
			sStageTypes[2].setAutoFit(true);
			
			this.addChild(sStageTypes[0]);
			this.addChild(sStageTypes[1]);
			this.addChild(sStageTypes[2]);
			
			// 数字
			for (int i = 0; i < numberCurrents.length; ++i) {
				// The labels are added as children of their panel, so they travel with it while it
				// is dragged or animated.
				numberCurrents[i] = of_create_number_label2(5,r_number_current, 2.0f, 1);
				numberTotals[i] = of_create_number_label2(5,r_number_total, 2.0f, 1);
				numberCurrents[i].setText("00");
				numberTotals[i].setText("00");
				sStageTypes[i].addChild(numberCurrents[i]);
				sStageTypes[i].addChild(numberTotals[i]);			
			}
			numberCurrents[2].setVisible(false);
			numberTotals[2].setVisible(false);
			
			// Counts are zero-padded to two digits: 5 prints as "05", while 100 or more prints all
			// its digits.
			String str_number0 = String.format("%1$02d", StageConfig.COUNT_STAGE_0);
			String str_number1 = String.format("%1$02d", StageConfig.COUNT_STAGE_1);
			numberTotals[0].setText(str_number0);
			numberTotals[1].setText(str_number1);
			
		   int li_opened_count_0 = StageConfig.of_get_opened_count(g.activity_main, 0);
		   int li_opened_count_1 = StageConfig.of_get_opened_count(g.activity_main, 1);
		   String str_number_current0 = String.format("%1$02d", li_opened_count_0);
		   String str_number_current1 = String.format("%1$02d", li_opened_count_1);
		   
			numberCurrents[0].setText(str_number_current0);
			numberCurrents[1].setText(str_number_current1);

			// Places the panels at once, without animation, around the index chosen in the
			// constructor.
			of_reset_stagetype_sprite_setposition();
		}
		/**
		 * Puts each panel at x = centre + (i - current) * width. Example with a 480-wide window
		 * and current 1: panel 0 at 240 - 480 = -240, panel 1 at 240, panel 2 at 720, so only
		 * panel 1 is on screen.
		 */
		private void of_reset_stagetype_sprite_setposition(){
			if (current_stagetype < 0) current_stagetype = 0;
			if (current_stagetype > sStageTypes.length - 1) current_stagetype = sStageTypes.length - 1; 	
			float ay = rStageTypeCurrent.midY();
			float ax = rStageTypeCurrent.midX();
			float w = rStageTypeCurrent.size.width;
			float ww;
		   	for (int i = 0; i < sStageTypes.length; i++) {
		   		ww = ax + (i-current_stagetype)*w;
		   		
		   		sStageTypes[i].setPosition(ww,ay);
		   	}	
		}
		/**
		 * Uses the same slot formula as the instant version, but each panel slides there over 0.1
		 * s, starting from the absolute position a drag left it at.
		 */
		private void of_move_stagetype_sprite_toright_position() {
			if (current_stagetype < 0) current_stagetype = 0;
			if (current_stagetype > sStageTypes.length - 1) current_stagetype = sStageTypes.length - 1; 	

			float ay = rStageTypeCurrent.midY();
			float ax = rStageTypeCurrent.midX();
			float w = rStageTypeCurrent.size.width;
			float ww;

			for (int i = 0; i < sStageTypes.length; i++) {
				 ww = ax + (i - current_stagetype) * w;
				 
				 WYPoint p = sStageTypes[i].getAbsolutePosition();
					MoveTo action = (MoveTo) MoveTo.make(0.1f, p.x, p.y, ww, ay).autoRelease();
					sStageTypes[i].runAction(action);
			}
		}
		
  /**
   * Buttons act on touch down, tested in the order music, sound, exit. Any other touch only
   * records the start point and goes to the parent handler; the move and end handlers then drive
   * the panels.
   */
  public boolean wyTouchesBegan(MotionEvent event) {
     boolean ret = false;
     
     if (!ib_can_touch)return false;
     
     WYPoint glPoint = Director.getInstance().convertToGL(event.getX(),	event.getY());
     point_touch_down = glPoint;
     point_touch_last = glPoint;
     ib_ismoved = false;
     if (rButtonMusic.containsPoint(glPoint)) {
     	onButtonMusicClicked();
     	ret = true;
     } else if (rButtonSound.containsPoint(glPoint)) {
     	   onButtonSoundClicked();
     	   ret = true;
     } else if (rButtonExit.containsPoint(glPoint)) {
     	onButtonExitClicked();
     	ret = true;
     } else {
     	ret = super.wyTouchesBegan(event);
     }	  
     
     return ret;
  }  

	public boolean wyTouchesMoved(MotionEvent event) {
		if (!ib_can_touch)return false;
		
		ib_ismoved = true;
		
		WYPoint glPoint = Director.getInstance().convertToGL(event.getX(),	event.getY());
		float delta_x = glPoint.x - point_touch_last.x;
		point_touch_last = glPoint;
		
		// A zero horizontal step leaves the panels alone; vertical motion never moves them.
		if (delta_x > 0 || delta_x < 0){
			for (int i = 0 ; i < sStageTypes.length;i++){		
				WYPoint p = sStageTypes[i].getAbsolutePosition();
				sStageTypes[i].setPosition(p.x + delta_x, p.y);
			}
		}
		return super.wyTouchesMoved(event);
	}

	/**
	 * Compares the release point with the touch-down point. A drag of more than 30 to the right
	 * steps to the previous panel, more than 30 to the left to the next. A tap counts as a choice
	 * only within 15 of the start and inside the centre rect, so movement between 15 and 30
	 * neither changes the panel nor selects it.
	 */
	public boolean wyTouchesEnded(MotionEvent event) {
		if (!ib_can_touch)return false;
		
  	    WYPoint glPoint = Director.getInstance().convertToGL(event.getX(),	event.getY());
		float delta_x = glPoint.x - point_touch_down.x;
		if (delta_x > 30){
			current_stagetype--;
		}
		if (delta_x < -30){
			current_stagetype++;
		}
		of_move_stagetype_sprite_toright_position();
		
		if (Math.abs(delta_x) < 15 && rButtonStageType.containsPoint(glPoint)){
			 onStageClicked();
		}
		return false;
	}

  /**
   * Index 2, and index 1 while still locked, ignore the tap. Otherwise touch is blocked and the
   * scene change waits 0.5 s, which outlasts the 0.3 s press animation (0.15 s grow plus its 0.15
   * s reverse).
   */
  public void onStageClicked(){  
		if (current_stagetype == 2 || (current_stagetype == 1 && !PubFun3.of_is_stagetype2_unlock(g.activity_main))) return;
		ib_can_touch = false;
      	of_button_down_imitate(sStageTypes[current_stagetype]);
      	// The press stops the panel's slide back, so the panels are set in their slots here.
      	of_reset_stagetype_sprite_setposition();
      	this.scheduleOnce(new TargetSelector(this, "of_goto_selectstage(float)",new Object[] { Float.valueOf(0) }), 0.5f);   
   }
  
   /**
    * Stores the chosen type in the shared GameStateManager handed to the new LayerSelectStage. The
    * new scene is pushed on top of this one, so popping it returns here. Touch is re-enabled only
    * at this point.
    */
   public void of_goto_selectstage(float dt){
	   g.gamestagetype = current_stagetype;
	   Scene scene = Scene.make();
       scene.addChild(new LayerSelectStage(g), 0);
       scene.autoRelease(true);
       Director.getInstance().pushScene(scene);
       ib_can_touch = true;
   }
  
  /**
   * Flips the static music flag, saves it under "ibmusic", stops or starts the menu music to
   * match, then updates both button pictures.
   */
  public void onButtonMusicClicked(){
	   of_button_down_imitate(sButtonMusic);
	   if (PubSoundPool.ib_music){
		    PubSoundPool.ib_music = false;
		    PubFun3.of_save_key(g.activity_main, "ibmusic", false);
		    PubSoundPool.of_stop();
	   }else{
		   PubSoundPool.ib_music = true;
		    PubFun3.of_save_key(g.activity_main, "ibmusic", true);
		    PubSoundPool.of_play(g.activity_main, R.raw.music_menu);
	   }
	   of_set_button_pic_by_status();
  }
  
  /**
   * Same toggle for sound effects through the PubSoundPool accessor, saved under "ibsound". No
   * sound is started or stopped here.
   */
  public void onButtonSoundClicked(){
	   of_button_down_imitate(sButtonSound);
	   if (PubSoundPool.get_sound()){
		   PubSoundPool.set_sound(false);
		   PubFun3.of_save_key(g.activity_main, "ibsound", false);
	   }else{
	   	   PubSoundPool.set_sound(true);
	   	   PubFun3.of_save_key(g.activity_main, "ibsound", true);
	   }
	   of_set_button_pic_by_status();
	   
  }
 
  /**
   * Pops this scene right after starting the press animation, without the delay used for stage
   * selection.
   */
  public void onButtonExitClicked(){
     of_button_down_imitate(sButtonBack);
     of_exit();	
  }

  /**
   * Stopping running actions and resetting the scale to 1 first keeps rapid repeated presses from
   * compounding the 1.2 grow, since ScaleBy works relative to the current scale. The grow and its
   * reverse then run back to back.
   */
  public void of_button_down_imitate(Sprite sprite){
	   sprite.stopAllActions();
	   sprite.setScale(1.0F);		  
	   IntervalAction a = (IntervalAction) ScaleBy.make(0.15F, 1.2F).autoRelease();
	   IntervalAction r = (IntervalAction) a.reverse().autoRelease();
	   IntervalAction seq = (IntervalAction) Sequence.make(a, r).autoRelease();
	   sprite.runAction(seq);
	   PubSoundPool.play_action(PubSoundPool.sound_knock);  
  }
  
  /**
   * Picks each button's texture from the current flags, so the pictures stay right whichever
   * handler changed the flags.
   */
  public void of_set_button_pic_by_status(){
	   Texture2D pic;
	   if (PubSoundPool.ib_music){
		   pic = Texture2D.make(R.drawable.button_music);
	   }else{
		   pic = Texture2D.make(R.drawable.button_music_disabled);
	   }
		sButtonMusic.setTexture(pic);
  
	   if (PubSoundPool.get_sound()){
		   pic = Texture2D.make(R.drawable.button_sound);
	   }else{
		   pic = Texture2D.make(R.drawable.button_sound_disabled);
	   }
		sButtonSound.setTexture(pic);	   
  }
  
  /**
   * Repeats the unlock and count refresh of of_init_stagetype_sprite on the existing sprites; the
   * third panel is never retextured here.
   */
  public void of_set_stagetype_pic(){
	  //更新解锁数据
		   if (PubFun3.of_is_stagetype2_unlock(g.activity_main)){
		   	sStageTypes[1].setTexture(Texture2D.make(R.drawable.pic_stagetype_1));
		   }else{
		   	sStageTypes[1].setTexture(Texture2D.make(R.drawable.pic_stagetype_1_lock));
		   } 
		   String str_number0 = String.format("%1$02d", StageConfig.COUNT_STAGE_0);
		   String str_number1 = String.format("%1$02d", StageConfig.COUNT_STAGE_1);
		   numberTotals[0].setText(str_number0);
		   numberTotals[1].setText(str_number1);
           int li_opened_count_0 = StageConfig.of_get_opened_count(g.activity_main, 0);
           int li_opened_count_1 = StageConfig.of_get_opened_count(g.activity_main, 1);
		   String str_number_current0 = String.format("%1$02d", li_opened_count_0);
		   String str_number_current1 = String.format("%1$02d", li_opened_count_1);
			numberCurrents[0].setText(str_number_current0);
			numberCurrents[1].setText(str_number_current1);
  }
  
    
  @Override
  public void jOnExit() {      
  }
  @Override
  public void jOnEnterTransitionDidFinish() {
  }
  @Override
  public void jDraw() {
  }
  /**
   * Refreshes on every entry, so counts and the unlock picture reflect progress made in the stage
   * list scene pushed from here.
   */
  @Override
  public void jOnEnter() {
	  of_set_stagetype_pic();
  }
}
