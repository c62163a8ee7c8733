/* Stand-in for Eclipse's IProgressMonitor (see README: stubs/). */
package org.eclipse.core.runtime;

/**
 * Declares none of Eclipse's methods.
 */
public interface IProgressMonitor {
}
