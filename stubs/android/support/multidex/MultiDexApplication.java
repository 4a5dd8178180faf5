// Stand-in for the support library's MultiDexApplication: a plain Application, since a JVM
// host loads every class without dex files.
package android.support.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
