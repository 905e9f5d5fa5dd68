/*
 * Trial-package subclass that adds nothing to the core cron scheduler.
 */
package com.cynelor.swiftkey.trial.scheduler;

public class CronScheduler extends com.cynelor.scheduler.CronScheduler {

}
