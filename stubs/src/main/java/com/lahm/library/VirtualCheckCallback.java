// Stand-in for EasyProtector (com.lahm.library): told when a multi-open (app cloner) check finds a suspect.
package com.lahm.library;

public interface VirtualCheckCallback {
    void findSuspect();
}
