package com.baidu.frontia;

import android.app.Application;

/**
 * Stand-in for the push SDK's application base class (not served by any registry): a plain
 * Application, so that DemoApplication starts as the app's application.
 */
public class FrontiaApplication extends Application {
}
