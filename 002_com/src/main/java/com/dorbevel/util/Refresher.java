/*
 * Serves as a thread body that sleeps for the interval and then calls refresh() on the current
 * target, repeating until destroy is called.
 */
package com.dorbevel.util;

/**
 * Periodically calls refresh() on its target while running.
 */
public class Refresher implements Runnable {
	private Thread thread;
	private Refreshable target;
	private long interval;
	private boolean alive = true;

	public Refresher(long interval) {
		this.interval = interval;
	}

	public void destroy() {
		alive = false;
		if (thread != null) {
			thread.interrupt();
			thread = null;
		}
	}

	/**
	 * Interrupting the sleep makes the loop start a fresh wait with the new interval at once.
	 */
	public void setInterval(long interval) {
		this.interval = interval;
		if (thread != null) {
			thread.interrupt();
		}
	}

	public void setTarget(Refreshable target) {
		this.target = target;
	}

	public void run() {
		thread = Thread.currentThread();
		while (alive) {
			try {
				Thread.sleep(interval);
				Refreshable target = this.target;
				if (target != null)
					target.refresh();
			} catch (InterruptedException e) {
			}
		}
	}
}
