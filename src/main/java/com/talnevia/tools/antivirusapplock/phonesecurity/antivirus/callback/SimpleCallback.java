/*
 * Declares an empty interface that has no methods to implement.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.callback;

public interface SimpleCallback {
}
