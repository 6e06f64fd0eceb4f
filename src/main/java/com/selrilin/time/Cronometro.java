/*
 * Measures elapsed wall-clock milliseconds between start and stop, reading the clock live while
 * running; the seconds, minutes and hours getters divide that figure.
 */
package com.selrilin.time;

import java.util.Date;

/**
 * <p>
 * Cronómetro
 * 
 * </p>
 */
public class Cronometro {

	private long initialTime;
	private long finalTime;
	private boolean running;

	public Cronometro() {
		initialTime = 0;
		finalTime = 0;
		running = false;
	}

	public void start() {

		initialTime = System.currentTimeMillis();
		finalTime = 0;
		running = true;
	}

	/**
	 * Sets running without touching initialTime, so a paused interval is counted too: start at 0,
	 * stop at 5000, resume at 8000, read at 9000 gives 9000 ms.
	 */
	public void resume() {
		running = true;
	}

	public void stop() {
		finalTime = System.currentTimeMillis();
		running = false;
	}

	private void updateElapsedTime() {
		if (running) {
			finalTime = System.currentTimeMillis();
		}
	}

	public long getMilliseconds() {
		this.updateElapsedTime();

		// Before any start both fields are zero, so this returns 0.
		return (finalTime - initialTime);
	}

	public double getSeconds() {
		return (this.getMilliseconds() / 1000.0);
	}

	public double getMinutes() {
		return (this.getSeconds() / 60.0);
	}

	public double getHours() {
		return (this.getMinutes() / 60.0);
	}

	public boolean isRunning() {
		return running;
	}

	public long getFinalTime() {
		return finalTime;
	}

	public long getInitialTime() {
		return initialTime;
	}

	public Date getStartDate() {
		return new Date(initialTime);
	}

	public Date getEndDate() {
		return new Date(finalTime);
	}

}
