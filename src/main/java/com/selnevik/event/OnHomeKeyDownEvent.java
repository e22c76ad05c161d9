/*
 * Stateless marker class whose explicit constructor does nothing; only the type carries meaning.
 */
package com.selnevik.event;

public class OnHomeKeyDownEvent {

	public OnHomeKeyDownEvent() {

	}

}
