package com.cynelor.swiftkey.trial.stats;

/**
 * wrapper for TouchTypeStatsSenderJob
 *
 */
public class TouchTypeStatsSenderJob extends com.cynelor.stats.TouchTypeStatsSenderJob {
}
