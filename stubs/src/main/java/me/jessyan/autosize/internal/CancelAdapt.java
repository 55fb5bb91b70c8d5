// Stand-in for AndroidAutoSize (me.jessyan.autosize): marker for activities that keep system density.
package me.jessyan.autosize.internal;

public interface CancelAdapt {
}
