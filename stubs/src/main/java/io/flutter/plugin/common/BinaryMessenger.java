// Stand-in for the Flutter embedding (io.flutter): no Dart runtime here; the channel transport type.
package io.flutter.plugin.common;

public interface BinaryMessenger {
}
