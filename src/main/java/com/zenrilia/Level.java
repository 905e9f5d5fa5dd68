/*
 * Three severity levels passed with each message to a LoggingListener.
 */
package com.zenrilia;

enum Level {
	DEBUG,
	INFO,
	SEVERE
}
