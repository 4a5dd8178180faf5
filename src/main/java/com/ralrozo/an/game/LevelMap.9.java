package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.widget.Scroller;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.an.animation.FrameAnimator;
import com.ralrozo.facebook.FacebookController;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.unblockzoo.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

@SuppressLint({"DefaultLocale", "SdCardPath"})
public class LevelMap {
	// ---- preferences
	public static SharedPreferences.Editor gameEditor;
	public static SharedPreferences.Editor questEditor;

	public static SpriteData backgroundImage = new SpriteData();
	public static SpriteData blueBird = new SpriteData();

	public static SpriteData topFrame = new SpriteData();
	public static SpriteData bottomFrame = new SpriteData();

	static int designHeight = 960;

	protected static SpriteData continueState = new SpriteData();
	static SpriteData sharedPanel = new SpriteData();
	static SpriteData sharedIcon = new SpriteData();

	protected static SharedPreferences.Editor prefsEditor;

	protected static SharedPreferences prefs;
	static int scrollY;
	static Rect friendsRect;
	static ButtonSprite[] ballSprites;
	public static MapIcon[] quests;

	static List<Integer> achievedQuests;


	static int currentPack;
	public static boolean forceScroll;
	public static Paint fillPaint2;

	public static Paint outlinePaint;

	public static boolean rateClicked;

	public static SharedPreferences ratePrefs;


	SpriteData packsRow = new SpriteData();
	SpriteData zoomSign = new SpriteData();
	SpriteData premiumRibbon = new SpriteData();
	SpriteData signArrow = new SpriteData();
	SpriteData smallArrow = new SpriteData();

	SpriteData leftArrow = new SpriteData();
	SpriteData iconRabbit = new SpriteData();
	SpriteData cloudBottom = new SpriteData();
	SpriteData cloudTop = new SpriteData();

	SpriteData iconClose = new SpriteData();

	SpriteData iconFox = new SpriteData();
	SpriteData iconBear = new SpriteData();
	SpriteData highlightRect = new SpriteData();
	SpriteData iconSlots[] = new SpriteData[8];
	
	SpriteData iconTiger = new SpriteData();
	SpriteData dayTile = new SpriteData();
	SpriteData greenTile = new SpriteData();
	public boolean backFlag = true;
	SpriteData iconAdd = new SpriteData();
	SpriteData fgPanelRect = new SpriteData();

	SpriteData iconLike = new SpriteData();
	SpriteData bottomPanelRect = new SpriteData();

	SpriteData iconMapPoint = new SpriteData();

	SpriteData iconWater = new SpriteData();
	SpriteData iconNight = new SpriteData();

	SpriteData scoreBoard = new SpriteData();
	SpriteData scoreBar = new SpriteData();
	SpriteData levelBadge = new SpriteData();
	SpriteData levelFrame = new SpriteData();
	SpriteData tileLight = new SpriteData();
	SpriteData tileDark = new SpriteData();
	SpriteData tileEdge = new SpriteData();

	FrameAnimator animator;

	public void unloadMapSprites() {
		BitmapCache.unloadImage(R.drawable.lock);
		BitmapCache.unloadImage(R.drawable.coin);
		BitmapCache.unloadImage(R.drawable.qcoin1);
		BitmapCache.unloadImage(R.drawable.qcoin2);
		BitmapCache.unloadImage(R.drawable.qcoin3);

		BitmapCache.unloadImage(R.drawable.shop_life_bg);
		BitmapCache.unloadImage(R.drawable.shop_coin_bg);
		BitmapCache.unloadImage(R.drawable.head_shop);
		BitmapCache.unloadImage(R.drawable.btn_purch_coin);
        BitmapCache.unloadImage(R.drawable.btn_blank);

		BitmapCache.unloadImage(backgroundImage.imageId);
		
		BitmapCache.unloadImage(bottomPanelRect.imageId);
		
		BitmapCache.unloadImage(iconTiger.imageId);
		BitmapCache.unloadImage(dayTile.imageId);
		BitmapCache.unloadImage(greenTile.imageId);
		
		BitmapCache.unloadImage(iconAdd.imageId);
		
		BitmapCache.unloadImage(fgPanelRect.imageId);
		
		BitmapCache.unloadImage(iconLike.imageId);
		
		BitmapCache.unloadImage(leftArrow.imageId);
		BitmapCache.unloadImage(signArrow.imageId);
		BitmapCache.unloadImage(premiumRibbon.imageId);
		BitmapCache.unloadImage(sharedIcon.imageId);
		
		BitmapCache.unloadImage(cloudBottom.imageId);
		BitmapCache.unloadImage(cloudTop.imageId);
		
		BitmapCache.unloadImage(iconMapPoint.imageId);
		
		
		BitmapCache.unloadImage(iconWater.imageId);
		
		BitmapCache.unloadImage(iconNight.imageId);
		
		BitmapCache.unloadImage(R.drawable.star_hd);
		
		BitmapCache.unloadImage(R.drawable.like_igold);
		BitmapCache.unloadImage(R.drawable.like_game);
		
		BitmapCache.unloadImage(R.drawable.mappoint_withrabbit);
		BitmapCache.unloadImage(R.drawable.fox_idle_map);
		BitmapCache.unloadImage(R.drawable.bear_idle_map);
		BitmapCache.unloadImage(R.drawable.elephant_idle_map);
		BitmapCache.unloadImage(R.drawable.tiger_map_idle);
		BitmapCache.unloadImage(R.drawable.wolf_map_idle);
		
		BitmapCache.unloadImage(R.drawable.btn_add);
		BitmapCache.unloadImage(R.drawable.rabbit_rotation);

		BitmapCache.unloadImage(R.drawable.map_cloud);
		BitmapCache.unloadImage(R.drawable.map_green_water);
		BitmapCache.unloadImage(R.drawable.map_water_night);
		BitmapCache.unloadImage(R.drawable.map_night_green);
		
		BitmapCache.unloadImage(R.drawable.dragonfly);

		BitmapCache.unloadImage(continueState.imageId);
		BitmapCache.unloadImage(blueBird.imageId);
		
		BitmapCache.unloadImage(topFrame.imageId);
		BitmapCache.unloadImage(bottomFrame.imageId);
		
		BitmapCache.unloadImage(iconRabbit.imageId);

		BitmapCache.unloadImage(packsRow.imageId);
		BitmapCache.unloadImage(zoomSign.imageId);
		BitmapCache.unloadImage(sharedPanel.imageId);

		
		
		BitmapCache.unloadImage(scoreBoard.imageId);
		BitmapCache.unloadImage(scoreBar.imageId);
		BitmapCache.unloadImage(levelFrame.imageId);
		BitmapCache.unloadImage(levelBadge.imageId);
		
		BitmapCache.unloadImage(tileLight.imageId);
		BitmapCache.unloadImage(tileDark.imageId);
		BitmapCache.unloadImage(tileEdge.imageId);
		
		BitmapCache.unloadImage(iconFox.imageId);
		BitmapCache.unloadImage(iconBear.imageId);
		
		// Only the first slot's image is released. The slots are read through their imageId, so
		// they must be set before this runs.
		if (iconSlots.length > 0)
			BitmapCache.unloadImage(iconSlots[0].imageId);
		
		
		// quest icons
		for (int c = 0; c < quests.length; c++) {
			BitmapCache.unloadImage(quests[c].imageId);
			BitmapCache.unloadImage(quests[c].iconImageId);
		}
		
	}
	public static void loadQuests(Context c)
	{
		// Each quest takes two non-blank, non-"//" lines of "~"-separated fields. The first line
		// holds name, title, description, message and levelId. The second holds an image file
		// name, then x, y, width and height.
		String DELIM = new String("~");
		List<MapIcon> lst = new ArrayList<MapIcon>();
		AssetManager assets = c.getAssets();
		InputStream is;
		
		try {
			is = assets.open("quest.txt");
			InputStreamReader iReader = new InputStreamReader(is);
			BufferedReader reader = new BufferedReader(iReader);

			while (true) {
				String line = reader.readLine();

				// skip blank lines and comments
				if ((line != null) && ((line.trim().length() == 0) || line.startsWith("//")))
					continue;

				// End of file is only expected at the start of a record. Returning here still runs
				// the finally block, which publishes the list.
				if (line == null)
					return;

				// process line
				String csv[] = line.split(DELIM);
				
				MapIcon mi = new MapIcon();
				mi.name=csv[0];
				mi.title=csv[1];
				mi.description=csv[2];
				mi.message=csv[3];
				mi.levelId = Integer.parseInt(csv[4]);
				
				// Skips blank and comment lines between a quest's two lines, using the same rule
				// as the outer loop.
				do {
					line = reader.readLine();
				} while ((line != null) && ((line.trim().length() == 0) || line.startsWith("//")));
				
				csv=line.split(DELIM);
				
				// The drawable name is the file name up to its first '.', so "fox.png" resolves
				// R.drawable.fox. getIdentifier gives 0 when no such drawable exists.
				mi.imageId = c.getResources().getIdentifier(
						csv[0].substring(0, csv[0]
								.indexOf('.')),
						"drawable",
						c.getPackageName());
				mi.spriteRect.x=Float.parseFloat(csv[1]);
				mi.spriteRect.y=Float.parseFloat(csv[2]);
				mi.spriteRect.width=Float.parseFloat(csv[3]);
				mi.spriteRect.height=Float.parseFloat(csv[4]);
				lst.add(mi);
			}

		} catch (IOException e1) {
			e1.printStackTrace();
		} finally {
			// copy what was read
			quests = new MapIcon[lst.size()];
			lst.toArray(quests);
		}


	
	}
	// questID indexes quests directly, so it must lie in 0..quests.length-1. The flag is persisted
	// under "QUEST_ACHIEVED" plus the id, for example "QUEST_ACHIEVED7".
	public static void setQuestAchieved(int questID, boolean achieved) {
		achievedQuests.add(Integer.valueOf(questID));
		quests[questID].achieved = achieved;
		
		// save self-states
		questEditor.putBoolean("QUEST_ACHIEVED"+ questID, quests[questID].achieved);
		// save prefs
		questEditor.commit();
	}
	// Once rateClicked is set, this always returns false, whatever the timers say.
	private static boolean shouldShowRateDialog()
	{
		boolean show = false;
		
		if (rateClicked)
		{
			return false;
		}
		// forceScroll is one-shot. It shows the dialog once and clears itself. The timestamp is
		// only put on gameEditor here, and is written by the next commit on that editor.
		if (forceScroll)
		{
			show = true;
			forceScroll=false;
			gameEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());
		}
		else
		{
			int count;
			// The wait grows after currentPack passes 5. It is 2 days (172800000 ms) up to then,
			// and 3 days (259200000 ms) after.
			if (currentPack>5 ) 
				count = 3;
			else count = 2;
			
			
			// Reads the last time from ratePrefs but writes it through gameEditor. Both must refer
			// to the same preferences for the interval to hold.
			lastRateShown = ratePrefs.getLong("RATE_IT_SHOWN", 0);
			
			// A missing key reads as 0, so the first check after install always passes.
			if (System.currentTimeMillis() - lastRateShown >= count * 86400000L)
			{
				show = true;
				// currentPack counts how often the dialog was shown by interval and is saved as
				// RATE_IT_COUNT. It is what stretches the wait above.
				currentPack++;
				gameEditor.putLong("RATE_IT_SHOWN", System.currentTimeMillis());		
				gameEditor.putInt("RATE_IT_COUNT", currentPack);
				gameEditor.commit(); 
			}
			
		}
		
		return show;
		
	}
	
	static Scroller mapScroller;
	
	public static void scrollToCurrentQuest()
	{
		// scroll or jump
		int level = getLevelToPlay();
		// Clamped so a negative level still indexes ballSprites.
		if (level<0)
			level=0;
		
		// Target offset puts the quest's ball 200 units above the top edge of friendsRect. For
		// example, top 100, posY 900 and height 300 give 500. The scroller then moves by -500.
		int afterScroll = friendsRect.top + (int) ballSprites[level].posY
				- friendsRect.height() - 200;
		
		// jump
		if (level>2)
			mapScroller.startScroll(0, LevelMap.scrollY, 0, -afterScroll, (int) 2000);
		else
			LevelMap.scrollY=145;
	}
	
	public static Scroller friendsScroller;
	
	public static void scrollToQuest(int level)
	{
		if (level<0)
			level=0;
		
		// Same target as scrollToCurrentQuest, but this always animates, even for low levels.
		int afterScroll = friendsRect.top + (int) ballSprites[level].posY
				- friendsRect.height() - 200;

		mapScroller.startScroll(0, LevelMap.scrollY, 0, -afterScroll, (int) 2000);
	
}
	
	
	
	int rowHeight;
	private void scrollListToFocus()
	{
		int scrollnow=(friendsRect.top - rowHeight * FacebookController.getSortedFriends().size() );
		// Subtracting 2 keeps two rows above the current user in view. indexOf gives -1 for a user
		// not in the list, and the clamp then starts at the top.
		int indexOfMe = FacebookController.getSortedFriends().indexOf(FacebookController.getCurrentUser()) - 2;

		if (indexOfMe < 0 )
			indexOfMe = 0;
		int count = FacebookController.getSortedFriends().size() - indexOfMe;
		
		float sy = scrollnow + count * rowHeight + (indexOfMe + 2) * rowHeight;
		
		int count2 = FacebookController.getSortedFriends().size()-indexOfMe-2;
		
		
		// Three cases. When the whole list fits, it scrolls to its full height. When the rows
		// after the user run past the bottom, it scrolls by the rows from the user on. When the
		// list is taller but ends above the bottom, it scrolls so the last row meets the bottom.
		// If none holds, nothing scrolls.
		if ((FacebookController.getSortedFriends().size() * rowHeight < (friendsRect.height())))
		{
			// scroll items, when fit
			int FY=(friendsRect.top-FacebookController.getSortedFriends().size() * rowHeight) ;
			int TS=friendsRect.top-FY;
			friendsScroller.startScroll(0, FY, 0, TS, (int) (2000));
		} else
		
		if ((sy + count2 * rowHeight > friendsRect.bottom))
		{
			// scroll let my friends in visible area
			int FY=scrollnow;
			int TS=count * rowHeight ;
			friendsScroller.startScroll(0, FY, 0, TS, (int) (2000));
		} else 
			
			if ( (FacebookController.getSortedFriends().size() * rowHeight > (friendsRect.height())) && (
			
						sy + count2 * rowHeight <  (friendsRect.bottom) ))
		{
			int FY=(friendsRect.top-FacebookController.getSortedFriends().size() * rowHeight) ;
			int TS=friendsRect.bottom-
					FacebookController.getSortedFriends().size() * rowHeight-FY;
			friendsScroller.startScroll(0, FY, 0, TS, (int) (2000));
			
		}
	}
	protected void registerQuestCallback()
	{
			FacebookController.setFriendsLoadedListener(new FacebookController.FriendsLoadedListener() {
			
			@Override
			public void onFriendsLoaded() {
				// Remote values are only raised to the local counts, never lowered. A value of 0
				// is left as is, and a score of 0 is not submitted.
				if (FacebookController.hasAccessTokenNow() && (FacebookController.getCurrentUser()!=null ))
				{
					if ((FacebookController.getCurrentUser().score!=0) && (FacebookController.getCurrentUser().score<  countAllCompletions()) )
					{
						FacebookController.getCurrentUser().score = countAllCompletions();
					}
					if  (  (FacebookController.getCurrentUser().unlockedPacks!=0) &&  (FacebookController.getCurrentUser().unlockedPacks < getUnlockedPacks() ) )
					{
						FacebookController.getCurrentUser().unlockedPacks = getUnlockedPacks();
					}
					
					if ((FacebookController.getCurrentUser().score!=0) )
					{
						// Localized builds submit the language picked in OptionsMenu. Otherwise
						// "English" is sent.
						if (Language.isLocalized())
								FacebookController.submitScore(FacebookController.getCurrentUser().score, OptionsMenu.getSelectedText(), FacebookController.getCurrentUser().unlockedPacks);
						else
								FacebookController.submitScore(FacebookController.getCurrentUser().score,"English", FacebookController.getCurrentUser().unlockedPacks);
					}
					
				}
				
			}
		});
	}
	// Synchronized because every caller shares the one static fillPaint2. Coordinates are virtual
	// and converted here, and the radii scale per axis.
	public static synchronized void drawFillRoundRect(Canvas canvas, float rx, float ry, float rw, float rh,
			float radW, float radH, int color, int alpha) {
		fillPaint2.setColor(color);
		fillPaint2.setAlpha(alpha);
		canvas.drawRoundRect(
				new RectF(BitmapCache.virtualToScreenX(rx),
						BitmapCache.virtualToScreenY(ry),
						BitmapCache.virtualToScreenX(rx + rw),
						BitmapCache.virtualToScreenY(ry + rh)),
				BitmapCache.virtualToScreenX(radW),
				BitmapCache.virtualToScreenY(radH), LevelMap.fillPaint2);
	}

	// Shares the static outlinePaint, hence synchronized. The stroke width scales with the
	// vertical factor only. The alpha parameter is not applied.
	public static synchronized void drawStrokeRoundRect(Canvas canvas,
			float rx, float ry, float w, float h, float radW, float radH,
			int color, float lineWidth,int alpha) {
		outlinePaint.setColor(color);
		outlinePaint.setStrokeWidth(BitmapCache.virtualToScreenY(lineWidth));
		canvas.drawRoundRect(new RectF(BitmapCache.virtualToScreenX(rx),
				BitmapCache.virtualToScreenY(ry),
				BitmapCache.virtualToScreenX(rx + w),
				BitmapCache.virtualToScreenY(ry + h)),
				BitmapCache.virtualToScreenX(radW),
				BitmapCache.virtualToScreenY(radH), outlinePaint);
	}

	static long lastRateShown;
	
	// Restarts the rating interval from now and turns adsEnabled off.
	public static void resetRateTimer()
	{	
		adsEnabled = false;
		lastRateShown = System.currentTimeMillis();
		gameEditor.putLong("RATE_IT_SHOWN", lastRateShown);
		gameEditor.commit(); 
	}
	
	public static void showInterstitialAd()
	{
		// The screen state changes before the ad is shown.
		GameScreen.changeState(5);
		Ad_Handler.ad_ints_displayAd();
	}
	public static void saveFbLoginLevel(int level)
	{
		
		prefsEditor.putInt("php_value_fb_login_first_level", level);
		prefsEditor.commit();
	}
	private static int getFbLoginLevel()
	{
		// Returns 0 when no level has been saved yet.
		return  prefs.getInt("php_value_fb_login_first_level", 0);
	
	}

	public int toScreenX(float x)
	{
		// Maps the 640-wide virtual space across friendsRect. For example, x=320 gives left +
		// width/2.
		return Math.round(friendsRect.left + friendsRect.width() *( x)/640);
		
	}
	public int toScreenY(float y)
	{
		// Scales a 960-high virtual space to twice the rect height with no top offset. For
		// example, y=480 gives height.
		return Math.round( friendsRect.height()*2*( y)/960);
		
	}
}
