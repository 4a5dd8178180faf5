/*
 * Preloads every bitmap the level screen uses into BitmapCache up front, so drawing during play
 * reads images that are already loaded rather than loading them mid-game. The only method,
 * onUpdate, makes one call per drawable resource and keeps no state of its own; each call passes
 * the resource id, size numbers and a false flag. Plain images go through loadImage with a width
 * and height, while the animation strips go through loadImageScaled with two extra leading
 * numbers. Any new drawable used by the board needs a call here, or it is not preloaded by this
 * class.
 */
package com.ralrozo.an.level;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.an.game.AppBase;
import com.ralrozo.unblockzoo.R;

public class GameBoard2 extends AppBase 
{
   /**
    * Public and static, so one value is shared by every GameBoard2 and can be read or set without
    * an instance; nothing in this class reads it.
    */
   public static int levelIndex = 0;
   final int cellBorder;
   
   /**
    * Runs the whole preload in one pass each time the base class calls it; nothing here checks
    * whether an image is already cached, so any such check has to happen inside BitmapCache.
    */
   @Override
   public void onUpdate()
   {
      ////LOAD ALL images up front so that no lag occurs during game play
      
      BitmapCache.loadImage(R.drawable.gamebg_green, 320, 480, false);
      // The three full-screen backgrounds share the 320 by 480 size, the same size used below for
      // bg_pause, so every full-screen image is loaded at one size.
      BitmapCache.loadImage(R.drawable.gamebg_night, 320, 480, false);
      BitmapCache.loadImage(R.drawable.gamebg_water, 320, 480, false);
      BitmapCache.loadImage(R.drawable.rabi_hole, 32, 32, false);            
      // Both result stamps are loaded at the same 216 by 216 size.
      BitmapCache.loadImage(R.drawable.levelup_stamp, 216, 216, false);
      BitmapCache.loadImage(R.drawable.levelfailed_stamp, 216, 216, false);                                          
      
      // Unlike the single images around it, this call passes four numbers, 3 and 2 ahead of a 75
      // by 50 pair, the same form of call used for the animation strips further down.
      BitmapCache.loadImageScaled(R.drawable.star_hd,  3, 2, 75, 50, false);
      BitmapCache.loadImage(R.drawable.title_unblock,     272, 128, false);      
      
      BitmapCache.loadImage(R.drawable.bg_pause, 320, 480, false);   
      BitmapCache.loadImage(R.drawable.alert_blank, 106, 36, false);         
      BitmapCache.loadImage(R.drawable.roundclock, 32, 32, false);
      BitmapCache.loadImage(R.drawable.meat, 32, 32, false); 
      // trap_128 is loaded as a plain 512 by 64 image, an eight to one ratio, while trap_bamboo
      // further down goes through loadImageScaled instead.
      BitmapCache.loadImage(R.drawable.trap_128,         512,  64, false);
      BitmapCache.loadImage(R.drawable.wood_piece, 100, 100, false);      
                  
      //TARGETS
      BitmapCache.loadImage(R.drawable.fox_idle, 64, 64, false);
      // The target icons here and the pin icons below all use the same 64 by 64 size.
      BitmapCache.loadImage(R.drawable.targ_carrot, 64, 64, false);
      BitmapCache.loadImage(R.drawable.targ_home, 64, 64, false);
      BitmapCache.loadImage(R.drawable.targ_rabbit, 64, 64, false);
      BitmapCache.loadImage(R.drawable.targ_deer, 64, 64, false); 
      
      BitmapCache.loadImage(R.drawable.pin_carrot, 64, 64, false);
      BitmapCache.loadImage(R.drawable.pin_deer, 64, 64, false);
      BitmapCache.loadImage(R.drawable.pin_rabbit, 64, 64, false);
      
      // animal_burn is 128 by 64, twice as wide as the 64-square icons around it.
      BitmapCache.loadImage(R.drawable.animal_burn, 128, 64, false);
      
      BitmapCache.loadImage(R.drawable.btn_blank, 120, 60, false);      
      BitmapCache.loadImage(R.drawable.arrow, 260, 16, false);      
      
      //Animation SELECTORS AND OTHER
      BitmapCache.loadImageScaled(R.drawable.bomb_blast, 8, 1, 46, 40, false);       
      // The four power-up selectors share the arguments 8, 1, 50, 50, while bomb_blast just above
      // uses 8, 1 with a 46 by 40 pair.
      BitmapCache.loadImageScaled(R.drawable.meat_selection,  8, 1, 50, 50, false);
      BitmapCache.loadImageScaled(R.drawable.bomb_selection,  8, 1, 50, 50, false);
      BitmapCache.loadImageScaled(R.drawable.timer_selection,  8, 1, 50, 50, false);
      BitmapCache.loadImageScaled(R.drawable.elephant_selection, 8, 1, 50, 50, false);      
      
      //TIGER
      BitmapCache.loadImageScaled(R.drawable.tiger_up, 8, 1, 128, 128, false);
      // Each creature group makes one call per direction with identical arguments 8, 1, 128, 128;
      // keeping them identical loads every direction of a creature at the same size.
      BitmapCache.loadImageScaled(R.drawable.tiger_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.tiger_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.tiger_left, 8,  1,128, 128, false);
      //LION
      BitmapCache.loadImageScaled(R.drawable.lion_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.lion_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.lion_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.lion_left, 8, 1, 128, 128, false);
      // The touch animations for lion, fox, wolf, bear, deer, tiger, jumbo and bunny are spread
      // across several groups, but all of them pass the same 8, 1, 128, 128 arguments.
      BitmapCache.loadImageScaled(R.drawable.lion_touch_anim, 8, 1, 128, 128, false);
      //Elephant
      BitmapCache.loadImageScaled(R.drawable.jambo_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jambo_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jambo_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jambo_right, 8, 1, 128, 128, false);
      //DeerMoves
      BitmapCache.loadImageScaled(R.drawable.deer_top, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_right, 8, 1, 128, 128, false);
      //FOX
      BitmapCache.loadImageScaled(R.drawable.fox_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_touch_anim, 8, 1, 128, 128, false);
      //WOLF
      BitmapCache.loadImageScaled(R.drawable.wolf_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_left, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_touch_anim, 8,  1,128, 128, false);
      //IDLE SLEEP
      BitmapCache.loadImageScaled(R.drawable.bear_sleep_idle, 8,  1, 128, 128, false);
      // The idle and sleep strips for all seven creatures use the same arguments as their movement
      // strips.
      BitmapCache.loadImageScaled(R.drawable.tiger_sleep_idle, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_idle, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.elephant_idle, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.lion_sleep_idle, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.wolf_sleep_idle, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.fox_sleep_idle, 8,  1,128, 128, false);
      
      //EXIT ANIMATIONS
      BitmapCache.loadImageScaled(R.drawable.deer_exit_right,  8, 1, 128, 160, false);
      // The exit strips are the only calls here with a 128 by 160 pair, taller than the 128 square
      // used by the other creature strips, and they come in left and right pairs in plain,
      // night-mode and green variants.
      BitmapCache.loadImageScaled(R.drawable.deer_exit_left,  8, 1, 128, 160, false);
      BitmapCache.loadImageScaled(R.drawable.deer_leftexit_nightmode,  8, 1, 128, 160, false);
      BitmapCache.loadImageScaled(R.drawable.deer_rightexit_nightmode,  8, 1, 128, 160, false);
      BitmapCache.loadImageScaled(R.drawable.deer_exit_green_left,  8, 1, 128, 160, false);
      BitmapCache.loadImageScaled(R.drawable.deer_exit_green_right,  8, 1, 128, 160, false);
      
      BitmapCache.loadImageScaled(R.drawable.jumbo_carrot_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_carrot_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_carrot_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_carrot_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_rabbit_jump_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_rabbit_jump_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_rabbit_jump_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_rabbit_jump_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.jumbo_touch_anim, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.bunny_touch_anim, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.tiger_touch_anim, 8,  1,128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.deer_touch_anim, 8, 1, 128, 128, false);
      
      //RABBIT MOVES
      BitmapCache.loadImageScaled(R.drawable.rabbit_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.rabbit_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.rabbit_right, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.rabbit_up, 8, 1, 128, 128, false);
      
      // These three rabbit strips pass 8, 2 where the rabbit direction strips above pass 8, 1, so
      // the second number has to match how each drawable is laid out.
      BitmapCache.loadImageScaled(R.drawable.rabbit_carrot, 8, 2, 128, 128, false); 
      BitmapCache.loadImageScaled(R.drawable.rabbit_reachdestination, 8, 2, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.rabbit_idle_block, 8, 2, 128, 128, false);   
      
      BitmapCache.loadImageScaled(R.drawable.bear_up, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.bear_left, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.bear_down, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.bear_right, 8, 1, 128, 128, false);  
      
      BitmapCache.loadImageScaled(R.drawable.bear_toch_anim, 8, 1, 128, 128, false);
      // zzz_sleep is the only call that passes 16 as its first number; every other creature strip
      // passes 8 or less.
      BitmapCache.loadImageScaled(R.drawable.zzz_sleep, 16, 1, 128, 128, false);
      
      BitmapCache.loadImageScaled(R.drawable.eagle_entering, 8, 1, 128, 128, false); 
      BitmapCache.loadImageScaled(R.drawable.eagle_sitting, 8, 1, 128, 128, false); 
      BitmapCache.loadImageScaled(R.drawable.eagle_fly_from_branch, 8, 1, 128, 128, false);
      // The last three eagle strips pass 4 where the first three pass 8.
      BitmapCache.loadImageScaled(R.drawable.eagle_search_fly, 4, 1, 128, 128, false);      
      BitmapCache.loadImageScaled(R.drawable.eagle_catch_rabbit, 4, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.eagle_fly_rabbit, 4, 1, 128, 128, false);      
      
      BitmapCache.loadImageScaled(R.drawable.bomb, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.clash_rabbit, 8, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.trap_bamboo, 8, 1, 128, 128, false);
      
      // carrot passes 2, 1, and exitenter below pairs 8, 1 with a narrow 22 by 72 size.
      BitmapCache.loadImageScaled(R.drawable.carrot, 2, 1, 128, 128, false);
      BitmapCache.loadImageScaled(R.drawable.exitenter, 8, 1, 22, 72, false);
      
      // The icon is loaded here at 100 by 100, the same size as wood_piece.
      BitmapCache.loadImage(R.drawable.icon, 100, 100, false);   
            
      //Shop     
      BitmapCache.loadImage(R.drawable.hand_hd, 64, 64, false); 
      // The shop images below are loaded together with the game images, so the shop screen draws
      // from the same cache.
      BitmapCache.loadImage(R.drawable.btn_power_frame, 50, 50, false);
      BitmapCache.loadImage(R.drawable.btn_purch_coin, 120, 60, false);
      BitmapCache.loadImage(R.drawable.powercount, 40, 40, false);
      // shop_bg, shop_coin_bg and shop_life_bg are the largest images here at 640 by 720, twice
      // the width of the 320 by 480 backgrounds and one and a half times their height.
      BitmapCache.loadImage(R.drawable.shop_bg,  640, 720, false);
      BitmapCache.loadImage(R.drawable.head_shop,  135, 60, false);
      BitmapCache.loadImage(R.drawable.coin_head,  80, 32, false);
      
      // The 80-square avail icons and the 140 by 128 shop cards below each cover the same four
      // items: elephant, meat, bomb and timer.
      BitmapCache.loadImage(R.drawable.avail_elephant,  80, 80, false);
      BitmapCache.loadImage(R.drawable.avail_meat,  80, 80, false);
      BitmapCache.loadImage(R.drawable.avail_bomb,  80, 80, false);
      BitmapCache.loadImage(R.drawable.avail_timer,  80, 80, false);
      
      BitmapCache.loadImage(R.drawable.shop_elephant,  140, 128, false);
      BitmapCache.loadImage(R.drawable.shop_meat,  140, 128, false);
      BitmapCache.loadImage(R.drawable.shop_bomb,  140, 128, false);
      BitmapCache.loadImage(R.drawable.shop_time_extender,  140, 128, false);
      
      BitmapCache.loadImage(R.drawable.btn_add,      32, 32, false);  
      // shop_coin_bg and shop_life_bg reuse the 640 by 720 size of shop_bg.
      BitmapCache.loadImage(R.drawable.shop_coin_bg,  640, 720, false);
      BitmapCache.loadImage(R.drawable.shop_life_bg,  640, 720, false);
      // coin is the last call, so every image above is requested before onUpdate returns.
      BitmapCache.loadImage(R.drawable.coin,          50, 50, false);
   }
      
}
