package com.melvenix.android.service;

public class ServiceHub {
    private static ServiceHub instance = new ServiceHub();
    public static ServiceHub getInstance() { return instance; }
    public void fetchExtMessages(String since) { throw new UnsupportedOperationException("WIP"); }
}
