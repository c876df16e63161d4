/*
 * Application class that only extends FrontiaApplication and adds no behaviour.
 */
package com.belvanix.footballradar.activity.push;

import com.baidu.frontia.FrontiaApplication;

public class DemoApplication extends FrontiaApplication {

	
	@Override
    public void onCreate() {
        super.onCreate();
    }
}
