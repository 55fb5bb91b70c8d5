// Stand-in for the Flutter embedding (io.flutter): no Dart runtime here; the fragment shows an empty view, and the host callbacks do nothing.
package io.flutter.embedding.android;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;

/**
 * Flutter's builder ties the fragment to the cached engine of that id, but here withCachedEngine
 * ignores the id and both builder options, and build() returns a plain fragment.
 */
public class FlutterFragment extends Fragment {
    public static CachedEngineFragmentBuilder withCachedEngine(String engineId) {
        return new CachedEngineFragmentBuilder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new View(inflater.getContext());
    }

    public void onPostResume() {
    }

    public void onBackPressed() {
    }

    public void onUserLeaveHint() {
    }

    public void onTrimMemory(int level) {
    }

    public static class CachedEngineFragmentBuilder {
        public CachedEngineFragmentBuilder shouldAttachEngineToActivity(boolean attach) {
            return this;
        }

        public CachedEngineFragmentBuilder renderMode(RenderMode renderMode) {
            return this;
        }

        public FlutterFragment build() {
            return new FlutterFragment();
        }
    }
}
