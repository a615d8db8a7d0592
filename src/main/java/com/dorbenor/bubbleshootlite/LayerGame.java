/*
 * Runs one level of a staggered ball-grid shooting game as an engine layer, drawing the board kept
 * in the shared GameStateManager and turning touches into shots. A touch released above the
 * launcher panel traces a straight path from the launcher, bouncing off the side walls, to a free
 * cell beside the first ball it meets or on the top row. That cell gets the shot colour, the ball
 * is animated along the path, and either a timed clear chain runs (matched balls, then waves of
 * unattached balls, then end-of-shot checks) or the board is checked for being full. A
 * once-per-tick timer chain rescheduled through of_once lowers the board and, in mode 4, counts
 * down a clock. The flags ib_can_exit_and_savegame, ib_stop_timer and ib_dialog_enabled gate
 * shots, the timer, dialogs and scene changes, so whatever clears one must later be followed by a
 * step that restores it.
 */
package com.dorbenor.bubbleshootlite;

import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Blink;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FadeOut;
import com.wiyun.engine.actions.FadeTo;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.Hide;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.JumpTo;
import com.wiyun.engine.actions.MoveTo;
import com.wiyun.engine.actions.RotateBy;
import com.wiyun.engine.actions.RotateTo;
import com.wiyun.engine.actions.ScaleBy;
import com.wiyun.engine.actions.ScaleTo;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.actions.Shake;
import com.wiyun.engine.actions.Show;
import com.wiyun.engine.nodes.AtlasLabel;
import com.wiyun.engine.nodes.Button;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.INodeVirtualMethods;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Scene;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.nodes.SpriteBatchNode;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.opengl.TextureManager;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.types.WYSize;

import java.util.ArrayList;

public class LayerGame extends PubLayer implements INodeVirtualMethods {
	/**
	 * Grid and launcher ball sprites are sized boxlength*PP_ENLARGE, so with boxlength 40 each
	 * ball is drawn 51.2 wide while cell centres sit 40 apart.
	 */
	float PP_ENLARGE=1.28f ;
	
	
	/////////////////////////// for touch ///////////////////////////
	Boolean ib_dialog_show_clicked = false ;
	
	/**
	 * True when the current touch began inside rect_ppl_panel_down; while it is set,
	 * wyTouchesMoved drags the launcher sideways.
	 */
	Boolean ib_is_moving_desk = false ;/// for touch move ppl_desk ;
	
	/**
	 * Holds the colour of the most recent shot ball, written in of_ppl_touch_main just after the
	 * ball lands in the grid.
	 */
	public int test_same_color = 0 ;
	//// for ball path play///
	SpriteBatchNode m_batchNode;
	/**
	 * Polyline of the current shot: the launcher centre first, then each wall-bounce point, then
	 * the centre of the landing cell; of_ppl_touch_main_play_path turns each pair of points into
	 * one MoveTo.
	 */
	ArrayList<WYPoint> array_path ;
	/**
	 * Landing cell found by the path search; of_ppl_touch_main drops the shot when its row is
	 * negative or the colour check fails.
	 */
	PplPoint pplpoint_end ;
	/**
	 * Uptime in milliseconds at which the shot's flight animation ends;
	 * of_time_gaming_drop_one_row does nothing before then, so the board does not move under a
	 * ball that is still flying.
	 */
	long ii_playing_end_cpu_time = 0 ;
	
	
	/**
	 * Counts pause-button presses; every second press calls gameState.ad.of_ad_play_full_handler.
	 */
	int ii_pause_count= 0 ;
	
	
	public boolean ib_tool_doing_snow = false ;
	
	/**
	 * Result of StageConfig.of_save_score after a mode 5 level is won.
	 */
	private boolean ib_new_record ;
	
	/**
	 * Current centre of every grid cell, refreshed whenever sprites are reset; the hit tests in
	 * the path search measure distances against these points, not against sprite positions.
	 */
	WYPoint[][] points_screen ;
	////////rect for each part/////////////////
	//////////////////////////////////////////////////
	
	WYRect rMain ;
	/**
	 * Board rectangle as laid out at start; rMain is this rectangle raised by
	 * gameState.ppl_distance_y, so lowering that distance lowers the board.
	 */
	WYRect rMain_init ;
	/**
	 * Replaced in of_init_rect_new by the board width divided by gameState.columncount.
	 */
	float boxlength =10; /// 小球的直径
	/**
	 * Replaced in of_init_rect_new by boxlength*sqrt(0.75), the vertical step between staggered
	 * rows.
	 */
	float boxlength_rowheight = 10 ; /// 不同行的小球高度
	///////////////////////////////////////////////////////

	WYRect rPanelGameLine ; /// 游戏分割线
	WYRect rtop ;
	WYRect rButtonPause ;
	WYRect rLevelLabel ;
	WYRect rLevelText ;
	WYRect rScoreText ;
	WYRect rHighScoreText ;
	
	WYRect rTimeOver ;
	/////////////////////////////////////////
	WYRect r_dialog_back_color ;
	WYRect r_dialog_pic_show ;
	
	WYRect r_dialog_0_menu ;
	WYRect r_dialog_0_retry ;
	WYRect r_dialog_0_resume ;
	WYRect r_dialog_0_music ; /// 音乐
	WYRect r_dialog_0_sound ; /// 声音
	
	WYRect r_dialog_1_menu ;
	WYRect r_dialog_1_next ;
	WYRect r_dialog_1_shoot ;
	WYRect r_dialog_1_best ;
	WYRect r_dialog_12_star1 ;
	WYRect r_dialog_12_star2 ;
	WYRect r_dialog_12_star3 ;
	
	WYRect r_dialog_2_menu ;
	WYRect r_dialog_2_retry ;
	WYRect r_dialog_2_shoot ;
	WYRect r_dialog_2_best ;
	
	/////////////////////////////////////////
	WYRect rPassPicture ;
	WYRect rAlertTarget ;
	WYRect rTargetLabel ;
	WYRect rTargetText ;
	WYRect rLogo ;
	WYRect rScoreLabel ;
	WYRect rHighScoreLabel ;
	WYRect rScoreSelecting ;
	WYRect rFinishScoreText ;
	////////////////////////////////////////////
	WYRect rEffectCenterLabel ;
	
	WYRect rTimeLeft ;
	WYRect rTimeLeftFlag ; /// 倒计时格子数字
	
	/**
	 * Launcher rectangles: rect_ppl_next holds the ball about to be fired, rect_ppl_second the
	 * queued ball three diameters to its right, and the desk rectangles hold their stands and the
	 * rotating aim piece.
	 */
	WYRect rect_ppl_next ;
	WYRect rect_ppl_second ;
	WYRect rect_ppl_desk1 ;
	WYRect rect_ppl_desk2 ;
	WYRect rect_ppl_desk_second ;
	
	/**
	 * Strip from the bottom of the screen up to three row heights above the board's lowest edge;
	 * touches inside it drag the launcher, touches above it aim and shoot.
	 */
	WYRect rect_ppl_panel_down ;
	
	WYRect rhelp_hand_second ; //// help for special level
	WYRect rhelp_hand_move ;
	WYRect rhelp_arrow ;
	
	
	
	/**
	 * Start and end x of the sliding tutorial hand shown on levels 5 and 6.
	 */
	float fhelp_move_x1 ;
	float fhelp_move_x2 ;
	
	
	/////////////////////每个区域的图片对象/////////////////
	
	Sprite sLogo ;
	Sprite sLevelLabel ;
	Sprite sLevelText ;
	Sprite sScoreText ;
	Sprite sHighScoreText ;
	Sprite sScoreSelecting ;
	Sprite sFinishScoreText ;
	AtlasLabel numberMaxScore ;
	AtlasLabel numberCurrentScore ;
	AtlasLabel numberLevel ;
	AtlasLabel numberTargetScore ;
	AtlasLabel numberScoreSelecting ;
	AtlasLabel numberScoreFinishing ;
	
	
	Sprite sPassPicture ;
	
	Sprite sHighScoreLabel ;
	Sprite sButtonPause ;
	
	Button bHome ;
	Button bMusic ;
	Button bSound ;
	
	Sprite sTargetLabel ;
	Sprite sTargetText ;
	Sprite sTimeLeft  ;
	Sprite sTimeLeftFlag  ;
	Sprite sScoreLabel ;
	
	Sprite sTimeOver ;
	
	//// 游戏对象数组 ///

	float paopao_dw ;
	float paopao_dh ;
	Sprite sprite_effect_time_add ;
	Sprite sprite_effect_nextlevel ;
	Sprite sprite_effect_lose ;
	Sprite sprite_ppl_desk1 ;
	Sprite sprite_ppl_desk2 ;
	Sprite sprite_ppl_desk_second ;
	
	Sprite sprite_selected_frame ;
	
	Sprite sprite_ppl_second_attr ;
	Sprite sprite_ppl_next_attr ;
	
	Sprite sprite_ppl_desk2_arrow ;
	Sprite shelp_hand ;
	Sprite shelp_arrow ;
	
	
	Sprite sprite_dialog_back_color  ;
	Sprite sprite_dialog_pic_show ;
	Sprite s_dialog_0_menu ;
	Sprite s_dialog_0_retry ;
	Sprite s_dialog_0_resume ;
	Sprite s_dialog_0_music ;
	Sprite s_dialog_0_sound ;
	
	Sprite s_dialog_1_menu ;
	Sprite s_dialog_1_next ;
	AtlasLabel a_dialog_1_shoot ;
	AtlasLabel a_dialog_1_best ;
	Sprite s_dialog_12_star1 ;
	Sprite s_dialog_12_star2 ;
	Sprite s_dialog_12_star3 ;
	
	Sprite s_dialog_12_star1_dis ;
	Sprite s_dialog_12_star2_dis ;
	Sprite s_dialog_12_star3_dis ;
	
	Sprite s_dialog_2_menu ;
	Sprite s_dialog_2_retry ;
	AtlasLabel a_dialog_2_shoot ;
	AtlasLabel a_dialog_2_best ;
	
	/////////////////////
	Sprite sprite_ppl_next ;
	Sprite sprite_ppl_second ;
	
	Sprite sprite_combo_1 ;
	Sprite sprite_combo_2 ;
	Sprite sprite_combo_3 ;
	Sprite sprite_combo_4 ;
	
	Sprite sprite_alert_target ;
	
	
	////////////////////////////////////////////////////
	GameStateManager gameState ;
	
	/**
	 * Divider drawn just above the board's top edge; of_reset_main_rect moves it with the board.
	 */
	Sprite spritePanelGameLine ;
	
	/**
	 * Animated strip along the top of the launcher panel, made visible by
	 * of_ppl_set_fire_line_state when gameState reports one or no free rows left.
	 */
	Sprite movie_fire_wall ;
	
	/**
	 * Builds the whole layer before any game logic runs, because of_begin and of_begin_next place
	 * sprites that of_layer_game_reset_memory creates. In mode 4 a pending ib_begin_next starts
	 * the next level; otherwise a saved game is restored when gameState.of_load_game succeeds,
	 * with a full clock and no combo, and a new game is started when it fails. Mode 5 always
	 * starts fresh, and the dialog sprites are created last.
	 */
	public LayerGame(GameStateManager gs_in) {		
		gameState = gs_in ;
		//// remove old sprites ////
		setKeyEnabled(true);
        setTouchEnabled(true);
		
		of_layer_game_reset_memory();
		
		if(gameState.gameactiontype == 4 ) {
			if(gameState.ib_begin_next) {
				of_begin_next(0) ;
			}else {
				if(gameState.of_load_game() ) {
					gameState.combo_time = 0 ;
					gameState.time_all = gameState.of_get_time_max();
					gameState.time_left = gameState.time_all ;
					of_begin_load_do();
				}else {
					of_begin();
				}
			}
		}
		if(gameState.gameactiontype == 5 ) {
			of_begin();
		}
		
		if(PubSoundPool.ib_music) of_play_music_diamond() ;
		
		of_dialog_init();
		
		gameState.ad.of_turan_resume() ;
	}
	
	/**
	 * Returns an empty rectangle for any index outside 1 to 7; otherwise a paopao_dw by paopao_dh
	 * cell in a single row, so index 3 with paopao_dw 20 starts at x 40.
	 */
	public WYRect of_ppl_rect(int ai_index) {
		WYRect rr = WYRect.make(0, 0, 0, 0) ;
		if(ai_index <= 0 || ai_index > 7) return rr ;
		float dx = (ai_index-1)*paopao_dw ;
		float dy = 0 ;
		rr = WYRect.make(dx, dy, paopao_dw, paopao_dh) ;
		return rr ;
	}

	/**
	 * Stops and releases every child, releases gameState's sprite array and empties the layer,
	 * then rebuilds the layout. of_init_rect_new has to run first, because the background, labels
	 * and launcher sprites are all placed in rectangles it computes.
	 */
	public void of_layer_game_reset_memory(){
		
		int li_count ;
		li_count = this.getChildren().size() ;
		Log.d("layer_children_count_0", "layer_children_count_0 = " + li_count) ;
		
		
		ArrayList<Node> ns = getChildren() ;
		for(int i = 0 ; i< ns.size() ; i++){
			Node n = ns.get(i) ;
			if(n != null){
				n.stopAllActions() ;
				n.autoRelease() ;
			}
			removeChild(n,true) ;
		}
		li_count = this.getChildren().size() ;
		Log.d("layer_children_count_0", "layer_children_count_0 = " + li_count) ;
		
		gameState.of_autorelease_sprite_array();
		stopAllActions(true) ;
		autoRelease(true) ;
		
		removeAllChildren(true);
		
		li_count = this.getChildren().size() ;
		Log.d("layer_children_count_0", "layer_children_count_0 = " + li_count) ;
		
		
		of_init_rect_new();
		
		of_set_background_new() ;
		of_init_label_button_new() ;
	}
	
	
	public void of_play_music_diamond(){
		// Math.random()*3+1 lies in [1,4), so the cast yields 1, 2 or 3.
		int li_mode = (int) (Math.random()*3+1 ) ;
		if(li_mode == 1) {
			PubSoundPool.of_play(gameState.activity_main, R.raw.music_menu) ;
		}
		if(li_mode == 2) {
			PubSoundPool.of_play(gameState.activity_main, R.raw.music_menu) ;
		}
		if(li_mode == 3) {
			PubSoundPool.of_play(gameState.activity_main, R.raw.music_menu) ;
		}
	}
	
	/**
	 * Returns false and does nothing unless the touch is on the queued ball or its stand. On a hit
	 * it swaps the two balls in gameState, retextures both sprites and animates the swap,
	 * returning true so wyTouchesBegan treats the touch as handled.
	 */
	public boolean of_touch_ppl_desk_second(WYPoint p) {
		boolean bb ;
		WYRect r1 = sprite_ppl_second.getBoundingBoxRelativeToWorld() ;
		WYRect r2 = sprite_ppl_desk_second.getBoundingBoxRelativeToWorld() ;
		if(r1.containsPoint(p) || r2.containsPoint(p) ) {
			bb = true ;
		}else {
			bb = false ;
			return bb ;
		}
		WYPoint p1 = sprite_ppl_next.getAbsolutePosition() ;
		WYPoint p2 = sprite_ppl_second.getAbsolutePosition() ;
		gameState.of_ppl_next_exchange() ;
		of_ppl_next_reset_texture() ;
		
		// The textures are already swapped, so j1 makes the queued sprite, which now shows the
		// former launcher ball, jump from the launcher spot back to its own, and j2 does the
		// reverse; after 0.15 of_ppl_next_adjust snaps both sprites to their exact places.
		JumpTo j1 = JumpTo.make(0.1f, p1.x,p1.y,p2.x,p2.y, boxlength*0.3f, 1);
		JumpTo j2 = JumpTo.make(0.1f, p2.x,p2.y,p1.x,p1.y, boxlength*0.3f, 1);
		j1.autoRelease() ;
		j2.autoRelease() ;
		sprite_ppl_next.runAction(j2) ;
		sprite_ppl_second.runAction(j1) ;
		of_once("of_ppl_next_adjust(float)", 0.15f);
		
		if(shelp_hand != null) shelp_hand.setVisible(false) ;
		return bb ;
	}
	
	/**
	 * After a shot the new launcher ball, already retextured, jumps in from the queued ball's
	 * spot, and of_ppl_next_adjust then fixes the final positions.
	 */
	public void of_ppl_next_change_play() {
		WYPoint p1 = sprite_ppl_next.getAbsolutePosition() ;
		WYPoint p2 = sprite_ppl_second.getAbsolutePosition() ;
		
		
		JumpTo j2 = JumpTo.make(0.1f, p2.x,p2.y,p1.x,p1.y, boxlength*0.3f, 1);
		j2.autoRelease() ;
		sprite_ppl_next.runAction(j2) ;
		
		of_once("of_ppl_next_adjust(float)", 0.2f);
	}
	
	
	WYPoint p_last_down ;

	/**
	 * An open dialog takes the whole touch. Otherwise the pause button is checked, then a tap on
	 * the queued ball swaps it. Any other touch either starts dragging the launcher, when it lands
	 * in the launcher panel, or turns the aim toward the point. The return value is true only for
	 * dialog touches and swaps.
	 */
	public boolean wyTouchesBegan(MotionEvent event) {
		boolean lb_stop = true ;
		
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		
		p_last_down = p ;
		
		ib_dialog_show_clicked = false ;
		
		ib_is_moving_desk = false ;
		
		if(ib_dialog_enabled) {
			of_dialog_clicked(p.x, p.y) ;
			ib_dialog_show_clicked = true ;
			return lb_stop ;
		}
		
		onTouchButton(p) ;
		
		if(!of_touch_ppl_desk_second(p)) {
			onTouchPplDeskMove(p, 0) ;
			if(rect_ppl_panel_down.containsPoint(p)) {
				ib_is_moving_desk = true ;
			}else {
				onTouchPplMoveBegin(p) ;
			}
			lb_stop = false ;
		}
		
		
		
		return lb_stop ;
	}
	
	public boolean wyTouchesMoved(MotionEvent event) {
		
		// These guards cover touches that arrive before the launcher sprites exist.
		if(p_last_down== null) {
			return super.wyTouchesMoved(event);
		}
		if(sprite_ppl_second== null) {
			return super.wyTouchesMoved(event);
		}
		if(sprite_ppl_desk_second== null) {
			return super.wyTouchesMoved(event);
		}
		
		
		WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
		
		if(ib_dialog_enabled) {
			
		}else {
			onTouchPplMove(p) ;
			if(ib_is_moving_desk) onTouchPplDeskMove(p,0) ;
		}
		
		return super.wyTouchesMoved(event);
	}
	
	
	/**
	 * The shot is fired on release, not on touch-down, so dragging to aim and then lifting fires
	 * toward the last point.
	 */
	public boolean wyTouchesEnded(MotionEvent event) {
		boolean lb_stop = false ;
		
		if(ib_dialog_enabled) {
			
		}else {
			if(!ib_dialog_show_clicked) {
				
				WYPoint p = Director.getInstance().convertToGL(event.getX(), event.getY());
				
				onTouchMain(p) ;
			}
		}
		
		
		
		return lb_stop ;
	}
	
	/**
	 * Back closes or answers an open dialog and otherwise opens the pause dialog; the key is
	 * reported as handled in both cases.
	 */
	public boolean wyKeyDown(KeyEvent event) {
		boolean lb_stop = false ;
		if(event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(ib_dialog_enabled) {
				of_dialog_key_back() ;
			}else {
				of_dialog_show_exit_current_game();
			}
			lb_stop = true ;
			return lb_stop ;
		}
		return lb_stop ;
	}
	public void onTouchButton(WYPoint p) {
		if(rButtonPause.containsPoint(p)) {
			onButtonHomeClicked() ;
		}
	}
	
	/**
	 * Fires only inside the board's original rectangle and above the launcher panel, and only when
	 * no shot is in progress and the timer has not been stopped. The busy flag is cleared here;
	 * each path out of the shot sets it again: the error return in of_ppl_touch_main,
	 * of_ppl_reset_full_screen or of_ppl_action_clear_onetouch_done.
	 */
	public void onTouchMain(WYPoint p) {
		if(!rMain_init.containsPoint(p)) return  ;
		if(p.y < rect_ppl_panel_down.maxY()) return ;
		
		if(! ib_can_exit_and_savegame) return ;
		if(ib_stop_timer) return ;
		
		ib_can_exit_and_savegame = false ;
		// one paopao as one state ///
		of_ppl_touch_main(p) ;
	}
	
	public void onTouchPplMoveBegin(WYPoint p) {
		
		of_ppl_desk_rotate(p, 0.05f) ;
	}
	

	public void onTouchPplMove(WYPoint p) {
		
		of_ppl_desk_rotate(p, 0) ;
	}
	
	/**
	 * Turns the aim piece toward p, ignoring points outside the board, inside the panel, within 1
	 * unit of the launcher or below it. acos(x/r) gives the angle from the right horizontal in
	 * degrees and b2 = 90 - b1 turns it into an angle from vertical: a point straight above gives
	 * acos(0) = 90 and b2 = 0, and a point up and right at 45 degrees gives b2 = 45.
	 */
	public void of_ppl_desk_rotate(WYPoint p,float dual) {
		
		if(!rMain.containsPoint(p)) return  ;
		if(p.y < rect_ppl_panel_down.maxY()) return  ;
			
		WYPoint p0 = sprite_ppl_next.getAbsolutePosition() ;
		float y = p.y - p0.y ;
		float x = p.x - p0.x ;
		float r = (float) Math.sqrt(x*x+y*y) ;
		//////////////// 180 - 0 va b1 , 90 va b2 ///////////////
		if(r < 1) return  ;
		if(y < 0) return  ;
		float b1,b2 ;
		float b0 ;
		b1 = x/r ;
		b1 = (float) Math.acos(b1) ;
		b1 = (float) (b1 * 180/Math.PI) ;
		if(b1 > 180) return  ;
		
		b2 = 90 - b1 ;
		
		b0 = sprite_ppl_desk2.getRotation();
		// A near-zero duration sets the angle at once for drag moves; a longer one animates from
		// the current angle, and the arrow gets a copy so each sprite runs its own action.
		if(dual <= 0.01f) {
			sprite_ppl_desk2.setRotation(b2) ;
			sprite_ppl_desk2_arrow.setRotation(b2) ;
		}else {
			RotateTo r1 = (RotateTo) RotateTo.make(dual, b0, b2).autoRelease() ;
			sprite_ppl_desk2.runAction(r1) ;
			
			RotateTo r2 = (RotateTo) r1.copy().autoRelease() ;
			sprite_ppl_desk2_arrow.runAction(r2) ;
		}
	}
	
	/**
	 * Moves the launcher ball, its effect overlay, both desk pieces and the arrow to the touch x,
	 * kept inside the panel by a margin of 0.4 desk widths. With a panel starting at x 10 and a
	 * desk 100 wide the margin is 40, so x is held at 50 or more.
	 */
	public void onTouchPplDeskMove(WYPoint p,float dual) {
			
		if(!rect_ppl_panel_down.containsPoint(p)) return  ;
		
		of_disable_help_move(p.x) ;
		
		float x = p.x ;
		
		float xx = rect_ppl_desk1.size.width*0.8f /2 ;
		
		if(x <=  (rect_ppl_panel_down.minX() + xx )) {
			x = rect_ppl_panel_down.minX() + xx ;
		}
		if(x >=  (rect_ppl_panel_down.maxX() - xx )) {
			x = rect_ppl_panel_down.maxX() - xx ;
		}
		float yy1 = rect_ppl_next.midY() ;
		sprite_ppl_next.setPosition(x,yy1) ;
		sprite_ppl_next_attr.setPosition(x, yy1) ;
		WYPoint p_desk1 = sprite_ppl_desk1.getAbsolutePosition() ;
		sprite_ppl_desk1.setPosition(x, p_desk1.y);
		
		WYPoint p_desk2 = sprite_ppl_desk2.getAbsolutePosition() ;
		sprite_ppl_desk2.setPosition(x, p_desk2.y);
		sprite_ppl_desk2_arrow.setPosition(x, p_desk2.y);
		
		of_ppl_next_adjust(0) ;
	}
	
	/**
	 * Places the queued ball and its stand three diameters toward the wider side of the panel:
	 * right of the launcher when the launcher is left of the panel's middle, left otherwise.
	 * Running actions are stopped first so that unfinished swap jumps cannot carry the sprites off
	 * these positions.
	 */
	public void of_ppl_next_adjust(float dual) {
		float yy1 = rect_ppl_next.midY() ;
		float yy2 = rect_ppl_desk_second.midY() ;
		WYPoint p1 = sprite_ppl_desk1.getAbsolutePosition() ;
		float xnew ;
		if(p1.x <= rect_ppl_panel_down.midX()) {
			xnew = p1.x + boxlength*3 ;
		}else {
			xnew = p1.x - boxlength*3 ;
		}
		
		sprite_ppl_second.stopAllActions() ;
		sprite_ppl_second_attr.stopAllActions() ;
		sprite_ppl_second.setPosition(xnew, yy1) ;
		sprite_ppl_second_attr.setPosition(xnew, yy1) ;
		sprite_ppl_desk_second.setPosition(xnew, yy2) ;
		
		sprite_ppl_next.stopAllActions() ;
		sprite_ppl_next_attr.stopAllActions() ;
		sprite_ppl_next.setPosition(p1.x, yy1) ;
		sprite_ppl_next_attr.setPosition(p1.x, yy1);
		
	}
	/**
	 * The tutorial hand and arrow are hidden once the launcher has been dragged more than one
	 * diameter from its starting x.
	 */
	public void of_disable_help_move(float xnew) {
		if(Math.abs(xnew - rect_ppl_next.midX() ) > boxlength) {
			
			if(shelp_hand != null) shelp_hand.setVisible(false);
			if(shelp_arrow != null) shelp_arrow.setVisible(false);
		}
	}
	
		
	/**
	 * Needs the touch at least 5 units above the launcher, which also keeps yd away from zero. r1
	 * is horizontal travel per unit of height: launcher (240,100) and touch (300,400) give xd 60,
	 * yd 300 and r1 0.2.
	 */
	private void of_ppl_touch_main(WYPoint p) {
		
		
		WYPoint p0 = sprite_ppl_next.getAbsolutePosition() ;
		
		if( (p.y- p0.y) <5) return  ;
		
		array_path = new ArrayList<WYPoint>() ;
		array_path.add(p0) ;
		
		pplpoint_end = new PplPoint() ;
		
		float xd,yd;
		xd = p.x - p0.x ;
		yd = p.y - p0.y ;
		
		float r1 = xd / yd ;
		of_ppl_touch_main_find_next_point(p0, r1) ;
		
		// No landing cell or no loaded colour ends the shot at once and releases the busy flag.
		if(pplpoint_end.row < 0 || pplpoint_end.col >= gameState.rowcount || 
				gameState.ppl_next_color <= 0) {
			Log.i("PPL_error" ,"PPLERRO_没能找到合适的位置") ;
			ib_can_exit_and_savegame = true ;
			return ;
		}
		
		int row1 = pplpoint_end.row;
		int col1 = pplpoint_end.col ;
		
		// The grid is updated as soon as the shot is fired, before the flight animation, so match
		// counting and the next tick's checks already see the new ball.
		gameState.screen[row1][col1] = gameState.ppl_next_color ;
		gameState.screen_attribute[row1][col1] = gameState.ppl_next_attr ;
		
		test_same_color = gameState.ppl_next_color ;
		
		of_ppl_set_sprite(row1,col1) ;
		////////////////////play ball on path////////////////////////////
		float dual = of_ppl_touch_main_play_path(row1,col1) ;
		
		// The shot counter feeds the mode 5 bar, which shows the unused part of ppl_shot_total.
		gameState.ppl_shot_count += 1 ;
		of_set_time_left_show() ;
		of_reset_number_show() ;
		of_ppl_next() ;
		of_ppl_next_change_play() ;
		
		// When gameState.of_ppl_find_same reports three or more, the clear runs once the ball
		// lands and removes the cells whose gameState.same entry is 2; otherwise the combo resets
		// and the full-board check runs at once.
		int ll = gameState.of_ppl_find_same(row1, col1) ;
		if(ll >= 3) {
			of_once("of_ppl_action_clear_1(float)", dual);
		}else {
			gameState.combo_time = 0 ;
			of_ppl_reset_full_screen(0) ;
		}
		
		// dual minus 0.1 is the bare flight time, so the knock sound plays as the ball arrives.
		of_once("of_ppl_touch_main_play_path_end(float)", dual-0.1f );
	}
	
	/**
	 * A full board loses the level and stops the clock; otherwise the shot is over and the busy
	 * flag is released.
	 */
	public void of_ppl_reset_full_screen(float dual) {
		boolean lb_full = gameState.of_is_ppl_full() ;
		if(gameState.gameactiontype == 4) {
			if(lb_full) {
				gameState.ibPassCurrentAim = false ;
				ib_stop_timer = true ;
				
				gameState.score_finishing = 0 ;
				gameState.score_finishing_time = 0 ;
				
				// Zeroing both finishing counters makes of_action_clear_finish_2 start its diamond
				// bonus from zero and run the falling-board effect on its first pass.
				of_action_clear_finish_1(0) ;
			}else {
				ib_can_exit_and_savegame = true ;
			}
		}
		if(gameState.gameactiontype == 5) {
			
			if(lb_full) {
				gameState.ibPassCurrentAim = false ;
				ib_stop_timer = true ;
				
				gameState.score_finishing = 0 ;
				gameState.score_finishing_time = 0 ;
				
				of_action_clear_finish_1(0) ;
			}else {
				ib_can_exit_and_savegame = true ;
			}
		}
		
		of_ppl_set_fire_line_state() ;
	}
	/**
	 * Called after every board change, so the strip follows the number of free rows reported by
	 * gameState.
	 */
	public void of_ppl_set_fire_line_state() {
		int li_count = gameState.of_ppl_get_space_row() ;
		if(li_count <= 1) {
			movie_fire_wall.setVisible(true) ;
		}else {
			movie_fire_wall.setVisible(false) ;
		}
	}
	
	/**
	 * Starts the board over: launcher distance and tick count are reset, gameState builds a new
	 * grid, every sprite is redrawn and spun, and shots are allowed again.
	 */
	public void of_ppl_reset_full_screen_dual(float dual) {
		
		of_begin_init_distance_y() ;
		
		gameState.ppl_timer_count = 0 ;
	
		gameState.of_reset_screen() ;
		
		of_reset_sprites(0) ;
		
		of_ppl_play_all_rotate() ;
		
		ib_can_exit_and_savegame = true ;
	}
	
	/**
	 * Every occupied cell blinks three times over one time unit.
	 */
	public void of_ppl_reset_full_screen_effect(float dual) {
		for(int i = 0 ; i< gameState.rowcount ; i++) {
			for(int j = 0 ; j< gameState.columncount ; j++) {
				if(gameState.screen[i][j] >0) {
					Blink b1 = (Blink) Blink.make(1.0f, 3).autoRelease() ;
					gameState.sprites[i][j].runAction(b1);
				}
			}
		}
	}
	
	/**
	 * First stage of the clear chain. Each pass of the chain raises combo_time, and that value
	 * multiplies the score of every ball removed in it. Matched cells pop in place, the pop sound
	 * plays three times 0.08 apart, and after 0.3 the next stage looks for balls left hanging.
	 */
	public void of_ppl_action_clear_1(float dual) {
		/////////////////////第一次拿开关count 为2 的球//////////////////
		
		gameState.combo_time += 1 ;
		int count = 0 ;
		for(int i=0 ; i<gameState.rowcount ; i++) {
			for(int j=0 ; j<gameState.columncount ; j++) {
				if(gameState.same[i][j]==2 && gameState.screen[i][j] >0) {
					of_ppl_action_clear_one_paopao(i, j, 1,count) ;
					count += 1 ;
				}
			}
		}
		
		PubSoundPool.play_action(PubSoundPool.sound_pop_star) ;
		of_once("of_post_play_popstar_sound(float)", 0.08f);
		of_once("of_post_play_popstar_sound(float)", 0.16f);
		
		of_ppl_action_clear_combo_effect(count) ;
		
		of_once("of_ppl_action_clear_2(float)", 0.3f);
	}
	
	/**
	 * Repeats while gameState.of_ppl_find_no_attach reports unattached balls, dropping each cell
	 * whose screen_attach entry is 0 and rescheduling itself 0.13 later to catch further waves. A
	 * match followed by one wave scores the matched balls at combo 1 and the dropped ones at combo
	 * 2; with nothing left it moves to the end-of-shot step.
	 */
	public void of_ppl_action_clear_2(float dual) {
		int cc = gameState.of_ppl_find_no_attach() ;
		if(cc >0) {
			gameState.combo_time += 1 ;
			int count = 0 ;
			for(int i=0 ; i<gameState.rowcount ; i++) {
				for(int j=0 ; j<gameState.columncount ; j++) {
					if(gameState.screen_attach[i][j]==0 && gameState.screen[i][j] >0) {
						
						of_ppl_action_clear_one_paopao(i, j, 2,count) ;
						count += 1 ;
					}
				}
			}
			of_ppl_action_clear_combo_effect(count) ;
			of_once("of_ppl_action_clear_2(float)", 0.13f);
		}else {
			of_once("of_ppl_action_clear_3(float)", 0.1f);
		}
		
	}
	public void of_ppl_action_clear_3(float dual) {
		of_ppl_action_clear_onetouch_done() ;
	}
	
	
	
	public void of_post_play_popstar_sound(float dual) {
		PubSoundPool.play_action(PubSoundPool.sound_pop_star) ;
	}
	
	/**
	 * Removes one ball. Mode 1 hides it and plays a particle burst in place; mode 2 hides it and
	 * sends a copy falling with bounces. The ball's diamond, extra time and effect bonus are
	 * applied first and points are added. Its screen and attribute entries are cleared last,
	 * because of_attr_has_diamond and of_attr_effect_color read them beforehand.
	 */
	public void of_ppl_action_clear_one_paopao(int row,int col,int mode,int count) {
		
		WYSize s = Director.getInstance().getWindowSize();
		
		int color = gameState.screen[row][col] ;
		
		WYPoint wyp = gameState.sprites[row][col].getAbsolutePosition() ;
		
		if(gameState.of_attr_has_diamond(row, col) == 1) {
			gameState.of_add_diamond_list(this, gameState.screen[row][col],this.rScoreSelecting) ;
			
			PubSoundPool.play_action(PubSoundPool.sound_diamond_get) ;
			
			int li_count = gameState.diamond_list_sprites.size();
			// The list of collected diamonds triggers of_play_diamond_list_effect each time its
			// size reaches a multiple of 5.
			if(li_count > 0 && li_count%5==0 ) {
				of_play_diamond_list_effect() ;
			}
		}
		
		gameState.sprites_attr[row][col].setVisible(false) ;
		gameState.sprites_attr[row][col].stopAllActions() ;
		
		
		
		if(mode == 1 ) {
			gameState.sprites[row][col].setVisible(false) ;
			of_ppl_action_clear_one_paopao_PPexplorsion(0,wyp.x , wyp.y ,color) ;
		}
		
		if(mode==2) {
			Sprite sp = Sprite.make(gameState.sprites[row][col].getTexture());
			
			sp.setPosition(gameState.sprites[row][col].getAbsolutePosition()) ;
			
			
			sp.setContentSize(boxlength*PP_ENLARGE, boxlength*PP_ENLARGE) ;
			sp.setAutoFit(true);
			sp.autoRelease() ;
			
			float x1 = sp.getAbsolutePosition().x ;
			float y1 = sp.getAbsolutePosition().y ;
			float x2 = x1 ;
			// The copy falls to one diameter above the bottom of the launcher stand.
			float y2 = rect_ppl_desk1.minY() + boxlength*1.0f ;
			float jh1, jh2 , jh3 , jw1,jw2,jw3 ;
			// The first hop goes 2.5 to 3 diameters right or left and 2 to 3 diameters high; the
			// next two cover 0.6 and 0.3 of that distance at lower heights, so the ball bounces
			// three times and settles.
			jh1 = (float) (boxlength * (2+Math.random()*1)) ;
			jw1 = (float) Math.random();
			if(jw1 >0.5f) {
				jw1 = boxlength*(2+jw1) ;
			}else {
				jw1 = boxlength*(jw1-3) ;
			}
			jh2 = (float) (boxlength * (1+Math.random())) ;
			jw2 = jw1*0.6f ;
			
			jh3 = (float) (boxlength * (0+Math.random())) ;
			jw3 = jw1*0.3f ;
			
			// Fall time is 0.06 per diameter of drop: a 400-unit fall with boxlength 40 takes 0.6.
			float move_dual = (y1 - y2)*(0.06f)/boxlength ;
			
			MoveTo mb = (MoveTo) MoveTo.make(move_dual,x1 , y1 , x2 ,y2).autoRelease() ;
			
			JumpTo jb1 = (JumpTo) JumpTo.make(0.4f, x1, y2, x1+jw1,y2, jh1, 1).autoRelease() ;
			x1 += jw1 ;
			JumpTo jb2 = (JumpTo) JumpTo.make(0.3f, x1, y2, x1+jw2,y2, jh2, 1).autoRelease() ;
			x1 += jw2 ;
			JumpTo jb3 = (JumpTo) JumpTo.make(0.2f, x1, y2, x1+jw3,y2, jh3, 1).autoRelease() ;
			x1 += jw3 ;
			
			FiniteTimeAction show = (FiniteTimeAction) Show.make().autoRelease();
			FiniteTimeAction hide = (FiniteTimeAction) Hide.make().autoRelease();
			Sequence seq1 = (Sequence) Sequence.make(show,mb,jb1,jb2,jb3,hide).autoRelease() ;
			
			addChild(sp,3) ;
			gameState.sprites[row][col].setVisible(false) ;
			sp.runAction(seq1) ;
			
			// Landing sounds are scheduled only for the first four balls of a wave (count 0 to 3),
			// matching the fall and the three hop ends, so a large wave does not stack dozens of
			// sounds.
			if(count<=3) {
				of_once("of_ppl_action_clear_one_paopao_hit_land(float)", move_dual);
				of_once("of_ppl_action_clear_one_paopao_hit_land(float)", move_dual+0.4f);
				of_once("of_ppl_action_clear_one_paopao_hit_land(float)", move_dual+0.7f);
				of_once("of_ppl_action_clear_one_paopao_hit_land(float)", move_dual+0.90f);
				of_once("of_post_play_popstar_sound(float)", move_dual+0.85f + count*0.1f );
			}
			
			
			// By now x1 has been moved through all three hops, so the burst appears where the copy
			// comes to rest.
			of_once("of_ppl_action_clear_one_paopao_PPexplorsion(float, float, float,int)",
					move_dual+0.9f , x1 , y2 , color) ;
			
			
			
		}
		
		/////play score index //////
		
		int li_effect_color = gameState.of_attr_effect_color(row, col) ;
		WYPoint pc1 =  gameState.sprites[row][col].getAbsolutePosition() ;
		if(li_effect_color == 1 ) {
			// A colour-1 effect adds 5 to the clock, capped at time_all.
			gameState.time_left = Math.min(gameState.time_all,gameState.time_left + 5 ) ;
			of_play_time_adding(pc1) ;
			PubSoundPool.play_action(PubSoundPool.sound_diamond_add_time) ;
		}
		
		
		if(li_effect_color == 2 ) {
			of_play_particle_bigflower(0,s.height) ;
			of_play_particle_ring() ;
			PubSoundPool.play_action(PubSoundPool.sound_diamond_list_more) ;
		}
		
		
		// Each ball scores gameState.of_get_same_score(ii_same_path_clearing) times the current
		// combo_time, so balls in later waves of the same shot are worth more.
		int sadding = gameState.of_get_same_score(ii_same_path_clearing)*gameState.combo_time ;
		of_play_score_adding( sadding ,wyp) ;
		of_score_add(sadding) ;
		
		
		gameState.screen[row][col] = 0 ;
		gameState.screen_attribute[row][col] = 0 ;
	}
	
	/**
	 * Particle burst at the given point using the colour's particle texture, scaled to 0.3 of a
	 * diameter; dual is not read.
	 */
	public void of_ppl_action_clear_one_paopao_PPexplorsion(float dual ,float x1,float y1,int color) {
		of_play_particle_PPexplosion(	x1, y1,
				gameState.pictures_particle[color] ,boxlength*0.3f)
		;
	}
	
	public void of_ppl_action_clear_one_paopao_hit_land(float dual ) {
		PubSoundPool.play_action(PubSoundPool.sound_diamond_land) ;
	}
	
	/**
	 * Plays gameState's explosion movie at the point, two diameters across.
	 */
	public void of_ppl_action_clear_one_paopao_explorsion3(float dual ,float x1,float y1,int color) {
		WYPoint wyp = WYPoint.make(x1, y1) ;
		gameState.of_play_movie_ppl_exp(this, wyp,boxlength*2,color) ;
	}
	
	public void of_ppl_action_clear_combo_effect(int count) {
		
	}
	
	
	
	/**
	 * Builds one action chain for the landing cell's sprite and overlay: show, a 0.01 pause, one
	 * MoveTo per path segment and a 0.1 shake. Each segment lasts 0.3 times its length over the
	 * board width, so segments of 460 and 230 on a 460-wide board take 0.3 and 0.15; time_return
	 * becomes 0.55 and 0.65 is returned.
	 */
	private float of_ppl_touch_main_play_path(int row1,int col1) {
		
		PubSoundPool.play_action(PubSoundPool.sound_select) ;
		float time_return = 0.1f ;
		Sprite s1 = gameState.sprites[row1][col1] ;
		Sprite s2 = gameState.sprites_attr[row1][col1] ;
		s1.setPosition(sprite_ppl_next.getAbsolutePosition()) ;
		s1.setVisible(true) ;
		
		s2.setPosition(sprite_ppl_next.getAbsolutePosition()) ;
		s2.setVisible(true) ;
		
		FiniteTimeAction show = (FiniteTimeAction) Show.make().autoRelease();
		FiniteTimeAction delay = (FiniteTimeAction) DelayTime.make(0.01f).autoRelease();
		IntervalAction seq = (IntervalAction) Sequence.make(show,delay).autoRelease() ;
		for(int i = 0 ; i < array_path.size()-1 ; i++) {
			
			WYPoint p1 = array_path.get(i) ;
			WYPoint p2 = array_path.get(i+1) ;
			
			float d = WYPoint.distance(p1, p2);
			float tt = 0.3f*d/rMain.size.width ;  
			time_return += tt ;
			
			MoveTo mt = (MoveTo) MoveTo.make(tt , p1.x,p1.y, p2.x,p2.y).autoRelease() ;
			seq = (IntervalAction) Sequence.make(seq,mt).autoRelease() ;
		}
		
		
		{
			Shake shake1 = (Shake) Shake.make(0.1f, boxlength*0.1f).autoRelease() ; 
			seq = (IntervalAction) Sequence.make(seq,shake1).autoRelease() ;
		}
		
		// The overlay sprite gets its own copy of the sequence so both sprites move together.
		IntervalAction seq2 =  (IntervalAction) seq.copy().autoRelease() ;
		
		
		s1.runAction(seq) ;
		s2.runAction(seq2) ;
		
		
		ii_playing_end_cpu_time = (long) (SystemClock.uptimeMillis() + time_return*1000)  ;
		
		
		return time_return + 0.1f ;
	}
	
	public void of_ppl_touch_main_play_path_end(float dual) {
		PubSoundPool.play_action(PubSoundPool.sound_knock) ;
	}
	
	
	/**
	 * Walks along the aim line from p in steps of a quarter diameter, checking each point for a
	 * hit. Outside the straight-up case it first finds where the line meets a side wall (x2, y2).
	 * A line no flatter than 45 degrees is stepped in y and a flatter one in x toward that wall.
	 * With no hit and the wall point below the top, the wall point joins the path and the search
	 * recurses from it with r negated, which mirrors the line.
	 */
	private void of_ppl_touch_main_find_next_point(WYPoint p,float r) {
		PplPoint ppoint = new PplPoint() ;
		
		
		float delta = boxlength/4;
		float x,y ;
		// A straight-up shot never meets a wall, so only y is stepped until a hit or the board's
		// top.
		if(r==0) {
			
			for(float i = p.y ; i < rMain.maxY() ;
					i += delta ) {
				PplPoint pp = of_ppl_touch_main_find_next_point_check(p.x,i,r) ;
				if(pp.p != null) {
					array_path.add(p) ;
					pplpoint_end = pp ;
					ppoint = pp ;
					break ;
				}
			}
			
			{
				array_path.add(ppoint.p) ;
			}
			
			
			return ;
		}
		
		
		x = p.x ;
		y = p.y ;
		float x2,y2,fx ;
		
		// r below zero means the line leans left: the wall is half a diameter inside the left edge
		// and the x-stepping loop moves left by delta; otherwise the right wall is used and x
		// moves right.
		if(r<0) {
			x2 = rMain.minX() + boxlength/2 ;
			y2 = p.y + (x2 - p.x)/r ;
			fx = delta ;
			
		}else {
			x2 = rMain.maxX() - boxlength/2 ;
			y2 = p.y + (x2 - p.x)/r ;
			fx = -delta ;
		}
		
		if(y2 > rMain.maxY() - boxlength/2) {
			x2 = p.x + (y2 - p.y)*r ;
		}
		
		if(Math.abs(r) <=1) {
			for(float i = (p.y +1) ; i < y2; 
					i += delta ) {
				float xx = p.x + (i - p.y)*r ;
				PplPoint pp = of_ppl_touch_main_find_next_point_check(xx,i,r) ;
				if(pp.p != null) {
					array_path.add(p) ;
					pplpoint_end = pp ;
					ppoint = pp ;
					break ;
				}
			}
		}else{
			
			for(float i = (p.x +1) ;(i-x2)*fx>0; i -= fx ) {
				float yy = p.y +(i-p.x)/r ;
				PplPoint pp = of_ppl_touch_main_find_next_point_check(i,yy,r) ;
				if(pp.p != null) {
					array_path.add(p) ;
					pplpoint_end = pp ;
					ppoint = pp ;
					break ;
				}
				
			}
		}
		
		
		if(ppoint.p == null) {
			// If the wall point is already above the top and nothing was hit, nothing is added and
			// pplpoint_end keeps its default, which the caller rejects.
			if(y2 > rMain.maxY() - boxlength/2) {
				Log.i("of_ppl_touch_main_find_next_point", " of_ppl_touch_main_find_next_point , ERROR ") ;
			}else{
				WYPoint ptemp = WYPoint.make(x2, y2) ;
				array_path.add(ptemp) ;
				of_ppl_touch_main_find_next_point(ptemp, -r );
			}
		}else {
		
			{
				array_path.add(ppoint.p) ;
			}
		}
	}
	
	
	/**
	 * Maps the point to an approximate column and row and scans a small window around them: xd 130
	 * with boxlength 40 gives cc 3, so columns 1 to 4 are tried (the upper bounds are exclusive).
	 * The first occupied cell whose centre is within one diameter counts as hit, and a free cell
	 * next to it is returned; failing that, a point at or above the top line picks a free top-row
	 * cell. The returned PplPoint has a null p when neither applies.
	 */
	private PplPoint of_ppl_touch_main_find_next_point_check(float x,float y,float r) {
		PplPoint ppoint = new PplPoint() ;
		
		WYPoint ap = WYPoint.make(x, y) ;
		
		if( (y + 1 + boxlength/2) < rMain.minY()) return ppoint ;  /// below the play area, nothing to hit
		float xd = x - rMain.minX() ;
		float yd = rMain.maxY() - y ;
		
		int cc = (int) (xd/boxlength) ;
		int rr = (int) (( yd - boxlength/2)/boxlength_rowheight) ;
		
		
		int cc1 = Math.max(0, cc-2) ;
		int cc2 = Math.min(gameState.columncount, cc+2) ;
		int rr1 = Math.max(0, rr-2) ;
		int rr2 = Math.min(gameState.rowcount, rr+2) ;
		
		
		for(int i = rr1 ; i< rr2 ; i++){
			for(int j = cc1 ; j< cc2 ; j++){
				if(gameState.screen[i][j] >0) {
					WYPoint p1 = points_screen[i][j] ;
					float dis = WYPoint.distance(ap, p1) ;
					if(dis<= boxlength) {
						PplPoint pp_near = new PplPoint() ;
						pp_near.row = i ;
						pp_near.col = j;
						pp_near.p = p1 ;
						
						PplPoint pp_find = of_ppl_touch_main_find_space_point(pp_near,ap,r) ;
						ppoint = pp_find ;
						
						return ppoint ;
					}
					
				}
			}
		}
		
		float top = rMain.maxY() - boxlength/2 ;
		if(y >= top ) {
			ppoint.p = WYPoint.make(x, top) ;
			
			PplPoint pp_find = of_ppl_touch_main_find_space_point_top(ap,r) ;
			ppoint = pp_find ;
		}
		return ppoint ;
	}
	
	/**
	 * Collects free neighbours of the hit ball and returns the one closest to the probe point, or
	 * an empty PplPoint if none is free. Candidates are the two cells touching it in the row below
	 * (not for the last row) and the nearest free cell on each side in its own row, found by
	 * scanning past occupied cells.
	 */
	private PplPoint of_ppl_touch_main_find_space_point(PplPoint pp_near,WYPoint p_cur,float r) {
		PplPoint pp_ret = new PplPoint() ;
		ArrayList<PplPoint> alist = new ArrayList<PplPoint>() ;
		int c1,c2,r1 ;
		if(pp_near.row < gameState.rowcount-1) {
			// Even rows sit half a diameter right of odd rows, so under even-row cell c lie cells
			// c and c+1 of the next row, and under odd-row cell c lie cells c-1 and c. The sign of
			// r changes only the order of the two candidates.
			if(pp_near.row%2==0) {
				c1 = pp_near.col ;
			}else {
				c1 = pp_near.col -1 ;
			}
			if(r <= 0) {
				c2 = c1 ;
				c1 = c1 + 1 ;
			}else {
				
				c2 = c1 + 1 ;
			}
			r1 = pp_near.row + 1 ;
			int ccount = gameState.columncount ;
			// Even rows hold one cell fewer, since their half-cell shift would put the last cell
			// on the board's right edge.
			if(r1%2==0) ccount -= 1 ;
			
			if(c1 >= 0 && c1 < ccount) {
				if(gameState.screen[r1][c1] ==0) {
					PplPoint p1 = new PplPoint() ;
					p1.row = r1 ;
					p1.col = c1 ;
					p1.p = points_screen[r1][c1] ;
					alist.add(p1) ;
				}
			}
			if(c2 >= 0 && c2 < ccount) {
				if(gameState.screen[r1][c2] ==0) {
					PplPoint p1 = new PplPoint() ;
					p1.row = r1 ;
					p1.col = c2 ;
					p1.p = points_screen[r1][c2] ;
					alist.add(p1) ;
				}
			}
		}
		
		int ccount = gameState.columncount ;
		if(pp_near.row%2==0) ccount -= 1 ;
		
		for(int i = pp_near.col-1 ; i >=0 ; i--) {
			if(gameState.screen[pp_near.row][i] ==0) {
				PplPoint p1 = new PplPoint() ;
				p1.row = pp_near.row ;
				p1.col = i ;
				p1.p = points_screen[p1.row][p1.col] ;
				alist.add(p1) ;
				
				break ;
			}
		}
		for(int i = pp_near.col+1 ; i < ccount ; i++) {
			if(gameState.screen[pp_near.row][i] ==0) {
				PplPoint p1 = new PplPoint() ;
				p1.row = pp_near.row ;
				p1.col = i ;
				p1.p = points_screen[p1.row][p1.col] ;
				alist.add(p1) ;
				break ;
			}
		}
		
		int li_find = -1 ;
		float dis = 99999 ;
		for(int i = 0 ; i< alist.size() ; i++) {
			PplPoint p1 = alist.get(i) ;
			float d1 = WYPoint.distance(p1.p, p_cur) ;
			if(d1 < dis) {
				dis = d1 ;
				li_find = i ;
			}
		}
		
		if(li_find>=0) {
			pp_ret = alist.get(li_find) ;
		}
		
		return pp_ret ;
	}
	
	/**
	 * Returns the free top-row cell nearest the probe point, or an empty PplPoint when none is
	 * free. Columns 0 to columncount-2 are scanned left to right for a leftward shot and right to
	 * left otherwise; since only a strictly smaller distance replaces the pick, ties go to the
	 * cell scanned first.
	 */
	private PplPoint of_ppl_touch_main_find_space_point_top(WYPoint p_cur,float r) {
		PplPoint pp_ret = new PplPoint() ;
		ArrayList<PplPoint> alist = new ArrayList<PplPoint>() ;
		
		int ccount = gameState.columncount-1;
		if(r<0) {
			for(int i = 0 ; i < ccount ; i++) {
				if(gameState.screen[0][i] ==0) {
					PplPoint p1 = new PplPoint() ;
					p1.row = 0 ;
					p1.col = i ;
					p1.p = points_screen[p1.row][p1.col] ;
					alist.add(p1) ;
				}
			}
		}else {
			for(int i = ccount-1 ; i >=0 ; i--) {
				if(gameState.screen[0][i] ==0) {
					PplPoint p1 = new PplPoint() ;
					p1.row = 0 ;
					p1.col = i ;
					p1.p = points_screen[p1.row][p1.col] ;
					alist.add(p1) ;
				}
			}
		}
		
		
		int li_find = -1 ;
		float dis = 99999 ;
		for(int i = 0 ; i< alist.size() ; i++) {
			PplPoint p1 = alist.get(i) ;
			float d1 = WYPoint.distance(p1.p, p_cur) ;
			if(d1 < dis) {
				dis = d1 ;
				li_find = i ;
			}
		}
		
		if(li_find>=0) {
			pp_ret = alist.get(li_find) ;
		}
		
		return pp_ret ;
	}
	
	
	
	/**
	 * Retextures one cell from its colour, diamond flag and effect colour; indices outside the
	 * grid are ignored. Visibility and position are left to the caller.
	 */
	private void of_ppl_set_sprite(int i, int j) {
		if(i>=0 && i< gameState.screen.length && j>=0 && j <gameState.screen[0].length) {
			
			
			int li_color = gameState.screen[i][j] ;
			int li_has_diamond = gameState.of_attr_has_diamond(i, j) ;
			int li_effect_color = gameState.of_attr_effect_color(i, j) ;
			
			if(li_has_diamond == 0) {
				gameState.sprites[i][j].setTexture(gameState.pictures_ball[li_color]) ;
			}else {
				gameState.sprites[i][j].setTexture(gameState.pictures_ball_diamond[li_color]) ;
			}
			gameState.sprites_attr[i][j].setTexture(gameState.pictures_effect[li_effect_color]) ;
		}
	}
	
	private void of_ppl_play_all_rotate() {
		for(int i=0 ; i< gameState.rowcount ; i++) {
			for(int j =0 ; j< gameState.columncount; j++) {
				RotateBy rb = (RotateBy) RotateBy.make(0.2f, 360).autoRelease() ;
				gameState.sprites[i][j].runAction(rb) ;
				RotateBy rb2 = (RotateBy) RotateBy.make(0.2f, 360).autoRelease() ;
				gameState.sprites_attr[i][j].runAction(rb2);
			}
		}
	}
	
	/**
	 * Last step of a shot. When gameState.of_return_onesamed_color() is positive the ball queue is
	 * advanced twice. An empty board wins a mode 5 level and gives a mode 4 board a bonus. In mode
	 * 4 the busy flag is then released only if time remains, and the level ends instead when the
	 * clock ran out during the shot.
	 */
	private void of_ppl_action_clear_onetouch_done() {
		if(gameState.of_return_onesamed_color() > 0 ) {
			gameState.of_ppl_next() ;
			gameState.of_ppl_next() ;
			of_ppl_next_reset_texture();
		}
		
		
		
		if(gameState.of_is_ppl_none() ) {
			if(gameState.gameactiontype==5) {
				gameState.ibPassCurrentAim = true ;
				// Unused shots give the sum of i*10 for i below their count: 4 left gives
				// 0+10+20+30 = 60.
				int li_count = Math.max(0, gameState.ppl_shot_total - gameState.ppl_shot_count) ;
				////////////////
				gameState.score_finishing = 0 ;
				for(int i = 0 ; i< li_count ; i++) {
					gameState.score_finishing += i*10 ;
				}
				gameState.score_finishing_time = 0 ;
				
				of_action_clear_finish_1(0) ;
				of_reset_sprites(0) ;
			}else {
				
				WYPoint wyp = WYPoint.make(rFinishScoreText.midX(), rFinishScoreText.midY()) ;
				// The mode 4 clear bonus is combo_time*100*gamelevel, so combo 2 on level 3 gives
				// 600.
				int sadding = gameState.combo_time*100*gameState.gamelevel ;
				of_play_score_adding(sadding,wyp,1) ;
				of_score_add(sadding) ;
			}
		}
		
		
		of_reset_number_show() ;
		if(gameState.gameactiontype==5) {
			ib_can_exit_and_savegame = true ;
		}else {
			if(gameState.time_left >0) {
				ib_can_exit_and_savegame = true ;
			}else {
				ib_stop_timer = true ;
				
				gameState.score_finishing = 0 ;
				gameState.score_finishing_time = 0 ;
				
				of_action_clear_finish_1(0) ;
			}
		}
		
		of_ppl_set_fire_line_state() ;
		
		of_once("of_ppl_next_adjust(float)", 0.2f);
	}
	//////////////////////////////////////////	
	private void of_play_time_adding( WYPoint wyp) {
		sprite_effect_time_add.setVisible(true) ;
		sprite_effect_time_add.setContentSize(boxlength*1, boxlength*1) ;
		sprite_effect_time_add.setAutoFit(true);
		
		ScaleTo st1 = (ScaleTo) ScaleTo.make(0.5f, 1, 0.5f).autoRelease() ;
		
		sprite_effect_time_add.runAction(st1) ;
		
		float s1 = gameState.time_left/gameState.time_all ;
		
		if(s1 >1) s1 = 1 ;
		float x2 = s1*rTimeLeft.size.width + rTimeLeft.minX() ;
		float y2 = rTimeLeft.midY() ;
		
		MoveTo mt1 = (MoveTo) MoveTo.make(0.5f, wyp.x, wyp.y, x2, y2).autoRelease() ;
		
		sprite_effect_time_add.runAction(mt1);
		
		
		IntervalAction seq = (IntervalAction) Sequence.make(
				(FiniteTimeAction) Show.make().autoRelease(),
				(FiniteTimeAction) DelayTime.make(0.5f).autoRelease(),
				(FiniteTimeAction) Hide.make().autoRelease()
				).autoRelease() ;
		
		sprite_effect_time_add.runAction(seq) ;
	}
	
	
	private void of_play_score_adding( int sadding,WYPoint wyp) {
		of_play_score_adding(sadding, wyp, 0);
	}
	/**
	 * Mode 5 shows no score popups. Type 0 is a small label 1.5 diameters wide that drifts up and
	 * fades over 0.8; type 1 is a large label 0.6 board widths wide that lasts 2. The label is
	 * removed by tag 0.1 after its animation, and the shown score is raised at once.
	 */
	private void of_play_score_adding( int sadding,WYPoint wyp,int ai_type) {
		
		if(gameState.gameactiontype== 5) return ;
		
		int tag = of_get_tag() ;
		float h1,w1 ;
		h1 = boxlength/2 ;
		w1 = h1*3 ;
		
		if(ai_type == 1) {
			h1 = rMain.size.width*0.2f ;
			w1 = h1*3 ;
		}
		
		WYRect r = WYRect.make(wyp.x-w1/2, wyp.y-h1/2, w1, h1) ;
		AtlasLabel labelAdding ;
		float dual = 0.8f ;
		
		if(ai_type==1) {
			labelAdding = of_create_number_label(	7,
					r,4, 10, tag) ;
			dual = 2 ;
		}else {
			labelAdding = of_create_number_label(8,
					r,4, 10, tag) ;
			dual = 0.8f ;
		}
		
		
		
		labelAdding.setText(		"+"+String.format("%d",sadding ) ) ;
		
		MoveTo mt = (MoveTo) MoveTo.make(dual,r.midX() , r.midY() , r.midX(),r.midY()+r.size.height ).autoRelease() ;
		Hide hide = (Hide) Hide.make().autoRelease() ;
		Sequence seq = (Sequence) Sequence.make(mt,hide).autoRelease() ;
		
		
		
		labelAdding.runAction(seq) ;
		
		FadeTo ft1 = (FadeTo) FadeTo.make(dual, 255, 100).autoRelease() ;
		
		labelAdding.runAction(ft1);
		
		addChild(labelAdding,3,tag) ;
		
		of_remove_by_time(0.1f+dual,tag ) ;
		
		of_score_adding_one(0,sadding) ;
	}
	

	
	
	
	/**
	 * Passed to gameState.of_get_same_score when each cleared ball is scored.
	 */
	int ii_same_path_clearing = 0 ;
	
	
	

	/**
	 * Only score_current_showing, the displayed figure, is changed here; the real score is kept by
	 * of_score_add.
	 */
	public void of_score_adding_one(float dd,int adding) {
		
		gameState.score_current_showing += adding ;
		
		
		
		of_reset_number_show() ;
		
	}

	float numberScoreFinishingScaleInit = 1.0f ;
	
	/**
	 * The passed badge appears at screen centre at three times its size, then shrinks and slides
	 * into its corner over one time unit.
	 */
	public void of_play_pass_level() {
		WYSize s = Director.getInstance().getWindowSize();
		float x1, y1;
		x1 = s.width/2 ;
		y1 = s.height/2 ;
		sPassPicture.setPosition(x1, y1) ;
		sPassPicture.setVisible(true) ;
		
		ScaleTo st = (ScaleTo) ScaleTo.make(1.0f, 3.0f, 1.0f).autoRelease() ;
		MoveTo mt = MoveTo.make(1.0f,x1,y1,rPassPicture.midX(),rPassPicture.midY()) ;
		sPassPicture.runAction(mt) ;
		sPassPicture.runAction(st);
	}
	
	/**
	 * ai picks the banner sprite and its sound: 1 to 4 are combo banners, 11 next level and 12
	 * lose, and any other value returns silently. The sound plays in both modes, but mode 5
	 * returns before any animation. type 1 drops the banner from above the screen, 2 raises it
	 * from below, and 3 squashes and stretches it and then fades it out.
	 */
	public void of_play_effect(int ai,int type) {
		Sprite sp  ;
		WYSize s = Director.getInstance().getWindowSize();
		switch(ai) {
		case 1 :sp = sprite_combo_1 ;
		PubSoundPool.play_action(PubSoundPool.sound_cheers) ;
		break ;
		case 2 :sp =sprite_combo_2 ;
		PubSoundPool.play_action(PubSoundPool.sound_cheers) ;
		break;
		case 3 : sp =sprite_combo_3 ;
		PubSoundPool.play_action(PubSoundPool.sound_cheers) ;
		break;
		case 4 : sp =sprite_combo_4 ;
		PubSoundPool.play_action(PubSoundPool.sound_cheers) ;
		break ;
		
		case 11 : sp =sprite_effect_nextlevel ;
		PubSoundPool.play_action(PubSoundPool.sound_isgreat) ;
		break ;
		case 12 : sp =sprite_effect_lose ;
		PubSoundPool.play_action(PubSoundPool.sound_gameover) ;
		break ;
		default :return ;
		}
		
		if(gameState.gameactiontype==5) return ;
		
		sp.setAutoFit(true);
		
		FiniteTimeAction show = (FiniteTimeAction) Show.make().autoRelease();
		FiniteTimeAction hide = (FiniteTimeAction) Hide.make().autoRelease();
		float dtime = 2.0f;
		FiniteTimeAction delay = (FiniteTimeAction) DelayTime.make(dtime).autoRelease();
		IntervalAction seq;
		MoveTo mt ;
		float x1,y1,y0;
		x1 = rEffectCenterLabel.midX() ;
		y1 = rEffectCenterLabel.midY() ;
		y0 = rEffectCenterLabel.size.height/2;
		switch(type) {
		
		case 1: mt = MoveTo.make(0.1f, x1, s.height+y0, x1,y1) ;
		seq = (Sequence) Sequence.make(show,mt,delay,hide).autoRelease();
		break;
		case 2: mt = MoveTo.make(0.1f, x1, -1*y0, x1,y1) ;
		seq = (Sequence) Sequence.make(show,mt,delay,hide).autoRelease();
		
		break;
		
		case 3:
			ScaleTo st0 = (ScaleTo) ScaleTo.make(0.2f,2.5f,0.8f ).autoRelease() ;
			ScaleTo st1 = (ScaleTo) ScaleTo.make(0.2f,0.8f,1.5f ).autoRelease() ;
			IntervalAction st2 = (IntervalAction) st1.reverse().autoRelease() ;
			ScaleTo st3 = (ScaleTo) ScaleTo.make(0.2f,0.8f,1.5f ).autoRelease() ;
			ScaleTo st4 = (ScaleTo) ScaleTo.make(0.5f,1.5f,0.8f ).autoRelease() ;
			FadeOut st5 = (FadeOut) FadeOut.make(1.0f).autoRelease() ;
			seq = (Sequence) Sequence.make(show,st0,st1,st2,st3,st4,st5,hide).autoRelease() ;
			
		break;
		default: return ;
			
		}
		
		sp.setAlpha(255) ;
		sp.runAction(seq) ;
	}

	
	public void of_play_time_over(float dual) { 
	}
	
	/**
	 * Set when a level ends (mode 4 time out, or a full board) to stop the once-per-second timer
	 * chain; cleared when a level starts.
	 */
	Boolean ib_stop_timer = false ;
	
	/**
	 * While a dialog is open the chain keeps rescheduling itself without counting, so pausing
	 * freezes both the clock and the board drop. Once ib_stop_timer is set nothing is rescheduled
	 * and the chain ends until a level start schedules it again.
	 */
	public synchronized void of_timer_gaming(float dual) {	
		if(ib_dialog_enabled) {
			///////////
			of_once("of_timer_gaming(float)", 1);
		}else {
			
			if(ib_stop_timer) return ;
			
			if(gameState.gameactiontype==4) {
				of_timer_gaming_4() ;
			}
			if(gameState.gameactiontype==5) {
				of_timer_gaming_5() ;
			}
		}
	}

	/**
	 * Runs only while gameState.gamestate is 1. The level ends when the clock reaches zero with no
	 * shot in progress; if a shot is still resolving the chain continues, and
	 * of_ppl_action_clear_onetouch_done ends the level when that shot finishes.
	 */
	public void of_timer_gaming_4() {
		

		if( gameState.gamestate == 1 ) {
			
			gameState.time_left -= 1 ;
			if(gameState.time_left < 0 ) gameState.time_left = 0;
			
			of_timer_gaming_show_alert() ;
			
			of_set_time_left_show_maxscore() ;
			
			if(gameState.time_left <=0 && ib_can_exit_and_savegame) {
				ib_stop_timer = true ;
				
				gameState.score_finishing = 0 ;
				gameState.score_finishing_time = 0 ;
				
				of_action_clear_finish_1(0) ;
			}else {
				if(ib_can_exit_and_savegame) of_time_gaming_drop_one_row() ;
				
				of_once("of_timer_gaming(float)", 1);
			}
		}
	}
	
	/**
	 * Mode 5 has no clock; each tick only offers to lower the board.
	 */
	public void of_timer_gaming_5() {
		
		of_time_gaming_drop_one_row() ;
		of_once("of_timer_gaming(float)", 1);
	}
	
	/**
	 * Skipped while a shot is resolving or still in flight. gameState.of_get_pp_one_down_time
	 * gives the ticks per row step, and zero turns the drop off; every tt-th tick the board comes
	 * down one row height. The number of rows now below the panel's top edge is then stored, the
	 * sprites are redrawn and the board is checked for being full.
	 */
	public synchronized void of_time_gaming_drop_one_row() {
		
		if(!ib_can_exit_and_savegame) {
			return ;
		}
		
		long ms = SystemClock.uptimeMillis() ;
		
		if(ms < ii_playing_end_cpu_time ) {
			return ;
		}
		
		
		int tt = gameState.of_get_pp_one_down_time() ;
		if(tt == 0) return ;
		
		gameState.ppl_timer_count +=1 ;
		
		if(gameState.ppl_timer_count%tt == 0 && gameState.ppl_timer_count>0) {
			gameState.ppl_distance_y -= boxlength_rowheight  ;
			
			// In mode 4, once the board is fully lowered and its last two rows are empty, two new
			// rows are added and the board is raised two rows again, so the field keeps scrolling
			// down.
			if(gameState.gameactiontype == 4 && gameState.ppl_distance_y <= 0.01f ) {
				boolean lb_have = gameState.of_ppl_have_paopao_last_two_row() ;
				if(!lb_have) {
					gameState.of_ppl_add_two_row() ;
					gameState.ppl_distance_y = boxlength_rowheight*2 ;
				}
			}
			
			if(gameState.gameactiontype == 5 ) {
				// Mode 5 never lowers the board further than the point where its top edge sits
				// three row heights plus half a diameter above the launcher panel.
				float h3 = boxlength_rowheight*3 + boxlength/2 ;
				float disy = rect_ppl_panel_down.maxY() + h3 - rMain_init.maxY() ;
				if(gameState.ppl_distance_y < disy ) {
					gameState.ppl_distance_y = disy ;
				}
			}
			
			float y_down = rMain_init.minY() + gameState.ppl_distance_y ;
			
			float h_down = rect_ppl_panel_down.maxY() - 2 - y_down ;
			
			// Rows whose space has sunk below the panel top, rounded up and kept between 0 and
			// rowcount: panel top 300, board bottom 250 and row height 34.6 give 48/34.6 = 1.39,
			// so 2.
			int row_down = (int) Math.ceil(h_down/boxlength_rowheight) ; 
			
			if(row_down < 0) row_down = 0 ;
			if(row_down >= gameState.rowcount) row_down = gameState.rowcount ;
			
			gameState.ppl_rowdown_count = row_down;
			
			of_reset_sprites(0) ;
			
			of_ppl_reset_full_screen(0) ;
			
			of_once("of_ppl_next_adjust(float)", 0.1f);
			
		}
	}

	public void of_ppl_add_two_row(float dual) {
		gameState.of_ppl_add_two_row() ;
		of_reset_sprites(0);
		of_ppl_reset_full_screen(0);
		of_once("of_ppl_next_adjust(float)", 0.1f);
	}
	/**
	 * The countdown sound plays when time_left is within 0.5 of 5, which with one-unit steps
	 * happens once.
	 */
	public void of_timer_gaming_show_alert() {
		if( Math.abs(gameState.time_left-5)<=0.5f) {
			PubSoundPool.play_action(PubSoundPool.sound_time_out) ;
		}
		
		
	}
	
	
	/**
	 * On every third level the full handler is called, but only once per level number. The result
	 * banner plays and the success or failure dialog follows 0.5 later.
	 */
	public void of_finish_one_level() {
		
		if(gameState.gamelevel % 3 == 0 ) {
			if(gameState.ii_last_ad_level != gameState.gamelevel) {
				gameState.ad.of_ad_play_full_handler() ;
			}
			gameState.ii_last_ad_level = gameState.gamelevel ;
		}
		
		if(gameState.ibPassCurrentAim ) {
			
			
			
			of_play_effect(11, 2);
			if(gameState.gameactiontype==4) {
				of_once("of_succ_4(float)", 0.5f);
			}
			if(gameState.gameactiontype==5) {
				of_once("of_succ_5(float)", 0.5f);
			}
		}else {
			of_play_effect(12, 1);
			if(gameState.gameactiontype==4) {
				of_once("of_fail_4(float)", 0.5f);
			}
			if(gameState.gameactiontype==5) {
				of_once("of_fail_5(float)", 0.5f);
			}
		}
		////////////////
	}
	
	
	
	/**
	 * Makes every remaining ball fall off the screen, starting from the bottom row. Each row waits
	 * 0.3 longer than the one below plus up to 0.2 of jitter, so the bottom row starts after 0.3
	 * to 0.5 and the next after 0.6 to 0.8. Each ball falls rtop.maxY, the screen height, over 3
	 * to 4.
	 */
	public void of_finish_one_level_effect() {
		
		float dual2 = 0 ;
		for(int i =gameState.rowcount-1 ;i>=0 ; i--) {
			dual2 += 0.3f ;
			for(int j= 0; j< gameState.columncount ; j++) {
				
				if(gameState.screen[i][j] > 0) {
					
					float dual = (float) (dual2+Math.random()*0.2f) ;
					float d3 = (float) (Math.random());
					
					WYPoint p1 = gameState.sprites[i][j].getAbsolutePosition() ;
					DelayTime dd = (DelayTime) DelayTime.make(dual).autoRelease() ;
					
					MoveTo mt = (MoveTo) MoveTo.make(3+d3,
							p1.x,p1.y,p1.x,p1.y-rtop.maxY()).autoRelease();
					Sequence seq = Sequence.make(dd,mt) ;
					gameState.sprites[i][j].runAction(seq) ;
					Sequence seq2 = (Sequence) seq.copy().autoRelease() ;
					gameState.sprites_attr[i][j].runAction(seq2);
				}
			}
		}
		
		
		
	}
	
	
	
	
	/**
	 * Mode 4 stars follow the score against the target: at least twice the target gives 3, 1.5
	 * times gives 2, 1.1 times gives 1. Target 1000 and score 1600 give 2 stars.
	 */
	public void of_succ_4(float dual) {
		
		ib_can_exit_and_savegame = true;
		
		int li_state = 0 ;
		if(gameState.score_current > 0) {
			if(gameState.score_current >= gameState.score_target * 2) {
				li_state = 3 ;
			}else if(gameState.score_current >= gameState.score_target * 1.5) {
				li_state = 2 ;
			}else if(gameState.score_current >= gameState.score_target * 1.1) {
				li_state = 1 ;
			}
		}
		
		gameState.ppl_4_stage_state = li_state; /////////
		gameState.ppl_5_stage_state = 0 ;
		
		of_dialog_show(1) ;
		
	}
	
	/**
	 * Mode 5 stars follow the fraction of the shot budget used: under half gives 3, under 0.7
	 * gives 2, under 0.9 gives 1. Budget 20 and 12 shots used gives 12 < 14, so 2 stars. The best
	 * count is updated when it improves or when none was saved.
	 */
	public void of_succ_5(float dual) {
		
		ib_can_exit_and_savegame = true;
		
		int li_state = 0 ;
		if(gameState.ppl_shot_total > 0) {
			
			if(gameState.ppl_shot_count < gameState.ppl_shot_total*0.5 ) {
				li_state = 3 ;
			}else if(gameState.ppl_shot_count < gameState.ppl_shot_total*0.7 ) {
				li_state = 2 ;
			}else if(gameState.ppl_shot_count < gameState.ppl_shot_total*0.9 ) {
				li_state = 1 ;
			}
		}
		
		gameState.ppl_4_stage_state = 0;
		gameState.ppl_5_stage_state = li_state ;
		
		
		if( (gameState.ppl_shot_count < gameState.ppl_shot_best) || 
				gameState.ppl_shot_best ==0 ) {
			gameState.ppl_shot_best = gameState.ppl_shot_count ;
		}
		
		// Level results are stored at index gamelevel-1, so the entry written for index gamelevel
		// just below is the next level's blank record.
		ib_new_record = StageConfig.of_save_score(gameState.activity_main, gameState.gamestagetype, 
				gameState.gamelevel-1, gameState.ppl_shot_count,li_state);
		
		//////////////////////////////////////////////////////////////
		// open the next level
		int li_open_count = StageConfig.of_get_opened_count(gameState.activity_main, gameState.gamestagetype) ;
		
		if(gameState.gamelevel+1 > li_open_count) {
			
			StageConfig.of_save_score(gameState.activity_main, gameState.gamestagetype, 
					gameState.gamelevel, 0, 0);
			
			int li_new_count = gameState.gamelevel+1 ;
			// The opened-level count is capped at the size of the stage.
			if(gameState.gamestagetype ==0 && li_new_count > StageConfig.COUNT_STAGE_0 ) {
				li_new_count =  StageConfig.COUNT_STAGE_0 ;
			}
			if(gameState.gamestagetype ==1 && li_new_count > StageConfig.COUNT_STAGE_1 ) {
				li_new_count =  StageConfig.COUNT_STAGE_1 ;
			}
			StageConfig.of_save_opened_count(gameState.activity_main, gameState.gamestagetype, li_new_count);
			
		}
		
		//////////////////////////////////////////////////////////////
		if(gameState.gamestagetype == 0 && PubFun3.of_is_stagetype2_unlock(gameState.activity_main) == false) {
			// The second stage type is unlocked once a stage-0 level at least one below its final
			// level is won: with 30 levels, winning level 29 or 30 unlocks it, opening one level
			// there.
			if(gameState.gamelevel+1 >= StageConfig.COUNT_STAGE_0 ) {
				PubFun3.of_stagetype2_unlock(gameState.activity_main);
				
				StageConfig.of_save_score(gameState.activity_main, gameState.gamestagetype+1, 
						0, 0, 0);
				
				StageConfig.of_save_opened_count(gameState.activity_main, gameState.gamestagetype+1, 1) ;
				
			}
		}
		
		
		of_dialog_show(1) ;
		
		
	}
	
	
	public void of_fail_5(float dual) {
		
		ib_can_exit_and_savegame = true;
		
		of_dialog_show(2) ;
	}
	
	public void of_fail_4(float dual) {

		ib_can_exit_and_savegame = true;
		
		of_dialog_show(2) ;
	}
	
	
	
	/**
	 * Used in two passes. Called with ib_begin_next false (from the success dialog), it only sets
	 * the flag and rebuilds the layer. The new layer's constructor then calls it with the flag
	 * true, and this branch clears the flag, raises the level and starts it on a fresh grid while
	 * keeping the running score history.
	 */
	public void of_begin_next(float dual) {
		
		if(gameState.ib_begin_next) {
			gameState.ib_begin_next = false ;
			
			gameState.gamelevel += 1 ;
			gameState.score_target = gameState.of_get_target_score() ;
			
			gameState.downtimes = 0 ;
			
			gameState.ppl_timer_count = 0 ;
			
			of_begin_init_distance_y() ;
			
			gameState.score_current = 0 ;
			gameState.score_current_showing = 0 ;
			if(gameState.gameactiontype==4) {
				// score_current was just zeroed, so the level counts as passed at once only if the
				// new target is zero or less.
				if(gameState.score_current >= gameState.score_target) {
					gameState.ibPassCurrentAim = true ;
					of_play_pass_level() ;
					
				}else {
					gameState.ibPassCurrentAim = false ;
					sPassPicture.setVisible(false);
				}
			}
			
			
			
			gameState.of_reset_screen() ;
			
			gameState.combo_time = 0 ;
			
			gameState.time_all = gameState.of_get_time_max();
			gameState.time_left = gameState.time_all ;
			
			of_reset_sprites(gameState.ii_current_temp_sprite_position);
			of_play_screen_init() ;
			
			of_reset_number_show() ;
			
			of_ppl_set_fire_line_state() ;
			
			gameState.diamond_list_colors = new ArrayList<Integer> () ;
			gameState.of_init_diamond_list_sprites() ;
			
			of_ppl_next() ;
			
			ib_can_exit_and_savegame = true ;
			ib_stop_timer = false ;
			
			of_once("of_timer_gaming(float)", 1) ;
			
			of_play_music_diamond();
			
			of_save_4() ;
			
		}else {
			
			gameState.ib_begin_next = true ;
			of_begin_next_restart_layer() ;
		}
		
		
	}
	
	/**
	 * Mode 4 levels start with the board raised two rows and one row counted below the panel; mode
	 * 5 levels start unraised with three.
	 */
	public void of_begin_init_distance_y() {
		if(gameState.gameactiontype==4) {
			gameState.ppl_distance_y = boxlength_rowheight*2 ;
			gameState.ppl_rowdown_count = 1 ;
		}else {
			gameState.ppl_distance_y = 0 ;
			gameState.ppl_rowdown_count = 3 ;
		}
	}
	
	/**
	 * Saves first, because the layer built next loads its state through the same GameStateManager;
	 * all textures are dropped before the scene is replaced.
	 */
	public void of_begin_next_restart_layer() {
		of_save_4();
		
		TextureManager.getInstance().removeAllTextures();
		Scene scene = Scene.make();
		scene.addChild(new LayerGame(gameState), 0);
		scene.autoRelease(true);
		Director.getInstance().replaceScene(scene);
	}
	
	public void of_play_diamond_list_effect() {
		
	}
	
	
	public void of_action_clear_finish_1(float dual) {
		
		of_play_diamond_list_effect() ;
		of_play_time_over(0) ;
		
		of_once("of_action_clear_finish_2(float)", 0.01f);
	}
	
	/**
	 * The first pass runs the falling effect. Each pass removes the last collected diamond with a
	 * burst and adds score_finishing_time*100-50, so three diamonds give 50+150+250 = 450,
	 * rescheduling every 0.2. With the list empty, mode 4 adds the total to the score and the
	 * level result follows.
	 */
	public void of_action_clear_finish_2(float dual) {
		if(gameState.score_finishing_time ==0) {
			of_finish_one_level_effect() ;
		}
		
		int li_count = gameState.diamond_list_sprites.size() ;
		if(li_count>0) {
			Sprite s1 = gameState.diamond_list_sprites.get(li_count-1) ;
			WYPoint wyp = s1.getAbsolutePosition() ;
			s1.setVisible(false) ;
			s1.autoRelease() ;
			gameState.diamond_list_sprites.remove(li_count-1) ;
			
			gameState.of_diamond_list_reset_position(rScoreSelecting);
			
			
			of_play_particle_explorsion2(wyp,s1.getTexture()) ;
			
			PubSoundPool.play_action(PubSoundPool.sound_pop_star) ;
			
			gameState.score_finishing_time += 1 ;
			int li_add = gameState.score_finishing_time*100-50 ;
			gameState.score_finishing += li_add ;
			
			numberScoreFinishing.setText(String.format("%d",gameState.score_finishing ));
			numberScoreFinishing.setPosition(rFinishScoreText.midX(), rFinishScoreText.midY());
			numberScoreFinishing.setScale(numberScoreFinishingScaleInit);
			numberScoreFinishing.setVisible(true);
			
			of_once("of_action_clear_finish_2(float)", 0.2f);
		}else {
			if(gameState.gameactiontype==5) {
			}else {
				of_score_add(gameState.score_finishing);
				of_play_finish_score_add() ;
			}
			
			of_finish_one_level() ;
			
		}
	}
	
	public void of_play_finish_score_add() {
		
	}

	/**
	 * Updates the all-time and today's best along with the score. In mode 4 the first time the
	 * score reaches the target, the level is marked passed and the badge shown, so running out of
	 * time later still counts as a pass.
	 */
	private void of_score_add(int sadding) {
		gameState.score_current  += sadding ;
		if(gameState.score_current > gameState.score_max) {
			gameState.score_max = gameState.score_current ;
		}
		
		if(gameState.score_current > gameState.score_max_today) {
			gameState.score_max_today = gameState.score_current ;
			gameState.is_new_record = true ;
		}
		
		if(gameState.gameactiontype==4) {
			if(gameState.ibPassCurrentAim == false && gameState.score_current >= gameState.score_target) {
				gameState.ibPassCurrentAim = true ;
				of_play_pass_level() ;
			}
		}
		
	}
	
	
	/**
	 * Fresh start for the current level. High scores come from storage; mode 4 restarts at level 1
	 * while mode 5 keeps the level already set. The grid, clock, shot budget and board height are
	 * reset before of_begin_load_do creates the sprites.
	 */
	public void of_begin() {
		
		gameState.score_max = PubFun3.of_read_maxscore(gameState.activity_main, gameState.gamemodel);
		gameState.score_max_today = PubFun3.of_read_maxscore_today(gameState.activity_main, gameState.gamemodel);
		gameState.is_new_record = false ;
		
		gameState.score_current  = 0;
		gameState.score_current_showing  = 0;
		
		gameState.ppl_shot_best = StageConfig.of_get_score_best(gameState.activity_main
				,gameState.gamestagetype,gameState.gamelevel-1);
		
		gameState.score_selecting = 0 ;
		
		gameState.downtimes = 0 ;
		
		if(gameState.gameactiontype==4) {
			gameState.gamelevel = 1 ;
		}
		
		gameState.score_target = gameState.of_get_target_score() ;
		
		gameState.ibPassCurrentAim = false ;
		gameState.of_reset_screen() ;
		
		gameState.combo_time = 0 ;
		
		gameState.time_all = gameState.of_get_time_max();
		gameState.time_left = gameState.time_all ;
		
		gameState.ppl_shot_total = gameState.of_get_target_shot_total() ;
		gameState.ppl_shot_count = 0 ;
		
		gameState.ppl_timer_count = 0 ;
		of_begin_init_distance_y() ;
		
		of_set_time_left_show() ;
		gameState.diamond_list_colors = new ArrayList<Integer> () ;
		gameState.of_init_diamond_list_sprites() ;
		gameState.of_ppl_next() ;
		
		of_begin_load_do() ;
		
		of_save_4();
	}
	
	/**
	 * Shared by fresh and loaded games. Creates the ball sprites if none exist, drops the board
	 * in, shows the passed badge for a mode 4 game that had already reached its target, and starts
	 * the timer chain.
	 */
	public void of_begin_load_do() {
		
		gameState.gamestate = 1 ;
		gameState.of_diamond_list_reset_by_colors(this, rScoreSelecting);
		
		gameState.ppl_shot_best = StageConfig.of_get_score_best(gameState.activity_main
				,gameState.gamestagetype,gameState.gamelevel-1);
		
		of_init_sprites(gameState.ii_current_temp_sprite_position) ;
		of_play_screen_init();
		
		gameState.current_row = -1 ;
		gameState.current_col = -1 ;
		
		of_reset_number_show() ;
		
		if(gameState.gameactiontype == 4) {
			if(gameState.ibPassCurrentAim){
				sPassPicture.setVisible(true) ;
			}else {
				sPassPicture.setVisible(false) ;
			}
		}
		
		ib_can_exit_and_savegame = true ;
		ib_stop_timer = false ;
		
		of_once("of_timer_gaming(float)", 1) ;
		
		of_set_time_left_show() ;
		
		of_ppl_next_reset_texture() ;
		
		of_ppl_set_fire_line_state() ;
	}
	
	
	/**
	 * rMain must be rebuilt before any cell centre is computed, because of_cal_sprite_point_ppl
	 * reads it.
	 */
	public void of_reset_main_rect() {
		////////////
		rMain = WYRect.make(rMain_init.minX(),
				rMain_init.minY()+ gameState.ppl_distance_y ,
				rMain_init.size.width,
				rMain_init.size.height) ;
		
		////////////
		float y1 = rMain.maxY()+rPanelGameLine.size.height/2 ;
		spritePanelGameLine.setPosition(rPanelGameLine.midX(), y1) ;
	}
	
	/**
	 * Redraws the grid from gameState.screen: stops leftover animations, sets texture and
	 * visibility per cell, recomputes each centre into points_screen and places both sprites
	 * there, shifted by distance_y. Effect overlays appear only when the cell has an effect
	 * colour.
	 */
	public void of_reset_sprites(float distance_y) { 
		
		of_reset_main_rect() ;
		
		if(gameState.sprites == null) {
			of_init_sprites(distance_y) ;
		}
		
		
		
		for(int i = 0 ; i < gameState.rowcount ; i++) {
			for(int j= 0; j< gameState.columncount ; j++) {
				/////////////
				gameState.sprites[i][j].stopAllActions() ;
				gameState.sprites_attr[i][j].stopAllActions() ;
				
				if(gameState.screen[i][j] <=0) {
					
					gameState.sprites[i][j].setVisible(false);
					gameState.sprites_attr[i][j].setVisible(false);
					
				}else {
					int li_color = gameState.screen[i][j] ;
					int li_has_diamond = gameState.of_attr_has_diamond(i, j);
					int li_effect_color = gameState.of_attr_effect_color(i, j);
					
					
					if(li_has_diamond == 1) {
						gameState.sprites[i][j].setTexture(gameState.pictures_ball_diamond[li_color]);
					}else {
						gameState.sprites[i][j].setTexture(gameState.pictures_ball[li_color]);
					}
					gameState.sprites_attr[i][j].setTexture(gameState.pictures_effect[li_effect_color]);
					
					gameState.sprites[i][j].setVisible(true);
					if(li_effect_color > 0) {
						gameState.sprites_attr[i][j].setVisible(true);
					}else {
						gameState.sprites_attr[i][j].setVisible(false);
					}
				}
				
				gameState.sprites[i][j].stopAllActions() ;
				gameState.sprites_attr[i][j].stopAllActions() ;
				WYPoint p1 = of_cal_sprite_point_ppl(i,j) ;
				
				points_screen[i][j] = WYPoint.make(p1.x, p1.y) ;
				
				gameState.sprites[i][j].setPosition(p1.x ,p1.y+distance_y);
				
				gameState.sprites_attr[i][j].setPosition(p1.x ,p1.y+distance_y);
				
				
				gameState.sprites[i][j].setScale(1);
				gameState.sprites_attr[i][j].setScale(1);

			}
		}
		
		
	}
	
	/**
	 * Drops every ball onto its cell from above the board, two diameters higher per row counted
	 * from the bottom. Row i takes 0.22*(rowcount-i), so with 10 rows row 0 takes 2.2 and row 9
	 * takes 0.22; odd columns start 0.3 diameters higher and 0.05 later, which staggers the
	 * landing.
	 */
	public void of_play_screen_init() {
		for(int i = 0 ; i < gameState.rowcount ; i++) {
			float t1 = 0.22f*(gameState.rowcount - i) ;
			for(int j= 0; j< gameState.columncount ; j++) {
				WYPoint p = of_cal_sprite_point_ppl(i,j) ;
				float x1, y1, y2 ;
				x1 = p.x ;
				y1 = p.y ;
				
				y2 = rMain.maxY() + (gameState.rowcount - i)*boxlength*2 ;
				
				float t2;
				t2 = t1 ;
				
				if(j%2==1) {
					y2 += boxlength*0.3f ;
					t2 += 0.05f ;
				}
				
				MoveTo mt ;
				try {
					mt = (MoveTo) MoveTo.make(t2, x1, y2, x1, y1).autoRelease();
					
					MoveTo mt2 = (MoveTo) mt.copy().autoRelease();
					gameState.sprites[i][j].runAction(mt);
					gameState.sprites_attr[i][j].runAction(mt2);
				}catch(Exception ee) {
					ee.printStackTrace() ;
				}
			}
		}
	}
	
	public void of_play_next_stage_sound(float dual) {
		PubSoundPool.play_action(PubSoundPool.sound_isgreat) ;
	}
	/**
	 * Creates the sprite grids only when gameState has none and a grid exists, so loaded and
	 * restarted levels reuse sprites. Colours are clamped to 0 to 7 as texture indices, empty
	 * cells and cells without effects start hidden, and the sprites are kept in gameState and
	 * added to this layer.
	 */
	public void of_init_sprites(float distance_y) { 
		
		if(gameState.sprites == null && gameState.screen != null) {
			
			of_reset_main_rect() ;
			
			int li_color ;
			int li_has_diamond ;
			int li_effect_color ;
			
			points_screen = new WYPoint[gameState.rowcount][gameState.columncount] ;
			
			/////////////////////////////////////////////////
			gameState.sprites = new Sprite[gameState.rowcount][gameState.columncount];
			gameState.sprites_attr = new Sprite[gameState.rowcount][gameState.columncount];
			
			for(int i = 0 ; i < gameState.rowcount ; i++) {
				for(int j= 0; j< gameState.columncount ; j++) {
					li_color = gameState.screen[i][j] ;
					if(li_color <0 ) li_color = 0 ;
					if(li_color > 7) li_color = 7 ;
					
					li_has_diamond = gameState.of_attr_has_diamond(i, j) ;
					li_effect_color = gameState.of_attr_effect_color(i, j) ;
					if(li_has_diamond == 1) {
						gameState.sprites[i][j] = Sprite.make(gameState.pictures_ball_diamond[ li_color]) ;
					}else {
						gameState.sprites[i][j] = Sprite.make(gameState.pictures_ball[ li_color]) ;
					}
					gameState.sprites_attr[i][j] = Sprite.make(gameState.pictures_effect[ li_effect_color]) ;
					
					
					
					WYPoint p1 = of_cal_sprite_point_ppl(i,j) ;
					
					points_screen[i][j] = WYPoint.make(p1.x, p1.y) ;
					
					gameState.sprites[i][j].setPosition(p1.x ,p1.y+distance_y);
					gameState.sprites[i][j].setContentSize(boxlength*PP_ENLARGE,boxlength*PP_ENLARGE);
					gameState.sprites[i][j].setAutoFit(true);
					 
					
					gameState.sprites_attr[i][j].setPosition(p1.x ,p1.y+distance_y);
					gameState.sprites_attr[i][j].setContentSize(boxlength*PP_ENLARGE,boxlength*PP_ENLARGE);
					gameState.sprites_attr[i][j].setAutoFit(true);
					
					if(li_color == 0) gameState.sprites[i][j].setVisible(false);
					if(li_color == 0) gameState.sprites_attr[i][j].setVisible(false);
					
					if(li_effect_color == 0 ) gameState.sprites_attr[i][j].setVisible(false);
					
					gameState.sprites[i][j].autoRelease() ;
					gameState.sprites_attr[i][j].autoRelease() ;
					
					addChild(gameState.sprites[i][j]) ;
					addChild(gameState.sprites_attr[i][j]) ;
				}
			}
		}
	}
	
	
	
	/**
	 * Even rows are shifted half a diameter right: with boxlength 40 and minX 10, cell (0,0) is at
	 * x 50 and cell (1,0) at x 30. The top row's centre lies half a diameter below the board's top
	 * edge, and each further row is one row height lower.
	 */
	private WYPoint of_cal_sprite_point_ppl(int i,int j) {
		float x1 , y1 ;
		if(i%2 == 0) {
			x1 = rMain.minX() + (j+1.0f)*boxlength  ;
			y1 = rMain.maxY()-boxlength*0.5f -i*boxlength_rowheight ;
		}else {
			x1 = rMain.minX() + (j+0.5f)*boxlength  ;
			y1 = rMain.maxY()-boxlength*0.5f -i*boxlength_rowheight ;
		}
		WYPoint p1 = WYPoint.make(x1,y1) ;
		return p1;
	}
	
	
	public void of_exit() {
		
		if(ib_can_exit_and_savegame) {
			of_exit(0) ;
		}
		
	}
	/**
	 * Waits for the current shot to finish by retrying every 0.2, then pops the scene.
	 */
	public void of_exit(float del) {
		
		if(!ib_can_exit_and_savegame) {
			of_once("of_exit(float)", 0.2f);
		}else {
		
			Director.getInstance().popScene();
			
		}
		
	}
	/**
	 * Stores both high scores and lets gameState save the running game.
	 */
	public void of_save_4() {
		
		PubFun3.of_save_maxscore(gameState.activity_main, gameState.gamemodel, gameState.score_max);
		PubFun3.of_save_maxscore_today(gameState.activity_main, gameState.gamemodel, gameState.score_max_today);
		
		gameState.of_save_game() ;
		
	}
	
	/**
	 * All layout is scaled from a 480-wide design by rr = window width/480. The board is 460rr
	 * wide starting at 10rr with its top 52rr below the screen top, and its height fits staggered
	 * rows: with rr 1 and 10 columns, boxlength is 46, row height 39.84, and 12 rows need
	 * 46*(11*0.866+1) = 484.2.
	 */
	private void of_init_rect_new() {
		WYSize s = Director.getInstance().getWindowSize();
		float rr = s.width/480 ;
		
		rPanelGameLine = WYRect.make(
				0,s.height-52*rr,
				480*rr,10*rr) ;
		
		rtop = WYRect.make(0, s.height-61*rr,
				s.width,61*rr) ;
		
		float ff_width = 460*rr ;
		float l_boxlen = ff_width/gameState.columncount ;
		
		float l_main_height = (float) (l_boxlen*((gameState.rowcount - 1)*Math.sqrt(0.75)+1));
		float ff_x1 = 10 * rr ;
		
		rMain = WYRect.make(
				ff_x1 , s.height-52*rr - l_main_height , 
				ff_width,
				l_main_height) ;
		
		rMain_init = WYRect.make(rMain.minX(), rMain.minY(), 
				rMain.size.width, rMain.size.height) ;
		
		boxlength = rMain.size.width/gameState.columncount ; /// 小球的直径
		boxlength_rowheight = (float) (boxlength*Math. sqrt(0.75)) ;
		float three_row_height = boxlength_rowheight*3 ;
		
		rect_ppl_panel_down  = WYRect.make(ff_x1 ,0 , ff_width , rMain.minY() + three_row_height) ;
		
		if(gameState.gameactiontype==5) {
			//// 关卡文字 label /////
			rLevelText = WYRect.make(251*rr,s.height - 40*rr,
					50*rr, 30*rr);
			rScoreText = WYRect.make(102*rr,s.height - 36*rr,
					60*rr, 25*rr);
			rHighScoreText = WYRect.make(362*rr,s.height - 36*rr,
					60*rr, 25*rr);
			// The +10000 offsets put these rectangles far above the visible window.
			rTargetText = WYRect.make(358*rr,s.height - 27*rr+10000,
					75*rr, 15*rr);
		}else {
			//// 关卡文字 label /////
			
			rLevelText = WYRect.make(7*rr,s.height - 39*rr,
					40*rr, 20*rr);
			rScoreText = WYRect.make(61*rr,s.height - 42*rr,
					106*rr, 18*rr);
			rTargetText = WYRect.make(311*rr,s.height - 42*rr,
					106*rr, 18*rr);
			rHighScoreText = WYRect.make(185*rr,s.height - 38*rr,
					108*rr, 28*rr);
			
		}
		
		rButtonPause = WYRect.make(425*rr,s.height - 52*rr,
				52*rr, 51*rr);
		
		rPassPicture = WYRect.make(1*rr,s.height - 22*rr,
				60*rr,22*rr) ;
		
		
		rScoreSelecting = WYRect.make(5*rr, s.height - 47*rr+10000, 
				470*rr , 17*rr
				) ;
		
		
		if(gameState.gameactiontype==5) {
			rTimeLeft  = WYRect.make(357*rr,s.height - 27*rr+10000,
					77*rr,17*rr ) ;
			rTimeLeftFlag  =  WYRect.make(480*rr,s.height - 98*rr+10000, 
					44*rr,44*rr
					) ;
		}else {
			rTimeLeft  = WYRect.make(rtop.minX(),rtop.minY(),
					rtop.size.width,rtop.size.height);
			rTimeLeftFlag  =  WYRect.make(480*rr,s.height - 98*rr+10000, 
					44*rr,44*rr
					) ;
		}
		
		
		
		rFinishScoreText = WYRect.make(120*rr, s.height*0.5f-30*rr, 
				240*rr ,60*rr
				) ;
		
		
		rEffectCenterLabel = WYRect.make(s.width*0, s.height*0.5f-s.width*0.3f, 
				s.width*1,s.width*0.6f
				) ;
		
		rTimeOver = WYRect.make(s.width*0.2f, s.height*0.5f-s.width*0.1f, 
				s.width*0.6f,s.width*0.2f
				) ;
		
		float ydis_desk = rr*LayerMain.PPL_DESK_HEIGHT;
		
		// Desk artwork sizes (128 and 256 design units) are scaled by boxlength/49 so the launcher
		// grows with the balls.
		float desk_rate = boxlength/49 ;
		
		float xnext = (s.width-boxlength*PP_ENLARGE)/2 ;
		float ynext = desk_rate*37+ydis_desk ;
		
		rect_ppl_next = WYRect.make(xnext,ynext,boxlength*PP_ENLARGE,boxlength*PP_ENLARGE ) ;
		rect_ppl_second = WYRect.make(xnext+boxlength*3,ynext,boxlength*PP_ENLARGE,boxlength*PP_ENLARGE ) ;
		
		///////////////////////////
		
		float desk_w = 128f*desk_rate, desk_h2 = 256f*desk_rate  ;
		float desk_x = (s.width-desk_w)/2  , desk_y2 = desk_rate*27+ydis_desk ;
		
		rect_ppl_desk1 = WYRect.make(desk_x,ydis_desk,desk_w,desk_w) ;
		
		
		rect_ppl_desk2 = WYRect.make(desk_x,desk_y2,desk_w,desk_h2) ;
		
		rect_ppl_desk_second = WYRect.make(desk_x+boxlength*3,ydis_desk,desk_w,desk_w) ;
		
		////////////////////////////////
		float h_hand = 106 * rr ;
		float w_hand = 93 * rr ;				
		float x_hand = rect_ppl_second.midX() - 11 * rr ;
		float y_hand =  rect_ppl_second.midY() -  h_hand + 7*rr ;
		rhelp_hand_second = WYRect.make(x_hand, y_hand, w_hand, h_hand) ;
				
		x_hand =  rect_ppl_panel_down.minX() + boxlength ;
		rhelp_hand_move = WYRect.make(x_hand, y_hand, w_hand, h_hand) ;
		
		//////////////////////////////// help arrow
		float h_arrow = 50 * rr ;
		float w_arrow = 172 * rr ;
		
		float x_arrow = rect_ppl_next.midX() - w_arrow ;
		float y_arrow = rect_ppl_next.midY() - h_arrow/2 ;
		rhelp_arrow = WYRect.make(x_arrow, y_arrow, w_arrow, h_arrow) ;
		
		
		fhelp_move_x1 = x_arrow + w_arrow + w_hand/2 - 11*rr ;
		fhelp_move_x2 = w_hand/2 + x_arrow  - 11*rr ;
		
		rAlertTarget = WYRect.make(s.width*0.2f, rMain.minY(), 
				s.width*0.6f,s.width*0.15f
				) ;
		
	}
	

	/**
	 * The background depends on mode and, in mode 5, on stage type. The fire strip is created
	 * hidden with its animation already running, so showing it needs only a visibility change.
	 */
	private void of_set_background_new() {
		WYSize s = Director.getInstance().getWindowSize();
		
		Sprite back ;
		if(gameState.gameactiontype==5) {
			if(gameState.gamestagetype ==0 ) {
				back = Sprite.make(R.drawable.background_game_0) ;
			}else{
				back = Sprite.make(R.drawable.background_game_1) ;
			}
		}else {
			back = Sprite.make(R.drawable.background_game) ;
		}
		
		back.setAnchor(0, 0);
		
		back.setPosition(0, 0);
		back.setContentSize(s.width,s.height);
		back.setAutoFit(true) ;
		addChild(back,0) ;
		
		spritePanelGameLine = this.of_create_label_sprite(rPanelGameLine, R.drawable.panel_game_line,0) ;
		
		
		if(gameState.gameactiontype==5) {
			of_create_label_sprite(rtop , R.drawable.panel_up_5,3) ;
		}else {
			of_create_label_sprite(rtop , R.drawable.panel_up_4,3) ;
		}
		
		
		float rx = s.width/ 480 ;
		WYRect r1 = WYRect.make(0,rect_ppl_panel_down.maxY()-rx*10, 
				s.width, rx*10) ;
		
		of_create_label_sprite(r1 , R.drawable.panel_ppl_line,0) ;
		
		WYRect r2 = WYRect.make(0,rect_ppl_panel_down.maxY()-rx*10, s.width, 22*rx) ;
		movie_fire_wall = of_create_label_sprite(r2, R.drawable.movie_huo1,9) ;
		Action act = gameState.of_get_movie_fire_wall() ;
		movie_fire_wall.runAction(act) ;
		movie_fire_wall.setVisible(false) ;
		
	}
	
	
	
	/**
	 * True when no shot is being resolved; it gates new shots, dialogs, the board drop and leaving
	 * the scene.
	 */
	public boolean ib_can_exit_and_savegame = true ;
	
	private void of_init_label_button_new() {
		sButtonPause = this.of_create_label_sprite(rButtonPause, R.drawable.button_pause, 4) ;
		sPassPicture = of_create_label_sprite(rPassPicture, R.drawable.label_pass_level, 4) ;
		sPassPicture.setVisible(false) ;
		
		of_create_number_show_new() ;  
		
		//////////////////////////////////////////////////////
		sprite_combo_1 = of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_1) ;
		sprite_combo_2 = of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_2) ;
		sprite_combo_3 = of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_3) ;
		sprite_combo_4 = of_create_label_sprite(rEffectCenterLabel,R.drawable.label_combo_4) ;
		sprite_effect_nextlevel = of_create_label_sprite(rEffectCenterLabel,R.drawable.label_effect_nextlevel) ;
		sprite_effect_lose = of_create_label_sprite(rEffectCenterLabel,R.drawable.label_effect_lose) ;
		
		sprite_combo_1.setVisible(false) ;
		sprite_combo_2.setVisible(false) ;
		sprite_combo_3.setVisible(false) ;
		sprite_combo_4.setVisible(false) ;
		sprite_effect_nextlevel.setVisible(false) ;
		sprite_effect_lose.setVisible(false) ;
		
		sprite_effect_time_add = this.of_create_label_sprite(rMain,R.drawable.d_effect_timeadd1) ;
		sprite_effect_time_add.setVisible(false) ;
		
		sTimeOver = of_create_label_sprite(rTimeOver, R.drawable.label_timeover) ;
		sTimeOver.setVisible(false) ;
		
		////////////////////////////
		sprite_ppl_next = of_create_label_sprite(rect_ppl_next,R.drawable.pic_none,4) ;
		
		sprite_ppl_next_attr = this.of_create_label_sprite(rect_ppl_next,R.drawable.pic_none,4) ;
		
		sprite_ppl_second = of_create_label_sprite(rect_ppl_second,R.drawable.pic_none,4) ;
		sprite_ppl_second_attr = of_create_label_sprite(rect_ppl_second,R.drawable.pic_none,4) ;
		
		sprite_ppl_desk2 = of_create_label_sprite(rect_ppl_desk2,R.drawable.panel_desk_2,3) ;
		sprite_ppl_desk2_arrow = of_create_label_sprite(rect_ppl_desk2,R.drawable.d31,10) ;
		sprite_ppl_desk1 = of_create_label_sprite(rect_ppl_desk1,R.drawable.panel_desk_1,2) ;
		sprite_ppl_desk_second = of_create_label_sprite(rect_ppl_desk_second,R.drawable.panel_desk_second,3) ;
		
		
		// Levels 2 and 3 show an animated hand over the queued ball, and levels 5 and 6 an arrow
		// plus a hand sliding twice across the launcher. Both are hidden after 6 or after the two
		// 3-long slides, or earlier by the swap and drag handlers.
		if(gameState.gamelevel==2 || gameState.gamelevel==5 || gameState.gamelevel==3 || gameState.gamelevel==6) {
			DelayTime dt = (DelayTime) DelayTime.make(6).autoRelease() ;
			FiniteTimeAction hide ;
			FiniteTimeAction hide2 ;
			MoveTo mt ,mt2;
			hide = (FiniteTimeAction) Hide.make().autoRelease() ;
			hide2 = (FiniteTimeAction) Hide.make().autoRelease() ;
			mt = (MoveTo) MoveTo.make(3, fhelp_move_x1, rhelp_hand_move.midY(), fhelp_move_x2 , rhelp_hand_move.midY() ).autoRelease() ;
			mt2= (MoveTo) MoveTo.make(3, fhelp_move_x1, rhelp_hand_move.midY(), fhelp_move_x2 , rhelp_hand_move.midY() ).autoRelease() ;
			
			
			if(gameState.gamelevel==2 || gameState.gamelevel==3) {
				 shelp_hand = of_create_label_sprite(rhelp_hand_second,R.drawable.pic_none,6) ;
				 Sequence seq1 = (Sequence) Sequence.make(dt,hide).autoRelease() ;
				 shelp_hand.runAction(gameState.of_get_movie_hand()) ;
				 shelp_hand.runAction(seq1) ;
			}else {
				shelp_arrow = of_create_label_sprite(rhelp_arrow,R.drawable.help_arrow,6) ;
				shelp_hand = of_create_label_sprite(rhelp_hand_move,R.drawable.movie_hand1,6) ;
				Sequence seq2 = (Sequence) Sequence.make(dt,hide2).autoRelease() ;
				Sequence seq3 = (Sequence) Sequence.make(mt,mt2,hide).autoRelease() ;
				shelp_arrow.runAction(seq2) ;
				shelp_hand.runAction(seq3) ;
			}
		}
		
		
		
		
		// The aim piece pivots 0.15625 of its height up, 40 of its 256 design units, so it turns
		// about a point near its base.
		float anchor_y = 0.15625f ;
				
		float y1;
		
		y1 = rect_ppl_desk2.minY() + rect_ppl_desk2.size.height*anchor_y ;
		
		sprite_ppl_desk2.setAnchor(0.5f, anchor_y) ;
		sprite_ppl_desk2.setPosition(rect_ppl_desk2.midX(), y1) ;
		
		sprite_ppl_desk2_arrow.setAnchor(0.5f, anchor_y) ;
		sprite_ppl_desk2_arrow.setPosition(rect_ppl_desk2.midX(), y1) ;
		
		sprite_alert_target = of_create_label_sprite(rAlertTarget, R.drawable.pic_none,2) ;
		sprite_alert_target.setVisible(false) ;
		
		
		
		
		//////////////////////////////////////////
		sTimeLeft  = this.of_create_label_sprite(rTimeLeft,R.drawable.panel_time_left_bar) ;
		
	}
	
	
	
	/**
	 * The bar is cut to the remaining fraction by trimming both its texture rectangle and its
	 * content size, keeping its left edge fixed: 30 of 60 seconds, or 10 of 20 shots used in mode
	 * 5, shows half.
	 */
	private void of_set_time_left_show() {
		float s1 = 1 ;
		if(gameState.gameactiontype==4) {
			if(gameState.time_all<=0) return ;
			s1 = gameState.time_left/gameState.time_all ;
		}else if(gameState.gameactiontype==5) {
			if(gameState.ppl_shot_total<=0) return ;
			s1 = 1-(float)gameState.ppl_shot_count/(float)gameState.ppl_shot_total ;
		}
		
		if(s1 > 1) s1 = 1 ;
		if(s1 < 0) s1 = 0 ;
		
		Texture2D tex = sTimeLeft.getTexture() ;
		float w1 = tex.getWidth() ;
		float h1 = tex.getHeight() ;
		
		float w2 = w1*s1 ;
		
		WYRect r = WYRect.make(0, 0, w2, h1) ;
		sTimeLeft.setTextureRect(r);
		
		
		r = rTimeLeft ;
		WYRect r2 = WYRect.make(r.minX(), r.minY(), r.size.width*s1, r.size.height) ;
		
		sTimeLeft.setContentSize(r2.size.width, r2.size.height) ;
		sTimeLeft.setPosition(r2.midX(), r2.midY());
		
	}
	
	public void of_create_number_show_new() {
		if(gameState.gameactiontype==5) {
			numberMaxScore = of_create_number_label(4, rHighScoreText, 3f, 3) ;
			numberCurrentScore = of_create_number_label(4, rScoreText,3f, 3) ;
			numberLevel = of_create_number_label(3, rLevelText,2f,3) ;
			numberTargetScore =  of_create_number_label(2, rTargetText,2f,3) ;
		}else {
			numberMaxScore = of_create_number_label(6, rHighScoreText, 5f, 3) ;
			numberCurrentScore = of_create_number_label(1, rScoreText,4f, 3) ;
			numberLevel = of_create_number_label(2, rLevelText,3f,3) ;
			numberTargetScore =  of_create_number_label(1, rTargetText,4f,3) ;
		}
		numberScoreSelecting = of_create_number_label(6, rScoreSelecting, 6f, 3) ;
		numberScoreFinishing = of_create_number_label(6, rFinishScoreText, 6f, 3) ;
		numberScoreFinishing.setVisible(false) ;
		
		of_reset_number_show() ;
	}
	
	/**
	 * Mode 5 shows shots used and best, with "00" for zero, and a two-digit level. Mode 4 shows
	 * the clock in the max-score label, the displayed score as five digits (42 becomes "00042")
	 * and a three-digit level. The selection label is visible only while gameState.downtimes is 1.
	 */
	public void of_reset_number_show() {
		
		if(gameState.gameactiontype==5) {
			
			String ls_best = String.format("%d",gameState.ppl_shot_best) ;
			String ls_current = String.format("%d",gameState.ppl_shot_count) ;
			
			if(gameState.ppl_shot_best==0) {
				ls_best = "00" ;
			}
			if(gameState.ppl_shot_count==0) {
				ls_current = "00" ;
			}
			
			numberMaxScore.setText(ls_best);
			numberCurrentScore.setText( ls_current);
			
			numberLevel.setText(String.format("%1$02d",gameState.gamelevel));
			
		}else {
			
			of_set_time_left_show_maxscore() ;
			numberCurrentScore.setText(String.format("%1$05d",gameState.score_current_showing));
			numberLevel.setText(String.format("%1$03d",gameState.gamelevel));
			
		}
		
		
		numberTargetScore.setText(String.format("%1$05d",gameState.score_target));
		numberScoreSelecting.setText( String.format("%d",	gameState.score_selecting ) ) ;
		
		
		if(gameState.downtimes == 1) {
			numberScoreSelecting.setVisible(true) ;
		}else{
			numberScoreSelecting.setVisible(false) ;
		}
		
	}
	
	/**
	 * 125 seconds becomes "02:05".
	 */
	public void of_set_time_left_show_maxscore() {
		int li_minute = (int) (gameState.time_left/60) ;
		int li_second = (int) (gameState.time_left%60) ;
		
		String ls_time = String.format("%1$02d",li_minute)+":"+String.format("%1$02d",li_second) ;
		numberMaxScore.setText(ls_time);
	}
	
	/**
	 * Estimates the label width as scale times DP(dp) per character and moves the label so that
	 * width is centred on the rectangle.
	 */
	public void of_reset_number_centre(AtlasLabel label,WYRect rect,float dp) {
		float width  = label.getScaleX()*DP(dp)*label.getText().length() ;
		
		label.setPosition(rect.midX() - width/2, rect.midY());
	}
	
	public void onButtonHomeClicked() {
		of_button_down_imitate(sButtonPause) ;
		
		of_dialog_show_exit_current_game() ;
		
		ii_pause_count += 1 ;
		if(ii_pause_count % 2 == 0) {
			gameState.ad.of_ad_play_full_handler() ;
		}
		
	}
	/**
	 * Press feedback: the sprite is reset to scale 1, grows by 1.2 over 0.075 and shrinks back,
	 * with a knock sound.
	 */
	public void of_button_down_imitate(Sprite s) {
		s.stopAllActions() ;
		s.setScale(1) ;
		
		IntervalAction scale = (IntervalAction) ScaleBy.make(0.075f,1.2f).autoRelease() ;
		IntervalAction reverse = (IntervalAction) scale.reverse().autoRelease() ;
		IntervalAction seq = (IntervalAction) Sequence.make(scale,reverse).autoRelease() ;
		
		s.runAction(seq) ;
		
		PubSoundPool.play_action(PubSoundPool.sound_knock) ;
	}
	
	public void of_ppl_next() {
		gameState.of_ppl_next() ;
		of_ppl_next_reset_texture() ;
	}
	
	/**
	 * Sets the launcher and queued sprites from gameState's next and second balls, choosing the
	 * diamond texture when the attribute has one, and colours the aim arrow to match. It then
	 * re-aims toward the board's middle height above the launcher with a short rotation.
	 */
	public void of_ppl_next_reset_texture() {
		
		int li_color = gameState.ppl_next_color ;
		int li_has_diamond = gameState.of_attr_has_diamond(gameState.ppl_next_attr);
		int li_effect_color = gameState.of_attr_effect_color(gameState.ppl_next_attr);
		if(li_has_diamond == 0) {
			sprite_ppl_next.setTexture(gameState.pictures_ball[li_color]) ;
		}else {
			sprite_ppl_next.setTexture(gameState.pictures_ball_diamond[li_color]) ;
		}
		
		sprite_ppl_next_attr.setTexture(gameState.pictures_effect[li_effect_color]);
		
		sprite_ppl_desk2_arrow.setTexture(gameState.picture_desk2_arrow[li_color]) ;
		
		///////////
		
		int li_color2 = gameState.ppl_second_color ;
		int li_has_diamond2 = gameState.of_attr_has_diamond(gameState.ppl_second_attr) ;
		int li_effect_color2 = gameState.of_attr_effect_color(gameState.ppl_second_attr);
		if(li_has_diamond2 == 0) {
			sprite_ppl_second.setTexture(gameState.pictures_ball[li_color2]) ;
		}else {
			sprite_ppl_second.setTexture(gameState.pictures_ball_diamond[li_color2]) ;
		}
		
		sprite_ppl_second_attr.setTexture(gameState.pictures_effect[li_effect_color2]);
		
		
		/////////////////////////////////////// touch move at this time
		float y1 = rMain.midY() ;
		float x1 = sprite_ppl_next.getAbsolutePosition().x ;
		WYPoint p1 = WYPoint.make(x1, y1) ;
		of_ppl_desk_rotate(p1, 0.1f) ;
		of_once("of_ppl_next_adjust(float)", 0.2f);
	}
	
	
	public void of_dialog_show_exit_current_game() {
		if(ib_dialog_enabled) return ;
		of_dialog_show(0) ;
	}
	boolean ib_dialog_enabled = false ;
	int dialog_type = 0 ;
	
	/**
	 * No dialog opens while a shot is being resolved. Type 0 is pause, 1 success and 2 failure,
	 * each with its own artwork by mode; the shared dim backdrop and panel are shown and the
	 * matching buttons and labels added.
	 */
	public void of_dialog_show(int ai_type) {
		
		if(ib_can_exit_and_savegame == false) return ;
		ib_dialog_enabled = true ;
		
		dialog_type = ai_type ;
		
		int rid ;
		if(dialog_type==0) {
			rid = R.drawable.dialog_pause ;
		}else if(dialog_type==1) {
			if(gameState.gameactiontype==5) {
				rid = R.drawable.dialog_succ_5 ;
			}else {
				rid = R.drawable.dialog_succ_4 ;
			}
		}else if(dialog_type==2) {
			if(gameState.gameactiontype==5) {
				rid = R.drawable.dialog_fail_5 ;
			}else {
				rid = R.drawable.dialog_fail_4 ;
			}
		}else {
			return ;
		}
		
		sprite_dialog_pic_show.setTexture(Texture2D.make(rid));
		
		//////////////////////////////////////////////////
		sprite_dialog_back_color.setVisible(true) ;
		sprite_dialog_pic_show.setVisible(true) ;
		
		of_dialog_show_button_label(0) ;
		
		gameState.ad.of_turan_pause() ;
	}

	private void runOnUiThread(Runnable mrunshowtuanad) {
		
	}
	public void of_dialog_show_button_label(float dual) {
		if(dialog_type==0) {
			s_dialog_0_menu.setVisible(true) ;
			s_dialog_0_resume.setVisible(true) ;
			s_dialog_0_retry.setVisible(true) ;
			s_dialog_0_music.setVisible(true) ;
			s_dialog_0_sound.setVisible(true) ;
		}else if(dialog_type==1) {// menu  , next ,
			
			s_dialog_12_star1_dis.setVisible(true) ;
			s_dialog_12_star2_dis.setVisible(true) ;
			s_dialog_12_star3_dis.setVisible(true) ;
			
			if(gameState.gameactiontype==5) {
				a_dialog_1_shoot.setText(String.valueOf(gameState.ppl_shot_count)) ;
				a_dialog_1_best.setText(String.valueOf(gameState.ppl_shot_best)) ;
			}else {
				a_dialog_1_shoot.setText(String.valueOf(gameState.score_current)) ;
				a_dialog_1_best.setText(String.valueOf(gameState.score_target)) ;
			}
			
			s_dialog_1_next.setVisible(true) ;
			s_dialog_1_menu.setVisible(true) ;
			
			ScaleTo st1 = (ScaleTo) ScaleTo.make(0.2f, 10, 1).autoRelease() ;
			ScaleTo st2 = (ScaleTo) ScaleTo.make(0.2f, 10, 1).autoRelease() ;
			ScaleTo st3 = (ScaleTo) ScaleTo.make(0.2f, 10, 1).autoRelease() ;
			
			DelayTime dt1 = (DelayTime) DelayTime.make(1f).autoRelease() ;
			DelayTime dt2 = (DelayTime) DelayTime.make(1.5f).autoRelease() ;
			DelayTime dt3 = (DelayTime) DelayTime.make(2f).autoRelease() ;
			
			Show show1 = (Show) Show.make().autoRelease();
			Show show2 = (Show) Show.make().autoRelease();
			Show show3 = (Show) Show.make().autoRelease();
			
			
			Sequence seq1,seq2,seq3 ;
			seq1 = Sequence.make(dt1,show1,st1);
			seq2 = Sequence.make(dt2,show2,st2);
			seq3 = Sequence.make(dt3,show3,st3);
			
			
		
			// Only one of the two stage states is non-zero after a result, so the OR picks the
			// current mode's stars. Each earned star drops from ten times its size after 1, 1.5
			// and 2, with its sound 0.2 after it starts.
			if(gameState.ppl_5_stage_state >=1 ||
					gameState.ppl_4_stage_state >=1) {
				s_dialog_12_star1.setScale(10) ;
				s_dialog_12_star1.runAction(seq1) ;
				of_once("of_dialog_play_sound_combo_7(float )", 1.2f);
			}
			if(gameState.ppl_5_stage_state >=2 ||
					gameState.ppl_4_stage_state >=2) {
				s_dialog_12_star2.setScale(10) ;
				s_dialog_12_star2.runAction(seq2) ;
				of_once("of_dialog_play_sound_combo_7(float )", 1.7f);
			}
			if(gameState.ppl_5_stage_state >=3 ||
					gameState.ppl_4_stage_state >=3) {
				s_dialog_12_star3.setScale(10) ;
				s_dialog_12_star3.runAction(seq3) ;
				of_once("of_dialog_play_sound_combo_7(float )", 2.2f);
				
				
				of_once("of_dialog_play_3star(float)", 2.5f);
				
			}
			
			a_dialog_1_shoot.setVisible(true) ;
			a_dialog_1_best.setVisible(true) ;
			
		}else if(dialog_type==2) {
			
			if(gameState.gameactiontype==5) {
				a_dialog_2_shoot.setText(String.valueOf(gameState.ppl_shot_count)) ;
				a_dialog_2_best.setText(String.valueOf(gameState.ppl_shot_best)) ;
			}else {
				a_dialog_2_shoot.setText(String.valueOf(gameState.score_current)) ;
				a_dialog_2_best.setText(String.valueOf(gameState.score_target)) ;
			}
			
			
			
			
			s_dialog_2_retry.setVisible(true) ;
			s_dialog_2_menu.setVisible(true) ;
			a_dialog_2_shoot.setVisible(true) ;
			a_dialog_2_best.setVisible(true) ;
			
			s_dialog_12_star1.setTexture(Texture2D.make(R.drawable.dialog_star_disable)) ;
			s_dialog_12_star2.setTexture(Texture2D.make(R.drawable.dialog_star_disable)) ;
			s_dialog_12_star3.setTexture(Texture2D.make(R.drawable.dialog_star_disable)) ;
			
			s_dialog_12_star1.setVisible(true) ;
			s_dialog_12_star2.setVisible(true) ;
			s_dialog_12_star3.setVisible(true) ;
		}
		
		
	}
	
	
	public void of_dialog_play_sound_combo_7(float dual) {
		PubSoundPool.play_action(PubSoundPool.sound_combo_7);
	}
	public void of_dialog_play_3star(float dual) {
	}
			
	private void of_dialog_hide_button_label() {
		s_dialog_0_menu.setVisible(false) ;
		s_dialog_0_resume.setVisible(false) ;
		s_dialog_0_retry.setVisible(false) ;
		s_dialog_0_music.setVisible(false) ;
		s_dialog_0_sound.setVisible(false) ;
		
		s_dialog_1_next.setVisible(false) ;
		s_dialog_1_menu.setVisible(false) ;
		s_dialog_12_star1.setVisible(false) ;
		s_dialog_12_star2.setVisible(false) ;
		s_dialog_12_star3.setVisible(false) ;
		s_dialog_12_star1_dis.setVisible(false) ;
		s_dialog_12_star2_dis.setVisible(false) ;
		s_dialog_12_star3_dis.setVisible(false) ;
		
		a_dialog_1_shoot.setVisible(false) ;
		a_dialog_1_best.setVisible(false) ;
		
		s_dialog_2_retry.setVisible(false) ;
		s_dialog_2_menu.setVisible(false) ;
		a_dialog_2_shoot.setVisible(false) ;
		a_dialog_2_best.setVisible(false) ;
		
	}

	/**
	 * Hit tests use the rectangles of the current dialog type. Button actions are scheduled 0.3
	 * later so the press animation can play before the dialog or scene changes; music and sound
	 * toggles act at once.
	 */
	public void of_dialog_clicked(float x, float y) {
		
		if(dialog_type == 0) {
			if(r_dialog_0_menu.containsPoint( x, y)) {
				of_button_down_imitate(s_dialog_0_menu) ;
				of_once("of_dialog_click_ok(float)", 0.3f);
				gameState.ad.of_turan_resume() ;
			}
			if(r_dialog_0_resume.containsPoint( x, y)) {
				of_button_down_imitate(s_dialog_0_resume) ;
				
				of_once("of_dialog_click_cancle(float)", 0.3f);
				gameState.ad.of_turan_resume() ;
			}
			if(r_dialog_0_retry.containsPoint( x, y)) {
				of_button_down_imitate(s_dialog_0_retry) ;
				
				of_once("of_retry(float)", 0.3f);
				gameState.ad.of_turan_resume() ;
			}
			
			if(r_dialog_0_music.containsPoint( x, y)) {
				of_dialog_button_music() ;
			}
			if(r_dialog_0_sound.containsPoint( x, y)) {
				of_dialog_button_sound() ;
			}
		}
		if(dialog_type == 1) {// menu , next
			if(r_dialog_1_next.containsPoint( x, y)) {
				of_button_down_imitate(s_dialog_1_next) ;
				
				of_once("of_next_stage(float)", 0.3f);
				gameState.ad.of_turan_resume() ;
			}
			if(r_dialog_1_menu.containsPoint( x, y)) {
				of_button_down_imitate(s_dialog_1_menu) ;
				
				of_once("of_dialog_menu_5(float)", 0.3f);
				gameState.ad.of_turan_resume() ;
			}
		}
		if(dialog_type == 2) {// menu , retry
			
			if(r_dialog_2_retry.containsPoint( x, y)) {
				of_button_down_imitate(s_dialog_2_retry) ;
				
				of_once("of_retry(float)", 0.3f);
				gameState.ad.of_turan_resume() ;
			}
			if(r_dialog_2_menu.containsPoint( x, y)) {
				of_button_down_imitate(s_dialog_2_menu) ;
				
				of_once("of_dialog_menu_5(float)", 0.3f);
				gameState.ad.of_turan_resume() ;
			}
		}
		
	}
	
	public void of_next_stage(float dual) {
		if(gameState.gameactiontype==5) {
			of_next_stage_5(0) ;
		}else {
			of_next_stage_4(0) ;
		}
	}
	
	public void of_next_stage_4(float dual) {
		of_begin_next(0) ;
	}
	/**
	 * Past the last stage-0 level play moves to stage 1, level 1; past the last stage-1 level the
	 * scene is popped. Otherwise the next level is loaded in a fresh layer.
	 */
	public void of_next_stage_5(float dual) {
		
		int level = gameState.gamelevel+1 ;
		
		if(gameState.gamestagetype ==0) {
			if(level > StageConfig.COUNT_STAGE_0 ) {
				
				gameState.gamestagetype = 1 ;
				gameState.gamelevel = 1 ;
				
				level = 1 ;
			}else if(level <= StageConfig.COUNT_STAGE_0 ) {
				gameState.gamelevel = level ;
			}
		}
		
		if(gameState.gamestagetype ==1) {
			if(level > StageConfig.COUNT_STAGE_1 ) {
				
				Director.getInstance().popScene() ;return ;
			}else if(level <= StageConfig.COUNT_STAGE_1 ) {
				gameState.gamelevel = level ;
			}
		}
		
		TextureManager.getInstance().removeAllTextures();
		Scene scene = Scene.make();
		scene.addChild(new LayerGame(gameState), 0);
		scene.autoRelease(true);
		Director.getInstance().replaceScene(scene);
	}
	
	/**
	 * Both modes rebuild the layer on the same gameState, so the level restarts from that state.
	 */
	public void of_retry(float dual) {
		TextureManager.getInstance().removeAllTextures();
		
		if(gameState.gameactiontype==5) {
			Scene scene = Scene.make();
			scene.addChild(new LayerGame(gameState), 0);
			scene.autoRelease(true);
			
			Director.getInstance().replaceScene(scene);
		}
		if(gameState.gameactiontype==4) {
			Scene scene = Scene.make();
			scene.addChild(new LayerGame(gameState), 0);
			scene.autoRelease(true);
			
			Director.getInstance().replaceScene(scene);
		}
		
	}
	
	/**
	 * Each toggle is stored under its key so it survives restarts, and the dialog buttons are
	 * retextured.
	 */
	public void of_dialog_button_music() {
		
		if(PubSoundPool.ib_music) {
			PubSoundPool.ib_music = false ;
			PubFun3.of_save_key(gameState.activity_main, "ibmusic", false);
			PubSoundPool.of_stop() ;
		}else {
			PubSoundPool.ib_music = true ;
			PubFun3.of_save_key(gameState.activity_main, "ibmusic", true);
			PubSoundPool.of_play(gameState.activity_main, R.raw.music_menu) ;
		}
		
		of_dialog_button_reset_texture() ;
		of_button_down_imitate(s_dialog_0_music) ;
	}
	
	
	public void of_dialog_button_sound() {
		
		if(PubSoundPool.get_sound()) {
			PubSoundPool.set_sound(false) ;
			PubFun3.of_save_key(gameState.activity_main, "ibsound", false);
		}else {
			PubSoundPool.set_sound( true) ;
			PubFun3.of_save_key(gameState.activity_main, "ibsound", true);
		}
		of_dialog_button_reset_texture() ;
		of_button_down_imitate(s_dialog_0_sound) ;
	}
	
	/**
	 * The dialog is hidden first; of_exit leaves the scene only when no shot is in progress, and
	 * otherwise nothing else happens.
	 */
	public void of_dialog_click_ok(float dual){
		PubSoundPool.play_action(PubSoundPool.sound_knock) ;
		ib_dialog_enabled = false ;
		sprite_dialog_back_color.setVisible(false) ;
		sprite_dialog_pic_show.setVisible(false) ;
		
		of_exit() ;
	}
	
	public void of_dialog_click_cancle(float dual) {
		PubSoundPool.play_action(PubSoundPool.sound_knock) ;
		ib_dialog_enabled = false ;
		sprite_dialog_back_color.setVisible(false) ;
		sprite_dialog_pic_show.setVisible(false) ;
		
		of_dialog_hide_button_label() ;
	}
	
	/**
	 * Back on the pause dialog resumes play, while on a result dialog it returns to the menu.
	 */
	public void of_dialog_key_back( ) {
		if(dialog_type == 0) {
			of_dialog_click_cancle(0) ;
		}
		if(dialog_type == 1) {
			of_dialog_menu_5(0) ;
		}
		if(dialog_type == 2) {
			of_dialog_menu_5(0) ;
		}
		
		gameState.ad.of_turan_resume() ;
	}
	
	
	public void of_dialog_menu_5(float dual) {
		
		Director.getInstance().popScene();
	}
	
	/**
	 * Lays the dialog out on a 480 by 480 design square scaled by rr and centred vertically, with
	 * every button rectangle offset by that square's y. Every dialog sprite sits at z 91 above the
	 * game, starts hidden, and is only toggled later.
	 */
	public void of_dialog_init() {
		
		WYSize s = Director.getInstance().getWindowSize();
		
		float rr = s.width/480 ;
		float w = 480*rr , h = 480*rr ;
		
		float x,y ;
		x = 0 ;
		y = (s.height - h)/2 ;
		
		r_dialog_back_color = WYRect.make(0,0,s.width,s.height) ;
		
		
		r_dialog_pic_show = WYRect.make(x,y,w,h) ;
		
		r_dialog_0_menu = WYRect.make(119*rr,102*rr+y,241*rr,85*rr) ;
		r_dialog_0_retry = WYRect.make(119*rr,199*rr+y,241*rr,85*rr) ;
		r_dialog_0_resume = WYRect.make(119*rr,296*rr+y,241*rr,85*rr) ;
		r_dialog_0_music = WYRect.make(141*rr,1*rr+y,71*rr,70*rr) ;
		r_dialog_0_sound = WYRect.make(251*rr,1*rr+y,71*rr,66*rr) ;
		
		r_dialog_1_menu = WYRect.make(99*rr,46*rr+y,143*rr,66*rr) ;
		r_dialog_1_next = WYRect.make(253*rr,46*rr+y,143*rr,66*rr) ;
		r_dialog_1_shoot = WYRect.make(240*rr,214*rr+y,110*rr,29*rr) ;
		r_dialog_1_best = WYRect.make(240*rr,163*rr+y,110*rr,29*rr) ;
		
		r_dialog_2_menu = WYRect.make(99*rr,46*rr+y,143*rr,66*rr) ;
		r_dialog_2_retry = WYRect.make(253*rr,46*rr+y,143*rr,66*rr) ;
		r_dialog_2_shoot = WYRect.make(240*rr,214*rr+y,110*rr,29*rr) ;
		r_dialog_2_best = WYRect.make(240*rr,163*rr+y,110*rr,29*rr) ;
		
		float dd = 0.8f ;
		
		r_dialog_12_star1 = WYRect.make(119*rr,262*rr+y,86*rr*dd,90*rr*dd) ;
		r_dialog_12_star2 = WYRect.make(198*rr,262*rr+y,86*rr*dd,90*rr*dd) ;
		r_dialog_12_star3 = WYRect.make(277*rr,262*rr+y,86*rr*dd,90*rr*dd) ;
		
		
		///////////////////////////////////////////////////////////////
		sprite_dialog_back_color = of_create_label_sprite(r_dialog_back_color, R.drawable.dialog_back_color, 91);
		sprite_dialog_back_color.setVisible(false) ;
		sprite_dialog_back_color.setAlpha(160);
		
		sprite_dialog_pic_show = of_create_label_sprite(r_dialog_pic_show, R.drawable.dialog_pause, 91);
		sprite_dialog_pic_show.setVisible(false) ;
		sprite_dialog_pic_show.setAlpha(180);
		
		s_dialog_0_menu = this.of_create_label_sprite(r_dialog_0_menu,R.drawable.dialog_pause_button_menu,91) ;
		s_dialog_0_resume = this.of_create_label_sprite(r_dialog_0_resume,R.drawable.dialog_pause_button_resume,91) ;
		s_dialog_0_retry = this.of_create_label_sprite(r_dialog_0_retry,R.drawable.dialog_pause_button_retry,91) ;
		s_dialog_0_music = this.of_create_label_sprite(r_dialog_0_music,R.drawable.button_music,91) ;
		s_dialog_0_sound = this.of_create_label_sprite(r_dialog_0_sound,R.drawable.button_sound,91) ;
		
		s_dialog_1_next = this.of_create_label_sprite(r_dialog_1_next,R.drawable.dialog_succ5_button_next,91) ;
		s_dialog_1_menu = this.of_create_label_sprite(r_dialog_1_menu,R.drawable.dialog_succ5_button_menu,91) ;
		a_dialog_1_shoot = this.of_create_number_label(1, r_dialog_1_shoot,4,91) ;
		a_dialog_1_best = this.of_create_number_label(1, r_dialog_1_best,4,91) ;
		
		s_dialog_2_retry = this.of_create_label_sprite(r_dialog_2_retry,R.drawable.dialog_fail5_button_replay,91) ;
		s_dialog_2_menu = this.of_create_label_sprite(r_dialog_2_menu,R.drawable.dialog_fail5_button_menu,91) ;
		a_dialog_2_shoot = this.of_create_number_label(1, r_dialog_2_shoot,4,91) ;
		a_dialog_2_best = this.of_create_number_label(1, r_dialog_2_best,4,91) ;
		
		s_dialog_12_star1_dis = this.of_create_label_sprite(r_dialog_12_star1,R.drawable.dialog_star_disable,91) ;
		s_dialog_12_star2_dis = this.of_create_label_sprite(r_dialog_12_star2,R.drawable.dialog_star_disable,91) ;
		s_dialog_12_star3_dis = this.of_create_label_sprite(r_dialog_12_star3,R.drawable.dialog_star_disable,91) ;
		
		s_dialog_12_star1 = this.of_create_label_sprite(r_dialog_12_star1,R.drawable.dialog_star,91) ;
		s_dialog_12_star2 = this.of_create_label_sprite(r_dialog_12_star2,R.drawable.dialog_star,91) ;
		s_dialog_12_star3 = this.of_create_label_sprite(r_dialog_12_star3,R.drawable.dialog_star,91) ;
		
		
		
		of_dialog_button_reset_texture();
		
		of_dialog_hide_button_label() ;
		
	}

	public void of_dialog_button_reset_texture() {
		
		Texture2D t1 ;
		if(PubSoundPool.ib_music) {
			t1 = Texture2D.make(R.drawable.button_music) ;
		}else {
			t1 = Texture2D.make(R.drawable.button_music_disabled) ;
		}
		s_dialog_0_music.setTexture(t1) ;
		
		Texture2D t2;
		if(PubSoundPool.get_sound()) {
			t2 = Texture2D.make(R.drawable.button_sound) ;
		}else {
			t2 = Texture2D.make(R.drawable.button_sound_disabled) ;
		}
		s_dialog_0_sound.setTexture(t2) ;
		
		
	}

	/**
	 * The INodeVirtualMethods callbacks are empty; the layer does its work through touch and key
	 * handlers and scheduled methods.
	 */
	public void jDraw() {
		
	}

	public void jOnEnter() {
		
	}

	public void jOnEnterTransitionDidFinish() {
		
	}

	public void jOnExit() {
		
	}
	
}
