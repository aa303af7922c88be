/*
 * Stand-in for JavaGD's GDContainer, which no registry serves: the surface a graphics device shows
 * its output on. This stand-in's device draws nothing, so the type declares no members.
 */
package org.rosuda.javaGD;

public interface GDContainer {
}
