// Stand-in for the Cocos2d-x engine's activity, which is not part of this project. It loads the game's
// native library that the manifest names, as the engine does, and has no renderer or GL thread.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            Bundle metaData = getPackageManager().getActivityInfo(getIntent().getComponent(),
                    PackageManager.GET_META_DATA).metaData;
            System.loadLibrary(metaData.getString("android.app.lib_name"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    // There is no GL thread here: the runnable runs at once.
    public void runOnGLThread(Runnable runnable) {
        // It runs on the calling thread, whereas the engine's version queues it on its GL surface
        // view.
        runnable.run();
    }
}
