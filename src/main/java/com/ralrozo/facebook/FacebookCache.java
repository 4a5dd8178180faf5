package com.ralrozo.facebook;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Local storage and in-memory caches for Facebook friend data and scores.
 */
public class FacebookCache {
	private static boolean borderEnabled = false;

	private static int borderColor = Color.BLACK;

	private static int borderWidth = 5;

	/**
	 * Cache for facebook pictures
	 */
	protected static Map<String, Bitmap> pictureCache = new HashMap<String, Bitmap>();

	/**
	 * Cache for facebook names
	 */
	protected static Map<String, String> nameCache = new HashMap<String, String>();

	public static void saveLocalPictures(ArrayList<RequestItem> items,
			Context context, boolean refreshCache) {

		SQLiteDatabase db = null;
		try {
			db = FacebookController.appContext.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createFriendTable(db); // Initialize the table in case

			for (int i = 0; i < items.size(); i++) {
				String userId = items.get(i).userId;
				String name = items.get(i).userName;
				Cursor cursor = db.rawQuery(
						"SELECT id FROM igt_facebook_table  WHERE id =?",
						new String[] { String.valueOf(userId) });

				if (cursor.getCount() < 1 || refreshCache) {
					Bitmap b = null;
					try {
						b = BitmapFactory.decodeResource(
								context.getResources(), items.get(i).status);
					} catch (Exception e) {
						e.printStackTrace();
					}

					if (b != null) {
						// Pixel size of a dp for 100x100 dp picture
						int size = FacebookController.dpToPx(100.0F);
						// Set the max size to 256
						if (size > 256)
							size = 256;

						name = shortenName(name, 11);

						Bitmap resizedPic = Bitmap.createScaledBitmap(b, size,
								size, true);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						resizedPic.compress(Bitmap.CompressFormat.JPEG, 100,
								stream);

						byte[] imageBytes = stream.toByteArray();
						ContentValues values = new ContentValues();
						values.put("id", userId);
						values.put("name", name);
						values.put("profilePic", imageBytes);

						if (cursor.getCount() < 1)
							db.insert("igt_facebook_table", null, values);
						else
							db.update("igt_facebook_table", values, "id = ?",
									new String[] { String.valueOf(userId) });
					}
				}
				if (cursor != null)
					cursor.close();
			}
		} catch (SQLiteException e) {

		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Downloads the profile pictures from the Graph API and stores them in
	 * the local database
	 */
	protected static synchronized void downloadPictures(
			ArrayList<RequestItem> items, boolean refreshCache) {

		SQLiteDatabase db = null;
		try {
			db = FacebookController.appContext.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createFriendTable(db); // Initialize the table in case

			for (int i = 0; i < items.size(); i++) {
				String userId = items.get(i).userId;
				String name = items.get(i).userName;

				Cursor cursor = db.rawQuery(
						"SELECT id FROM igt_facebook_table  WHERE id =?",
						new String[] { String.valueOf(userId) });

				if (cursor.getCount() < 1 || refreshCache) {
					URL img_value = null;
					Bitmap b = null;
					InputStream in = null;
					try {
						img_value = new URL("https://graph.facebook.com/"
								+ userId + "/picture?type=large");
						in = (InputStream) img_value.getContent();
						b = BitmapFactory.decodeStream(in);
					} catch (MalformedURLException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					} finally {
						if (in != null) {
							try {
								in.close();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}

					if (b != null) {
						// Pixel size of a dp for 100x100 dp picture
						int size = FacebookController.dpToPx(100.0F);
						// Set the max size to 256
						if (size > 256)
							size = 256;

						name = shortenName(name, 11);

						Bitmap resizedPic = Bitmap.createScaledBitmap(b, size,
								size, true);
						ByteArrayOutputStream stream = new ByteArrayOutputStream();
						resizedPic.compress(Bitmap.CompressFormat.JPEG, 100,
								stream);

						byte[] imageBytes = stream.toByteArray();
						ContentValues values = new ContentValues();
						values.put("id", userId);
						values.put("name", name);
						values.put("profilePic", imageBytes);

						if (cursor.getCount() < 1)
							db.insert("igt_facebook_table", null, values);
						else
							db.update("igt_facebook_table", values, "id = ?",
									new String[] { String.valueOf(userId) });
					}
				}
				if (cursor != null)
					cursor.close();
			}
		} catch (SQLiteException e) {

		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Clears the database internally populated by the module
	 */
	protected static void clearDatabase() {
		SQLiteDatabase db = null;
		try {
			SQLiteDatabase friendDb = FacebookController.appContext
					.openOrCreateDatabase("igt_Fb_DataBase",
							Context.MODE_PRIVATE, null);
			createFriendTable(friendDb); // Make sure friend table is created

			friendDb.delete("igt_facebook_table", null, null);
			if (friendDb != null)
				friendDb.close();

			db = FacebookController.appContext.openOrCreateDatabase(
					"challenge_table", Context.MODE_PRIVATE, null);
			createChallengeTable(db); // Make sure challenge table is created

			db.delete("challenge_table", null, null);
		} catch (SQLiteException e) {

		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Only updates the database locally
	 */
	protected static void updateScore(String facebookId, int score,
			int completedLevels) {
		SQLiteDatabase db = null;
		try {
			db = FacebookController.appContext.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createFriendTable(db); // Initialize the table in case

			Cursor cursor = db.rawQuery(
					"SELECT pack_total_score FROM igt_facebook_table  WHERE id =?",
					new String[] { String.valueOf(facebookId) });

			if (cursor.getCount() > 0) {
				// Get their old score and if the new score is greater
				// update it in the db
				cursor.moveToFirst();
				long oldScore = cursor.getInt(cursor
						.getColumnIndex("pack_total_score"));
				long newScore = score;
				// Now update the value of that box with the new levels read and
				// scores
				if (newScore > oldScore) {
					ContentValues values = new ContentValues();
					values.put("pack_total_score", score);
					values.put("completed_levels", completedLevels);
					db.update("igt_facebook_table", values, "id = ?",
							new String[] { String.valueOf(facebookId) });

					// Update the friend info as well
					RequestItem item = FacebookController.usersById
							.get(facebookId);
					if (item != null) {
						item.timestamp = newScore;
						item.count = completedLevels;
					}
				}
			}
			cursor.close();
		} catch (SQLiteException e) {

		} finally {
			if (db != null)
				db.close();
		}
	}

	protected static void loadFriends() {
		SQLiteDatabase db = null;
		try {
			db = FacebookController.appContext.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createFriendTable(db); // Make sure friend table is created

			Cursor cursor = db
					.rawQuery(
							"SELECT * FROM igt_facebook_table ORDER BY pack_total_score DESC",
							null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						RequestItem item = new RequestItem();
						int nameColumn = cursor.getColumnIndex("name");
						int idColumn = cursor.getColumnIndex("id");
						int completedLevelsColumn = cursor
								.getColumnIndex("completed_levels");
						int packTotalScoreColumn = cursor
								.getColumnIndex("pack_total_score");

						item.userName = cursor.getString(nameColumn);
						item.userId = cursor.getString(idColumn);
						item.count = cursor.getInt(completedLevelsColumn);
						item.timestamp = cursor.getInt(packTotalScoreColumn);

						// Load up the stored users
						if (!FacebookController.usersById
								.containsKey(item.userId))
							FacebookController.usersById
									.put(item.userId, item);
						if (!FacebookController.userIds.contains(item.userId))
							FacebookController.userIds.add(item.userId);

						if (FacebookController.getCurrentUserId() != null
								&& !FacebookController.getCurrentUserId()
										.equalsIgnoreCase(item.userId)) {
							if (!FacebookController.taggableFriendIds
									.contains(item.userId)) {
								FacebookController.taggableFriendIds
										.add(item.userId);
								// Add user into the list of cached IDs
								FacebookController.cachedFriendIds
										.add(item.userId);
							}
						}
					} while (cursor.moveToNext());
				}

				cursor.close();
			}

			// Delete expired challenges and drop friends with a pending
			// challenge from the cached friend ids
			expireChallenges();

		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	/**
	 * Loads from local storage
	 */
	protected static Bitmap loadPicture(String userId) {
		SQLiteDatabase db = null;
		Bitmap b = null;
		try {
			db = FacebookController.appContext.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);

			// Load from disk if there's any disk entry
			createFriendTable(db); // Make sure friend table is created

			Cursor cursor = db.rawQuery(
					"SELECT profilePic FROM igt_facebook_table  WHERE id =?",
					new String[] { String.valueOf(userId) });

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					int bytesToDecodeIndex = cursor.getColumnIndex("profilePic");
					int bytesToDecodeLen = cursor.getBlob(bytesToDecodeIndex).length;
					b = BitmapFactory.decodeByteArray(
							cursor.getBlob(bytesToDecodeIndex), 0,
							bytesToDecodeLen);
					// Round the corners of the bitmap
					b = FacebookCache.roundCorners(
							b,
							(FacebookController.dpToPx(15.0F) * 1.0f / FacebookController
									.dpToPx(100.0F)) * b.getWidth());
				}

				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

		return b;
	}

	/**
	 * Loads from local storage
	 */
	protected static String loadName(String userId) {
		SQLiteDatabase db = null;
		String name = null;
		try {
			db = FacebookController.appContext.openOrCreateDatabase(
					"igt_Fb_DataBase", Context.MODE_PRIVATE, null);
			createFriendTable(db); // Make sure friend table is created

			Cursor cursor = db
					.rawQuery(
							"SELECT name FROM igt_facebook_table  WHERE id =?",
							new String[] { String.valueOf(userId) });

			if (cursor != null) {
				if (cursor.getCount() > 0) {
					cursor.moveToFirst();
					name = cursor.getString(cursor.getColumnIndex("name"));
				}
				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}

		return name;
	}

	/**
	 * Clears the name and picture caches and reloads them from local storage
	 * for at most the first 32 user ids.
	 */
	protected static void refreshCaches() {
		nameCache.clear();
		pictureCache.clear();

		// Make sure to add at most the max cache limit of 32 images
		if (FacebookController.getUserIds().size() < 32) {
			for (int i = 0; i < FacebookController.getUserIds().size(); i++) {
				// Add user into the list of cached IDs
				pictureCache.put(FacebookController.getUserIds().get(i),
						loadPicture(FacebookController.getUserIds().get(i)));
				nameCache.put(FacebookController.getUserIds().get(i),
						loadName(FacebookController.getUserIds().get(i)));
			}
		} else {
			for (int i = 0; i < 32; i++) {
				if (i >= FacebookController.getUserIds().size())
					break;
				pictureCache.put(FacebookController.getUserIds().get(i),
						loadPicture(FacebookController.getUserIds().get(i)));
				nameCache.put(FacebookController.getUserIds().get(i),
						loadName(FacebookController.getUserIds().get(i)));
			}
		}
	}

	/**
	 * When there are at least 32 users, replaces the cached entry whose item
	 * has the smallest expiry value with the entry of the given user
	 * 
	 * @param userId
	 *            id to load the image for
	 */
	protected static void evictAndCache(String userId) {
		synchronized (FacebookCache.class) {
			if (FacebookController.getUserIds().size() < 32)
				return;

			String idOfOldestFriend = null;
			long timestampOfOldestFriend = 0;
			boolean firstItem = true;
			// Find the oldest entry in the pictureCache
			for (String id : pictureCache.keySet()) {
				RequestItem item = FacebookController.getUserById(id);
				// Make sure we even have the images we would like to evict
				if (item == null)
					continue;

				if (firstItem) {
					timestampOfOldestFriend = item.expiry;
					idOfOldestFriend = id;
					firstItem = false;
				}

				if (item.expiry < timestampOfOldestFriend) {
					idOfOldestFriend = id;
					timestampOfOldestFriend = item.expiry;
				}
			}

			// Only remove the oldest friend image and add the new one if the
			// oldest friend actually exists in cache
			if (FacebookCache.pictureCache.containsKey(idOfOldestFriend)) {
				FacebookCache.pictureCache.remove(idOfOldestFriend);
				FacebookCache.pictureCache.put(userId,
						FacebookCache.loadPicture(userId));
			}

			if (FacebookCache.nameCache.containsKey(idOfOldestFriend)) {
				// Remove old friends name
				FacebookCache.nameCache.remove(idOfOldestFriend);
				// Cache new friend name
				FacebookCache.nameCache.put(userId,
						FacebookCache.loadName(userId));
			}
		}
	}

	/**
	 * If there are spaces scan the portions that are longer than 3 letters. If
	 * the first such portion is not longer than maxSize then return it, else
	 * return that portion up to maxSize characters. If no portion is longer
	 * than 3 letters return the string up to maxSize characters.
	 * 
	 * @param tmp
	 *            the name to shorten
	 * @param maxSize
	 *            the maximum length
	 */
	protected static String shortenName(String tmp, int maxSize) {
		if (tmp.length() <= maxSize)
			return tmp;

		String returnStr = tmp.substring(0, maxSize);

		// Else we look for spaces if existent and find the first portion of the
		// string
		if (tmp.contains(" ")) {
			// Split by the white spaces
			String[] tmpArr = tmp.split(" ");
			for (int i = 0; i < tmpArr.length; i++) {
				if (tmpArr[i].length() > 3) {
					// Return this portion, cut to maxSize
					if (tmpArr[i].length() <= maxSize)
						returnStr = tmpArr[i];
					else
						returnStr = tmpArr[i].substring(0, maxSize);
					break;
				}
			}
		}

		return returnStr;
	}

	/*************************************
	 * FRIENDS TABLE UTILITY FUNCTIONS
	 *************************************/

	private static void createFriendTable(SQLiteDatabase myDB) {
		String create = "CREATE TABLE IF NOT EXISTS igt_facebook_table (id VARCHAR" // Facebook id
				+ ", name VARCHAR" // Facebook user name
				+ ", profilePic BLOB" // Picture
				+ ", " + "pack_total_score" + " INT" // Total score
				+ ", completed_levels VARCHAR"; // Completed levels

		myDB.execSQL(create + ")");
	}

	/*************************************
	 * CHALLENGE PERSISTENCE
	 *************************************/

	/**
	 * Deletes challenges older than a day; recipients of newer challenges are
	 * removed from the cached friend ids
	 */
	protected static void expireChallenges() {
		SQLiteDatabase db = null;
		try {
			db = FacebookController.appContext.openOrCreateDatabase(
					"challenge_table", Context.MODE_PRIVATE, null);

			createChallengeTable(db); // Make sure challenge table is created

			Cursor cursor = db.rawQuery("SELECT * FROM challenge_table", null);

			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						int recipientColumn = cursor
								.getColumnIndex("recipient");
						int sentTimeColumn = cursor.getColumnIndex("sent_time");

						String recipient = cursor.getString(recipientColumn);
						long sentTimestamp = Long.parseLong(cursor
								.getString(sentTimeColumn));

						if (System.currentTimeMillis() - sentTimestamp >= 1000 * 60 * 60 * 24) {
							// Delete it from persistence
							deleteChallenge(db, recipient);
						} else
							// Else the recipient still has a pending
							// challenge and leaves the cached friend ids
							FacebookController.cachedFriendIds.remove(recipient);
					} while (cursor.moveToNext());
				}

				cursor.close();
			}
		} catch (SQLException e) {
			e.printStackTrace();
		} finally {
			if (db != null)
				db.close();
		}
	}

	protected static void deleteChallenge(SQLiteDatabase db, String recipient) {
		String cmd = "DELETE FROM challenge_table WHERE recipient = ?";
		db.execSQL(cmd, new Object[] { String.valueOf(recipient) });
	}

	private static void createChallengeTable(SQLiteDatabase myDB) {
		String create = "CREATE TABLE IF NOT EXISTS challenge_table (recipient VARCHAR(100)"
				+ ", sent_time VARCHAR(100))";

		myDB.execSQL(create);
	}

	/**
	 * This method rounds the corners of a bitmap and recycles the given one
	 */
	public static Bitmap roundCorners(Bitmap b, float cornerRadius) {
		Bitmap output = Bitmap.createBitmap(b.getWidth(), b.getHeight(),
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);

		final int color = 0xFF424242;
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, b.getWidth(), b.getHeight());
		final RectF rectF = new RectF(rect);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		canvas.drawARGB(0, 0, 0, 0);
		paint.setColor(color);
		canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(b, rect, rect, paint);

		// Draw a border if necessary with the given width and color
		if (borderEnabled) {
			paint.setStrokeWidth((FacebookController.dpToPx((float) borderWidth) * 1.0f / FacebookController
					.dpToPx(100.0F)) * b.getWidth());
			paint.setStyle(Paint.Style.STROKE);
			paint.setColor(borderColor);
			canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
		}

		if (!b.isRecycled())
			b.recycle();

		return output;
	}

	/*************************************
	 * TOP SCORES PERSISTENCE
	 *************************************/

	/**
	 * Sends the Facebook user id, score and completed levels to the score
	 * server on a background thread
	 */
	protected static void postScore(final String url, final String userId,
			final long score, final int completedLevels) {
		final Thread postScoreThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					long crcVal = adler32(userId + score + completedLevels
							+ "SCORE_SECRET_PLACEHOLDER");
					System.out.println(" CRC value = " + crcVal);
					String packageName = FacebookController.appContext
							.getPackageName();
					String tmp[] = packageName.split("\\.");
					packageName = tmp[tmp.length - 1];
					String returnValue = "";
					String urlRequest = url + "?packagename=" + packageName
							+ "&uid=" + userId + "&score=" + score
							+ "&complevels=" + completedLevels + "&crc="
							+ crcVal + "&mode=" + 2;

					URL url = new URL(urlRequest);
					connection = (HttpURLConnection) url.openConnection();

					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);

					BufferedReader buf = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					String tmpBuf;

					while ((tmpBuf = buf.readLine()) != null)
						returnValue += tmpBuf;

				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});

		postScoreThread.start();
	}

	/**
	 * Downloads the scores of the known user ids from the score server on a
	 * background thread. If the server holds a lower score for the logged in
	 * user the local score is posted; the results are stored locally.
	 */
	protected static void syncScores(final String url) {
		final Thread copyScoresThread = new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection connection = null;
				try {
					String packageName = FacebookController.appContext
							.getPackageName();
					String tmp[] = packageName.split("\\.");
					packageName = tmp[tmp.length - 1];
					String returnValue = "";
					String urlRequest = url + "?packagename=" + packageName
							+ "&uid=";
					System.out.println("url : " + urlRequest);

					for (Iterator<String> i = FacebookController.getUserIds()
							.iterator(); i.hasNext();) {
						String userId = i.next();
						urlRequest += userId;
						if (i.hasNext()) {
							urlRequest += ",";
						}
					}

					urlRequest += "&mode=" + 1;

					URL url = new URL(urlRequest);
					connection = (HttpURLConnection) url.openConnection();

					connection.setRequestMethod("GET");
					connection.setDoInput(true);
					connection.setDoOutput(true);

					BufferedReader buf = new BufferedReader(
							new InputStreamReader(connection.getInputStream()));
					String tmpBuf;

					// Store the data that is read from the URL response here
					while ((tmpBuf = buf.readLine()) != null)
						returnValue += tmpBuf + "\n";

					// Skip the first character and split the response into
					// lines of "UserID Score CompletedLevels"
					returnValue = returnValue.substring(1);
					String scores[] = returnValue.split("\n");

					for (int i = 0; i < scores.length; i++) {
						if (i == 0) {
							// The first line holds a status flag
							if ("1".equals(scores[i])) {
								return;
							}
						} else {
							String userData[] = scores[i].split(" ");
							if (userData.length < 3)
								continue;

							String resultFacebookId = userData[0];
							RequestItem clientItem = FacebookController.usersById
									.get(resultFacebookId);

							// Values from the server
							long resultScore = Long.parseLong(userData[1]);
							int resultCompletedLevels = Integer
									.parseInt(userData[2]);

							// If the server has a lower score for the logged in
							// user then we update the server's record
							if (clientItem != null
									&& FacebookController
											.getCurrentUserId().equals(
													clientItem.userId)) {
								if (resultScore < clientItem.timestamp) {
									resultScore = clientItem.timestamp;
									resultCompletedLevels = clientItem.count;

									String myUrl = null;
									if (FacebookController.accountMode == 1) {
										myUrl = FacebookController.primaryScoreId;
									} else {
										myUrl = FacebookController.alternateAppId;
									}
									// Update server record
									postScore(myUrl, clientItem.userId,
											resultScore,
											resultCompletedLevels);
								}
							}

							// Store the result locally
							if (clientItem == null)
								continue;
							clientItem.timestamp = resultScore;
							clientItem.count = resultCompletedLevels;
							FacebookCache.updateScore(clientItem.userId,
									(int) clientItem.timestamp,
									clientItem.count);
						}
					}

					// Request a re-sort of the friends after a sync
					FacebookController.setNeedSortFriends(true);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (connection != null) {
						connection.disconnect();
					}
				}
			}
		});

		copyScoresThread.start();
	}

	private static long adler32(String data) {

		long a = 1, b = 0, base = 65521;
		char[] chars = data.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			a = (a + (long) chars[i]) % base;
			b = (b + a) % base;
		}
		return (b << 16 | a) & 0xffffffffL;
	}
}
