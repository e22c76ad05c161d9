/*
 * Stateless marker class: it has no fields, so its type alone is the signal.
 */
package com.selnevik.event;

public class DialogFinishEvent {

}
