package com.ralrozo.an.common;

import android.os.AsyncTask;

import com.ralrozo.an.game.GameScreen;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

/**
 * Fetches the latest version number in the background and passes it to GameScreen on the UI
 * thread.
 */
public class VersionCheckTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] voids) {
        return checkVersion((Void[])voids);
    }

    @Override
    protected void onPostExecute(Object integerObj) {
        Integer value=null;
        if(integerObj!=null)
        value=(Integer) integerObj;
        applyVersion(value);

    }

    protected Integer checkVersion(Void... voids){

        StringBuilder stringBuilder = new StringBuilder();
        try {
            URL url = new URL("https://www.games.example/apps/android/gamever.php?src=unblockzoo");
            URLConnection con = url.openConnection();
            BufferedReader in = new BufferedReader(
                    new InputStreamReader(
                            con.getInputStream()));
            String line;
            while ((line = in.readLine()) != null)
                stringBuilder.append(line);
            in.close();
        }catch(Exception e){
            // On any failure the buffer gets "0" appended, so the result is 0 if nothing was read
            // yet; partial text plus "0" parses to another number.
            stringBuilder.append(0);
            e.printStackTrace();
        }

        // The whole response joined without line breaks must be an integer, otherwise parseInt
        // throws in the background.
        return Integer.parseInt(stringBuilder.toString());
    }

    protected void applyVersion(Integer value){
        // Value is set before compareVersions is called, which reads it.
        GameScreen.latestVersionCode=value;
        GameScreen.compareVersions();
    }

}
