/*
 * Holds one game setting entry with its label, choice items, selection and check state, and
 * persists changes through LevelMap.gameEditor; static fields track the language setting's index
 * and status.
 */
package com.ralrozo.an.game;

import com.ralrozo.engine.graphicslibrary.ButtonSprite;

public class Language {
	public int value;
    int rank, index;
    public ButtonSprite button;
    public String label, items[];
    public boolean checked; 
    public int selected;
    public static int checkCount = 3;
    // Index of the language setting
    public static int langIndex;
    public static boolean active;
    public static boolean changed;
    public static boolean counterActive;
    // Used on OptionsMenu.layout only: where the first row starts and the height of each row
    int startY, rowHeight;
    /**
     * selected must index into items, otherwise this throws.
     */
    public String getSelectedItem() {
            return items[selected];
    }
    public static boolean isActive() {
            return active;
    }
    public static void setActive(boolean active) {
            Language.active = active;
    }
    public static void setCounterActive(boolean active) {
            counterActive = active;
    }
    public static void markChanged(boolean changed)
    {
            Language.changed = true;
    }
    public void saveBoolean(int index, boolean value)
	{
	       String text = "SETTING_BOOLEAN_BTN_VALUE" + index;
	          LevelMap.gameEditor.putBoolean(text, value);
	          LevelMap.gameEditor.commit();
	          // After the commit the value is mirrored into OptionsMenu.items, and index 0 also
	          // switches sound.
	          OptionsMenu.items[index].checked=value;
	          
	          if (index == 0) // Sound
	        	  OptionsMenu.setSoundEnabled(value);
      }
    public void saveInt(int index, int value, boolean changed) {

          selected = value;
          // For example index 2 with value 1 stores 1 under "SETTING_CHECK_BTN_VALUE2".
          String text = "SETTING_CHECK_BTN_VALUE" + index;
          LevelMap.gameEditor.putInt(text, value);
          if (changed == true && index == langIndex)
          {
        	  text = "LANG_CHANGED_ONCE";
        	  LevelMap.gameEditor.putBoolean(text, true);
          }
          LevelMap.gameEditor.commit();
          // Saves to the language setting always set changed, whether or not the value changed, so
          // the map reloads its names and progress (LevelMap.drawScreen).
          if (index == langIndex)
        	  Language.changed = true;
          
  }
 
}
