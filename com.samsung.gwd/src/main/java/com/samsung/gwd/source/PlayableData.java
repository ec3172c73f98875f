/*
 * Runs a simulated clock for previews. start copies the current local time into the inherited
 * calendar and builds a UTC-shifted copy. It then schedules a timer task that moves both forward
 * by 66 ms per tick and posts a "time.changed" event to the UI thread through the display's
 * asyncExec. pause freezes the clock while the timer keeps firing, and stop cancels the timer.
 * calendarStart holds the point playback counts from; start and every date or time setter move it.
 * The setters and the timer thread share the calendars under this object's monitor.
 */
package com.samsung.gwd.source;

import com.samsung.gwd.Project;
import com.samsung.gwd.ui.UI;
import com.samsung.gwd.utils.EventManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Calendar;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class PlayableData extends Data implements PropertyChangeListener{
	
	/**
	 * Created anew by each start and cancelled by stop; null until start is first called.
	 */
	private Timer timer;
	private ScheduledJob job; 
	private boolean paused = false;
	private Calendar calendarStart = Calendar.getInstance();
	int ambientMode = Project.AMBIENT_MODE_OFF;
	
	public PlayableData(){
		EventManager.INSTANCE.addPropertyChangeListener("project.opened", this);
	}

	public void start(int ambientMode){
		// Cancelling first means repeated start calls never leave two tasks advancing the same
		// clock.
		stop();
		setAmbientMode(ambientMode);
		calendar = Calendar.getInstance();
		calendar.set(Calendar.MILLISECOND, 0);
		calendarStart = Calendar.getInstance();
		calendarStart.set(Calendar.MILLISECOND, 0);
		TimeZone z = calendar.getTimeZone();
		// The offset is the zone's raw offset plus DST savings when the start instant falls in
		// daylight time. For a zone at +9 h without DST, calendarUtc ends up nine hours behind
		// calendar.
		offset = z.getRawOffset();
		if (z.inDaylightTime(calendar.getTime()))
			offset += z.getDSTSavings();
		calendarUtc = Calendar.getInstance();
		calendarUtc.setTimeInMillis(calendar.getTimeInMillis() - offset);
		job = new ScheduledJob();
		timer = new Timer();
		// The first tick comes after 500 ms, then one every 66 ms. Since each tick adds 66 ms, the
		// clock advances about 15 times per second, matching the frame rate getStartTime assumes.
		timer.scheduleAtFixedRate(job, 500, 66);
	}

	public void stop(){
		if (timer!=null){
			timer.cancel();
			job.cancel();
		}
		paused = false;
	}

	public boolean isAmbientMode(){
		if (ambientMode!=Project.AMBIENT_MODE_OFF)
			return true;
		return false;
	}
	
	public int getAmbientMode(){
		return ambientMode;
	}
	
	public void setAmbientMode(int ambientMode){
		this.ambientMode = ambientMode;
		EventManager.INSTANCE.firePropertyChange("mode.changed", null, null);
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent evt) {
		if (evt.getPropertyName() == "project.opened")
			setAmbientMode(Project.AMBIENT_MODE_OFF);
	}
	
	// start time in frames (15 per second)
	public int getStartTime(){
		// For 01:02:03.500 this gives 3723 * 15 = 55845, plus 500 * 15 / 1000 = 7, so 55852.
		return ((calendarStart.get(Calendar.HOUR_OF_DAY) * 60 + calendarStart.get(Calendar.MINUTE))
			* 60 + calendarStart.get(Calendar.SECOND)) * 15
			+ calendarStart.get(Calendar.MILLISECOND) * 15 / 1000;
	}

	@Override
	public synchronized void setTime(int hours, int min, int sec){
		super.setTime(hours, min, sec);
		// Re-anchors the start point to the edited time, so getStartTime follows user changes.
		calendarStart.setTimeInMillis(calendar.getTimeInMillis());
	}

	@Override
	public synchronized void setYear(int year){
		super.setYear(year);
		calendarStart.setTimeInMillis(calendar.getTimeInMillis());
	}

	@Override
	public synchronized void setMonth(int month){
		super.setMonth(month);
		calendarStart.setTimeInMillis(calendar.getTimeInMillis());
	}

	@Override
	public synchronized void setDay(int day){
		super.setDay(day);
		calendarStart.setTimeInMillis(calendar.getTimeInMillis());
	}

	private class ScheduledJob extends TimerTask {
		@Override
		public void run(){
			if (!isRunning())
				return;
			final long time;
			synchronized (PlayableData.this){
				// The tick's time is read under the same lock the setters hold, so a concurrent
				// setTime cannot interleave with the check and the advance.
				time = calendar.getTimeInMillis();
				// At 2038-12-31 23:59:59 the clock stops advancing, and the tick returns without
				// posting a UI update.
				if (calendar.get(Calendar.YEAR) == 2038
					&& calendar.get(Calendar.MONTH) == Calendar.DECEMBER
					&& calendar.get(Calendar.DAY_OF_MONTH) == 31
					&& calendar.get(Calendar.HOUR_OF_DAY) == 23
					&& calendar.get(Calendar.MINUTE) == 59
					&& calendar.get(Calendar.SECOND) == 59)
					return;
				if (!paused){
					calendar.add(Calendar.MILLISECOND, 66);
					calendarUtc.add(Calendar.MILLISECOND, 66);
				}
			}
			if (Project.getCurrent() == null)
				return;
	                  UI.getInstance().getDisplay().asyncExec(new Runnable() {
				public void run(){
					if (Project.getCurrent() == null)
						return;
					long ms;
					synchronized (PlayableData.this){
						ms = calendar.getTimeInMillis() - time;
					}
					// Drops an update when the clock has moved 500 ms or more past this tick
					// before the UI thread runs it. For example, eight ticks of lag (528 ms)
					// suppresses it, so a backlog does not replay stale redraws. A backward jump
					// gives a negative ms, which still fires.
					if (ms < 500)
						EventManager.INSTANCE.firePropertyChange("time.changed", null,null);
				}
	                  });
		}
	}

	public boolean isRunning(){
		if (paused)
			return false;
		return true;
	}

	public void pause(){
		paused = true;
	}

	public void resume(){
		paused = false;
	}
}
