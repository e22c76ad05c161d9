/*
 * Declares an empty class with no fields or methods.
 */
package com.selnevik.fragment;

public class LostMobileFragment {
}
