package com.game.alarm.download.task;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Work queue of the download pool: unbounded and first in, first out, so tasks beyond the core
 * threads wait here (state 1) until a thread is free.
 */
public class TaskQueue<E> extends LinkedBlockingQueue<E> {

    public TaskQueue() {
        super();
    }
}
