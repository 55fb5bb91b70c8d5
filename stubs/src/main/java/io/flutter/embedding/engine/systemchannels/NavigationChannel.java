// Stand-in for the Flutter embedding (io.flutter): no Dart runtime here; the initial route is only kept.
package io.flutter.embedding.engine.systemchannels;

public class NavigationChannel {
    private String initialRoute;

    public void setInitialRoute(String initialRoute) {
        this.initialRoute = initialRoute;
    }
}
