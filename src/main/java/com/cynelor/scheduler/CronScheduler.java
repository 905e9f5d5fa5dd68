/*
 * Schedules a broadcast for the next time a cron expression matches, through AlarmManager.
 * The expression has six fields: seconds, minutes, hours, day of month, month (1-12) and day of
 * week (1-7, 1 is Sunday). Each field is "*" or "?" (any value), or a comma list of numbers,
 * ranges "a-b" and steps "a/n", "a-b/n" or "*" + "/n". "0 0 13 ? * 2" matches Mondays at 13:00.
 * An expression that can't be read schedules nothing.
 */
package com.cynelor.scheduler;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.cynelor.util.LogUtil;

import java.text.ParseException;
import java.util.Calendar;

public class CronScheduler {

	private static final int[] MIN = { 0, 0, 0, 1, 1, 1 };
	private static final int[] MAX = { 59, 59, 23, 31, 12, 7 };
	private static final int SECOND = 0, MINUTE = 1, HOUR = 2, DAY_OF_MONTH = 3, MONTH = 4, DAY_OF_WEEK = 5;
	/** Eight years of days always hold a match for a valid expression, 29 February included. */
	private static final int MAX_DAYS = 366 * 8;

	/**
	 * Sets an alarm that broadcasts the action to this package at the expression's next match.
	 * @return false, with nothing scheduled, when the expression can't be read
	 */
	public boolean schedule(Context context, String cronExpression, String action) {
		long next;
		try {
			next = getNextTime(cronExpression, System.currentTimeMillis());
		} catch (ParseException e) {
			LogUtil.e("Not scheduling " + action + ": " + e.getMessage());
			return false;
		}
		Intent intent = new Intent(action);
		intent.setPackage(context.getPackageName());
		PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		alarmManager.set(AlarmManager.RTC_WAKEUP, next, operation);
		LogUtil.d("Scheduled " + action + " at " + next);
		return true;
	}

	/** The first time after the given one, to the second, that the expression matches. */
	public long getNextTime(String cronExpression, long after) throws ParseException {
		String[] parts = cronExpression.trim().split("\\s+");
		if (parts.length != MAX.length)
			throw new ParseException("Expected " + MAX.length + " fields: " + cronExpression, 0);
		boolean[][] fields = new boolean[MAX.length][];
		for (int i = 0; i < MAX.length; i++)
			fields[i] = parseField(parts[i], i);

		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(after + 1000);
		calendar.set(Calendar.MILLISECOND, 0);
		int start = calendar.get(Calendar.HOUR_OF_DAY) * 3600 + calendar.get(Calendar.MINUTE) * 60 + calendar.get(Calendar.SECOND);
		calendar.set(Calendar.HOUR_OF_DAY, 0);
		calendar.set(Calendar.MINUTE, 0);
		calendar.set(Calendar.SECOND, 0);
		for (int day = 0; day < MAX_DAYS; day++, start = 0, calendar.add(Calendar.DAY_OF_MONTH, 1)) {
			if (!fields[MONTH][calendar.get(Calendar.MONTH) + 1]
					|| !fields[DAY_OF_MONTH][calendar.get(Calendar.DAY_OF_MONTH)]
					|| !fields[DAY_OF_WEEK][calendar.get(Calendar.DAY_OF_WEEK)])
				continue;
			for (int h = 0; h <= MAX[HOUR]; h++)
				for (int m = 0; m <= MAX[MINUTE] && fields[HOUR][h]; m++)
					for (int s = 0; s <= MAX[SECOND] && fields[MINUTE][m]; s++)
						if (fields[SECOND][s] && h * 3600 + m * 60 + s >= start) {
							calendar.set(Calendar.HOUR_OF_DAY, h);
							calendar.set(Calendar.MINUTE, m);
							calendar.set(Calendar.SECOND, s);
							return calendar.getTimeInMillis();
						}
		}
		throw new ParseException("Never matches: " + cronExpression, 0);
	}

	/** The values that one field allows, indexed by value. */
	private boolean[] parseField(String field, int position) throws ParseException {
		boolean[] allowed = new boolean[MAX[position] + 1];
		for (String part : field.split(",")) {
			int from, to, step = 1, i;
			if (part.startsWith("*") || part.startsWith("?")) {
				from = MIN[position];
				to = MAX[position];
				i = 1;
			} else {
				ValueSet first = getValue(part, 0);
				from = to = first.value;
				i = first.pos;
				if (i < part.length() && part.charAt(i) == '-') {
					ValueSet last = getValue(part, i + 1);
					to = last.value;
					i = last.pos;
				}
			}
			if (i < part.length() && part.charAt(i) == '/') {
				ValueSet increment = getValue(part, i + 1);
				step = increment.value;
				i = increment.pos;
				if (from == to)
					to = MAX[position];
			}
			if (i != part.length() || step < 1 || from < MIN[position] || to > MAX[position] || from > to)
				throw new ParseException("Bad field '" + field + "'", position);
			for (int v = from; v <= to; v += step)
				allowed[v] = true;
		}
		return allowed;
	}

	/** Reads the number that starts at index i: its value, and the index just after it. */
	private ValueSet getValue(String s, int i) throws ParseException {
		ValueSet valueSet = new ValueSet();
		valueSet.pos = i;
		while (valueSet.pos < s.length() && Character.isDigit(s.charAt(valueSet.pos)))
			valueSet.pos++;
		if (valueSet.pos == i)
			throw new ParseException("Number expected in '" + s + "'", i);
		valueSet.value = Integer.parseInt(s.substring(i, valueSet.pos));
		return valueSet;
	}
}
