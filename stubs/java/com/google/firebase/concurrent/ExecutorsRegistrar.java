package com.google.firebase.concurrent;

import java.util.concurrent.Executors;

import P1.m_2;

/**
 * Stand-in for Firebase's executor registrar (not served by any registry): the background (a),
 * lightweight (b) and blocking (c) executors, each created on first use.
 */
public final class ExecutorsRegistrar {
    public static final m_2 a = new m_2(() -> Executors.newScheduledThreadPool(Math.max(2, Runtime.getRuntime().availableProcessors())));
    public static final m_2 b = new m_2(() -> Executors.newScheduledThreadPool(Runtime.getRuntime().availableProcessors()));
    public static final m_2 c = new m_2(Executors::newCachedThreadPool);

    private ExecutorsRegistrar() {
    }
}
