/*
 * Stateless marker class: with no fields, an instance conveys nothing beyond its type.
 */
package com.selnevik.event;

public class DB20PushEvent {

}
