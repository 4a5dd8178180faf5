/*
 * Runs the options panel. loadConfig reads a '~'-separated layout file into sprites, fonts and the
 * static row array, then calls init, which builds the tap buttons from those values. Each row is
 * either a toggle (value 0) or a choice row (any other value). A toggle keeps its state in checked
 * and is drawn with the on or off image. A choice row opens a single-choice dialog and shows its
 * selected text. setSoundEnabled writes row 0 and setMusicEnabled writes row 1. draw and onTouch
 * walk items and the buttons init creates, so both must run only after loadConfig.
 */
package com.ralrozo.an.game;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;

import com.ralrozo.an.adlibrary2.Ad_Handler;
import com.ralrozo.unblockzoo.R;

import java.io.BufferedReader;
import java.io.IOException;

public class OptionsMenu {

	/**
	 * Shared by every instance and by the static helpers, and null until loadConfig fills it. Its
	 * order fixes which rows the hard-coded indexes 0 and 1 and Language.langIndex point at.
	 */
	public static Language[] items;
	/**
	 * Row count from the first record; it sets the length of items.
	 */
	int itemCount;
	/**
	 * Font for row labels, built from the first font record; init also measures it to center
	 * buttons on the label text.
	 */
	com.ralrozo.engine.graphicslibrary.TextPainter headerLabel;
	/**
	 * Font for a choice row's selected text, built from the second font record.
	 */
	com.ralrozo.engine.graphicslibrary.TextPainter itemLabel;

	int padding;
	/**
	 * Left x where row labels are drawn.
	 */
	int itemX;
	/**
	 * Read as the fifth layout value, but used as the panel's top y in both init and draw.
	 */
	int panelWidth;
	/**
	 * Static holder of startY and rowHeight; row i sits at startY plus (i + 1) rowHeights.
	 */
	public static Language layout;
	/**
	 * Nine-patch panel: resId, x and width come from its record, and init copies y from
	 * panelWidth.
	 */
	com.ralrozo.engine.graphicslibrary.SpriteData panelBackground = new com.ralrozo.engine.graphicslibrary.SpriteData();
	com.ralrozo.engine.graphicslibrary.SpriteData backButtonImage = new com.ralrozo.engine.graphicslibrary.SpriteData();
	/**
	 * Image for checked toggle rows; its size also sets the size of every toggle button.
	 */
	com.ralrozo.engine.graphicslibrary.SpriteData onImage = new com.ralrozo.engine.graphicslibrary.SpriteData();
	/**
	 * Swapped in by draw for unchecked toggle rows; only its resId is used, at the placement init
	 * gave the button.
	 */
	com.ralrozo.engine.graphicslibrary.SpriteData offImage = new com.ralrozo.engine.graphicslibrary.SpriteData();
	/**
	 * Background for choice rows; its x and width also position the toggle buttons, which are
	 * centered inside that column.
	 */
	com.ralrozo.engine.graphicslibrary.SpriteData itemImage = new com.ralrozo.engine.graphicslibrary.SpriteData();
	com.ralrozo.engine.graphicslibrary.SpriteData logoutButtonImage = new com.ralrozo.engine.graphicslibrary.SpriteData();
	com.ralrozo.engine.graphicslibrary.SpriteData facebookButtonImage = new com.ralrozo.engine.graphicslibrary.SpriteData();
	com.ralrozo.engine.graphicslibrary.ButtonSprite backButton;
	/**
	 * logoutButton and facebookButton are alternatives: draw and onTouch use logoutButton only
	 * while FacebookController reports an access token, and facebookButton otherwise.
	 */
	public com.ralrozo.engine.graphicslibrary.ButtonSprite logoutButton;
	public com.ralrozo.engine.graphicslibrary.ButtonSprite facebookButton;
	com.ralrozo.engine.graphicslibrary.FloatRect onBounds = new com.ralrozo.engine.graphicslibrary.FloatRect();
	com.ralrozo.engine.graphicslibrary.FloatRect offBounds = new com.ralrozo.engine.graphicslibrary.FloatRect();
	/**
	 * Stored by the constructor so the static setMusicEnabled can start music without taking a
	 * context argument.
	 */
	static Context appContext;
	/**
	 * Cleared by the constructor and set by onBackClicked.
	 */
	public static boolean adPending;

	// ---------------------------
	public OptionsMenu(Context context) {
		// Each new instance also replaces the static layout, so startY and rowHeight must be read
		// again through loadConfig.
		appContext = context;
		OptionsMenu.layout = new Language();
		OptionsMenu.adPending = false;

	}

	/**
	 * Saves the sound flag under key SETTING_BOOLEAN_BTN_VALUE0 and commits it, then updates row 0
	 * and the sound player so the three agree. Requires items to be loaded.
	 */
	public static void setSoundEnabled(boolean n) {
		LevelMap.gameEditor.putBoolean("SETTING_BOOLEAN_BTN_VALUE0", n);
		LevelMap.gameEditor.commit();
		OptionsMenu.items[0].checked = n;
		com.ralrozo.engine.graphicslibrary.SoundPlayer.setEnabled(n);

	}

	/**
	 * Returns the selected text of the row at Language.langIndex only when that index is inside
	 * items, the language setting is active and the row is a choice row with value 1; every other
	 * case gives an empty string. The length check runs first, so a too-large index never reaches
	 * the array.
	 */
	public static String getSelectedText() {
		if (OptionsMenu.items.length > Language.langIndex
				&& Language.isActive()) {
			if (OptionsMenu.items[Language.langIndex].value == 1)
				return OptionsMenu.items[Language.langIndex].getSelectedItem();
			else
				return "";
		} else
			return "";

	}

	/**
	 * Builds every button from the sprite data loadConfig has just read, so it must not run
	 * earlier. Calling it again replaces the buttons and their listeners.
	 */
	public void init(Context context) {
		com.ralrozo.engine.graphicslibrary.NinePatchCache
				.preload(panelBackground.resId);
		// The panel's top y is the fifth layout value; draw passes the same value directly.
		panelBackground.y = panelWidth;

		backButton = new com.ralrozo.engine.graphicslibrary.ButtonSprite(
				context, backButtonImage.resId, 0);
		backButton.setEnabled(true);
		backButton.placeScaled(backButtonImage.x, backButtonImage.y,
				backButtonImage.width, backButtonImage.height);
		backButton
				.startTransition(com.ralrozo.engine.graphicslibrary.Transition.Effect.ZOOM_IN);
		backButton.setPressStretch(50f, 50f);
		// Back goes through onBackClicked, which changes the game state and shows an ad.
		backButton
				.setTapListener(new com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener() {

					@Override
					public void onTap(
							com.ralrozo.engine.graphicslibrary.ButtonSprite button) {
						onBackClicked();
					}

				});

		// Running row position: each row first adds rowHeight, so row 0 sits one rowHeight below
		// startY.
		float y = Math.round(layout.startY);

		logoutButton = new com.ralrozo.engine.graphicslibrary.ButtonSprite(
				context, logoutButtonImage.resId, 0);
		logoutButton.setEnabled(true);
		logoutButton.placeScaled(logoutButtonImage.x, logoutButtonImage.y,
				logoutButtonImage.width, logoutButtonImage.height);
		logoutButton
				.startTransition(com.ralrozo.engine.graphicslibrary.Transition.Effect.ZOOM_IN);
		logoutButton.setPressStretch(50f, 50f);
		logoutButton
				.setTapListener(new com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener() {

					@Override
					public void onTap(
							com.ralrozo.engine.graphicslibrary.ButtonSprite button) {

						// Logout is tried only while a network is available, otherwise just a
						// toast is shown. After logout the friend list is rebuilt with the
						// button's context.
						if (com.ralrozo.an.share.ShareHelper
								.isNetworkAvailable(button.context)) {

							com.ralrozo.facebook.FacebookController
									.logout();
							com.ralrozo.engine.graphicslibrary.Toast2
									.show("Logged Out Successfully", 360,
											2000);

							GameScreen
									.buildFriendList(button.context);
						} else {
							com.ralrozo.engine.graphicslibrary.Toast2
									.show(
											"No Internet Connection..",
											1200);
						}
					}

				});

		facebookButton = new com.ralrozo.engine.graphicslibrary.ButtonSprite(
				context, facebookButtonImage.resId, 0);
		facebookButton.setEnabled(true);
		facebookButton.placeScaled(facebookButtonImage.x,
				facebookButtonImage.y, facebookButtonImage.width,
				facebookButtonImage.height);
		facebookButton
				.startTransition(com.ralrozo.engine.graphicslibrary.Transition.Effect.ZOOM_IN);
		facebookButton.setPressStretch(50f, 50f);
		facebookButton
				.setTapListener(new com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener() {

					@Override
					public void onTap(
							com.ralrozo.engine.graphicslibrary.ButtonSprite button) {

						if (com.ralrozo.an.share.ShareHelper
								.isNetworkAvailable(button.context)) {

							// Login goes through FacebookController with a callback: success shows
							// a toast, while cancel and error do nothing.
							com.ralrozo.facebook.FacebookController
									.loginWithCallback(new com.ralrozo.facebook.FacebookController.LoginCallback() {

										@Override
										public void onSuccess2() {
											com.ralrozo.engine.graphicslibrary.Toast2
													.show(
															"Connected to Facebook",
															360, 2000);

										}

										@Override
										public void onCancel2() {
										}

										@Override
										public void onError2() {
										}

									});

						}

						else {

							com.ralrozo.engine.graphicslibrary.Toast2
									.show(
											"No Internet Connection..",
											1200);
						}
					}

				});

		// Toggle rows (value 0) take their image and size from onImage, and choice rows take them
		// from itemImage.
		for (int i = 0; i < items.length; i++) {

			int resourceId = (items[i].value == 0) ? onImage.resId
					: itemImage.resId;
			int height = (items[i].value == 0) ? onImage.height
					: itemImage.height;
			int width = (items[i].value == 0) ? onImage.width : itemImage.width;
			// Toggle buttons are centered in the choice-row column. For example, itemImage.x 300,
			// width 200 and onImage.width 80 give 300 + (100 - 40) = 360. Each half is found by
			// integer division, so it rounds down.
			int x = (items[i].value == 0) ? itemImage.x
					+ ((itemImage.width / 2) - (onImage.width / 2))
					: itemImage.x;
			y += Math.round(layout.rowHeight);
			// drawText puts the label baseline at y, so the code subtracts half the label height
			// (a capital I, turned into virtual units) and half the button height to center the
			// button on the text. For example, y 200, text 20 and button 60 give 200 - 10 - 30 =
			// 160.
			float buttonY = y
					- com.ralrozo.engine.graphicslibrary.BitmapCache
							.screenToVirtualY(headerLabel.measureHeight("I"))
					/ 2.0f - height / 2.0f;

			items[i].button = new com.ralrozo.engine.graphicslibrary.ButtonSprite(
					context, resourceId, 0);
			items[i].button.placeAt(x, Math.round(buttonY), width, height);
			items[i].button.setEnabled(true);
			// Copied into a final local so the listener reads the row when it is tapped, and so
			// sees the current checked state rather than the state at build time.
			final int itemIndex = i;
			items[i].button
					.setTapListener(new com.ralrozo.engine.graphicslibrary.ButtonSprite.OnTapListener() {

						@Override
						public void onTap(
								com.ralrozo.engine.graphicslibrary.ButtonSprite button) {

							// Only toggle rows 0 and 1 act on a tap: row 0 flips through
							// saveBoolean, and row 1 flips through setMusicEnabled, which also
							// drives the music service. Other toggle rows ignore taps.
							if (items[itemIndex].value == 0) {
								if (itemIndex == 0) {

									if (items[itemIndex].checked) {
										items[itemIndex].saveBoolean(itemIndex,
												false);

									} else {
										items[itemIndex].saveBoolean(itemIndex,
												true);
									}
								} else if (itemIndex == 1) {
									if (items[itemIndex].checked) {
										setMusicEnabled(false);
									} else {
										setMusicEnabled(true);
									}
								}

							} else {

								// Choice rows open a dialog that lists the row's items with its
								// current selection checked.
								createChoiceDialog(items[itemIndex].items,
										button.context, itemIndex).show();

							}
						}

					});
		}

	}

	/**
	 * Draws the panel, then each row's label and control, then the back button and whichever
	 * account button applies. It repeats init's row walk, so labels stay lined up with the buttons
	 * placed there.
	 */
	public void draw(Canvas canvas) {

		int y = layout.startY;
		// The panel height covers every row plus two more. For example, 4 rows at rowHeight 50
		// give 50 * 6 = 300.
		com.ralrozo.engine.graphicslibrary.NinePatchCache.drawNinePatch(
				canvas, panelBackground.resId, panelBackground.x,
				panelWidth, panelBackground.width,
				layout.rowHeight * (items.length + 2));

		for (int i = 0; i < items.length; i++) {
			y += layout.rowHeight;
			headerLabel.drawText(canvas, items[i].label, itemX, y);
			// The toggle image is chosen from checked on every frame, so any change to checked
			// shows on the next draw without rebuilding the button.
			if (items[i].value == 0) {
				if (items[i].checked) {
					items[i].button.setImage(onImage.resId, 0.0f, 0.0f,
							1.0f, 1.0f);
				} else {
					items[i].button.setImage(offImage.resId, 0.0f, 0.0f,
							1.0f, 1.0f);
				}
				items[i].button.draw(canvas);
			}

			else {
				items[i].button.draw(canvas);

				// The selected text is drawn 10 units right of the column and 1 unit above the
				// label baseline.
				itemLabel.drawText(canvas, items[i].getSelectedItem(),
						itemImage.x + 10, y - 1);
			}

		}
		backButton.draw(canvas);

		// Uses the same test as onTouch, so the account button drawn is the only one that receives
		// touches.
		if (com.ralrozo.facebook.FacebookController.hasAccessTokenNow()) {
			logoutButton.draw(canvas);
		}

		else {
			facebookButton.draw(canvas);
		}
	}

	// --------------------------
	public void onTouch(int x, int y, int action) {
		// Touches are routed only while the game reports state 2; in any other state nothing here
		// reacts.
		if (2 == GameScreen.getState()) {

			for (int i = 0; i < items.length; i++) {

				// toggle rows only react to action 6, fed to the button as 6 then 5
				if (items[i].value == 0) {
					if (action == 6) {
						items[i].button
								.handleTouch(x, y, 6);
						items[i].button.handleTouch(x, y,
								5);
					}
				} else {
					items[i].button.handleTouch(x, y, action);
				}

			}

			backButton.handleTouch(x, y, action);

			if (com.ralrozo.facebook.FacebookController.hasAccessTokenNow()) {
				logoutButton.handleTouch(x, y, action);

			} else {
				facebookButton.handleTouch(x, y, action);
			}

		}
	}

	// ---------------------------
	// Reads '~'-separated records, skipping blank lines and lines starting with "//".
	public void loadConfig(BufferedReader in, Context context) {

		// String.split takes a regex, but '~' has no special meaning there, so it splits
		// literally; split also drops trailing empty fields.
		String sentinel = new String("~");
		String[] tokens;
		try {

			String line = null;
			// Skips blank lines and lines whose first characters are //; a // after leading spaces
			// is read as a record. Every record below uses the same loop, so the file order is
			// fixed: row count, one record per row, panel, back button, on image, off image, row
			// image, layout, two fonts, logout image, then account button image.
			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// Only IOException is caught below. A bad number or a missing record throws out of
			// this method before init runs.
			itemCount = Integer.parseInt(tokens[0]);
			// All rows are created first, so no index is null even for rows whose record carries
			// only a value.
			items = new com.ralrozo.an.game.Language[itemCount];
			for (int i = 0; i < itemCount; i++) {
				com.ralrozo.an.game.Language lang = new com.ralrozo.an.game.Language();
				items[i] = lang;
			}

			for (int i = 0; i < itemCount; i++) {

				do {
					line = in.readLine();
				} while (line != null
						&& (line.trim().length() == 0 || line.startsWith("//")));
				tokens = line.split(sentinel);

				// Each row record starts with its value. A toggle row (0) also carries its label
				// and default checked state; for other values only the value is read here.
				items[i].value = Integer.parseInt(tokens[0]);
				if (items[i].value == 0) {
					items[i].label = tokens[1];
					items[i].checked = Boolean.parseBoolean(tokens[2]);
					// A saved preference under SETTING_BOOLEAN_BTN_VALUE plus the row index
					// overrides the file's default; row 1, for example, reads key
					// SETTING_BOOLEAN_BTN_VALUE1.
					boolean saved = LevelMap.ratePrefs.getBoolean(
							"SETTING_BOOLEAN_BTN_VALUE" + i, items[i].checked);
					items[i].saveBoolean(i, saved);
				}
			}
			String name;
			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// Image names are cut at the first '.', so panel.png~10~460 resolves drawable panel
			// with x 10 and width 460. A name without a dot makes indexOf return -1, and substring
			// then throws.
			name = tokens[0].substring(0, tokens[0].indexOf('.'));
			panelBackground.resId = context.getResources()
					.getIdentifier(name, "drawable",
							context.getPackageName());
			panelBackground.x = Integer.parseInt(tokens[1]);
			panelBackground.width = Integer.parseInt(tokens[2]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);
			name = tokens[0].substring(0, tokens[0].indexOf('.'));
			backButtonImage.resId = context.getResources().getIdentifier(
					name, "drawable", context.getPackageName());
			backButtonImage.x = Integer.parseInt(tokens[1]);
			backButtonImage.y = Integer.parseInt(tokens[2]);
			backButtonImage.width = Integer.parseInt(tokens[3]);
			backButtonImage.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// On Image
			name = tokens[0].substring(0, tokens[0].indexOf('.'));
			onImage.resId = context.getResources().getIdentifier(name,
					"drawable", context.getPackageName());
			onImage.x = Integer.parseInt(tokens[1]);
			onImage.y = Integer.parseInt(tokens[2]);
			onImage.width = Integer.parseInt(tokens[3]);
			onImage.height = Integer.parseInt(tokens[4]);

			onBounds.left = Integer.parseInt(tokens[5]);
			onBounds.top = Integer.parseInt(tokens[6]);
			onBounds.right = Integer.parseInt(tokens[7]);
			onBounds.bottom = Integer.parseInt(tokens[8]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// OFF Image
			name = tokens[0].substring(0, tokens[0].indexOf('.'));
			offImage.resId = context.getResources().getIdentifier(name,
					"drawable", context.getPackageName());
			offImage.x = Integer.parseInt(tokens[1]);
			offImage.y = Integer.parseInt(tokens[2]);
			offImage.width = Integer.parseInt(tokens[3]);
			offImage.height = Integer.parseInt(tokens[4]);

			offBounds.left = Integer.parseInt(tokens[5]);
			offBounds.top = Integer.parseInt(tokens[6]);
			offBounds.right = Integer.parseInt(tokens[7]);
			offBounds.bottom = Integer.parseInt(tokens[8]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			name = tokens[0].substring(0, tokens[0].indexOf('.'));
			itemImage.resId = context.getResources().getIdentifier(name,
					"drawable", context.getPackageName());
			itemImage.x = Integer.parseInt(tokens[1]);
			itemImage.y = Integer.parseInt(tokens[2]);
			itemImage.width = Integer.parseInt(tokens[3]);
			itemImage.height = Integer.parseInt(tokens[4]);
			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// Layout record order: label x, startY, rowHeight, padding, panelWidth.
			itemX = Integer.parseInt(tokens[0]);
			layout.startY = Integer.parseInt(tokens[1]);
			layout.rowHeight = Integer.parseInt(tokens[2]);
			padding = Integer.parseInt(tokens[3]);
			panelWidth = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// Font record: label, weight, three channels that Color.rgb packs into count, ratio,
			// then four channels that Color.argb packs into rank with alpha first. For example,
			// 255~0~0 for the first three gives opaque red, 0xFFFF0000.
			com.ralrozo.engine.graphicslibrary.ItemData itemData = new com.ralrozo.engine.graphicslibrary.ItemData();
			itemData.label = tokens[0];
			itemData.weight = Integer.parseInt(tokens[1]);
			itemData.count = Color
					.rgb(Integer.parseInt(tokens[2]), Integer
									.parseInt(tokens[3]), Integer
									.parseInt(tokens[4]));
			itemData.ratio = Float.parseFloat(tokens[5]);
			itemData.rank = Color.argb(Integer.parseInt(tokens[6]), Integer
										.parseInt(tokens[7]),
					Integer
							.parseInt(tokens[8]),
					Integer
							.parseInt(tokens[9]));
			headerLabel = new com.ralrozo.engine.graphicslibrary.TextPainter(
					context, itemData.label, itemData.weight, itemData.count,
					itemData.ratio, itemData.rank,
					0);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// The same ItemData object is refilled for the second font after the first TextPainter
			// has been built from it.
			itemData.label = tokens[0];
			itemData.weight = Integer.parseInt(tokens[1]);
			itemData.count = Color
					.rgb(Integer.parseInt(tokens[2]), Integer
									.parseInt(tokens[3]), Integer
									.parseInt(tokens[4]));
			itemData.ratio = Float.parseFloat(tokens[5]);
			itemData.rank = Color.argb(Integer.parseInt(tokens[6]), Integer
										.parseInt(tokens[7]),
					Integer
							.parseInt(tokens[8]),
					Integer
							.parseInt(tokens[9]));

			itemLabel = new com.ralrozo.engine.graphicslibrary.TextPainter(
					context, itemData.label, itemData.weight, itemData.count,
					itemData.ratio, itemData.rank,
					0);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// Logout button image
			name = tokens[0].substring(0, tokens[0].indexOf('.'));
			logoutButtonImage.resId = context.getResources()
					.getIdentifier(name, "drawable",
							context.getPackageName());
			logoutButtonImage.x = Integer.parseInt(tokens[1]);
			logoutButtonImage.y = Integer.parseInt(tokens[2]);
			logoutButtonImage.width = Integer.parseInt(tokens[3]);
			logoutButtonImage.height = Integer.parseInt(tokens[4]);

			do {
				line = in.readLine();
			} while (line != null
					&& (line.trim().length() == 0 || line.startsWith("//")));
			tokens = line.split(sentinel);

			// Facebook button image
			name = tokens[0].substring(0, tokens[0].indexOf('.'));
			facebookButtonImage.resId = context.getResources()
					.getIdentifier(name, "drawable",
							context.getPackageName());
			facebookButtonImage.x = Integer.parseInt(tokens[1]);
			facebookButtonImage.y = Integer.parseInt(tokens[2]);
			facebookButtonImage.width = Integer.parseInt(tokens[3]);
			facebookButtonImage.height = Integer.parseInt(tokens[4]);
			// The buttons are built from what was just read; nothing else builds them.
			init(context);

		} catch (IOException e) {
			// An IOException is only printed and init is skipped. Buttons from an earlier load
			// stay in place, and on a first load they stay null.
			e.printStackTrace();
		}

	}

	// ------------------------------------
	public static Dialog createChoiceDialog(String[] choices, Context context,
			final int index) {
		// setCancelable is called twice and the later true wins, so the dialog can be cancelled.
		// The title is the row label, and the preselected entry is the row's selected index.
		return new AlertDialog.Builder(context)
				.setTitle(items[index].label)
				.setCancelable(false)
				.setPositiveButton("OK",
						new android.content.DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}

						})
				.setSingleChoiceItems(choices,
						items[index].selected,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Each pick is stored and saved at once, so OK only closes the
								// dialog and cancelling does not undo a choice.
								items[index].selected = which;
								items[index]
										.saveInt(
												index,
												which,
												true);
							}
						}).setCancelable(true).create();

	}

	/**
	 * Row 1 is the music toggle; requires items to be loaded.
	 */
	public static boolean isMusicEnabled() {
		return items[1].checked;
	}

	/**
	 * Saves and records the flag even when no music service is bound; the service is faded only
	 * when it exists.
	 */
	public static void setMusicEnabled(boolean n) {

		if (com.ralrozo.engine.graphicslibrary.MusicServiceConnection
				.getMusicService() != null) {
			if (n) {

				com.ralrozo.engine.graphicslibrary.MusicServiceConnection
						.getMusicService().fadeIn(2);
				// Menu music starts only while the game is in state 2, the same state onTouch
				// requires.
				int state = GameScreen.getState();
				if (state == 2) {
					com.ralrozo.engine.graphicslibrary.MusicServiceConnection
							.getMusicService()
							.playInBackground(appContext, R.raw.game_menu, 2000);

				}
			} else {
				com.ralrozo.engine.graphicslibrary.MusicServiceConnection
						.getMusicService().fadeOut(2);
			}
		}
		// checked is assigned after saveBoolean, so it ends up as n whatever saveBoolean does.
		items[1].saveBoolean(1, n);

		items[1].checked = n;
	}

	// ---------------------------------
	public void onBackClicked() {
		// Switches state to 5 before the ad call; adPending is set only when the language setting
		// is active and the selected text differs from LevelMap.eventLabel, ignoring case.
		GameScreen.changeState(5);
		if (Language.isActive()) {
			if (!LevelMap.eventLabel
					.equalsIgnoreCase(OptionsMenu.items[Language.langIndex]
							.getSelectedItem())) {
				adPending = true;
			}
		}
		// The ad call runs on every back press, whether or not adPending was set.
		Ad_Handler.ad_ints_displayAd();
	}

}
