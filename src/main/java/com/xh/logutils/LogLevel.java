package com.xh.logutils;

/**
 * Log levels, lowest first; a message is written when its level is at least the configured one.
 */
public enum LogLevel {
    LOG_LEVEL_VERBOSE,
    LOG_LEVEL_DEBUG,
    LOG_LEVEL_INFO,
    LOG_LEVEL_WARNING,
    LOG_LEVEL_ERROR
}
