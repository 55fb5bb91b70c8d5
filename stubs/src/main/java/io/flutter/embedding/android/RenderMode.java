// Stand-in for the Flutter embedding (io.flutter): no Dart runtime here; how a Flutter view would render.
package io.flutter.embedding.android;

public enum RenderMode { texture }
