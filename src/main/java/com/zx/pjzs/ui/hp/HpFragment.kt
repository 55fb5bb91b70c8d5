/*
 * Hosts a Flutter screen inside a native fragment and bridges calls between Dart and the hosting
 * activity. On view setup, initFlutterEngine reuses or creates an engine cached under ENGINE_ID
 * and registers a method channel handler. attachFlutterFragment then builds a FlutterFragment
 * bound to that cached engine and adds it to the container. The activity forwards lifecycle and
 * back-press events through the public pass-through methods, and showing the fragment again sends
 * "refreshTab" to Dart.
 */
package com.zx.pjzs.ui.hp

import android.view.View

import com.zx.pjzs.R
import com.zx.pjzs.base.MainBaseFragment
import com.zx.pjzs.ui.main.MainActivity
import com.zx.pjzs.ui.web.openWeb
import com.zx.pjzs.util.AliUtil

import io.flutter.embedding.android.FlutterFragment
import io.flutter.embedding.android.RenderMode
import io.flutter.embedding.engine.FlutterEngine
import io.flutter.embedding.engine.FlutterEngineCache
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.plugin.common.MethodChannel

import util.extended.activity

const val FLUTTER_CHANNEL = "sample.flutter.io/test"

const val ENGINE_ID = "a"

const val FRAGMENT_TAG = "F"

class HpFragment : MainBaseFragment<HpViewModel>(){
    private var flutterFragment: FlutterFragment? = null
    private var methodChannel: MethodChannel? = null

    /**
     * Returns the cached engine when present, otherwise builds, starts and caches a new one;
     * either way it replaces the channel handler so the handler captures this fragment instance.
     */
    private fun initFlutterEngine(): FlutterEngine? {
        var flutterEngine =
            if (FlutterEngineCache.getInstance()
                    .contains(ENGINE_ID)
            ) FlutterEngineCache.getInstance()[ENGINE_ID]
            else null
        // Only a cache miss pays the engine start-up cost; later fragments share the already
        // running Dart code.
        if (flutterEngine == null) {
            // Create and pre-warm a FlutterEngine.
            flutterEngine = FlutterEngine(context!!)
            // Configure an initial route.
            flutterEngine.navigationChannel.setInitialRoute("/")
            // Start executing Dart code to pre-warm the FlutterEngine.
            flutterEngine.dartExecutor.executeDartEntrypoint(
                DartExecutor.DartEntrypoint.createDefault()
            )
            // Cache the FlutterEngine to be used by FlutterActivity or
            // FlutterFragment.
            FlutterEngineCache.getInstance().put(ENGINE_ID, flutterEngine)
        }
        setMethodChannels(flutterEngine)
        return flutterEngine
    }

    private fun setMethodChannels(flutterEngine: FlutterEngine) {
        methodChannel = MethodChannel(
            flutterEngine.dartExecutor,
            FLUTTER_CHANNEL
        )
        // Each branch answers result exactly once so the Dart-side call completes; unknown method
        // names get notImplemented.
        methodChannel?.setMethodCallHandler { methodCall, result ->
            when (methodCall.method) {
                "openWeb" -> {
                    // A missing "url" key becomes an empty string rather than null.
                    val arguments = methodCall.arguments as HashMap<String, String>
                    activity { this@HpFragment.openWeb(arguments["url"] ?: "") }
                    result.success(1)
                }
                "openUrl" -> {
                    val arguments = methodCall.arguments as HashMap<String, String>
                    activity {
                        AliUtil.get()
                            .openUrl(this, arguments["url"] ?: "")
                    }
                    result.success(1)
                }
                "getHost" -> {
                    result.success("https://hp.app.example")
                }
                "hideBottomBar" -> {
                    // The safe cast makes these calls do nothing under any other activity, yet
                    // Dart still receives 1.
                    activity { (this as? MainActivity)?.hideBottomBottom() }
                    result.success(1)
                }
                "showBottomBar" -> {
                    activity { (this as? MainActivity)?.showBottomBottom() }
                    result.success(1)
                }
                else -> {
                    result.notImplemented()
                }
            }
        }
    }

    private fun attachFlutterFragment() {
        // After initViews has run initFlutterEngine the cache normally hits, so the engine is not
        // created twice.
        val flutterEngine = if (FlutterEngineCache.getInstance().contains(ENGINE_ID)) {
            FlutterEngineCache.getInstance()[ENGINE_ID]
        } else {
            initFlutterEngine()
        }
        flutterEngine?.let {
            try {
                // The fragment is built once and the same instance is reused on later calls.
                if (flutterFragment == null) {
                    // withCachedEngine looks the engine up by ENGINE_ID, which the cache check
                    // above has put in place.
                    flutterFragment = FlutterFragment.withCachedEngine(ENGINE_ID)
                        .shouldAttachEngineToActivity(true)
                        .renderMode(RenderMode.texture).build()
                }
                childFragmentManager.beginTransaction().add(
                    R.id.fragment_container, flutterFragment!!, FRAGMENT_TAG
                ).commit()
            } catch (e: Exception) {
            }
        }
    }

    override fun initViews(view: View) {
        try {
            initFlutterEngine()
            attachFlutterFragment()
        } catch (e: Exception) {
        }
    }

    override fun getLayoutID(): Int {
        return R.layout.hp_layout
    }

    override fun initData() {
    }

    override fun regObserver() {
    }

    /**
     * The embedded Flutter fragment does not get these activity callbacks by itself, so the host
     * activity must call these forwarders; each is a no-op before the fragment exists.
     */
    fun onPostResume() {
        flutterFragment?.onPostResume()
    }

    fun onBackPressed() {
        flutterFragment?.onBackPressed()
    }

    fun onUserLeaveHint() {
        flutterFragment?.onUserLeaveHint()
    }

    fun onTrimMemory(level: Int) {
        flutterFragment?.onTrimMemory(level)
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only becoming visible triggers a refresh; a null channel, before views are set up, skips
        // it.
        if (!hidden) {
            methodChannel?.invokeMethod("refreshTab", null)
        }
    }
}
