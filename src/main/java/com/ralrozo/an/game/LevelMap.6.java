package com.ralrozo.an.game;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Rect;

import com.ralrozo.engine.graphicslibrary.BitmapCache;
import com.ralrozo.engine.graphicslibrary.FloatRect;
import com.ralrozo.engine.graphicslibrary.ItemData;
import com.ralrozo.engine.graphicslibrary.SpriteData;
import com.ralrozo.engine.graphicslibrary.TextPainter;

import java.io.BufferedReader;
import java.io.IOException;

/**
 * Holds the level map's sprites, text painters and layout numbers. Most are filled from a text
 * layout file by loadLayout.
 */
@SuppressLint({ "DefaultLocale", "SdCardPath" })
public class LevelMap {
   protected static SharedPreferences preferences;
   public static int cursorX;
   int menuX;

   static Rect friendsRect;

   public static boolean connected;
   public static boolean autoPlay;

   int rowHeight;
   public static SpriteData backgroundImage = new SpriteData();
   public static SpriteData blueBird = new SpriteData();
   public static SpriteData frameSpriteB = new SpriteData();
   public static SpriteData frameSpriteC = new SpriteData();
   protected static SpriteData continueState = new SpriteData();
   static SpriteData cloudSprite = new SpriteData();
   static FloatRect animA = new FloatRect();
   static FloatRect animB = new FloatRect();

   int difficulty;

   int chipX;
   int chipY;

   static int lives;
   static int itemSpacing;
   int pageOffset;
   Rect hitRectA;

   OptionsMenu menuScreen;
   static float dragScale;
   int frameCount;
   static TextPainter shadowSprite;
   public static TextPainter glowSprite;
   TextPainter bgSpriteA;
   TextPainter bgSpriteB;
   TextPainter bgSpriteC;
   TextPainter bgSpriteD;
   TextPainter bgSpriteE;
   TextPainter bgSpriteF;
   TextPainter bgSpriteG;
   TextPainter bgSpriteH;
   TextPainter bgSpriteI;
   TextPainter bgSpriteJ;
   Rect hitRectB;
   private int alphaX;
   int dragOffsetY;
   int gridRow;
   int gridCol;
   int gapX;
   int gapY;
   int cellSize;
   int cellGap;
   int cellPadding;
   int cellMargin;
   TextPainter iconA;
   TextPainter iconB;
   TextPainter iconC;
   PulsingText buttonA2;
   PulsingText buttonB2;
   PulsingText buttonC;
   TextPainter iconLabel;
   PulsingText buttonD2;
   TextPainter counterLabel;
   TextPainter coinSprite;
   TextPainter counterAlt2;
   int pageBottom;
   int columnCount;
   int gridWidth;
   int gridHeight;
   int minWidth;
   int minHeight;
   int pageScroll;
   int pageFrames;
   int frameIndex;
   int lineSpacing;
   int bobRangeX;
   int bobRangeY;
   int dialogWidth;
   int dialogHeight;
   int baseX;
   int baseY;
   int baseW;
   boolean hasTimer;

   SpriteData playState = new SpriteData();
   SpriteData levelSixState = new SpriteData();
   SpriteData moreGamesState = new SpriteData();
   SpriteData spriteN = new SpriteData();
   SpriteData spriteO = new SpriteData();
   SpriteData panelRect = new SpriteData();
   SpriteData spriteQ = new SpriteData();
   SpriteData spriteR = new SpriteData();
   SpriteData spriteS = new SpriteData();
   SpriteData spriteT = new SpriteData();
   SpriteData spriteU = new SpriteData();
   SpriteData iconRabbit = new SpriteData();
   SpriteData cloudBottom = new SpriteData();
   SpriteData cloudTop = new SpriteData();
   SpriteData iconClose = new SpriteData();
   SpriteData spriteP = new SpriteData();
   SpriteData iconFox = new SpriteData();
   SpriteData iconBear = new SpriteData();
   public boolean hasExtras = false;

   /**
    * Reads sprite, text and layout settings in a fixed order. Each entry is the
    * next line that is neither blank nor starts with "//"; its values are
    * separated by '~'.
    */
   public void loadLayout(BufferedReader buffer, Context act) {
      // The field separator for every entry.
      String prefix = new String("~");
      String line;
      String temp[];
      // Only IOException is caught. A malformed number throws NumberFormatException, and too few
      // fields throw ArrayIndexOutOfBoundsException; both propagate. Fields assigned before the
      // failure keep their new values.
      try {
         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         // String.split takes a regular expression, and "~" has no special meaning in one, so it
         // splits on the literal character. Trailing empty fields are dropped, so "a~1~~" yields
         // two elements, not four.
         temp = line.split(prefix);
         // The drawable name is the text before the first '.', so "bird.png" looks up "bird". A
         // name with no '.' makes indexOf return -1 and substring throw. getIdentifier returns 0
         // when no drawable has that name.
         spriteU.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteU.x = Integer.parseInt(temp[1]);
         spriteU.y = Integer.parseInt(temp[2]);
         spriteU.width = Integer.parseInt(temp[3]);
         spriteU.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         backgroundImage.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         backgroundImage.x = Integer.parseInt(temp[1]);
         backgroundImage.y = Integer.parseInt(temp[2]);
         backgroundImage.width = Integer.parseInt(temp[3]);
         backgroundImage.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         iconClose.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconClose.x = Integer.parseInt(temp[1]);
         iconClose.y = Integer.parseInt(temp[2]);
         iconClose.width = Integer.parseInt(temp[3]);
         iconClose.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         iconFox.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconFox.x = Integer.parseInt(temp[1]);
         iconFox.y = Integer.parseInt(temp[2]);
         iconFox.width = Integer.parseInt(temp[3]);
         iconFox.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         baseX = Integer.parseInt(temp[0]);
         baseY = Integer.parseInt(temp[1]);
         baseW = Integer.parseInt(temp[2]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         boolean check = Boolean.parseBoolean(temp[0]);
         // When the flag is false, the remaining fields on this line are not read, and the three
         // painters are not created here.
         if (check) {
            // The language index and activation are set before the painters are built from this
            // line.
            Language.languageIndex = Integer.parseInt(temp[1]);
            Language.setActive(check);
            ItemData data = new ItemData();
            data.label = temp[2];
            data.weight = Integer.parseInt(temp[3]);
            data.count = Color.rgb(Integer.parseInt(temp[4]),
                  Integer.parseInt(temp[5]), Integer.parseInt(temp[6]));
            data.ratio = Float.parseFloat(temp[7]);
            // Color.argb takes alpha first, so temp[8] is the alpha and temp[9..11] are red, green
            // and blue.
            data.rank = Color.argb(Integer.parseInt(temp[8]),
                  Integer.parseInt(temp[9]), Integer.parseInt(temp[10]),
                  Integer.parseInt(temp[11]));
            counterLabel = new TextPainter(act, data.label, data.weight,
                  data.count, data.ratio, data.rank, 1);
            // Same text and colours as counterLabel, one point smaller: a weight of 24 gives 23.
            coinSprite = new TextPainter(act, data.label, data.weight - 1.0F,
                  data.count, data.ratio, data.rank, 1);
            counterAlt2 = new TextPainter(act, data.label, data.weight,
                  data.count, data.ratio, data.rank, 1);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // When false, cursorX is left unchanged and the counter is not activated.
         check = Boolean.parseBoolean(temp[0]);
         if (check) {
            Language.setCounterActive(check);
            cursorX = Integer.parseInt(temp[1]);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         panelRect.x = Integer.parseInt(temp[0]);
         panelRect.y = Integer.parseInt(temp[1]);
         panelRect.width = Integer.parseInt(temp[2]);
         panelRect.height = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         spriteS.x = Integer.parseInt(temp[0]);
         spriteS.y = Integer.parseInt(temp[1]);
         spriteS.width = Integer.parseInt(temp[2]);
         spriteS.height = Integer.parseInt(temp[3]);
         // The same line also carries three animation floats, so it needs seven fields.
         animC.left = Float.parseFloat(temp[4]);
         animC.right = Float.parseFloat(temp[5]);
         animC.bottom = Float.parseFloat(temp[6]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         spriteT.x = Integer.parseInt(temp[0]);
         spriteT.y = Integer.parseInt(temp[1]);
         spriteT.width = Integer.parseInt(temp[2]);
         spriteT.height = Integer.parseInt(temp[3]);
         // This line carries four animation floats after the rectangle, so it needs eight fields.
         animD.left = Float.parseFloat(temp[4]);
         animD.top = Float.parseFloat(temp[5]);
         animD.right = Float.parseFloat(temp[6]);
         animD.bottom = Float.parseFloat(temp[7]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // connected is assigned again by the next two flagged entries. After loading, it holds
         // the flag from the last of the three.
         connected = Boolean.parseBoolean(temp[0]);
         if (connected) {
            iconNight.resourceId = act.getResources().getIdentifier(
                  temp[1].substring(0, temp[1].indexOf('.')), "drawable",
                  act.getPackageName());
            iconNight.x = Integer.parseInt(temp[2]);
            iconNight.y = Integer.parseInt(temp[3]);

            iconNight.width = Integer.parseInt(temp[4]);
            iconNight.height = Integer.parseInt(temp[5]);

            // The ad area geometry is written straight into the shared ad manager and only when
            // connected is true. Otherwise the manager's previous area stays.
            GameScreen.getAdManager().areaX = Integer.parseInt(temp[6]);
            GameScreen.getAdManager().areaY = Integer.parseInt(temp[7]);
            GameScreen.getAdManager().areaWidth = Integer.parseInt(temp[8]);
            GameScreen.getAdManager().areaHeight = Integer.parseInt(temp[9]);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         continueState.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         continueState.x = Integer.parseInt(temp[1]);
         continueState.y = Integer.parseInt(temp[2]);
         continueState.width = Integer.parseInt(temp[3]);
         continueState.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // This flag replaces the one read two entries earlier and gates the ad manager's counter
         // text.
         connected = Boolean.parseBoolean(temp[0]);
         if (connected) {
            ItemData data = new ItemData();
            data.label = temp[1];
            data.weight = Integer.parseInt(temp[2]);
            data.count = Color.rgb(Integer.parseInt(temp[3]),
                  Integer.parseInt(temp[4]), Integer.parseInt(temp[5]));
            data.ratio = Float.parseFloat(temp[6]);

            Integer.parseInt(temp[7]);

            data.rank = Color.rgb(Integer.parseInt(temp[8]),
                  Integer.parseInt(temp[9]), Integer.parseInt(temp[10]));
            GameScreen.getAdManager().counterText = new TextPainter(act, data.label,
                  data.weight, data.count, data.ratio, data.rank, 1);
            if (Color.alpha(data.rank) == 0)
               GameScreen.getAdManager().counterText.setOutlineEnabled(false);
            // dragScale takes the font weight of this entry, so it changes only when this entry's
            // flag is true.
            dragScale = data.weight;
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // This is the final assignment of connected in this method, so its flag is the value left
         // afterwards.
         connected = Boolean.parseBoolean(temp[0]);
         if (connected) {
            ItemData data = new ItemData();
            data.label = temp[1];
            data.weight = Integer.parseInt(temp[2]);
            data.count = Color.rgb(Integer.parseInt(temp[3]),
                  Integer.parseInt(temp[4]), Integer.parseInt(temp[5]));
            data.ratio = Float.parseFloat(temp[6]);
            data.rank = Color.rgb(Integer.parseInt(temp[7]),
                  Integer.parseInt(temp[8]), Integer.parseInt(temp[9]));
            GameScreen.getAdManager().labelText = new TextPainter(act, data.label,
                  data.weight, data.count, data.ratio, data.rank, 1);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         overlayH.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         overlayH.x = Integer.parseInt(temp[1]);
         overlayH.y = Integer.parseInt(temp[2]);
         overlayH.width = Integer.parseInt(temp[3]);
         overlayH.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         hasTimer = Boolean.parseBoolean(temp[0]);
         // When hasTimer is false, chipX, chipY and both pulsing buttons are left as they were.
         if (hasTimer) {
            chipX = Integer.parseInt(temp[1]);
            chipY = Integer.parseInt(temp[2]);
            ItemData data = new ItemData();
            data.label = temp[3];
            data.weight = Integer.parseInt(temp[4]);
            data.count = Color.rgb(Integer.parseInt(temp[5]),
                  Integer.parseInt(temp[6]), Integer.parseInt(temp[7]));
            data.ratio = Float.parseFloat(temp[8]);
            data.rank = Color.argb(Integer.parseInt(temp[9]),
                  Integer.parseInt(temp[10]), Integer.parseInt(temp[11]),
                  Integer.parseInt(temp[12]));
            buttonA2 = new PulsingText(act, data.label, data.weight,
                  data.count, data.ratio, data.rank, 1);
            // Same text and colours as buttonA2, built with mode 2 instead of 1.
            buttonB2 = new PulsingText(act, data.label, data.weight,
                  data.count, data.ratio, data.rank, 2);
            // A fully transparent outline colour (alpha 0) hides the button.
            if (Color.alpha(data.rank) == 0)
               buttonA2.setVisible(false);
            // Both buttons alternate between a light blue and yellow with a 250 ms step.
            buttonA2.setAnimation(Color.rgb(113, 213, 255), Color.YELLOW, 250L);
            if (Color.alpha(data.rank) == 0)
               buttonB2.setVisible(false);
            buttonB2.setAnimation(Color.rgb(113, 213, 255), Color.YELLOW, 250L);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Both values come from one line: the difficulty as an integer, then the auto-play flag.
         difficulty = Integer.parseInt(temp[0]);
         autoPlay = Boolean.parseBoolean(temp[1]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         frameCount = Integer.parseInt(temp[0]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         iconAdd.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         // The four numbers fill hitRectA's edges (left, top, right, bottom), not iconAdd's
         // position.
         hitRectA.left = Integer.parseInt(temp[1]);
         hitRectA.top = Integer.parseInt(temp[2]);
         hitRectA.right = Integer.parseInt(temp[3]);
         hitRectA.bottom = Integer.parseInt(temp[4]);

         // same size as the panel
         iconAdd.width = panelRect.width;
         iconAdd.height = panelRect.height;

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));

         temp = line.split(prefix);

         iconTiger.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconTiger.width = Integer.parseInt(temp[1]);
         iconTiger.height = Integer.parseInt(temp[2]);

         // menuX is set by this entry and then overwritten by each of the next two, so the third
         // value is the one kept.
         menuX = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         dayTile.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         dayTile.width = Integer.parseInt(temp[1]);
         dayTile.height = Integer.parseInt(temp[2]);
         menuX = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         greenTile.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         greenTile.width = Integer.parseInt(temp[1]);
         greenTile.height = Integer.parseInt(temp[2]);
         menuX = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         blueBird.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         // The x offset is passed through toScreenX before storing. The frame size fields are
         // stored as read.
         blueBird.screenX = toScreenX(Integer.parseInt(temp[1]));
         blueBird.frameWidth = Integer.parseInt(temp[2]);
         blueBird.frameHeight = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         frameSpriteB.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         frameSpriteB.screenX = toScreenX(Integer.parseInt(temp[1]));
         frameSpriteB.frameWidth = Integer.parseInt(temp[2]);
         frameSpriteB.frameHeight = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         frameSpriteC.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());

         frameSpriteC.screenX = toScreenX(Integer.parseInt(temp[1]));
         frameSpriteC.frameWidth = Integer.parseInt(temp[2]);
         frameSpriteC.frameHeight = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         int base = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         int width = Integer.parseInt(temp[1]);
         int height = Integer.parseInt(temp[2]);
         int index = 0;
         int pos = 3;
         // the eight slots share image and size; each has its own position
         while (index < 8) {
            iconSlots[index].resourceId = base;
            iconSlots[index].width = width;
            iconSlots[index].height = height;
            iconSlots[index].x = Integer.parseInt(temp[pos++]);
            iconSlots[index].y = Integer.parseInt(temp[pos++]);
            index++;
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         iconTileJ.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconTileJ.x = Integer.parseInt(temp[1]);
         iconTileJ.y = Integer.parseInt(temp[2]);
         iconTileJ.width = Integer.parseInt(temp[3]);
         iconTileJ.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         iconTileK.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconTileK.x = Integer.parseInt(temp[1]);
         iconTileK.y = Integer.parseInt(temp[2]);
         iconTileK.width = Integer.parseInt(temp[3]);
         iconTileK.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         iconRabbit.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconRabbit.x = Integer.parseInt(temp[1]);
         iconRabbit.y = Integer.parseInt(temp[2]);

         iconRabbit.width = Integer.parseInt(temp[3]);
         iconRabbit.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         // Six integers on one line, in this fixed order.
         cellSize = Integer.parseInt(temp[0]);
         cellGap = Integer.parseInt(temp[1]);
         cellPadding = Integer.parseInt(temp[2]);
         cellMargin = Integer.parseInt(temp[3]);
         pageBottom = Integer.parseInt(temp[4]);
         columnCount = Integer.parseInt(temp[5]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         cloudSprite.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         cloudSprite.x = Integer.parseInt(temp[1]);
         cloudSprite.y = Integer.parseInt(temp[2]);
         cloudSprite.width = Integer.parseInt(temp[3]);
         cloudSprite.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         animA.left = Float.parseFloat(temp[0]);
         animA.top = Float.parseFloat(temp[1]);
         animA.right = Float.parseFloat(temp[2]);
         animA.bottom = Float.parseFloat(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         animB.left = Float.parseFloat(temp[0]);
         animB.top = Float.parseFloat(temp[1]);
         animB.right = Float.parseFloat(temp[2]);
         animB.bottom = Float.parseFloat(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         alphaX = Integer.parseInt(temp[0]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         friendsRect.left = Integer.parseInt(temp[0]);
         friendsRect.top = Integer.parseInt(temp[1]);
         friendsRect.right = Integer.parseInt(temp[2]);
         friendsRect.bottom = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         lives = Integer.parseInt(temp[0]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         bottomPanelRect.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         bottomPanelRect.x = Integer.parseInt(temp[1]);
         bottomPanelRect.y = Integer.parseInt(temp[2]);
         bottomPanelRect.width = Integer.parseInt(temp[3]);
         bottomPanelRect.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         fgPanelRect.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());

         // These four numbers fill hitRectB's edges. fgPanelRect gets no position from this line.
         hitRectB.left = Integer.parseInt(temp[1]);
         hitRectB.top = Integer.parseInt(temp[2]);
         hitRectB.right = Integer.parseInt(temp[3]);
         hitRectB.bottom = Integer.parseInt(temp[4]);

         // fgPanelRect takes its width from panelRect and its height from hitRectA. Both entries
         // must be read earlier. Rect.height() is bottom − top, so top 100 and bottom 160 give 60.
         fgPanelRect.width = panelRect.width;
         fgPanelRect.height = hitRectA.height();

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         cloudBottom.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         cloudBottom.width = Integer.parseInt(temp[1]);
         cloudBottom.height = Integer.parseInt(temp[2]);

         // The fourth field is not part of the sprite. It sets dragOffsetY.
         dragOffsetY = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         cloudTop.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         cloudTop.width = Integer.parseInt(temp[1]);
         cloudTop.height = Integer.parseInt(temp[2]);

         // The fourth and fifth fields set gridRow and gridCol.
         gridRow = Integer.parseInt(temp[3]);
         gridCol = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         itemSpacing = Integer.parseInt(temp[0]);
         pageOffset = Integer.parseInt(temp[1]);
         pageScroll = Integer.parseInt(temp[2]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         gapX = Integer.parseInt(temp[0]);
         // Both values pass through BitmapCache.loadNotFoundBitmap before being stored; gapX on
         // this line is stored as read.
         pageFrames = BitmapCache.loadNotFoundBitmap(Integer
               .parseInt(temp[1]));
         gapY = BitmapCache.loadNotFoundBitmap(Integer.parseInt(temp[2]));

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         gridWidth = Integer.parseInt(temp[0]);
         gridHeight = Integer.parseInt(temp[1]);
         minWidth = Integer.parseInt(temp[2]);
         minHeight = Integer.parseInt(temp[3]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         frameIndex = Integer.parseInt(temp[0]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         iconLike.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         hitRectC.left = Integer.parseInt(temp[1]);
         hitRectC.top = Integer.parseInt(temp[2]);
         hitRectC.right = Integer.parseInt(temp[3]);
         hitRectC.bottom = Integer.parseInt(temp[4]);

         // This mirrors fgPanelRect: the width comes from panelRect and the height from hitRectA,
         // for example 160 − 100 = 60.
         iconLike.width = panelRect.width;
         iconLike.height = hitRectA.height();

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         spriteP.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteP.x = Integer.parseInt(temp[1]);
         spriteP.y = Integer.parseInt(temp[2]);
         spriteP.width = Integer.parseInt(temp[3]);
         spriteP.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         iconWater.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());

         iconWater.x = Integer.parseInt(temp[1]);
         iconWater.y = Integer.parseInt(temp[2]);
         iconWater.width = Integer.parseInt(temp[3]);
         iconWater.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         iconMapPoint.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconMapPoint.x = Integer.parseInt(temp[1]);
         iconMapPoint.y = Integer.parseInt(temp[2]);
         iconMapPoint.width = Integer.parseInt(temp[3]);
         iconMapPoint.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         iconBear.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         iconBear.x = Integer.parseInt(temp[1]);
         iconBear.y = Integer.parseInt(temp[2]);
         iconBear.width = Integer.parseInt(temp[3]);
         iconBear.height = Integer.parseInt(temp[4]);

         // One line carries the rectangle, two four-float animation boxes and rowHeight, so it
         // needs fourteen fields (temp[0..13]).
         animE.left = Float.parseFloat(temp[5]);
         animE.top = Float.parseFloat(temp[6]);
         animE.right = Float.parseFloat(temp[7]);
         animE.bottom = Float.parseFloat(temp[8]);

         animF.left = Float.parseFloat(temp[9]);
         animF.top = Float.parseFloat(temp[10]);
         animF.right = Float.parseFloat(temp[11]);
         animF.bottom = Float.parseFloat(temp[12]);

         rowHeight = Integer.parseInt(temp[13]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         highlightRect.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());

         highlightRect.x = Integer.parseInt(temp[1]);
         highlightRect.y = Integer.parseInt(temp[2]);
         highlightRect.width = Integer.parseInt(temp[3]);
         highlightRect.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         spriteR.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteR.x = Integer.parseInt(temp[1]);
         spriteR.y = Integer.parseInt(temp[2]);
         spriteR.width = Integer.parseInt(temp[3]);
         spriteR.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         spriteO.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteO.x = Integer.parseInt(temp[1]);
         spriteO.y = Integer.parseInt(temp[2]);

         spriteO.width = Integer.parseInt(temp[3]);
         spriteO.height = Integer.parseInt(temp[4]);

         // The last three fields of this line go to lineSpacing, bobRangeX and bobRangeY, so it
         // needs eight fields.
         lineSpacing = Integer.parseInt(temp[5]);
         bobRangeX = Integer.parseInt(temp[6]);
         bobRangeY = Integer.parseInt(temp[7]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         spriteQ.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteQ.x = Integer.parseInt(temp[1]);
         spriteQ.y = Integer.parseInt(temp[2]);
         spriteQ.width = Integer.parseInt(temp[3]);
         spriteQ.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         moreGamesState.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         moreGamesState.x = Integer.parseInt(temp[1]);
         moreGamesState.y = Integer.parseInt(temp[2]);
         moreGamesState.width = Integer.parseInt(temp[3]);
         moreGamesState.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         playState.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         playState.x = Integer.parseInt(temp[1]);
         playState.y = Integer.parseInt(temp[2]);
         playState.width = Integer.parseInt(temp[3]);
         playState.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         levelSixState.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         levelSixState.x = Integer.parseInt(temp[1]);
         levelSixState.y = Integer.parseInt(temp[2]);
         levelSixState.width = Integer.parseInt(temp[3]);

         levelSixState.height = Integer.parseInt(temp[4]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         spriteN.resourceId = act.getResources().getIdentifier(
               temp[0].substring(0, temp[0].indexOf('.')), "drawable",
               act.getPackageName());
         spriteN.x = Integer.parseInt(temp[1]);
         spriteN.y = Integer.parseInt(temp[2]);
         spriteN.width = Integer.parseInt(temp[3]);
         spriteN.height = Integer.parseInt(temp[4]);

         // Two extra fields after the rectangle give the dialog size, so the line needs seven
         // fields.
         dialogWidth = Integer.parseInt(temp[5]);
         dialogHeight = Integer.parseInt(temp[6]);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data = new ItemData();
         data.label = temp[0];
         data.weight = Integer.parseInt(temp[1]);
         data.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data.ratio = Float.parseFloat(temp[5]);
         data.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         // Only the label and weight come from the line; the colour, outline width and outline
         // colour are fixed. The line must still hold ten parseable fields, because all of them
         // are parsed.
         shadowSprite = new TextPainter(act, data.label, data.weight,
               Color.WHITE, 2.0f, Color.BLACK, 0);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData p1 = new ItemData();
         p1.label = temp[0];
         p1.weight = Integer.parseInt(temp[1]);
         p1.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         p1.count = Color.WHITE;
         p1.ratio = Float.parseFloat(temp[5]);
         p1.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         // bgSpriteG uses a fixed 2.0 outline in black.
         bgSpriteG = new TextPainter(act, p1.label, p1.weight, p1.count, 2.0f,
               Color.BLACK, 1);

         // bgSpriteJ takes its size from baseW, read in an earlier entry, not from this line's
         // weight.
         bgSpriteJ = new TextPainter(act, p1.label, baseW, p1.count, p1.ratio,
               p1.rank, 1);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         ItemData data3 = new ItemData();
         data3.label = temp[0];
         data3.weight = Integer.parseInt(temp[1]);
         data3.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data3.ratio = Float.parseFloat(temp[5]);
         data3.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteB = new TextPainter(act, data3.label, data3.weight,
               data3.count, data3.ratio, data3.rank, 1);
         // A fully transparent outline colour disables outline drawing for this painter.
         if (Color.alpha(data3.rank) == 0)
            bgSpriteB.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         ItemData data4 = new ItemData();
         data4.label = temp[0];
         data4.weight = Integer.parseInt(temp[1]);
         data4.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data4.ratio = Float.parseFloat(temp[5]);
         data4.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         // bgSpriteA is built with mode 0, unlike its neighbours, which use 1.
         bgSpriteA = new TextPainter(act, data4.label, data4.weight,
               data4.count, data4.ratio, data4.rank, 0);
         if (Color.alpha(data4.rank) == 0)
            bgSpriteA.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);

         ItemData data5 = new ItemData();
         data5.label = temp[0];
         data5.weight = Integer.parseInt(temp[1]);
         data5.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data5.ratio = Float.parseFloat(temp[5]);
         data5.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteE = new TextPainter(act, data5.label, data5.weight,
               data5.count, data5.ratio, data5.rank, 1);
         if (Color.alpha(data5.rank) == 0)
            bgSpriteE.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data6 = new ItemData();
         data6.label = temp[0];
         data6.weight = Integer.parseInt(temp[1]);
         data6.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data6.ratio = Float.parseFloat(temp[5]);
         data6.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteC = new TextPainter(act, data6.label, data6.weight,
               data6.count, data6.ratio, data6.rank, 1);
         if (Color.alpha(data6.rank) == 0)
            bgSpriteC.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data7 = new ItemData();
         data7.label = temp[0];
         data7.weight = Integer.parseInt(temp[1]);
         data7.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data7.ratio = Float.parseFloat(temp[5]);
         data7.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteD = new TextPainter(act, data7.label, data7.weight,
               data7.count, data7.ratio, data7.rank, 1);
         if (Color.alpha(data7.rank) == 0)
            bgSpriteD.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data8 = new ItemData();
         data8.label = temp[0];
         data8.weight = Integer.parseInt(temp[1]);
         data8.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data8.ratio = Float.parseFloat(temp[5]);
         data8.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteF = new TextPainter(act, data8.label, data8.weight,
               data8.count, data8.ratio, data8.rank, 1);
         if (Color.alpha(data8.rank) == 0)
            bgSpriteF.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data9 = new ItemData();
         data9.label = temp[0];
         data9.weight = Integer.parseInt(temp[1]);
         data9.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data9.ratio = Float.parseFloat(temp[5]);
         data9.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         iconA = new TextPainter(act, data9.label, data9.weight, data9.count,
               data9.ratio, data9.rank, 1);
         if (Color.alpha(data9.rank) == 0)
            iconA.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data10 = new ItemData();
         data10.label = temp[0];
         data10.weight = Integer.parseInt(temp[1]);
         data10.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data10.ratio = Float.parseFloat(temp[5]);
         data10.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         iconB = new TextPainter(act, data10.label, data10.weight,
               data10.count, data10.ratio, data10.rank, 1);
         if (Color.alpha(data10.rank) == 0)
            iconB.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data11 = new ItemData();
         data11.label = temp[0];
         data11.weight = Integer.parseInt(temp[1]);
         data11.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data11.ratio = Float.parseFloat(temp[5]);
         Integer.parseInt(temp[6]);
         data11.rank = Color.rgb(Integer.parseInt(temp[7]),
               Integer.parseInt(temp[8]), Integer.parseInt(temp[9]));
         iconLabel = new TextPainter(act, data11.label, data11.weight,
               data11.count, data11.ratio, data11.rank, 1);
         if (Color.alpha(data11.rank) == 0)
            iconLabel.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data12 = new ItemData();
         data12.label = temp[0];
         data12.weight = Integer.parseInt(temp[1]);
         data12.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data12.ratio = Float.parseFloat(temp[5]);
         Integer.parseInt(temp[6]);
         data12.rank = Color.rgb(Integer.parseInt(temp[7]),
               Integer.parseInt(temp[8]), Integer.parseInt(temp[9]));
         buttonD2 = new PulsingText(act, data12.label, data12.weight,
               data12.count, data12.ratio, data12.rank, 1);
         if (Color.alpha(data12.rank) == 0)
            buttonD2.setVisible(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data13 = new ItemData();
         data13.label = temp[0];
         data13.weight = Integer.parseInt(temp[1]);
         data13.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data13.ratio = Float.parseFloat(temp[5]);
         data13.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         bgSpriteH = new TextPainter(act, data13.label, data13.weight,
               data13.count, data13.ratio, data13.rank, 1);
         // Same text and style as bgSpriteH, built with mode 2.
         bgSpriteI = new TextPainter(act, data13.label, data13.weight,
               data13.count, data13.ratio, data13.rank, 2);
         if (Color.alpha(data13.rank) == 0)
            bgSpriteH.setOutlineEnabled(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data14 = new ItemData();
         data14.label = temp[0];
         data14.weight = Integer.parseInt(temp[1]);
         data14.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data14.ratio = Float.parseFloat(temp[5]);
         data14.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         buttonC = new PulsingText(act, data14.label, data14.weight,
               data14.count, data14.ratio, data14.rank, 1);
         if (Color.alpha(data14.rank) == 0)
            buttonC.setVisible(false);

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         ItemData data15 = new ItemData();
         data15.label = temp[0];
         data15.weight = Integer.parseInt(temp[1]);
         data15.count = Color.rgb(Integer.parseInt(temp[2]),
               Integer.parseInt(temp[3]), Integer.parseInt(temp[4]));
         data15.ratio = Float.parseFloat(temp[5]);
         data15.rank = Color.argb(Integer.parseInt(temp[6]),
               Integer.parseInt(temp[7]), Integer.parseInt(temp[8]),
               Integer.parseInt(temp[9]));
         iconC = new TextPainter(act, data15.label, data15.weight,
               data15.count, data15.ratio, data15.rank, 1);
         // Same text and colours as iconC, at a fixed size of 18.
         glowSprite = new TextPainter(act, data15.label, 18.0F, data15.count,
               data15.ratio, data15.rank, 1);
         if (Color.alpha(data15.rank) == 0) {
            iconC.setOutlineEnabled(false);
         }

         do {
            line = buffer.readLine();
         } while (line != null && (line.trim().length() == 0 || line.startsWith("//")));
         temp = line.split(prefix);
         hasExtras = Boolean.parseBoolean(temp[0]);
         // When the flag is false, the rest of the line is ignored and buttonArray is not filled
         // here.
         if (hasExtras) {
            // ten values per button, read one after another from the same line
            int i = 1;
            // Each button takes exactly ten fields after the leading flag, so the line needs 1 +
            // 10 × buttonArray.length fields. Button j starts at temp[1 + 10j], so button 2 reads
            // temp[21] through temp[30].
            for (int j = 0; j < buttonArray.length; j++) {
               ItemData data16 = new ItemData();
               data16.label = temp[i++];
               data16.weight = Integer.parseInt(temp[i++]);
               data16.count = Color.rgb(Integer.parseInt(temp[i++]),
                     Integer.parseInt(temp[i++]), Integer.parseInt(temp[i++]));
               data16.ratio = Float.parseFloat(temp[i++]);
               data16.rank = Color.argb(Integer.parseInt(temp[i++]),
                     Integer.parseInt(temp[i++]), Integer.parseInt(temp[i++]),
                     Integer.parseInt(temp[i++]));
               buttonArray[j] = new TextPainter(act, data16.label,
                     data16.weight, data16.count, data16.ratio, data16.rank, 1);
               // An outline colour with alpha 0 turns the outline off for that button only.
               if (Color.alpha(data16.rank) == 0)
                  buttonArray[j].setOutlineEnabled(false);
            }
         }

         // The options menu reads its own entries from the same reader, so this call must stay
         // last. Any entry added after it would be read by the options menu and not by this
         // method.
         menuScreen.loadConfig(buffer, act);

      } catch (IOException e) {
         e.printStackTrace();
      }
   }
}
