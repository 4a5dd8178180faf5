/*
 * Holds a level-board screen built on AppBase that keeps a list of GameBoard entries and can
 * release a fixed set of drawable bitmaps from the shared BitmapCache. preloadImages walks a
 * hard-coded list of resource ids and hands each one to BitmapCache.unloadImage. resetEntry
 * returns one list entry to its cleared state by index. Both methods act on shared objects (the
 * cache and the animals list), so their effects are seen by any other holder of those objects.
 */
package com.ralrozo.an.level;
import java.util.ArrayList;

import com.ralrozo.an.game.AppBase;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.unblockzoo.R;

public class GameBoard2 extends AppBase {

  /**
   * Static, so one value is shared by every GameBoard2 instance and can be read or set without
   * one.
   */
  public static int levelIndex;
  /**
   * Entries are addressed only by position; resetEntry needs this list to be non-null and the
   * index to fall within 0 to size-1.
   */
  ArrayList<GameBoard> animals;
  /**
   * Calls BitmapCache.unloadImage once for each listed drawable id, one after another; no call
   * depends on another's result. Adding an image to this release set means adding one more line
   * here.
   */
  public void preloadImages() {
    // Shop screen assets come first: header, buttons, coin art, power counters and shop
    // backgrounds.
    BitmapCache.unloadImage(R.drawable.head_shop);
    BitmapCache.unloadImage(R.drawable.btn_add);
    BitmapCache.unloadImage( R.drawable.coin_head );
    BitmapCache.unloadImage( R.drawable.coin );
    BitmapCache.unloadImage( R.drawable.btn_purch_coin );
    BitmapCache.unloadImage( R.drawable.powercount );
    BitmapCache.unloadImage(R.drawable.shop_bg);
    BitmapCache.unloadImage( R.drawable.avail_elephant );
    BitmapCache.unloadImage( R.drawable.avail_meat );
    BitmapCache.unloadImage( R.drawable.avail_bomb );
    BitmapCache.unloadImage( R.drawable.avail_timer );
    BitmapCache.unloadImage( R.drawable.shop_elephant );
    BitmapCache.unloadImage( R.drawable.shop_meat );
    BitmapCache.unloadImage( R.drawable.shop_bomb );
    BitmapCache.unloadImage( R.drawable.shop_time_extender );
    BitmapCache.unloadImage( R.drawable.shop_coin_bg );
    BitmapCache.unloadImage(R.drawable.shop_life_bg);
    // Touch and burn animation sheets for the animals.
    BitmapCache.unloadImage( R.drawable.animal_burn );
    BitmapCache.unloadImage( R.drawable.lion_touch_anim );
    BitmapCache.unloadImage( R.drawable.bear_toch_anim );
    BitmapCache.unloadImage( R.drawable.jumbo_touch_anim );
    BitmapCache.unloadImage( R.drawable.bunny_touch_anim );
    BitmapCache.unloadImage( R.drawable.tiger_touch_anim );
    BitmapCache.unloadImage( R.drawable.deer_touch_anim );
    BitmapCache.unloadImage( R.drawable.btn_blank );
    BitmapCache.unloadImage( R.drawable.arrow );
    BitmapCache.unloadImage( R.drawable.btn_power_frame );
    BitmapCache.unloadImage( R.drawable.star_hd );
    BitmapCache.unloadImage( R.drawable.bomb_selection );
    BitmapCache.unloadImage( R.drawable.meat_selection );
    BitmapCache.unloadImage( R.drawable.elephant_selection );
    BitmapCache.unloadImage( R.drawable.timer_selection );
    BitmapCache.unloadImage( R.drawable.bg_pause );
    BitmapCache.unloadImage( R.drawable.deer_exit_right );
    BitmapCache.unloadImage( R.drawable.deer_exit_left );
    BitmapCache.unloadImage( R.drawable.carrot );
    BitmapCache.unloadImage( R.drawable.rabi_hole );
    BitmapCache.unloadImage( R.drawable.bomb_blast );
    BitmapCache.unloadImage( R.drawable.bomb );
    BitmapCache.unloadImage( R.drawable.meat );
    BitmapCache.unloadImage( R.drawable.trap_128 );
    BitmapCache.unloadImage( R.drawable.trap_bamboo );
    BitmapCache.unloadImage( R.drawable.rabbit_idle_block );
    BitmapCache.unloadImage( R.drawable.fox_idle );
    BitmapCache.unloadImage( R.drawable.zzz_sleep );
    BitmapCache.unloadImage( R.drawable.targ_carrot );
    BitmapCache.unloadImage( R.drawable.targ_home );
    BitmapCache.unloadImage( R.drawable.targ_rabbit );
    BitmapCache.unloadImage( R.drawable.jumbo_carrot_left );
    BitmapCache.unloadImage( R.drawable.jumbo_carrot_up );
    BitmapCache.unloadImage( R.drawable.jumbo_carrot_right );
    BitmapCache.unloadImage( R.drawable.jumbo_carrot_down );
    BitmapCache.unloadImage( R.drawable.jumbo_rabbit_jump_up );
    BitmapCache.unloadImage( R.drawable.jumbo_rabbit_jump_right );
    BitmapCache.unloadImage( R.drawable.jumbo_rabbit_jump_left );
    BitmapCache.unloadImage( R.drawable.jumbo_rabbit_jump_down );
    BitmapCache.unloadImage( R.drawable.pin_deer );
    BitmapCache.unloadImage( R.drawable.pin_rabbit );
    BitmapCache.unloadImage( R.drawable.pin_carrot );
    // Four-direction sprites follow, one group per animal (up, down, left, right), so a new animal
    // needs all four ids listed.
    BitmapCache.unloadImage( R.drawable.tiger_up );
    BitmapCache.unloadImage( R.drawable.tiger_down );
    BitmapCache.unloadImage( R.drawable.tiger_right );
    BitmapCache.unloadImage( R.drawable.tiger_left );
    BitmapCache.unloadImage( R.drawable.lion_up );
    BitmapCache.unloadImage( R.drawable.lion_down );
    BitmapCache.unloadImage( R.drawable.lion_right );
    BitmapCache.unloadImage( R.drawable.lion_left );
    BitmapCache.unloadImage( R.drawable.wolf_up );
    BitmapCache.unloadImage( R.drawable.wolf_down );
    BitmapCache.unloadImage( R.drawable.wolf_right );
    BitmapCache.unloadImage( R.drawable.wolf_left );
    BitmapCache.unloadImage( R.drawable.wolf_touch_anim );
    BitmapCache.unloadImage( R.drawable.jambo_up );
    BitmapCache.unloadImage( R.drawable.jambo_down );
    BitmapCache.unloadImage( R.drawable.jambo_left );
    BitmapCache.unloadImage( R.drawable.jambo_right );
    BitmapCache.unloadImage( R.drawable.deer_top );
    BitmapCache.unloadImage( R.drawable.deer_right );
    BitmapCache.unloadImage( R.drawable.deer_down );
    BitmapCache.unloadImage( R.drawable.deer_left );
    BitmapCache.unloadImage( R.drawable.fox_up );
    BitmapCache.unloadImage( R.drawable.fox_left );
    BitmapCache.unloadImage( R.drawable.fox_right );
    BitmapCache.unloadImage( R.drawable.fox_down );
    BitmapCache.unloadImage( R.drawable.fox_touch_anim );
    BitmapCache.unloadImage( R.drawable.rabbit_right );
    BitmapCache.unloadImage( R.drawable.rabbit_left );
    BitmapCache.unloadImage( R.drawable.rabbit_up );
    BitmapCache.unloadImage( R.drawable.rabbit_down );
    BitmapCache.unloadImage( R.drawable.bear_up );
    BitmapCache.unloadImage( R.drawable.bear_left );
    BitmapCache.unloadImage( R.drawable.bear_right );
    BitmapCache.unloadImage( R.drawable.bear_down );
    // Eagle art is released as a group of five frames that cover its enter, sit, fly-off, search
    // and carry states.
    BitmapCache.unloadImage( R.drawable.eagle_entering );
    BitmapCache.unloadImage( R.drawable.eagle_sitting );
    BitmapCache.unloadImage( R.drawable.eagle_fly_from_branch );
    BitmapCache.unloadImage( R.drawable.eagle_search_fly );
    BitmapCache.unloadImage( R.drawable.eagle_fly_rabbit );
    BitmapCache.unloadImage( R.drawable.rabbit_carrot );
    BitmapCache.unloadImage( R.drawable.rabbit_reachdestination );
    BitmapCache.unloadImage( R.drawable.clash_rabbit );
    // Idle and sleep sheets, then the alert, clock, level result stamps, hand pointer and the
    // three magic wall variants.
    BitmapCache.unloadImage( R.drawable.bear_sleep_idle );
    BitmapCache.unloadImage( R.drawable.tiger_sleep_idle );
    BitmapCache.unloadImage( R.drawable.lion_sleep_idle );
    BitmapCache.unloadImage( R.drawable.wolf_sleep_idle );
    BitmapCache.unloadImage( R.drawable.fox_sleep_idle );
    BitmapCache.unloadImage( R.drawable.deer_idle );
    BitmapCache.unloadImage( R.drawable.elephant_idle );
    BitmapCache.unloadImage( R.drawable.alert_blank );
    BitmapCache.unloadImage( R.drawable.roundclock );
    BitmapCache.unloadImage( R.drawable.levelup_stamp );
    BitmapCache.unloadImage( R.drawable.levelfailed_stamp );
    BitmapCache.unloadImage( R.drawable.hand_hd );
    BitmapCache.unloadImage( R.drawable.exitenter );
    BitmapCache.unloadImage( R.drawable.magicwall_green );
    BitmapCache.unloadImage( R.drawable.magicwall_night );
    BitmapCache.unloadImage( R.drawable.magicwall_water );
  }

  /**
   * Final, so every constructor must assign it exactly once, and it cannot change after
   * construction.
   */
  final int frameWidth;
  /**
   * Package-private, so other classes in com.ralrozo.an.level can read and write it directly.
   */
  int dragRow;

  // Clears the state flags and lists of the entry at the given index
  public void resetEntry(int index) {
    animals.get(index).loaded = false;
    animals.get(index).locked = false;
    animals.get(index).count = 0;
    // If pending or cached is null, a NullPointerException stops the method here, after loaded,
    // locked and count have already been reset.
    animals.get(index).pending.clear();
    animals.get(index).cached.clear();
    // Runs last, so complete keeps its old value whenever an earlier step throws.
    animals.get(index).complete = false;
  }

  
}
