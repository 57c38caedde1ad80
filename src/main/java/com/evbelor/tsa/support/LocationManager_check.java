package com.evbelor.tsa.support;

public class LocationManager_check {
}
