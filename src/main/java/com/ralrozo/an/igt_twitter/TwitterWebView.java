/*
 * An activity whose creation only runs the base Activity setup and sets no content.
 */
package com.ralrozo.an.igt_twitter;

import android.app.Activity;
import android.os.Bundle;

public class TwitterWebView  extends Activity{

	 @Override
	 protected void onCreate(Bundle savedInstanceState) {
		 
		 
	  super.onCreate(savedInstanceState);
	 }

}
