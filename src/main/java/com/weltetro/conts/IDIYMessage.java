/*
 * Holds an integer message code, LOGIN, set to 1.
 */
package com.weltetro.conts;

public interface IDIYMessage {

    int LOGIN = 1;
}
