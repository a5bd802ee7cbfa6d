/*
 * Priority levels that BackgroundTask hands unchanged to PriorityRunnable with each future.
 */
package com.game.alarm.download.task;

public enum ThreadPriority
{
    UI_TOP, UI_NORMAL, UI_LOW, DEFAULT, BG_TOP, BG_NORMAL, BG_LOW;

    private ThreadPriority()
    {
    }
}
