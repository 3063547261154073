/*
 * Status kinds; StatusCollector logs ERROR at WARNING, others at INFO.
 */
package de.talvano.common.actions;

public enum StatusMessageType {
	INFO, ERROR
}
