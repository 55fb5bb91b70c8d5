// Stand-in for the Flutter embedding (io.flutter): no Dart runtime here; starting an entrypoint runs nothing, and the messenger delivers nothing.
package io.flutter.embedding.engine.dart;

import io.flutter.plugin.common.BinaryMessenger;

public class DartExecutor implements BinaryMessenger {
    public void executeDartEntrypoint(DartEntrypoint entrypoint) {
    }

    public static class DartEntrypoint {
        public static DartEntrypoint createDefault() {
            return new DartEntrypoint();
        }
    }
}
