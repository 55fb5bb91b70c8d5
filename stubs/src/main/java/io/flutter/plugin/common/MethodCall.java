// Stand-in for the Flutter embedding (io.flutter): no Dart runtime here; a call from Dart (never made here).
package io.flutter.plugin.common;

public class MethodCall {
    public final String method;
    public final Object arguments;

    public MethodCall(String method, Object arguments) {
        this.method = method;
        this.arguments = arguments;
    }
}
