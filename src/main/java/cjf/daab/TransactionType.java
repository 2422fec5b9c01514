/*
 * Transaction modes for TransactionController; NONE is that annotation's default.
 */
package cjf.daab;

public enum TransactionType {
	REQUIRED_NEW, REQUIRED, SUPPORT,NONE
}
