/*
 * Stateless marker class: with no fields, an instance conveys only its type.
 */
package com.selnevik.event;

public class SelectDeviceEvent {

}
