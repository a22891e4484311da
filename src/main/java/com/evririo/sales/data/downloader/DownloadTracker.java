/*
 * Estimates download speed and time remaining. Callers report finished bytes through
 * notifyBytesCompleted, and every 750 ms a timer thread moves that batch into a smoothed average
 * speed and a running completed total. startTracking must run before stopTracking. setTotalSize
 * must be called before getTimeRemaining returns a meaningful figure.
 */
package com.evririo.sales.data.downloader;

import android.content.res.Resources;

import com.evririo.sales.R;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicLong;

public class DownloadTracker {
    private static final int INTERVAL = 750;
    private static final int SMOOTHING_COUNT = 200;
    private Timer timer;
    private AtomicLong batch = new AtomicLong();
    private volatile double averageSpeed;
    private volatile long completed;
    private volatile long totalSize;

    public static String formatMillisRemaining(Resources res, long millisRemaining) {
        if (millisRemaining <= 0L) return "-";
        int remaining = (int) Math.ceil(millisRemaining / 1000D);
        int minutes = remaining / 60;
        int hours = minutes / 60;
        // The string resource must hold three comma-separated suffixes for hours, minutes and
        // seconds, and only the largest nonzero unit is shown. For example, 3,700,000 ms rounds to
        // 3700 s, which is 61 min or 1 h, so the result is "1" plus the first suffix.
        String[] parts = res.getString(R.string.tasks_hour_minute_second).split(",");
        if (hours > 0)
            return hours + parts[0];
        else if (minutes > 0)
            return minutes + parts[1];
        else
            return remaining + parts[2];
    }

    public void startTracking() {
        timer = new Timer("DownloadTracker-TimerThread");
        timer.scheduleAtFixedRate(new TimerTask() {
            int count = 0;

            @Override
            public void run() {
                // getAndSet drains the batch atomically, so bytes reported during this tick count
                // toward the next one and are not lost.
                long current = batch.getAndSet(0);
                // The weight is 1/count for the first 200 ticks, so the average starts as a plain
                // mean of the samples. From then on it stays at 1/200, giving an exponential
                // moving average.
                double weight = 1D / Math.min(++count, SMOOTHING_COUNT);
                // The sample is converted to bytes per second: 3000 bytes in one 750 ms tick is
                // 4000 bytes/sec.
                averageSpeed = (current / (INTERVAL / 1000D)) * (weight) + (averageSpeed * (1 - weight));
                completed += current;
            }
        }, INTERVAL, INTERVAL);
    }

    public void stopTracking() {
        timer.cancel();
        timer = null;
    }

    public void notifyBytesCompleted(long completed) {
        batch.addAndGet(completed);

    }

    public long getBytesPerSec() {
        return Math.round(averageSpeed);
    }

    public long getTimeRemaining() {
        long remaining = totalSize - completed;
        if (remaining <= 0L) return 0L;
        // While averageSpeed is still 0, the division gives positive infinity and Math.round
        // returns Long.MAX_VALUE.
        return Math.round(1000D * (remaining / averageSpeed));
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }
}
