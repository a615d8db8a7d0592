/*
 * Holds the whole state of a bubble-shooter round and the rules that act on it. The board is a
 * pair of int grids, `screen` for colours (0 empty, 1–7 colour) and `screen_attribute` for a
 * two-digit code (ones digit diamond, tens digit effect). The grids are filled by
 * `of_reset_screen` (random fill, then a template from string resources) or restored by
 * `of_load_game`. After each shot, `of_ppl_find_same` and `of_ppl_find_no_attach` mark cells to
 * clear and the scoring helpers price the result, while `of_ppl_next` keeps a two-slot queue of
 * upcoming bubbles. Textures and engine animations for the scene are built here too, and the
 * object registers itself as the engine's resource decoder.
 */
package com.dorbenor.bubbleshootlite;

import android.app.Activity;
import android.content.SharedPreferences;

import com.wiyun.engine.actions.Action;
import com.wiyun.engine.actions.Animate;
import com.wiyun.engine.actions.DelayTime;
import com.wiyun.engine.actions.FiniteTimeAction;
import com.wiyun.engine.actions.Hide;
import com.wiyun.engine.actions.IntervalAction;
import com.wiyun.engine.actions.RepeatForever;
import com.wiyun.engine.actions.Sequence;
import com.wiyun.engine.nodes.Animation;
import com.wiyun.engine.nodes.Director;
import com.wiyun.engine.nodes.Layer;
import com.wiyun.engine.nodes.Node;
import com.wiyun.engine.nodes.Sprite;
import com.wiyun.engine.opengl.Texture2D;
import com.wiyun.engine.types.WYPoint;
import com.wiyun.engine.types.WYRect;
import com.wiyun.engine.utils.ResolutionIndependent;
import com.wiyun.engine.utils.ResourceDecoder;

import java.util.ArrayList;

import lqh.china.adpub.PubAd;

/**
 * Shared by the layers that draw the board; nearly every method reads `rowcount`, `columncount`
 * and the `screen` grids, so those must be allocated before the board, scoring or queue methods
 * run.
 */
public class GameStateManager implements ResourceDecoder
{
	/**
	 * `of_load_game` restores a save only when the stored value of this field is 1.
	 */
	int gamestate=0;
	
//	模式: 1-3  
	int gamemodel=1;
	int gameactiontype=4; // 5 = ppl5 ; 4=ppl4
	int gamestagetype=0; // 0=orig ; 1 = new 
	
//	关卡
	int gamelevel=1;
//	分数  
	int score_target=1000;
	/**
	 * Best score is read back from `PubFun3` on load.
	 */
	int score_max=0;
	int score_current=0;
	int score_selecting=0;
	int score_current_showing=0;

	/**
	 * Today's best score, also read from `PubFun3` on load.
	 */
	int score_max_today=0;
	
	boolean is_new_record=false;
	
	int score_finishing_time=0;
	
//	下移次数
	int downtimes=0;
	
// 幕布
	int rowcount=5;
	int columncount=5;	

	/**
	 * Random fills and template digits are limited to 1..`colorcount`; `of_ppl_add_two_row` does
	 * not use this limit.
	 */
	int colorcount=3;
//	格子大小
	int boxlength=10;
	
//	起始位置
	int startx=0;
	int starty=0;
	
//	------------------------------------------
// 	信号量：
//	满足目标分数？
	boolean ibPassCurrentAim=false;
	
//	刚刚发射的位置
	public int current_row=-1;
	public int current_col=-1;
	
//	连击次数
	public int combo_time=0;
	
// 	相同颜色：连同颜色检测的结果
	int[][] same;
//	连接天花板：
	int[][] screen_attach;
	
// 	时间
	float time_max=120; // 时间限制
	/**
	 * Both time values are saved and restored as floats by `of_save_game` and `of_load_game`.
	 */
	float time_all;
	float time_left;
	
//	物体对象
	
	Sprite[][] sprites;
	/**
	 * Parallel to `sprites`; both are released together by `of_autorelease_sprite_array`.
	 */
	Sprite[][] sprites_attr;
	
	Sprite sprite_movie_shake1;
	
//	当前屏幕上存在的泡泡
	int[][] screen; 
	
//	当前屏幕上存在的特殊属性
	int[][] screen_attribute;
	
	int score_finishing=0;
	int ii_current_temp_sprite_position=10000;

//  新的开始
	public boolean ib_begin_next=false;
 	
//  钻石列表
	ArrayList<Integer> diamond_list_colors; // 钻石颜色列表
	/**
	 * Kept the same length and order as `diamond_list_colors`, one sprite per stored colour.
	 */
	ArrayList<Sprite> diamond_list_sprites;
//	路径表 ---------- 
	ArrayList<int[]> same_path;

//  同色特效清除标记
	int[][] screen_same_clearing;
	
// ----------------------------------------
//  ppl: 玩家按序选择颜色
	int ppl_next_color=0;
	/**
	 * Shot queue: `ppl_next_*` is the bubble about to fire and `ppl_second_*` the one after it.
	 * `of_ppl_next` advances the queue and `of_ppl_next_exchange` swaps the two.
	 */
	int ppl_next_attr=0;
	int ppl_second_color=0;
	int ppl_second_attr=0;
	int ppl_shot_count=0;
	int ppl_shot_best=0;
	int ppl_shot_total=100;
	
	int ppl_5_stage_state=9;
	int ppl_4_stage_state=0;
	
	int ppl_timer_count=0;
	/**
	 * Rows the board has moved down; `of_is_ppl_full` and `of_ppl_get_space_row` subtract it from
	 * `rowcount` to find the last visible row.
	 */
	int ppl_rowdown_count=0;
	float ppl_distance_y=0;
	
	Texture2D picture_timeadd1,picture_timeadd2;
	
	Texture2D picture_clearsame1,picture_clearsame2;
	
	/**
	 * Draws an attribute code for a new bubble: only the effect digit is ever set here, so the
	 * result is 0, 10 or 20 and never carries a diamond.
	 */
	public int of_get_attribute_rand()
	{
		int k=0;
		int t1=0;
		int t2=0;
		
		t1=(int)(Math.random()*attribute_diamond_max);
		
		// Type 5 with stage type 0 always gives 0. With stage type 1 there is a 1 in 1000 chance
		// of 20 (`t2` ranges over 0..999); otherwise control falls to the `else` below and returns
		// 0.
		if(gameactiontype==5)
		{
			if(gamestagetype==0)
			{
				return k;
			}
			
			if(gamestagetype==1)
			{
				t2=(int)(Math.random()*attribute_effect_max);
				if(t2==2)
				{
					return 20;
				}
			}
		}
		
		// Type 4: `t2==2` gives effect 2 (20) and `t2==1` gives effect 1 (10), each with a 1 in
		// 1000 chance.
		if(gameactiontype==4)
		{
			t2=(int)(Math.random()*attribute_effect_max);
			if(t2==2)
			{
				k=20;
			}
			else if(t2==1)
			{
				k=10;
			}

		}
		else
		{
			k=0;
		}
		return k;
		
	}
	
//	钻石最大值
	public int attribute_diamond_max=20;
	/**
	 * Upper bound for the random draw in `of_get_attribute_rand`; with 1000, each effect value has
	 * a 1 in 1000 chance.
	 */
	public int attribute_effect_max=1000;
	
	/**
	 * Returns 0 when the grid is missing or (i, j) is out of range, so callers may probe
	 * neighbours past the edges.
	 */
	public int of_attr_has_diamond(int i,int j)
	{
		
		if(screen_attribute==null) return 0;
		if(i<0||i>=screen_attribute.length) return 0;
		if(j<0||j>=screen_attribute[i].length) return 0;
		
		int a=screen_attribute[i][j];
		
		return of_get_attribute(a, 1);
	}
	
	public int of_attr_has_diamond(int attr)
	{
		return of_get_attribute(attr, 1);
	}
	
	/**
	 * Same bounds handling as `of_attr_has_diamond`; returns the effect digit, where 2 triggers
	 * the same-colour clear in the two finder methods.
	 */
	public int of_attr_effect_color(int i,int j)
	{
		
		if(screen_attribute==null) return 0;
		if(i<0||i>=screen_attribute.length) return 0;
		if(j<0||j>=screen_attribute[i].length) return 0;
		
		int a=screen_attribute[i][j];
		
		return of_get_attribute(a, 2);
	}
	
	public int of_attr_effect_color(int attr)
	{
		return of_get_attribute(attr, 2);
	}
	
	/**
	 * Splits a code into digits: `aa=1` gives the ones digit (diamond), `aa=2` the tens digit
	 * (effect). Example: 23 gives diamond 3 and effect 2. Any other `aa` gives 0.
	 */
	private int of_get_attribute(int attr, int aa)
	{
		int ret=0;
		if(aa==1)
		{
			ret=attr%10;
		}
		
		if(aa==2)
		{
			ret=(attr/10)%10;
		}
		return ret;
	}
	
	/**
	 * Builds a new board in fresh arrays, so any old grid references become stale. Nothing is
	 * filled unless the package name matches; in that case both grids stay all zeros.
	 */
	public void of_reset_screen()
	{
		int i;
		int j;
		
		screen=new int[rowcount][columncount];
		screen_attribute=new int[rowcount][columncount];
		if(activity_main.getPackageName().equalsIgnoreCase("com.dorbenor.bubbleshootlite"))
		{
			for(i=0;i<rowcount;i++)
			{
				for(j=0;j<columncount;j++)
				{
					// Random colour in 1..`colorcount` plus a random attribute for every cell. The
					// template step below then overwrites or clears cells.
					int t=(int)(Math.random()*colorcount)+1;
					int a=of_get_attribute_rand();
					// Even-indexed rows keep their last column empty. `of_is_ppl_full` relies on
					// this when it checks one cell fewer on those rows.
					if(i%2==0&&j==columncount-1)
					{
						t=0;
						a=0;
					}
					
					screen[i][j]=t;
					screen_attribute[i][j]=a;
				}
			}
			
			// Template shaping runs before the two-row push, so for type 4 the pushed rows sit on
			// top of the template.
			of_reset_screen_use_model_ppl();
			
			// Clears any group left from the previous board so scoring cannot read stale marks.
			same=null;
			if(gameactiontype==4)
			{
				of_ppl_add_two_row();
			}
			
			return ;
	
		}
	}
	
	private void of_reset_screen_use_model_ppl() 
	{
		if(gameactiontype==4)
		{
			of_reset_screen_use_model_ppl_4();
		}
		
		if(gameactiontype==5)
		{
			of_reset_screen_use_model_ppl_5();
		}

	}

	private void of_reset_screen_use_model_ppl_5() 
	{
		// The template key is the level modulo 100, so for example level 105 reuses template 5.
		int li_stage=gamelevel%100;
		
		of_reset_screen_use_model_ppl_x(li_stage);
	}
	
	/**
	 * Type 4 uses template `gamelevel` for levels 1–10 and a random key 0..99 after that. A key
	 * with no template falls back to the default block shape.
	 */
	private void of_reset_screen_use_model_ppl_4() 
	{
		int model=(int)(Math.random()*100);
		
		if(gamelevel<=10)
		{
			model=gamelevel;
		}

		of_reset_screen_use_model_ppl_x(model);
	}

	/**
	 * Default board shape: empties every cell outside a block and leaves the random fill inside
	 * it. For model 1 (rs=3, cs=4, cb=1) rows 0–2 survive, with columns 1–4 on odd rows and
	 * columns 1–3 on even rows, since even rows stop one column earlier.
	 */
	private void of_reset_screen_use_model_ppl_0()
	{
		int i,j;
		int rs=3;
		int cs=4;
		int cb=1;
		
		if(gamemodel==2)
		{
			rs=4;
			cs=5;
			cb=1;
		}
		else if(gamemodel==3)
		{
			rs=4;
			cs=6;
			cb=1;
		}
		
		for(i=0;i<rowcount;i++)
		{
			for(j=0;j<columncount;j++)
			{
				boolean b=false;
				if(j>=cs+1) b=true;
				
				if(i>=rs) b=true;
				if(i%2==0&&j>=cs+1-1) b=true;
				
				if(j<cb) b=true;

				if(b)
				{
					screen[i][j]=0;
					screen_attribute[i][j]=0;
				}
			}
		}
	}

	/**
	 * Applies template x. In the chosen resource string a template is the text between two copies
	 * of the marker "[x]", with rows separated by commas and one digit per cell.
	 */
	private void of_reset_screen_use_model_ppl_x(int x)
	{

		String ls_model=null;
		int i;
		int j;
		int p1,p2;

		// Type 5 picks the resource by stage type and type 4 by model; a model outside 1–3 uses
		// the default shape and no template.
		if(gameactiontype==5)
		{
			if(gamestagetype==0)
			{
				ls_model=activity_main.getString(R.string.ppl_stage_type_0);
			}
			else
			{
				ls_model=activity_main.getString(R.string.ppl_stage_type_1);
			}
		}
		else
		{
			if(gamemodel==1)
			{
				ls_model=activity_main.getString(R.string.ppl_model_1);
			}
			else if(gamemodel==2)
			{
				ls_model=activity_main.getString(R.string.ppl_model_2);
			}
			else if(gamemodel==3)
			{
				ls_model=activity_main.getString(R.string.ppl_model_3);
			}
			else
			{
				of_reset_screen_use_model_ppl_0();
				return;
			}
		}
		
		// `indexOf` finds the first marker, and the template ends at the next copy of the same
		// marker. For example "[3]" … "[3]" encloses template 3.
		String t="["+x+"]";
		p1=ls_model.indexOf(t);
		
		if(p1<0)
		{
			//					如果没有模板  那么执行缺省的。。。。  
			of_reset_screen_use_model_ppl_0();
			return ;
		}
		
		p1+=t.length();
		p2=ls_model.indexOf(t,p1);
		String ls=ls_model.substring(p1,p2);
		// Splits into rows, then `of_get_ppl_strings` may drop leading rows so the template fits
		// the board height.
		String[] ls_rows_old=ls.split(",");
		String[] ls_rows=of_get_ppl_strings(ls_rows_old);
		
		String s;
		
		for(i=0;i<ls_rows.length && i<rowcount ;i++)
		{
			for(j=0;j<columncount;j++)
			{
				int c=0;
				// Cells past the end of a row string count as 0 (empty). Example with `colorcount`
				// 3: "0129" gives empty, 1, 2 and then a random colour for the 9.
				if(j<ls_rows[i].length())
				{
					s=ls_rows[i].substring(j,j+1);
					c=Integer.parseInt(s);
				}
				
				// A 9, or any digit above `colorcount`, becomes a random colour in
				// 1..`colorcount`.
				if(c==9||c<0||c>colorcount)
				{
					c=(int) (Math.random()*colorcount+1);
				}
				
				// Occupied cells keep the attribute drawn during the random fill; only emptied
				// cells have their attribute reset to 0.
				if(c>0&&c<=colorcount)
				{
					screen[i][j]=c;
				}
				else
				{
					screen[i][j]=0;
					screen_attribute[i][j]=0;
				}
			}
		}
		
		// Rows below the last template row are cleared, so the template alone decides how deep the
		// board starts.
		for(i=ls_rows.length;i<rowcount;i++)
		{
			for(j=0;j<columncount;j++)
			{
				screen[i][j]=0;
				screen_attribute[i][j]=0;
			}
		}
	}
	
	/**
	 * Trims leading rows from a template that is too tall. The target height is `rowcount-3`, and
	 * all-zero rows in the template are counted as spare space. Example: `rowcount` 12 gives a
	 * target of 9. A 12-row template with 2 zero rows gives start 3, which is not covered by
	 * `2-3>=2`, so start becomes 3-2+2=3, is rounded up to 4, and 8 rows remain.
	 */
	private String[] of_get_ppl_strings(String[] as_old) 
	{
		int li_space_count=of_get_space_row_count(as_old) ;
		int li_rowcount=rowcount-3;
		
		String[] ls_rows=as_old;
		
		if(ls_rows.length>=li_rowcount)
		{
			int li_start=ls_rows.length-li_rowcount;
			// Enough all-zero rows to absorb the excess with 2 to spare: the template is kept
			// whole.
			if(li_space_count-li_start>=2)
			{
				return ls_rows;
			}

			li_start-=li_space_count;
			
			li_start+=2;
			// The drop count is kept even so each remaining row keeps its even/odd index and the
			// shorter even-row layout stays aligned.
			if(li_start%2==1)
			{
				li_start++;
			}
			
			ls_rows=new String[as_old.length-li_start];
			for(int i=0;i<ls_rows.length;i++)
			{
				ls_rows[i]=as_old[i+li_start];
			}
			
			as_old=ls_rows;
		}
		
		
		return as_old;
		
	}

	/**
	 * Counts rows whose whole text parses to the number zero, wherever they sit in the array. Rows
	 * that fail to parse are skipped, for example a row too long to fit in a `long`.
	 */
	public int of_get_space_row_count(String[] as_rows)
	{
		int ret=0;
		
		for(int i=as_rows.length-1;i>=0;i--)
		{
			try
			{
				long l=Long.parseLong(as_rows[i]);
				if(l==0)
				{
					ret++;
				}
			}
			catch(NumberFormatException e)
			{
				e.printStackTrace();
			}
		}
		
		return ret;
	}
	
	/**
	 * Advances the queue: the second bubble moves up and a new second is drawn. While
	 * `ppl_second_color` is still 0 (nothing queued yet) the next bubble is drawn fresh as well.
	 */
	public void of_ppl_next()
	{
		if(ppl_second_color>0)
		{
			ppl_next_color=ppl_second_color;
			ppl_next_attr=ppl_second_attr;
		}
		else
		{
			ppl_next_color=of_ppl_next_color();
			ppl_next_attr=of_get_attribute_rand();
		}
		
		ppl_second_color=of_ppl_next_color();
		ppl_second_attr=of_get_attribute_rand();
		
		
		
		return ;
	}
	
	/**
	 * Picks the colour of a random occupied cell, so colours are weighted by how many bubbles show
	 * them. Example: three 2s and one 1 give colour 2 three times in four. An empty board gives 1.
	 */
	public int of_ppl_next_color()
	{
		int i,j;
		int li_ret=1;
		
		int[] li_colors=new int[rowcount*columncount];
		int li_count=0;
		
		for(i=0;i<rowcount;i++)
		{
			for(j=0;j<columncount;j++)
			{
				int cc=screen[i][j] ;
				if(cc>0)
				{
					li_colors[li_count]=cc;
					li_count++;
				}
			}
		}
		
		if(li_count>0)
		{
			li_ret=(int) (Math.random()*li_count);
			
			li_ret=li_colors[li_ret];
				
			
			if(li_ret<1) li_ret=1;
		}

		return li_ret;
	}
	
	/**
	 * Returns the one colour shared by every bubble, or -1 when two colours are found or the board
	 * is empty.
	 */
	public int of_return_onesamed_color()
	{
		int i,j;
		int ret=-1;
		for(i = 0;i<rowcount;i++)
		{
			for(j = 0;j<columncount;j++)
			{
				int cc=screen[i][j];
				
				if(cc>0)
				{
					if(ret==-1)
					{
						ret=cc;
					}
					else
					{
						if(ret!=cc)
						{
							return -1;
						}
					}
				}
			}
		}
		
		return ret;
	}

	public void of_ppl_next_exchange()
	{
		int t=ppl_next_color ;
		int r=ppl_next_attr;
		
		ppl_next_color=ppl_second_color ;
		ppl_next_attr=ppl_second_attr ;
		
		ppl_second_color=t;
		ppl_second_attr=r;
		
		return ;
	}
	
	/**
	 * Finds the same-colour group joined to the bubble at (r, c). `PubFun2` fills `same`, and
	 * cells marked 2 there form the group. Below 3 cells the helper's count is returned as is.
	 * Otherwise the group is recounted with the effect-2 expansion.
	 */
	public int of_ppl_find_same(int r , int c)
	{
		int i, j;
		int li_value=screen[r][c] ;
		// An empty cell gives 0 without touching `same`, so an earlier `same` array remains.
		if(li_value<1 ) return 0;
		
		same=new int[rowcount][columncount];
		screen_same_clearing=new int[rowcount][columncount];
		int count=PubFun2.of_find_screen_around(1, 2, new int[]{li_value}, r, c, rowcount, columncount, screen, same);
		
		if(count<3) return count;
		
// 查找特殊属性 -----------------2
		int k=0 ;
		
		for(i=0;i<rowcount;i++)
		{
			for(j=0;j<columncount;j++)
			{
				// Group cells with effect 2 add every other cell of their colour to the group.
				// Each added cell is flagged in `screen_same_clearing`, which keeps it from being
				// counted twice or starting a chain of further expansions.
				if(same[i][j]==2&&screen[i][j]>0&&screen_same_clearing[i][j]==0)
				{
					k++;
					if(of_attr_effect_color(i, j)==2)
					{
						int color=screen[i][j];
						
						for ( int rr = 0; rr < rowcount; rr++) 
						{
							for ( int cc = 0; cc < columncount; cc++) 
							{
								if(same[rr][cc]!=2&&screen[rr][cc]==color)
								{
									same[rr][cc]=2;
									screen_same_clearing[rr][cc]=1;
									k++;
								}
							}
						}
					}
				}
			}
		}
		
		return k;
	}
	

//	统计没有连到顶行的泡泡个数
	public int of_ppl_find_no_attach()
	{
		// Marks in `screen_attach` every bubble joined to a top-row bubble, then returns how many
		// bubbles are not joined. The colour list 1..7 makes the helper follow bubbles of any
		// colour.
		int i,j,k;
		
		screen_attach=new int[rowcount][columncount];
		screen_same_clearing=new int[rowcount][columncount];
		
// 初始化
		for(i=0;i<rowcount;i++)
		{
			for(j=0;j<columncount;j++)
			{
				screen_attach[i][j]=0;
				screen_same_clearing[i][j]=0;
			}
		}
		
		for(j=0;j<columncount;j++)
		{
			// A top cell already reached from an earlier column is skipped, so each joined region
			// is searched only once.
			if(screen_attach[0][j]==1) continue;
			
			if(screen[0][j]>0)
			{
				int[][] li_around=new int[rowcount][columncount];
				int count=PubFun2.of_find_screen_around(1, 2, new int[]{1,2,3,4,5,6,7}, 0, j, rowcount, columncount, screen, li_around);
				
				if(count>0)
				{
					for(i=0;i<rowcount;i++)
					{
						for(k=0;k<columncount;k++)
						{
							if(li_around[i][k]==2)
							{
								screen_attach[i][k]=1;
							}
						}
					}
				}
			}
		}
		
//		统计
// 		-----------------2 
		k=0;
		
		for(i=0;i<rowcount;i++)
		{
			for(j=0;j<columncount;j++)
			{
				// Each loose bubble with effect 2 also detaches every attached bubble of its
				// colour. Those cells are set back to 0 in `screen_attach`, flagged in
				// `screen_same_clearing` and counted.
				if(screen_attach[i][j]==0&&screen[i][j]>0&&screen_same_clearing[i][j]==0)
				{
					k++;
					if(of_attr_effect_color(i, j)==2)
					{
						int color=screen[i][j];
						
						for ( int rr = 0; rr < rowcount; rr++) 
						{
							for ( int cc = 0; cc < columncount; cc++) 
							{
								if(screen_attach[rr][cc]==1&&screen[rr][cc]==color)
								{
									screen_attach[rr][cc]=0;
									screen_same_clearing[rr][cc]=1;
									k++;
								}
							}
						}
					}
				}
			}
		}
		
		return k;
	}

//	存盘
	public void of_save_game()
	{
		// Saves one slot per model in `SharedPreferences`. The board is stored one key per cell
		// ("screen.i,j"), so loading needs the same `rowcount` and `columncount`.
		// `diamond_list_colors` must be non-null here.
		String save_name="ppl.save.100.10."+gamemodel;
		SharedPreferences sh=activity_main.getSharedPreferences(save_name, 0);   
		SharedPreferences.Editor shedit=sh.edit();
		
		shedit.putInt("gamestate", gamestate);
		shedit.putInt("gamelevel", gamelevel);
		shedit.putInt("score_current", score_current);

		int i,j;
		
		for(i=0;i<rowcount;i++)
		{
			for(j=0;j<columncount;j++)
			{
				shedit.putInt("screen."+i+","+j, screen[i][j]);
				shedit.putInt("screen_attribute."+i+","+j, screen_attribute[i][j]);
			}
		}
		
		shedit.putInt("diamond_list_colors.size", diamond_list_colors.size());
		for(i=0;i<diamond_list_colors.size();i++)
		{
			shedit.putInt("diamond_list_colors."+i, diamond_list_colors.get(i));
		}
		
		shedit.putFloat("time_all", time_all);
		shedit.putFloat("time_left", time_left);
		
		shedit.putInt("ppl_next_color", ppl_next_color);
		shedit.putInt("ppl_next_attr", ppl_next_attr);
		shedit.putInt("ppl_second_color", ppl_second_color);
		shedit.putInt("ppl_second_attr", ppl_second_attr);
		shedit.putInt("ppl_shot_count", ppl_shot_count);
		shedit.putInt("ppl_shot_total", ppl_shot_total);
		shedit.putInt("ppl_timer_count", ppl_timer_count);
		shedit.putInt("ppl_rowdown_count", ppl_rowdown_count);
		shedit.putFloat("ppl_distance_y", ppl_distance_y);
		
		// `commit` writes synchronously before returning.
		shedit.commit();
		
		return ;
	}

//	装载游戏
	public boolean of_load_game()
	{
		// Restores the slot for the current model only when its stored `gamestate` is 1; otherwise
		// it returns false and leaves every field untouched.
		String save_name="ppl.save.100.10."+gamemodel;
		SharedPreferences sh=activity_main.getSharedPreferences(save_name, 0);   
	
		if(sh.getInt("gamestate",0)==1)
		{	
			gamelevel=sh.getInt("gamelevel", 1);
			// The target is recomputed from the restored level, not saved, so a change in
			// `of_get_target_score` applies to old saves too.
			score_target=of_get_target_score();
			score_current=sh.getInt("score_current", 0);
			score_current_showing=score_current;
			
			if(score_current>=score_target)
			{
				ibPassCurrentAim=true;
			} 
			else
			{
				ibPassCurrentAim=false;
			}
			
			score_max=PubFun3.of_read_maxscore(activity_main, gamemodel);
			score_max_today=PubFun3.of_read_maxscore_today(activity_main, gamemodel);
			is_new_record=false;
	
			int i,j;
			
			// Cells without a stored key read as 0 (empty).
			screen=new int[rowcount][columncount];
			screen_attribute=new int[rowcount][columncount];
			for(i=0;i<rowcount;i++)
			{
				for(j=0;j<columncount;j++)
				{
	
					screen[i][j]=sh.getInt("screen."+i+","+j, 0);
					screen_attribute[i][j]=sh.getInt("screen_attribute."+i+","+j, 0);
				}
			}
	
			int li_c=sh.getInt("diamond_list_colors.size",0);
			diamond_list_colors=new ArrayList<Integer>();
			for(i=0;i<li_c;i++)
			{
				diamond_list_colors.add(sh.getInt("diamond_list_colors."+i, 0));
			}
			
			// Fallback values are used only when the key is missing; `ppl_shot_total` falls back
			// to 0 here, not to the field's starting 100.
			time_all=sh.getFloat("time_all",100);
			time_left=sh.getFloat("time_left",20);
			
			downtimes=0;
			same=null;
	
			score_finishing=0;
			
			ppl_next_color=sh.getInt("ppl_next_color", 1);
			ppl_next_attr=sh.getInt("ppl_next_attr", 0);
			ppl_second_color=sh.getInt("ppl_second_color", 1);
			ppl_second_attr=sh.getInt("ppl_second_attr", 0);
			
			ppl_shot_count=sh.getInt("ppl_shot_count", 0);
			ppl_shot_total=sh.getInt("ppl_shot_total", 0);
			
			ppl_timer_count=sh.getInt("ppl_timer_count", 0);
			ppl_rowdown_count=sh.getInt("ppl_rowdown_count", 0);
			
			ppl_distance_y=sh.getFloat("ppl_distance_y", 0);
			
			return true;
		}
		
		return false;
	}
	
//	计算分数函数
	public int of_get_same_score()
	{
		// Scores the group marked 2 in `same`: 5t plus 10·(0+1+…+t-1), which equals 5t². Example:
		// 3 cells give 15+0+10+20=45. A single cell scores 0. `same` must not be null; a grid of
		// the wrong height scores 0.
		int count=0;
		if(same.length!=rowcount) return count;
		int t = 0, i, j;
		for (i = 0; i < rowcount; i++) {
			for (j = 0; j < columncount; j++) {
				if (same[i][j] == 2)
				{
					t++;
				}
			}
		}
		if(t>1) count=t*5;
		
		for(i=0;i<t;i++)
		{
			count+=i*10;
		}
		
		return count;
	}
	
	/**
	 * Score for index i scaled by the fourth root of the level: (10i+10)·level^¼. Example: i=2 at
	 * level 16 gives 30·2=60. Negative i gives 0.
	 */
	public int of_get_same_score(int i){
		int ret = 0;
		if (i < 0)
			return 0;
		if (i > -1) {
			ret = (int) ((i * 10 + 10) * Math.sqrt(Math.sqrt(gamelevel)));
		}

		return ret;
	}
	
//	配分函数
	public int of_get_target_score(int model, int level)
	{
		// Target grows by 600 per level from 1000; for example level 3 needs 2200. `model` does
		// not enter the formula.
		int ret=1000;
		ret=ret+(level-1)*600;
		return ret;
	}
	
	public int of_get_target_score()
	{
		return of_get_target_score(gamemodel, gamelevel);
	}
	
//	发射总数（目标）
	public int of_get_target_shot_total()
	{
		// Counts interior cells whose colour differs from all four orthogonal neighbours and that
		// have a bubble to the right or below, then multiplies by 4. Edge rows and columns are
		// never tested.
		int k=0;
		int i,j;
		int c0,c1,c2,c3,c4;
		
		for(i=1;i<rowcount-1;i++)
		{
			for(j=1;j<columncount-1;j++)
			{
				c0=screen[i][j];
				c1=screen[i][j+1];
				c2=screen[i+1][j];
				c3=screen[i][j-1];
				c4=screen[i-1][j];

				if(c0!=c3&&c0!=c4&&c0!=c1&&c0!=c2&&c0>0)
				{
					if(c1>0)
					{
						k++;
					}
					else if(c2>0)
					{
						k++;
					}
				}
			}
		}
			
	
		return k*4;
	}
	
	/**
	 * Stops and releases every board sprite, then drops the references so a new board builds new
	 * arrays.
	 */
	public void of_autorelease_sprite_array()
	{
		of_autorelease_sprite_array(sprites);
		of_autorelease_sprite_array(sprites_attr);
		sprites=null;
		sprites_attr=null;
		
		if(sprite_movie_shake1!=null)
		{
			sprite_movie_shake1.autoRelease();
			sprite_movie_shake1=null;
		}
	}

	/**
	 * Every entry of a non-null array must be non-null, since each one is called without a check.
	 */
	private void of_autorelease_sprite_array(Node[][] sp)
	{
		if(sp==null) return ;
		
		int i,j;
		
		for(i=0;i<sp.length;i++)
		{
			for(j=0;j<sp[i].length;j++)
			{
				sp[i][j].stopAllActions();
				sp[i][j].autoRelease();
			}
		}	
	}
	
	/**
	 * Releases the current diamond sprites and starts an empty list; `diamond_list_colors` is left
	 * as is.
	 */
	public void of_init_diamond_list_sprites()
	{
		if(diamond_list_sprites!=null)
		{
			for(int i=0;i<diamond_list_sprites.size();i++)
			{
				Sprite s=diamond_list_sprites.get(i);
				if(s!=null)
				{
					s.autoRelease();
				}
			}
		}
		diamond_list_sprites=new ArrayList<Sprite>();
	}

	/**
	 * Adds one colour and its sprite (half the rect height square) to the layer, then lays out the
	 * whole row again.
	 */
	public void of_add_diamond_list(Layer lay, int color, WYRect rect)
	{
		if(diamond_list_sprites==null) diamond_list_sprites=new ArrayList<Sprite>();
		if(diamond_list_colors==null) diamond_list_colors=new ArrayList<Integer>();
//		添加数组
		diamond_list_colors.add(color);
		
//		添加精灵
		Sprite s1;
		// The colour indexes `pictures_diamond_list`, so it must be 0..7.
		s1=Sprite.make(pictures_diamond_list[color]);
		s1.setContentSize(rect.size.height*0.5f,rect.size.height*0.5f);
		s1.setAutoFit(true);

		diamond_list_sprites.add(s1);
		lay.addChild(s1);
		of_diamond_list_reset_position(rect);
	}
	
	/**
	 * Rebuilds the sprites from the stored colours, for example after a load. These sprites take
	 * the full rect height, not half as in `of_add_diamond_list`.
	 */
	public void of_diamond_list_reset_by_colors(Layer lay, WYRect rect)
	{
		of_init_diamond_list_sprites();
		
		if(diamond_list_colors==null) diamond_list_colors=new ArrayList<Integer>();
		
		Sprite s1;
		for(int i=0;i<diamond_list_colors.size();i++)
		{
			int color=diamond_list_colors.get(i);
			
			s1=Sprite.make(pictures_diamond_list[color]);
			s1.setContentSize(rect.size.height,rect.size.height);
			s1.setAutoFit(true);
			diamond_list_sprites.add(s1);
			lay.addChild(s1);
		}
		
		of_diamond_list_reset_position(rect);
		
	}
	
	/**
	 * Places the sprites left to right along the rect's vertical middle, at a spacing of one rect
	 * height that shrinks to fit. Example: a 200×40 rect leaves 160 between the first and last
	 * centre, so 5 sprites need 200 and the spacing drops to 32. The sprite list must not be null.
	 */
	public void of_diamond_list_reset_position(WYRect rect)
	{
		int i;
		int li_count=diamond_list_sprites.size();
	
		if(li_count>0)
		{
			float x1,y1;
			float startx=rect.minX()+rect.size.height/2;
			float endx=rect.maxX()-rect.size.height/2;
			
			float w=endx-startx;
			float dis=rect.size.height;
			if(li_count*dis>w)
			{
				dis=w/li_count;
			}
			
			x1=startx;
			y1=rect.midY();
			
			for(i=0;i<li_count;i++)
			{
				Sprite s1=diamond_list_sprites.get(i);
				s1.setPosition(x1+i*dis, y1);
			}
			
		}

	}
	
	/**
	 * Reports whether the board has filled down to its current bottom. It returns true when any
	 * bubble sits at or below row `rowcount-ppl_rowdown_count`. It also returns true when every
	 * cell of the last visible row is occupied. Outside the package-name check it always returns
	 * true.
	 */
	public boolean of_is_ppl_full()
	{
		boolean ret=true;
		int i,j;

		if(activity_main.getPackageName().equalsIgnoreCase("com.dorbenor.bubbleshootlite"))
		{
			int li_current_rowcount=rowcount-ppl_rowdown_count;
			
			for(i=li_current_rowcount;i<rowcount;i++)
			{
				for(j=0;j<columncount;j++)
				{
					if(screen[i][j]>0)
					{
						return ret;
					}
				}
			}
			
			ret=true;
			int ccount=columncount;
			// When the visible row count is odd, the last visible row has an even index and one
			// fewer cell, matching the empty last column of even rows.
			if(li_current_rowcount%2==1)
			{
				ccount--;
			}
			
			for(j=0;j<ccount;j++)
			{
				if(screen[li_current_rowcount-1][j]<=0)
				{
					return false;
				}
			}
			
			return ret;
		}
		
		return ret;
	}
	
	/**
	 * Counts the empty rows between the last visible row and the lowest bubble above it. Example:
	 * `rowcount` 12 and 2 rows down give end row 9, and a lowest bubble on row 6 gives 3. An empty
	 * board gives 999999.
	 */
	public int of_ppl_get_space_row()
	{
		int i,j;
		int li_endrow=rowcount-ppl_rowdown_count-1;
		
		for(i=li_endrow ;i>=0;i--)
		{
			for(j=0;j<columncount;j++)
			{
				if(screen[i][j]>0)
				{
					return li_endrow-i;
				}
			}
		}
		
		return 999999;
	}
	
	/**
	 * Checks the last two rows of the whole grid, ignoring `ppl_rowdown_count`.
	 */
	public boolean of_ppl_have_paopao_last_two_row()
	{
		int i,j;
		
		for(i=rowcount-2;i<rowcount;i++)
		{
			for(j=0;j<columncount;j++)
			{
				if(screen[i][j]>0)
				{
					return true;
				}
			}
		}
		
		return false;
		
	}
	
	/**
	 * Only row 0 is checked: the board counts as empty when that row has no bubble.
	 */
	public boolean of_is_ppl_none()
	{
		boolean lb_none=true;
		
		for(int i=0;i<columncount;i++)
		{
			if(screen[0][i]>0)
			{
				lb_none=false;
				break;
			}
		}
		
		return lb_none;
	}
	
	/**
	 * Time limit: the larger of 118-level (at least 88) and 0.8 × the shot target (at most 108).
	 * Example: level 10 gives 108, and a shot target of 100 gives 80, so the result is 108. The
	 * result is also stored in `time_max`.
	 */
	public float of_get_time_max()
	{
		float ff;
		float ff2;
		
		ff=118-gamelevel*1;
		if(ff<88) ff=88;
		
		ff2=of_get_target_shot_total()*0.8f;
		if(ff2>108) ff2=108;
		
		time_max=Math.max(ff, ff2);
		
		return time_max;
	}
	
	/**
	 * Row-drop delay. The base is 17-level; type 4 has a floor of 10; type 5 is clamped to 7..10,
	 * with every fifth level above 1 set to 6. Free space then overrides: more than 3 empty rows
	 * gives 5, stepping down to 1 for more than 7. Example: type 5 at level 3 gives 14, clamped to
	 * 10; with 5 empty rows the result becomes 4.
	 */
	public int of_get_pp_one_down_time()
	{
		int tt=16-gamelevel*1+1;
		
		if(gameactiontype==4&&tt<10)
		{
			tt=10;
		}
		
		if(gameactiontype==5)
		{
			if(tt<7)
			{
				tt=7;
			}
			
			if(tt>10)
			{
				tt=10;
			}
			
			if(gamelevel>1&&gamelevel%5==0)
			{
				tt=6;
			}
		}
		
		int li_space=of_ppl_get_space_row();
		if(li_space>3)
		{
			tt=5;
		}
		
		if(li_space>4)
		{
			tt=4;
		}
		
		if(li_space>5)
		{
			tt=3;
		}
		
		if(li_space>6)
		{
			tt=2;
		}
		
		if(li_space>7)
		{
			tt=1;
		}
		
		return tt;
	}
	
	public void of_ppl_add_two_row()
	{
		
//        地图右边空一格 
        
		if(rowcount<4||columncount<4) return ;
		
		// Pushes two new rows in at the top. Boards under 4×4 are left unchanged.
		int i,j;
  		
		int count=(int) (Math.random()*(columncount-1))+1;
  		
  		int start=-1;
  		int end=-1;
  		int li_color_start;
  		for(j=0;j<columncount-1;j++)
  		{
  			if(screen[0][j]>0)
  			{
  				if(start==-1)
  				{
  					start=j;
  				}
  				
  				if(j>end) 
  				{
  					end=j;
  				}
  			}
  		}
  		
  		if(end>=0)
  		{
  			int cc=end-start+1;
  			if(cc<count) 
  			{
  				int tt=count-cc;
  				int tt1=tt/2;
  				
  				if(start>=tt1-1)
  				{
  					start=start-tt1+1;
  					if(start<0) start=0;
  					end=start+count-1;
  				}
  				else
  				{
  					start=0;
  					end=count-1;
  				}
  			}
  		}
  		else
  		{
  			start=(int) (Math.random()*(columncount-1-count));
  			end=start+count-1;
  		}
  		
  		if(end>columncount-2 ) end=columncount-2;
  		// Whatever range was worked out above, the new rows always span columns 0 to
  		// `columncount-2`, so the last column stays empty.
  		start=0;
  		end=columncount-2;
  		
  		int[] row1=new int[columncount];
  		int[] row2=new int[columncount];
  		
  		// Colours are a start value in 1..4 plus 0..3, so a pair of rows uses up to four
  		// neighbouring colours inside 1..7, independent of `colorcount`. Example: a start of 4
  		// gives colours 4–7.
  		li_color_start=(int) (Math.random()*4)+1 ;
		for(j=start;j<=end;j++)
  		{
  			row1[j]=(int) (Math.random()*4)+li_color_start;
  			row2[j]=(int) (Math.random()*4)+li_color_start;
  		}
  		
//  		-------------------------
//  		整体下移
  		for(i=rowcount-1;i>1 ;i--)
  		{
  			// Copies from the bottom upward so each source row is read before it is overwritten.
  			// The bottom two rows are dropped.
  			for(j=0;j<columncount;j++)
			{
				screen[i][j]=screen[i-2][j];
				screen_attribute[i][j]=screen_attribute[i-2][j];
			}
  		}
  		
//		添加数据
		for(j=0;j<columncount;j++)
		{
				// Only cells that get a bubble get a new attribute.
				screen[0][j]=row1[j];
				screen[1][j]=row2[j];
				
				if(screen[0][j]>0)
				{
					screen_attribute[0][j]=of_get_attribute_rand();
				}
				
				
				if(screen[1][j]>0)
				{
					screen_attribute[1][j]=of_get_attribute_rand();
				}
		}
		
		
		return ;
	}

//	动画部分 ------ of_movie*******************************************
	//	---------------------------------------
	
	public void of_run_attr_movie(int effect_color, Sprite sp)
	{
	}
	
	/**
	 * Two-frame loop at 0.2 s per frame that never ends, so the caller has to stop or remove it.
	 */
	public Action of_get_movie_addtime()
	{
		Animation am;
		Animate ar;
		Action act;
		
		am=new Animation(0);
		am.addFrame(0.2f, picture_timeadd1);
		am.addFrame(0.2f, picture_timeadd2);
		
		ar=(Animate) Animate.make(am).autoRelease();
		
		act=(Action) RepeatForever.make(ar).autoRelease();
		return act;
		
	}
	
	public Action of_get_movie_clearsame()
	{
		Animation am;
		Animate ar;
		Action act;
		
		am=new Animation(0);
		am.addFrame(0.2f, picture_clearsame1);
		am.addFrame(0.2f, picture_clearsame2);
		
		ar=(Animate) Animate.make(am).autoRelease();
		
		act=(Action) RepeatForever.make(ar).autoRelease();
		return act;
		
	}
	
	/**
	 * Same looping two-frame pattern as the other movie builders, using the hand textures.
	 */
	public Action of_get_movie_hand()
	{
		Animation am;
		Animate ar;
		Action act;
		
		am=new Animation(0);
		am.addFrame(0.2f, picture_hand1);
		am.addFrame(0.2f, picture_hand2);

		ar=(Animate) Animate.make(am).autoRelease();
		
		act=(Action) RepeatForever.make(ar).autoRelease();
		return act;
		
	}

	/**
	 * Fire-wall loop runs at 0.1 s per frame, twice the speed of the others.
	 */
	public Action of_get_movie_fire_wall()
	{
		Animation am;
		Animate ar;
		Action act;
		
		am=new Animation(0);
		am.addFrame(0.1f, picture_firewall1);
		am.addFrame(0.1f, picture_firewall2);

		ar=(Animate) Animate.make(am).autoRelease();
		
		act=(Action) RepeatForever.make(ar).autoRelease();
		return act;
		
	}

//	通用动画：每行5帧
	public Animation of_get_Animation_general(int count,float delta,float pic_size) 	
	{
		// Cuts `count` frames from a sheet five cells wide, in row-major order, each `pic_size` dp
		// square. Example: frame 7 is row 1, column 2, at (2·dw, dh).
		int r,c;
		float x1,y1;
		float dw,dh;	
		
		dw=ResolutionIndependent.resolveDp(pic_size);
		dh=ResolutionIndependent.resolveDp(pic_size);
		
		Animation am;
		am=new Animation(0);
		
		int i;
		for(i=0;i<count;i++)
		{
			r=i/5;
			c=i%5;
			
			x1=c*dw;
			y1=r*dh;
			
			WYRect wyr=WYRect.make(x1, y1, dw, dh);
			am.addFrame(delta, wyr);
		}
		
		am.autoRelease();
		return am;
	}
	
	/**
	 * Plays a one-shot sheet animation at `wp`. The sprite is hidden after `count·delta` seconds
	 * and removed by the layer one second later. Example: 10 frames at 0.1 s hide at 1 s and
	 * remove at 2 s.
	 */
	public void of_play_movie(PubLayer lay, WYPoint wp, float len, Texture2D tex, int count, float delta, float pic_size)
	{
		float dw,dh;	
		
		dw=ResolutionIndependent.resolveDp(pic_size);
		dh=ResolutionIndependent.resolveDp(pic_size);
		float da=delta*count;
			
		Sprite sprite=Sprite.make(tex,WYRect.make(0, 0, dw, dh));
		sprite.setPosition(wp.x,wp.y);
		sprite.setContentSize(len,len);
		sprite.setAutoFit(true);
		
		// The tag from the layer links the sprite to its timed removal.
		int tag=lay.of_get_tag();
		
		lay.addChild(sprite,9,tag);
		lay.of_remove_by_time(1+da, tag);
		
		Animation am;
		Animate animate;
		am=of_get_Animation_general(count, delta, pic_size);
		
		animate=(Animate) Animate.make(am).autoRelease();
		sprite.runAction(animate);
		
		IntervalAction seq=(IntervalAction) Sequence.make((FiniteTimeAction)DelayTime.make(da).autoRelease(), (FiniteTimeAction)Hide.make().autoRelease()).autoRelease();
		sprite.runAction(seq);
		sprite.autoRelease();
	}

	/**
	 * Explosion for a colour in 1..7; other colours do nothing. The sheet is four cells wide, and
	 * only the even frames (0, 2, 4, 6, 8) are used, so the hide time is half of `count·delta`:
	 * 0.5 s.
	 */
	public void of_play_movie_ppl_exp(PubLayer lay, WYPoint wp, float len, int color)
	{
		if(color<1||color>7) return ;
		
		Texture2D tex=picture_ppl_exp_movie[color];
		int count=10;
		float delta=0.1f;
		float pic_size=32;
		
		int r,c;
		float x1,y1;
		float dw,dh;	
		
		dw=ResolutionIndependent.resolveDp(pic_size);
		dh=ResolutionIndependent.resolveDp(pic_size);
		float da=delta*count/2;
			
		Sprite sprite=Sprite.make(tex,WYRect.make(0, 0, dw, dh));
		sprite.setPosition(wp.x,wp.y);
		sprite.setContentSize(len,len);
		sprite.setAutoFit(true);
		
		int tag=lay.of_get_tag();
		
		lay.addChild(sprite,9,tag);
		lay.of_remove_by_time(1+da, tag);
		
		Animation am;
		Animate animate;
		
		int i;
		am=new Animation(0);
		WYRect wyr;
		
		for(i=0;i<count;i++)
		{
			r=i/4;
			c=i%4;
			
			x1=c*dw;
			y1=r*dh;
			
			wyr=WYRect.make(x1, y1, dw, dh);
			
			if(i%2==0)
			{
				am.addFrame(delta, wyr);
			}
		}
		
		animate=(Animate) Animate.make(am).autoRelease();
		sprite.runAction(animate);
		
		IntervalAction seq=(IntervalAction) Sequence.make((FiniteTimeAction)DelayTime.make(da).autoRelease(), (FiniteTimeAction)Hide.make().autoRelease()).autoRelease();
		sprite.runAction(seq);
		sprite.autoRelease();
	}

//	图片部分 金刚石
	Texture2D[] pictures_ball;		
	/**
	 * All texture arrays except `pictures_effect` are indexed by colour 1..7; they are filled by
	 * `of_load_little_pictures`.
	 */
	Texture2D[] pictures_ball_diamond;		
	Texture2D[] pictures_diamond_list;
	Texture2D[] pictures_effect;
	Texture2D[] picture_ppl_exp_movie;		
	
	Texture2D picture_firewall1,picture_firewall2;
	Texture2D picture_hand1,picture_hand2;
	
	/**
	 * Used for resources, package name and preferences; set once in the constructor.
	 */
	Activity activity_main;
	
//  广告桌面
	PubAd ad=null;
	public int ii_last_ad_level=0;
	Texture2D[] pictures_particle;
	Texture2D[] picture_desk2_arrow;
	
	/**
	 * Loads every texture once; later calls do nothing while `pictures_ball` is set.
	 */
	private void of_load_little_pictures()
	{
		// Arrays are indexed by color 1..7, with slot 0 as a placeholder. pictures_effect is
		// indexed by effect.
		if(pictures_ball==null)
		{
			pictures_ball=new Texture2D[8];
			pictures_ball_diamond=new Texture2D[8];
			pictures_diamond_list=new Texture2D[8];
			pictures_effect=new Texture2D[10];
			pictures_particle=new Texture2D[8];
			
			picture_ppl_exp_movie=new Texture2D[8];
			picture_desk2_arrow=new Texture2D[8];
			
			pictures_ball[0]=Texture2D.make(R.drawable.pic_none);
			pictures_ball[1]=Texture2D.make(R.drawable.d01);
			pictures_ball[2]=Texture2D.make(R.drawable.d02);
			pictures_ball[3]=Texture2D.make(R.drawable.d03);
			pictures_ball[4]=Texture2D.make(R.drawable.d04);
			pictures_ball[5]=Texture2D.make(R.drawable.d05);
			pictures_ball[6]=Texture2D.make(R.drawable.d06);
			pictures_ball[7]=Texture2D.make(R.drawable.d07);

			pictures_ball_diamond[0]=Texture2D.make(R.drawable.pic_none);
			pictures_ball_diamond[1]=Texture2D.make(R.drawable.d11);
			pictures_ball_diamond[2]=Texture2D.make(R.drawable.d12);
			pictures_ball_diamond[3]=Texture2D.make(R.drawable.d13);
			pictures_ball_diamond[4]=Texture2D.make(R.drawable.d14);
			pictures_ball_diamond[5]=Texture2D.make(R.drawable.d15);
			pictures_ball_diamond[6]=Texture2D.make(R.drawable.d16);
			pictures_ball_diamond[7]=Texture2D.make(R.drawable.d17);

			pictures_diamond_list[0]=Texture2D.make(R.drawable.pic_none);
			pictures_diamond_list[1]=Texture2D.make(R.drawable.d21);
			pictures_diamond_list[2]=Texture2D.make(R.drawable.d22);
			pictures_diamond_list[3]=Texture2D.make(R.drawable.d23);
			pictures_diamond_list[4]=Texture2D.make(R.drawable.d24);
			pictures_diamond_list[5]=Texture2D.make(R.drawable.d25);
			pictures_diamond_list[6]=Texture2D.make(R.drawable.d26);
			pictures_diamond_list[7]=Texture2D.make(R.drawable.d27);

			pictures_effect[0]=Texture2D.make(R.drawable.pic_none);
			pictures_effect[1]=Texture2D.make(R.drawable.d_effect_timeadd1);
			pictures_effect[2]=Texture2D.make(R.drawable.d_effect_clearsame1);
			pictures_effect[3]=Texture2D.make(R.drawable.pic_none);
			pictures_effect[4]=Texture2D.make(R.drawable.pic_none);
			pictures_effect[5]=Texture2D.make(R.drawable.pic_none);
			pictures_effect[6]=Texture2D.make(R.drawable.pic_none);
			pictures_effect[7]=Texture2D.make(R.drawable.pic_none);
			pictures_effect[8]=Texture2D.make(R.drawable.pic_none);
			pictures_effect[9]=Texture2D.make(R.drawable.pic_none);
			
			pictures_particle[0]=Texture2D.make(R.drawable.pic_none);
			pictures_particle[1]=Texture2D.make(R.drawable.particle_d01);
			pictures_particle[2]=Texture2D.make(R.drawable.particle_d02);
			pictures_particle[3]=Texture2D.make(R.drawable.particle_d03);
			pictures_particle[4]=Texture2D.make(R.drawable.particle_d04);
			pictures_particle[5]=Texture2D.make(R.drawable.particle_d05);
			pictures_particle[6]=Texture2D.make(R.drawable.particle_d06);
			pictures_particle[7]=Texture2D.make(R.drawable.particle_d07);

			picture_desk2_arrow[0]=Texture2D.make(R.drawable.pic_none);
			picture_desk2_arrow[1]=Texture2D.make(R.drawable.d31);
			picture_desk2_arrow[2]=Texture2D.make(R.drawable.d32);
			picture_desk2_arrow[3]=Texture2D.make(R.drawable.d33);
			picture_desk2_arrow[4]=Texture2D.make(R.drawable.d34);
			picture_desk2_arrow[5]=Texture2D.make(R.drawable.d35);
			picture_desk2_arrow[6]=Texture2D.make(R.drawable.d36);
			picture_desk2_arrow[7]=Texture2D.make(R.drawable.d37);
			
			picture_ppl_exp_movie[0]=Texture2D.make(R.drawable.pic_none);
			picture_ppl_exp_movie[1]=Texture2D.make(R.drawable.movie_ppl_exp_01);
			picture_ppl_exp_movie[2]=Texture2D.make(R.drawable.movie_ppl_exp_02);
			picture_ppl_exp_movie[3]=Texture2D.make(R.drawable.movie_ppl_exp_03);
			picture_ppl_exp_movie[4]=Texture2D.make(R.drawable.movie_ppl_exp_04);
			picture_ppl_exp_movie[5]=Texture2D.make(R.drawable.movie_ppl_exp_05);
			picture_ppl_exp_movie[6]=Texture2D.make(R.drawable.movie_ppl_exp_06);
			picture_ppl_exp_movie[7]=Texture2D.make(R.drawable.movie_ppl_exp_07);
			
			
			// Single textures used by the looping movie builders above.
			picture_timeadd1=Texture2D.make(R.drawable.d_effect_timeadd1);
			picture_timeadd2=Texture2D.make(R.drawable.d_effect_timeadd1);
			
			picture_clearsame1=Texture2D.make(R.drawable.d_effect_clearsame1);
			picture_clearsame2=Texture2D.make(R.drawable.d_effect_clearsame1);
			
			picture_hand1=Texture2D.make(R.drawable.movie_hand1);
			picture_hand2=Texture2D.make(R.drawable.movie_hand2);
			
			picture_firewall1=Texture2D.make(R.drawable.movie_huo1);
			picture_firewall2=Texture2D.make(R.drawable.movie_huo2);
		}
	}

	/**
	 * The decoder is registered before the textures load so the engine can pass their data through
	 * `decode`. `gameactiontype` comes from a string resource, and a non-numeric value throws
	 * `NumberFormatException`.
	 */
	GameStateManager(Activity act)
	{
		Director.setResourceDecoder(this);
		activity_main=act;
		
		of_load_little_pictures();
		
		PubSoundPool.ib_music=PubFun3.of_get_key(act, "ibmusic");
		PubSoundPool.set_sound(PubFun3.of_get_key(act, "ibsound"));
		
		String ls_actiontype=act.getString(R.string.gameactiontype);
		gameactiontype=Integer.parseInt(ls_actiontype);
	}
	
	@Override
	public byte[] decode(byte[] buffer) 
	{
		int i;
		// Buffers under 200 bytes are returned unchanged; longer ones are changed in place and the
		// same array is returned.
		if(buffer.length<200) return buffer;
		
		// 资源前20字节按位取反
		for(i=0;i<20;i++)
		{
			buffer[i]=(byte)((~buffer[i])&0xff);
		}
		
		return buffer;
	}
}
