/*
 * Holds the logger that the library's classes report failures to.
 */
package com.cysalix.rcommons;

import java.util.logging.Logger;

public class RCommons {

	public static final Logger LOGGER = Logger.getLogger("com.cysalix.rcommons"); //$NON-NLS-1$
}
