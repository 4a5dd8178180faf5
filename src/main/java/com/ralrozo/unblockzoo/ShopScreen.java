/*
 * Runs the in-game power-up shop: a panel slides down onto the canvas, sells four item types in
 * three pack sizes for coins, and slides away again when closed. The constructor builds every
 * button and wires its tap listener. handleTouch forwards press and release events to those
 * buttons, and draw advances the slide each frame and draws the rows, counts and purchase
 * animations. The static flags active, animating, secondAnimating, exiting and exitPending are the
 * state shared between the listeners and draw: a purchase sets animating, draw plays the coin and
 * unit animations in turn, and a close tap starts the exit slide, which draw finishes by resuming
 * GameBoard2. Touches reach the buttons only after draw has set active at the end of the slide-in.
 */
package com.ralrozo.unblockzoo;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import com.ralrozo.an.game.CoinCounter;
import com.ralrozo.an.game.GameScreen;
import com.ralrozo.an.game.OptionsMenu;
import com.ralrozo.an.game.WaveAnimation;
import com.ralrozo.an.level.GameBoard;
import com.ralrozo.an.level.GameBoard2;
import com.ralrozo.an.level.ItemCounter;
import com.ralrozo.an.level.Slot;
import com.ralrozo.an.level.Tile;
import com.ralrozo.engine.graphicslibrary.ButtonSprite;
import com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener;
import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.MusicServiceConnection;
import com.ralrozo.engine.graphicslibrary.SoundPlayer;
import com.ralrozo.engine.graphicslibrary.TextPainter;
import com.ralrozo.engine.graphicslibrary.Transition;
import com.ralrozo.engine.graphicslibrary.Transition.Effect;

public class ShopScreen {

	/**
	 * These are static, so every ShopScreen instance shares them and the buttons from the latest
	 * constructor call are the ones in use. The rows are elephant, meat, bomb and timer, and the
	 * One, Three and Five buttons sell packs of 1, 5 and 15.
	 */
	public static ButtonSprite meatOneButton, meatThreeButton,
			meatFiveButton, elephantOneButton, elephantThreeButton,
			elephantFiveButton, bombOneButton, bombThreeButton,
			bombFiveButton, timerOneButton, timerThreeButton,
			timerFiveButton, coinButton;
	public static ButtonSprite

	closeButton;

	/**
	 * Draws the level notice that replaces a locked row's buttons.
	 */
	TextPainter messageFont;

	/**
	 * coinFont draws the balance, priceFont the prices, quantityFont the "x N" labels and
	 * countFont the owned counts above the icons.
	 */
	TextPainter coinFont, priceFont, quantityFont, countFont;
	/**
	 * True while a purchase's coin animation plays; purchase and close taps are refused and the
	 * owned counts are hidden meanwhile.
	 */
	public static boolean animating = false;
	/**
	 * Set by draw when the coin phase ends, and true while the bought items' animation plays; it
	 * keeps the owned counts hidden until that finishes.
	 */
	public static boolean secondAnimating = false;
	/**
	 * Rebuilt by each successful purchase; draw steps it while animating is set.
	 */
	WaveAnimation coinAnimation;

	/**
	 * Rebuilt along with coinAnimation and drawn only after coinAnimation reports it has finished.
	 */
	WaveAnimation unitAnimation;

	/**
	 * exiting makes draw skip the panel contents and lets slideTime run past 3. exitPending is set
	 * only by the close button and cleared by a purchase; when it is set, the finished exit
	 * resumes GameBoard2 and clears its game-over flag.
	 */
	static boolean exiting = false, exitPending=false;

	/**
	 * Set by draw only once the slide-in is complete, and gates handleTouch, so nothing can be
	 * tapped while the panel is moving.
	 */
	public static boolean active = false;

	/**
	 * Cleared at the end of an exit so that the next draw call restarts the slide-in from
	 * slideTime 0.
	 */
	boolean initialized=false;

	/**
	 * Slide progress in easeOutBack time units: 0 to 3 is the slide-in, and values above 3 occur
	 * only while exiting.
	 */
	float slideTime;
	long lastUpdate = 0;

	/**
	 * Builds every sprite and font, places the four rows of purchase buttons at y 180, 238, 296
	 * and 354, starts a ZOOM_IN transition on each button and attaches all the tap listeners.
	 */
	public ShopScreen(Context context) {
		countFont = new TextPainter(context, "Nunito-Bold.ttf", 6, Color.WHITE, 2, Color.BLACK, 1);
		coinFont = new TextPainter(context, "TT_Master.otf", 5, Color.rgb(0, 51, 67), 2, Color.rgb(255, 255, 255), 1);
		// The flags are static, so resetting them keeps a new instance from inheriting an
		// animation left running by an earlier one.
		animating = false;
		secondAnimating = false;
		elephantOneButton = new ButtonSprite(context,R.drawable.btn_purch_coin, 0);
		elephantOneButton.placeAt(100, 180, 55, 25);
		elephantOneButton.setEnabled(true);
		elephantOneButton.startTransition(Effect.ZOOM_IN);
		elephantThreeButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		elephantThreeButton.placeAt(165, 180, 55, 25);
		elephantThreeButton.setEnabled(true);
		elephantThreeButton.startTransition(Effect.ZOOM_IN);
		elephantFiveButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		elephantFiveButton.placeAt(225, 180, 55, 25);
		elephantFiveButton.setEnabled(true);
		elephantFiveButton.startTransition(Effect.ZOOM_IN);

		meatOneButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		meatOneButton.placeAt(100, 238, 55, 25);
		meatOneButton.setEnabled(true);
		meatOneButton.startTransition(Effect.ZOOM_IN);
		meatThreeButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		meatThreeButton.placeAt(160, 238, 55, 25);
		meatThreeButton.setEnabled(true);
		meatThreeButton.startTransition(Effect.ZOOM_IN);
		meatFiveButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		meatFiveButton.placeAt(225, 238, 55, 25);
		meatFiveButton.setEnabled(true);
		meatFiveButton.startTransition(Effect.ZOOM_IN);
		
		bombOneButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		bombOneButton.placeAt(100, 296, 55, 25);
		bombOneButton.setEnabled(true);
		bombOneButton.startTransition(Effect.ZOOM_IN);
		bombThreeButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		bombThreeButton.placeAt(160, 296, 55, 25);
		bombThreeButton.setEnabled(true);
		bombThreeButton.startTransition(Effect.ZOOM_IN);
		bombFiveButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		bombFiveButton.placeAt(225, 296, 55, 25);
		bombFiveButton.setEnabled(true);
		bombFiveButton.startTransition(Effect.ZOOM_IN);
		
		timerOneButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		timerOneButton.placeAt(100, 354, 55, 25);
		timerOneButton.setEnabled(true);
		timerOneButton.startTransition(Effect.ZOOM_IN);
		timerThreeButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		timerThreeButton.placeAt(160, 354, 55, 25);
		timerThreeButton.setEnabled(true);
		timerThreeButton.startTransition(Effect.ZOOM_IN);
		timerFiveButton = new ButtonSprite(context, R.drawable.btn_purch_coin,0);
		timerFiveButton.placeAt(225, 354, 55, 25);
		timerFiveButton.setEnabled(true);
		timerFiveButton.startTransition(Effect.ZOOM_IN);

		closeButton = new ButtonSprite(context, R.drawable.btn_close,0);
		closeButton.placeScaled(285, 65, 24, 24);
		closeButton.setEnabled(true);
		closeButton.startTransition(Effect.ZOOM_IN);
		
		
		coinButton = new ButtonSprite(context, R.drawable.coin_head,0);
		coinButton.placeScaled(25, 105, 80, 32);
		coinButton.setEnabled(true);
		coinButton.startTransition(Effect.ZOOM_IN);


		messageFont = new TextPainter(context, "TT_Master.otf", 13, 0xFFFFFFFF, 1, Color.BLACK, 1);
		priceFont = new TextPainter(context, "TT_Master.otf", 10, Color.WHITE, 2, Color.BLACK, 1);
		quantityFont = new TextPainter(context, "TT_Master.otf", 12, Color.WHITE, 2, Color.BLACK, 1);



		// Ignored while the coin animation plays. Otherwise it turns off touch handling at once
		// and starts the exit slide, and exitPending makes draw resume GameBoard2 once the panel
		// has left.
		closeButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating)
				{
					active=false;
					exiting=true;
					exitPending=true;
					// The music call is skipped when no music service is available or music is
					// turned off in the options.
					if (MusicServiceConnection.getMusicService()!= null && OptionsMenu.isMusicEnabled() ) {
						MusicServiceConnection.getMusicService().play(2000);
					}

				}

			}
		});

		// Opens the coin shop by raising both GameScreen flags. Unlike the purchase listeners, it
		// does not check animating.
		coinButton.setTapListener(new OnTapListener() {
			@Override
			public void onTap(ButtonSprite b) {
				GameScreen.coinShopVisible=true;
				GameScreen.coinShopOpening=true;
			}
		});
		

		// Every purchase listener takes the same steps: refuse while animating, compare the
		// balance with the price, then build both animations, set animating, play the sound, spend
		// the coins, add to an item store and clear exitPending. For example, with 250 coins a tap
		// here spends 200, leaving 50, and adds 1 to GameBoard's store; with 150 coins the coin
		// shop opens instead and nothing is spent.
		elephantOneButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				// The test is >=, so a balance exactly equal to the price is enough.
				if(CoinCounter.getCoins()>=200){
					coinAnimation = new WaveAnimation(5, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						elephantOneButton.posX,elephantOneButton.posY+1,10,180);
					unitAnimation = new WaveAnimation(1, R.drawable.btn_elephant,35,40,elephantOneButton.posX+15,elephantOneButton.posY-35,
							110.0f,100.0f,200,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(200);
					GameBoard.addToStore(1);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		// Despite its name, this button adds 5 items for 900 coins, matching the "x 5" label drawn
		// by drawElephantRow.
		elephantThreeButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=900){
					coinAnimation = new WaveAnimation(10, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						elephantThreeButton.posX,elephantThreeButton.posY+1,40,180);
					unitAnimation = new WaveAnimation(3, R.drawable.btn_elephant,35,40,elephantThreeButton.posX+15,elephantThreeButton.posY-35,
							110.0f,100.0f,250,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(900);
					GameBoard.addToStore(5);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		// This button adds 15 elephant items for 2000 coins.
		elephantFiveButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=2000){
					coinAnimation = new WaveAnimation(10, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						elephantFiveButton.posX,elephantFiveButton.posY+1,40,180);
					unitAnimation = new WaveAnimation(5, R.drawable.btn_elephant,35,40,elephantFiveButton.posX+15,elephantFiveButton.posY-35,
							110.0f,100.0f,300,180);
					animating=true;

					playRewardSound();
					CoinCounter.spendCoins(2000);
					GameBoard.addToStore(15);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});



		// The meat row adds to Slot's store: 1, 5 or 15 items for 150, 600 or 1500 coins.
		meatOneButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=150){
					coinAnimation = new WaveAnimation(5, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						meatOneButton.posX,meatOneButton.posY+1,10,180);
					unitAnimation = new WaveAnimation(1, R.drawable.btn_meat,35,40,meatOneButton.posX+15,meatOneButton.posY-35,
							150.0f,90.0f,150,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(150);
					Slot.addToStore(1);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		meatThreeButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=600){
					coinAnimation = new WaveAnimation(10, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						meatThreeButton.posX,meatThreeButton.posY+1,40,180);
					unitAnimation = new WaveAnimation(3, R.drawable.btn_meat,35,40,meatThreeButton.posX+15,meatThreeButton.posY-35,
							150.0f,90.0f,250,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(600);
					Slot.addToStore(5);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		meatFiveButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=1500){
					coinAnimation = new WaveAnimation(10, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						meatFiveButton.posX,meatFiveButton.posY+1,40,180);
					unitAnimation = new WaveAnimation(5, R.drawable.btn_meat,35,40,meatFiveButton.posX+15,meatFiveButton.posY-35,
							150.0f,90.0f,300,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(1500);
					Slot.addToStore(15);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});


		// The bomb row adds to Tile's store: 1, 5 or 15 items for 100, 400 or 1000 coins.
		bombOneButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=100){
					coinAnimation = new WaveAnimation(5, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						bombOneButton.posX,bombOneButton.posY+1,10,280);
					unitAnimation = new WaveAnimation(1, R.drawable.btn_bomb,35,40,bombOneButton.posX+15,bombOneButton.posY-35,
							200.0f,100.0f,200,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(100);
					Tile.addToStore(1);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		bombThreeButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=400){
					coinAnimation = new WaveAnimation(10, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						bombThreeButton.posX,bombThreeButton.posY+1,40,280);
					unitAnimation = new WaveAnimation(3, R.drawable.btn_bomb,35,40,bombThreeButton.posX+15,bombThreeButton.posY-35,
							200.0f,100.0f,250,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(400);
					Tile.addToStore(5);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		bombFiveButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=1000){
					coinAnimation = new WaveAnimation(10, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						bombFiveButton.posX,bombFiveButton.posY+1,40,280);
					unitAnimation = new WaveAnimation(5, R.drawable.btn_bomb,35,40,bombFiveButton.posX+15,bombFiveButton.posY-35,
							200.0f,100.0f,300,180);
					animating=true;

					playRewardSound();
					CoinCounter.spendCoins(1000);
					Tile.addToStore(15);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});



		timerOneButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=100){
					coinAnimation = new WaveAnimation(8, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						timerOneButton.posX,timerOneButton.posY+1,10,340);
					unitAnimation = new WaveAnimation(1, R.drawable.btn_timer,35,40,timerOneButton.posX+15,timerOneButton.posY-35,
							245.0f,100.0f,300,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(100);
					// The timer row adds timer items to ItemCounter: 1, 5 or 15 for 100, 400 or 1000
					// coins.
					ItemCounter.addCount(1);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		timerThreeButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=400){
					coinAnimation = new WaveAnimation(10, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						timerThreeButton.posX,timerThreeButton.posY+1,40,340);
					unitAnimation = new WaveAnimation(3, R.drawable.btn_timer,35,40,timerThreeButton.posX+15,timerThreeButton.posY-35,
							245.0f,100.0f,300,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(400);
					ItemCounter.addCount(5);
					exitPending=false;

				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		timerFiveButton.setTapListener(new OnTapListener() {

			@Override
			public void onTap(ButtonSprite btn) {
				if(!animating){
				if(CoinCounter.getCoins()>=1000){
					coinAnimation = new WaveAnimation(10, R.drawable.coin,27,18,coinButton.posX+1,coinButton.posY+1,
						timerFiveButton.posX,timerFiveButton.posY+1,40,340);
					unitAnimation = new WaveAnimation(5, R.drawable.btn_timer,35,40,timerFiveButton.posX+15,timerFiveButton.posY-35,
							245.0f,100.0f,300,180);
					animating=true;
					playRewardSound();
					CoinCounter.spendCoins(1000);
					ItemCounter.addCount(15);
					exitPending=false;
				}
				else
				{
					showInsufficientFunds();
				}
				}

			}
		});

		// The screen starts inactive after construction, and only draw sets active to true.
		exitPending=false;
		initialized=false;
		active=false;

	}



	/**
	 * Forwards a press or a release to the buttons, and only while active; other actions, such as
	 * moves, reach no button. It returns true in every case, including when inactive.
	 */
	public boolean handleTouch(MotionEvent event) {

		if(active){

			// On press every button, locked rows included, receives the touch position with the
			// value 6.
			if ( event.getAction()== MotionEvent.ACTION_DOWN){

				elephantOneButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				elephantThreeButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				elephantFiveButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				meatOneButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				meatThreeButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				meatFiveButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				bombOneButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				bombThreeButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				bombFiveButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				timerOneButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				timerThreeButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				timerFiveButton.handleTouch((int) event.getX(), (int)event.getY(), 6);
				closeButton.handleTouch((int) event.getX(), (int)event.getY(), 6);

				coinButton.handleTouch((int)event.getX(),(int)event.getY(),6);

			}
			// On release the value 5 is passed. The elephant, meat and timer buttons get it only
			// when GameBoard2.currentDifficulty is above 8, 6 and 12, the same thresholds the row
			// drawing methods use to show them. For example, at difficulty 7 the meat and bomb
			// rows respond but the elephant and timer rows do not.
			if ( event.getAction()== MotionEvent.ACTION_UP){

				// locked rows only react once the level is high enough
				if(GameBoard2.currentDifficulty>8)
				{
					elephantOneButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
					elephantThreeButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
					elephantFiveButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
				}
				if(GameBoard2.currentDifficulty>6)
				{
					meatOneButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
					meatThreeButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
					meatFiveButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
				}
				bombOneButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
				bombThreeButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
				bombFiveButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
				if(GameBoard2.currentDifficulty>12)
				{
					timerOneButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
					timerThreeButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
					timerFiveButton.handleTouch((int) event.getX(), (int)event.getY(), 5);
				}
				closeButton.handleTouch((int) event.getX(), (int)event.getY(), 5);

				coinButton.handleTouch((int)event.getX(),(int)event.getY(),5);

			}

		}

		return true;
	}

	/**
	 * Opens the coin shop exactly as the coin button does; the purchase listeners call it when the
	 * balance is below the price.
	 */
	public void showInsufficientFunds()
	{
		GameScreen.coinShopVisible=true;
		GameScreen.coinShopOpening=true;
	}



	/**
	 * Called once per successful purchase, before the coins are spent.
	 */
	private void playRewardSound() {


		SoundPlayer.playSound(R.raw.sound_reward_coin, 1);

	}



	/**
	 * Called every frame. It advances and applies the slide, and while the panel is at rest it
	 * draws the rows, counts, buttons, balance and purchase animations. The header is drawn last
	 * so it sits on top.
	 */
	public void draw(Canvas canvas){

		// Runs on the first frame after construction or after a finished exit, so the slide-in
		// restarts from the top.
		if(!initialized)
		{
			slideTime = 0;
			exiting=false;
			initialized=true;
		}
		// currentY is the panel's vertical offset: easeOutBack maps slideTime 0 to -170 and
		// slideTime 3 to 0, overshooting slightly on the way. Past 3 it keeps growing, which the
		// exit slide relies on.
		float currentY=easeOutBack(slideTime, -170, 0, 3);

		// Because the step is the frame delta divided by 350, the slide-in ends once the frame
		// deltas add up to 1050 (3 × 350), whatever the frame rate.
		slideTime=slideTime+Transition.getFrameDelta()/350.0f;


		BitmapCache.drawImage(canvas, R.drawable.shop_bg, 10, currentY+70, 300, 340,true);

		// Contents are drawn and touch is enabled only at rest. Clamping slideTime to 3 holds
		// currentY at exactly 0 while the shop is open. During an exit this branch is skipped, so
		// slideTime is no longer clamped and only the background and header move.
		if((slideTime>=3.0f ) && !exiting){
			active=true;
			slideTime=3;



			//Icons,Headers,and text info

			drawElephantRow(canvas,currentY);
			drawMeatRow(canvas,currentY);
			drawBombRow(canvas,currentY);
			drawTimerRow(canvas,currentY);

			// With currentY at 0 here, the item icons sit at y 120 and the count badges at y 108,
			// one pair per item type: elephant, meat, bomb and timer from left to right.
			BitmapCache.drawImageCentered(canvas, R.drawable.avail_elephant, 123, currentY+120, 40, 40,true );
			BitmapCache.drawImageCentered(canvas, R.drawable.avail_meat, 170, currentY+120, 40, 40,true);
			BitmapCache.drawImageCentered(canvas, R.drawable.avail_bomb, 220, currentY+120, 40, 40,true);
			BitmapCache.drawImageCentered(canvas, R.drawable.avail_timer, 268, currentY+120, 40, 40,true);

			BitmapCache.drawImageCentered(canvas, R.drawable.powercount, 141, currentY+108, 25, 25, true);
			BitmapCache.drawImageCentered(canvas, R.drawable.powercount, 188, currentY+108, 25, 25, true);
			BitmapCache.drawImageCentered(canvas, R.drawable.powercount, 238, currentY+108, 25, 25, true);
			BitmapCache.drawImageCentered(canvas, R.drawable.powercount, 286, currentY+108, 25, 25, true);

			// Counts stay hidden through both animation phases, so a new total appears only after
			// the unit animation ends.
			if(!(animating || secondAnimating))

			{
				countFont.drawTextWithColor(canvas, GameBoard.getStoreCount()+"", 140, currentY+110, 10, Color.WHITE);
				countFont.drawTextWithColor(canvas, Slot.getStoreCount()+"", 188, currentY+110, 10, Color.WHITE);
				countFont.drawTextWithColor(canvas, Tile.getStoreCount()+"", 238, currentY+110, 10, Color.WHITE);
				countFont.drawTextWithColor(canvas, ItemCounter.getCount()+"", 286, currentY+110, 10, Color.WHITE);
			}

			closeButton.draw(canvas);
			
			coinButton.draw(canvas);
			
			// This icon and the row icons use fixed y values. They line up with the currentY-based
			// text only because this branch runs when currentY is 0.
			BitmapCache.drawImageCentered(canvas, R.drawable.btn_add, 47, 111, 14, 14, false);

			coinFont.drawTextWithColor(canvas, CoinCounter.getCoins()+"", 75, currentY+127, 14, Color.rgb(0, 51, 67));



			// drawWave returns whether the animation is still running. When the coin phase ends,
			// the unit phase is set up and drawn in the same frame.
			if (animating) {
				animating = coinAnimation.drawWave(canvas);
				if(!animating)
				{
					secondAnimating=true;
				}
			}
			if(secondAnimating)
			{
				secondAnimating=unitAnimation.drawWave(canvas);
			}



		}
		// The exit is complete once the offset reaches 490. Through easeOutBack that happens when
		// slideTime is about 5.65: at 5.64 the offset is about 488, and at 5.67 it is about 502.
		if(currentY>=490)
		{

			// exitPending is set only by the close button, so GameBoard2 is resumed only after a
			// close.
			if(exitPending)
			{
				exitPending=false;
				GameBoard2.resume();
				GameBoard2.gameOverFlag=false;

			}
			// Resetting these four fields leaves touches off and makes the next draw call begin a
			// fresh slide-in.
			exiting = false;
			slideTime=0;
			active = false;
			initialized=false;

		}


		// Drawn after everything else, both while sliding and at rest, so the header always covers
		// the panel's top edge.
		BitmapCache.drawImage(canvas, R.drawable.head_shop, 92, currentY+40, 135, 60,true);
	}

	/**
	 * Draws the elephant row's buttons, quantities and prices only above difficulty 8; otherwise a
	 * level notice takes their place. The price strings match the prices the listeners charge:
	 * 200, 900 and 2000.
	 */
	public void drawElephantRow(Canvas canvas, float currentY)
	{
		float buttonWidth=elephantOneButton.width;
		float buttonHeight=elephantOneButton.height;

		BitmapCache.drawImage(canvas, R.drawable.shop_elephant, 30, 150, 70, 64,true);
		if(GameBoard2.currentDifficulty>8)
		{
			elephantOneButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 1", 134, currentY+180-9, 14, Color.WHITE);
			priceFont.drawText(canvas, "200", 135, currentY+180+15);

			elephantThreeButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 5", 198, currentY+180-8, 14, Color.WHITE);
			priceFont.drawText(canvas, "900", 199, currentY+180+12+3);

			elephantFiveButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 15", 258, currentY+180-8, 14, Color.WHITE);
			priceFont.drawText(canvas, "2000", 260, currentY+180+12+3);
		}
		else
		{
			messageFont.drawText(canvas, "Available From Level   10", 190, currentY+186);
		}

	}

	/**
	 * The meat row is shown above difficulty 6, the same threshold handleTouch uses for the meat
	 * buttons; its prices, 150, 600 and 1500, match the meat listeners.
	 */
	public void drawMeatRow(Canvas canvas, float currentY)
	{
		float buttonWidth=meatOneButton.width;
		float buttonHeight=meatOneButton.height;

		BitmapCache.drawImage(canvas, R.drawable.shop_meat, 30, 208, 70, 64,true);
		if(GameBoard2.currentDifficulty>6)
		{
			meatOneButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 1", 133, currentY+238-8, 14, Color.WHITE);
			priceFont.drawText(canvas, "150", 134, currentY+238+12+3);

			meatThreeButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 5", 193, currentY+238-8, 14, Color.WHITE);
			priceFont.drawText(canvas, "600", 194, currentY+238+12+3);

			meatFiveButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 15", 258, currentY+238-8, 14, Color.WHITE);
			priceFont.drawText(canvas, "1500", 260, currentY+238+12+3);
		}
		else
		{
			messageFont.drawText(canvas, "Available From Level   8", 190, currentY+244);
		}
	}

	/**
	 * The bomb row has no level lock, which matches handleTouch always forwarding releases to
	 * these buttons.
	 */
	public void drawBombRow(Canvas canvas, float currentY)
	{
		float buttonWidth=bombOneButton.width;
		float buttonHeight=bombOneButton.height;
		BitmapCache.drawImageCentered(canvas, R.drawable.shop_bomb, 65, 301, 70, 64,true);
		bombOneButton.draw(canvas);
		quantityFont.drawTextWithColor(canvas, "x 1", 133, currentY+296-8, 14, Color.WHITE);
		priceFont.drawText(canvas, "100", 134, currentY+296+12+3);

		bombThreeButton.draw(canvas);
		quantityFont.drawTextWithColor(canvas, "x 5", 193, currentY+296-8, 14, Color.WHITE);
		priceFont.drawText(canvas, "400", 194, currentY+296+12+3);

		bombFiveButton.draw(canvas);
		quantityFont.drawTextWithColor(canvas, "x 15", 258, currentY+296-8, 14, Color.WHITE);
		priceFont.drawText(canvas, "1000", 260, currentY+296+12+3);

	}

	/**
	 * The timer row is shown above difficulty 12; below that, only the icon and the notice are
	 * drawn.
	 */
	public void drawTimerRow(Canvas canvas, float currentY)
	{
		float buttonWidth=timerOneButton.width;
		float buttonHeight=timerOneButton.height;
		BitmapCache.drawImageCentered(canvas, R.drawable.shop_time_extender, 65, 359, 70, 64,true);

		if(GameBoard2.currentDifficulty>12)
		{
			timerOneButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 1", 133, currentY+354-8, 14, Color.WHITE);
			priceFont.drawText(canvas, "100", 134, currentY+354+12+3);

			timerThreeButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 5", 193, currentY+354-8, 14, Color.WHITE);
			priceFont.drawText(canvas, "400", 194, currentY+354+12+3);

			timerFiveButton.draw(canvas);
			quantityFont.drawTextWithColor(canvas, "x 15", 258, currentY+354-8, 14, Color.WHITE);
			priceFont.drawText(canvas, "1000", 260, currentY+354+12+3);
		}
		else
		{
			messageFont.drawText(canvas, "Available From Level   14", 190, currentY+360);
		}

	}

	// eases from b to c over duration d with a slight overshoot
	public float easeOutBack(float t, float b, float c, float d) {
		final float s = 1.50158f;
		// The result is scaled by c-b, so c is the end value. For b -170, c 0 and d 3: at t 0 the
		// inner term is (-1)(-1)(-2.50158+1.50158)+1 = 0, giving -170, and at t 3 it is 1, giving
		// 0. For t above d the cubic keeps growing; t 6, for example, gives about 680.
		return (c-b)*((t=t/d-1)*t*((s+1)*t + s) + 1) + b;
	}

}
