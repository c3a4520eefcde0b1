// Stand-in for the absent cn.mars.framework application base: MomApplication only extends it and calls super.onCreate().
package cn.mars.framework;

import android.app.Application;

public class BaseApplication extends Application {
}
