/*
 * Fetches a version number from a server in the background and hands it to GameScreen on the main
 * thread. checkVersion reads the whole response into one string and parses it. applyVersion then
 * stores the number in GameScreen.latestVersionCode and calls compareVersions.
 */
package com.ralrozo.an.common;

import android.os.AsyncTask;

import com.ralrozo.an.game.GameScreen;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class VersionCheckTask extends AsyncTask {
    @Override
    protected Object doInBackground(Object[] voids) {
        return checkVersion();
    }

    @Override
    protected void onPostExecute(Object integerObj) {
        // checkVersion never returns null, so value always holds a number by the time applyVersion
        // runs.
        Integer value=null;
        if(integerObj!=null)
        value=(Integer) integerObj;
        applyVersion(value);

    }

    protected Integer checkVersion(Void... voids){

        StringBuilder stringBuilder = new StringBuilder();
        BufferedReader in = null;
        try {
            URL url = new URL("https://www.games.example/apps/android/gamever.php?src=unblockzoo");
            URLConnection con = url.openConnection();
            in = new BufferedReader(
                    new InputStreamReader(
                            con.getInputStream()));
            String line;
            while ((line = in.readLine()) != null)
                stringBuilder.append(line);
        }catch(Exception e){
            // On any failure the buffer is cleared and set to "0", so the result is 0.
            stringBuilder.setLength(0);
            stringBuilder.append(0);
            e.printStackTrace();
        }finally{
            if(in!=null){
                try {
                    in.close();
                }catch(IOException e){
                    e.printStackTrace();
                }
            }
        }

        // The whole response joined without line breaks must be an integer, otherwise the
        // result is 0.
        try {
            return Integer.parseInt(stringBuilder.toString());
        }catch(NumberFormatException e){
            e.printStackTrace();
            return 0;
        }
    }

    protected void applyVersion(Integer value){
        // Runs on the main thread; a failed fetch or a response that is not a number arrives here
        // as 0.
        GameScreen.latestVersionCode=value;
        GameScreen.compareVersions();
    }

}
