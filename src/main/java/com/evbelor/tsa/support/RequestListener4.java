/*
 * Adds nothing to RequestListener; it is only the listener type that RequestHandlerUpdate4
 * accepts.
 */
package com.evbelor.tsa.support;

public interface RequestListener4 extends RequestListener {
}
