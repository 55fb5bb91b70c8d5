// Stand-in for Alibaba NUI TTS (com.alibaba.idst.nui): no speech engine here; the log levels.
package com.alibaba.idst.nui;

public class Constants {
    public enum LogLevel { LOG_LEVEL_VERBOSE }
}
