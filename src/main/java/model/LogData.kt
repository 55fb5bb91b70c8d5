/*
 * Describes one log entry by tag, priority level and content type; a new entry defaults to DEBUG
 * text.
 */
package model

class LogData {
    companion object {
        val VERBOSE = 2
        val DEBUG = 3
        val INFO = 4
        val WARN = 5
        val ERROR = 6
        val ASSERT = 7;

        /**
         * These are mutable and read at construction, so changing one affects only entries created
         * afterwards.
         */
        var typeText = "text"
        var typeJson = "json"
        var typeXml = "xml"
    }

    var tag = "TAG"
    var level = DEBUG
    var type = typeText
}
