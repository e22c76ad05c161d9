/*
 * Stateless marker class with no fields or constructor logic; only its type carries meaning.
 */
package com.selnevik.event;

public class DB20WifiSetEvent {

}
