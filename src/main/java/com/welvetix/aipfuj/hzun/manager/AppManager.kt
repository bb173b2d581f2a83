/*
 * Once registered as lifecycle callbacks, keeps the activities that have been created and not yet
 * destroyed, in creation order. backToMain uses that order to close the pages above MainActivity.
 */
package com.welvetix.aipfuj.hzun.manager

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Bundle
import com.welvetix.aipfuj.hzun.App
import com.welvetix.aipfuj.hzun.MainActivity

/**
 * 页面栈：App 注册后记录已创建未销毁的页面，backToMain 关闭主页面之上的页面
 */
class AppManager private constructor() : Application.ActivityLifecycleCallbacks {

    private val activities = ArrayList<Activity>()

    /**
     * 回到主页面；主页面不在栈中时关闭全部页面并重新打开主页面
     */
    fun backToMain() {
        // reversed() walks a copy, newest first, so removals in onActivityDestroyed cannot disturb
        // the loop: [MainActivity, A, B] finishes B and A, then returns.
        for (activity in activities.reversed()) {
            if (activity is MainActivity) return
            activity.finish()
        }
        // Reached only when no MainActivity was found; starting from the application context needs
        // FLAG_ACTIVITY_NEW_TASK.
        App.getContext().startActivity(Intent(App.getContext(), MainActivity::class.java).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        activities.add(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    companion object {
        private val INSTANCE by lazy { AppManager() }

        @JvmStatic
        fun getInstance(): AppManager = INSTANCE
    }
}
