/*
 * Callback that receives a severity level and a text message for each log entry.
 */
package com.zenrilia;

interface LoggingListener {
  void log(Level level, String message);
}
