/*
 * Declares an unchecked exception type with no fields or constructors of its own.
 */
package com.talnevia.tools.antivirusapplock.phonesecurity.antivirus.model;

public class AntivirusException extends RuntimeException {
}
